/*
 * Plain holder whose context comes from the constructor. Its preference and game-mode fields are
 * public and stay null until OverlaySettingsManagerInjector sets them.
 */
package app.overlay;

import android.content.Context;

import app.freeform.ToolkitPreferences;
import launcher.gamemode.GameModeFeatures;

/**
 * The overlay's settings, held by OverlayService together with the preferences and game-mode
 * features they are read from.
 */
public final class OverlaySettingsManager {
    private final Context context;
    public ToolkitPreferences preferenceManager;
    public GameModeFeatures gameModeManager;

    public OverlaySettingsManager(Context context) {
        this.context = context;
    }
}
