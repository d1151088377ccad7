/*
 * Drives entering and leaving game mode for a package on a display through three collaborators: an
 * overlay manager that runs the tool service, a feature manager, and a preferences store that
 * records whether game mode is on. GameModeManagerSetters injects the three after construction.
 * Each getter throws while its field is still null, so all setters must run before enterGameMode,
 * exitGameMode or reset. enterGameMode first leaves any active mode, then sets the preference flag
 * and starts the overlay and features. exitGameMode undoes these steps, or resets when the flag is
 * off.
 */
package app.freeform;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.motorola.leanbacklauncher.overlay.OverlayManager;

import app.device.LogConfig;
import toolkit.Notifications;

/**
 * A manager who is responsible to handle the lifecycle of game mode.
 */
public final class GameModeManager {

    /**
     * Set by GameModeManagerSetters.setOverlayManager and read only through getOverlayManager,
     * which throws while this is null.
     */
    public OverlayManager overlayManager;
    public launcher.gamemode.GameModeFeatures featureManager;
    public ToolkitPreferences preferenceManager;
    private final Context context;

    /**
     * The context is kept only to fetch the notifications manager in exitGameMode; a null argument
     * throws at once.
     */
    public GameModeManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        this.context = context;
    }

    public static final Companion Companion = new Companion(null);
    private static final String TAG = LogConfig.getTag();

    /**
     * The chosen value is passed unchanged to both the overlay tool service and the feature
     * manager when game mode starts.
     */
    public enum GameMode {
        MODE_GAME,
        MODE_VC,
        MODE_TV,
        MODE_DEFAULT
    }

    /**
     * Called only after the preferences already record game mode. It starts the overlay tool
     * service, then the feature manager's game mode, then reads two toolkit flags that only affect
     * logging.
     */
    private void applyGameMode(String packageName, int displayId, GameMode gameMode) {
        // Start Toolkit Overlay's Service
        getOverlayManager().startToolService(packageName, displayId, gameMode);

        getFeatureManager().enterGameMode(packageName, displayId, gameMode);

        boolean isToolkitLaunched = getPreferenceManager().isToolkitLaunched();
        boolean isToolkitEnabled = getPreferenceManager().isToolkitSettingVisible();
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Is toolkit launched before = " + isToolkitLaunched + "; Is toolkit enabled = " + isToolkitEnabled + "; ");
        }

        // Only the combination launched=false and enabled=true logs this message; no combination
        // changes any state.
        if (!isToolkitLaunched && isToolkitEnabled) {
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "Toolkit has not been launched");
            }
        }
    }

    /**
     * Enters game mode for the given package, leaving a running game mode first.
     */
    public final void enterGameMode(String packageName, int displayId, GameMode mode) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(mode, "mode");
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "enterGameMode " + packageName);
        }

        // Entering while already in game mode runs the full exit path first, so the tool service
        // and features are stopped before they start again for the new package.
        if (getPreferenceManager().isInGameMode()) {
            exitGameMode(packageName);
        }

        // The flag is set before applyGameMode, so it already reads true while the overlay and
        // features start.
        getPreferenceManager().enterGameMode();

        applyGameMode(packageName, displayId, mode);
    }

    /**
     * Exits game mode, or resets the states if game mode is not active.
     */
    public final void exitGameMode(String currentPackage) {
        Intrinsics.checkNotNullParameter(currentPackage, "currentPackage");
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "exitGameMode");
        }
        // Teardown order: cancel all notifications, store task id 0, stop the tool service, clear
        // the preference flag, then leave the feature manager's game mode.
        if (getPreferenceManager().isInGameMode()) {
            Notifications.manager.get(context).cancelAll();
            getPreferenceManager().setTaskId(0);
            getOverlayManager().stopToolService();
            getPreferenceManager().exitGameMode();
            getFeatureManager().exitGameMode();
        } else {
            // Not in game mode: just reset everything
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "exitGameMode--ignoring");
            }
            // Exiting while not in game mode becomes a non-forced reset of the preferences and the
            // feature state.
            reset(false);
        }
    }

    public final launcher.gamemode.GameModeFeatures getFeatureManager() {
        launcher.gamemode.GameModeFeatures gameModeManager = featureManager;
        if (gameModeManager != null) {
            return gameModeManager;
        }
        // Throws Kotlin's UninitializedPropertyAccessException, so the null return below is never
        // reached; the other two getters work the same way.
        Intrinsics.throwUninitializedPropertyAccessException("mFeatureManager");
        return null;
    }

    public final ToolkitPreferences getPreferenceManager() {
        ToolkitPreferences toolkitPreferences = preferenceManager;
        if (toolkitPreferences != null) {
            return toolkitPreferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mMLLPreferenceManager");
        return null;
    }

    public final OverlayManager getOverlayManager() {
        OverlayManager manager = overlayManager;
        if (manager != null) {
            return manager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mOverlayManager");
        return null;
    }

    /**
     * Resets the stored preferences and the feature manager's state.
     *
     * @param isForced passed on to the feature manager's reset
     */
    public final void reset(boolean isForced) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "reset");
        }

        // Only NoSuchMethodError is caught and logged. If resetPreferences raises it, resetState
        // is skipped, and any other error propagates to the caller.
        try {
            getPreferenceManager().resetPreferences();
            getFeatureManager().resetState(isForced);
        } catch (NoSuchMethodError e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Has no members beyond its constructors; the public one takes a marker argument and delegates
     * to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
