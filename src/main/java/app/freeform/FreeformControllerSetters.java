/*
 * Each static setter assigns one of FreeformController's fields from outside the class and
 * replaces any earlier value.
 */
package app.freeform;

import app.shortcut.ShortcutDispatcher;

/**
 * Static setters that write FreeformController's fields directly, with no null checks; every
 * dependency must be set before the controller uses it.
 */
public abstract class FreeformControllerSetters {

    public static void setAppDataSource(FreeformController instance, AppDataSource appsListUpdater) {
        // Parameter names do not match the fields: this AppDataSource is stored in
        // mAppsListUpdater.
        instance.mAppsListUpdater = appsListUpdater;
    }

    public static void setFeatureManager(FreeformController instance, launcher.gamemode.GameModeFeatures gameModeManager) {
        // Takes a GameModeFeatures, despite the gameModeManager name, and stores it in
        // mFeatureManager; setModeManager below fills the separate mModeManager.
        instance.mFeatureManager = gameModeManager;
    }

    public static void setPreferenceManager(FreeformController instance, ToolkitPreferences preferenceManager) {
        instance.mMLLPreferenceManager = preferenceManager;
    }

    public static void setModeManager(FreeformController instance, GameModeManager modeManager) {
        instance.mModeManager = modeManager;
    }

    public static void setShortcutDispatcher(FreeformController instance, ShortcutDispatcher shortcutDispatcher) {
        instance.mShortCutDispatcher = shortcutDispatcher;
    }
}
