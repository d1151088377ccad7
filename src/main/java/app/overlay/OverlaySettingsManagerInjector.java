/*
 * Fills the two public fields that an OverlaySettingsManager's constructor leaves null. Either
 * setter may run first, and a repeat call replaces the earlier value.
 */
package app.overlay;

import app.freeform.ToolkitPreferences;
import launcher.gamemode.GameModeFeatures;

/**
 * Sets the injected fields of an OverlaySettingsManager.
 */
public abstract class OverlaySettingsManagerInjector {
    public static void setPreferenceManager(OverlaySettingsManager instance, ToolkitPreferences preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }

    public static void setGameModeManager(OverlaySettingsManager instance, GameModeFeatures gameModeManager) {
        instance.gameModeManager = gameModeManager;
    }
}
