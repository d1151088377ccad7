/*
 * Static setters for the dependency fields of an OverlayService, one field per method. Each writes
 * straight to a public field and replaces any earlier value. Nothing here checks for null or fixes
 * the order of calls, so a field stays unset until its setter has run.
 */
package app.overlay;

import com.motorola.leanbacklauncher.overlay.OverlayManager;
import com.motorola.leanbacklauncher.overlay.OverlayService;

import app.audioroute.AudioRouteController;
import app.freeform.AppDataSource;
import app.freeform.ToolkitPreferences;
import app.picker.SettingsManager;
import launcher.gamemode.GameModeFeatures;

/**
 * Sets the injected fields of an OverlayService.
 */
public abstract class OverlayServiceInjector {
    /**
     * The OverlaySettingsManager passed here gets its own preferences and game-mode fields through
     * OverlaySettingsManagerInjector.
     */
    public static void setOverlaySettingsManager(OverlayService instance, OverlaySettingsManager overlaySettingsManager) {
        instance.overlaySettingsManager = overlaySettingsManager;
    }

    public static void setOverlayManager(OverlayService instance, OverlayManager overlayManager) {
        instance.overlayManager = overlayManager;
    }

    /**
     * OverlayManager and OverlaySettingsManager also take a ToolkitPreferences, each through its
     * own injector.
     */
    public static void setPreferenceManager(OverlayService instance, ToolkitPreferences preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }

    public static void setAppDataSource(OverlayService instance, AppDataSource appDataSource) {
        instance.appDataSource = appDataSource;
    }

    public static void setGameModeManager(OverlayService instance, GameModeFeatures gameModeManager) {
        instance.gameModeManager = gameModeManager;
    }

    public static void setAudioRouteController(OverlayService instance, AudioRouteController audioRouteController) {
        instance.audioRouteController = audioRouteController;
    }

    public static void setSettingsManager(OverlayService instance, SettingsManager settingsManager) {
        instance.settingsManager = settingsManager;
    }
}
