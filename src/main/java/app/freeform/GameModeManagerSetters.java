/*
 * Assigns GameModeManager's three collaborators. Each setter must run before any method that
 * reaches the matching getter, which otherwise throws; passing null leaves that getter throwing.
 */
package app.freeform;

import com.motorola.leanbacklauncher.overlay.OverlayManager;

public abstract class GameModeManagerSetters {

    public static void setFeatureManager(GameModeManager instance, launcher.gamemode.GameModeFeatures gameModeManager) {
        instance.featureManager = gameModeManager;
    }

    public static void setPreferenceManager(GameModeManager instance, ToolkitPreferences toolkitPreferences) {
        instance.preferenceManager = toolkitPreferences;
    }

    public static void setOverlayManager(GameModeManager instance, OverlayManager overlayManager) {
        instance.overlayManager = overlayManager;
    }
}
