/*
 * Builds a new OverlayManager on every call and keeps no reference to it.
 */
package app.overlay;

import android.content.Context;

import com.motorola.leanbacklauncher.overlay.OverlayManager;

/**
 * Creates the OverlayManager for the application graph.
 */
public abstract class OverlayManagerFactory {
    public static OverlayManager create(Context context) {
        return new OverlayManager(context);
    }
}
