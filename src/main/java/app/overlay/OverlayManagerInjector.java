/*
 * Writes a ToolkitPreferences into an OverlayManager's public field; a repeat call replaces the
 * earlier value, and null is stored as given.
 */
package app.overlay;

import com.motorola.leanbacklauncher.overlay.OverlayManager;

import app.freeform.ToolkitPreferences;

/**
 * Sets the injected fields of an OverlayManager.
 */
public abstract class OverlayManagerInjector {
    public static void setPreferenceManager(OverlayManager instance, ToolkitPreferences preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
