package app.gamemode

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import app.device.LogConfig

// Central registry that owns the fixed set of feature helpers (forced freeform, DND,
// screenshot and display) and dispatches lifecycle calls (enter/exit/start/toggle/
// reset) to whichever helpers are active.
class FeatureManager private constructor(context: Context) {

    // Application context retained for creating/looking up the feature helpers on demand
    private val appContext: Context = context

    // Helper instances are created lazily by getFeatureHelper(); null until first requested
    private var forcedFreeformHelper: ForcedFreeformController? = null
    private var dndHelper: GameModeDndController? = null
    private var screenshotHelper: ScreenshotController? = null
    private var displayHelper: DisplayFeatureController? = null

    // Immutable list of the feature ids this manager knows about — the single source of truth used by the dispatch loops below
    private val featureIds: List<Int> = listOf(
        ForcedFreeformController.getFeatureId(),
        GameModeDndController.getFeatureId(),
        ScreenshotController.getFeatureId(),
        DisplayFeatureController.getFeatureId()
    )

    fun takeScreenShot(displayId: Int, isFullScreen: Boolean, overlay: View?,
                         playSound: Boolean): Boolean {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "takeScreenShot")
        }
        // The cast holds because getFeatureHelper always returns a ScreenshotController for this id.
        val helper = getFeatureHelper(ScreenshotController.getFeatureId()) as ScreenshotController
        return helper.takeScreenshot(displayId, isFullScreen, overlay, playSound)
    }

    //Clearing feature helpers to null to free up resources
    @Synchronized
    private fun cleanup() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "cleanup: ")
        }
        // Once these are cleared, the next getFeatureHelper call builds fresh helpers, so state
        // held by the old ones does not carry over.
        dndHelper = null
        screenshotHelper = null
        displayHelper = null
        forcedFreeformHelper = null
    }

    /**
     * Synchronized, so concurrent first requests for the same id create only one helper.
     */
    @Synchronized
    private fun getFeatureHelper(featureId: Int): GameModeController {
        if (featureId == ForcedFreeformController.getFeatureId()) {
            if (forcedFreeformHelper == null) {
                forcedFreeformHelper = ForcedFreeformController(appContext)
            }
            return forcedFreeformHelper!!
        } else if (featureId == GameModeDndController.getFeatureId()) {
            if (dndHelper == null) {
                dndHelper = GameModeDndController(appContext)
            }
            return dndHelper!!
        } else if (featureId == ScreenshotController.getFeatureId()) {
            if (screenshotHelper == null) {
                screenshotHelper = ScreenshotController(appContext)
            }
            return screenshotHelper!!
        } else if (featureId == DisplayFeatureController.getFeatureId()) {
            if (displayHelper == null) {
                displayHelper = DisplayFeatureController(appContext)
            }
            return displayHelper!!
        } else {
            // Public methods only pass ids taken from featureIds, so this is reached only if
            // that list and these branches diverge.
            throw IllegalArgumentException("Unsupported featureId: " + featureId)
        }
    }

    //The below functions involve coordinating the actions among all the features
    fun enterGameMode(packageName: String, displayId: Int, gameBundle: Bundle) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "enterGameMode")
        }
        // Helpers are invoked in list order: forced freeform, DND, screenshot, display. Any helper
        // not yet created is constructed here.
        val iter = this.featureIds.iterator()
        while (iter.hasNext()) {
            this.getFeatureHelper(iter.next()).enterGameMode(
                packageName,
                displayId,
                gameBundle
            )
        }
    }

    fun exitGameMode() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "exitGameMode")
        }
        val iter = this.featureIds.iterator()
        while (iter.hasNext()) {
            // Every helper is called, including ones never used before, which get constructed just
            // to exit.
            this.getFeatureHelper(iter.next()).exitGameMode()
        }
        // Runs after all helpers have exited, so each helper sees exitGameMode before it is
        // dropped.
        cleanup()
    }

    /**
     * Reports isCallBlockingActive. isDndActive reports isGameDndEnabled instead.
     */
    fun isDndEnabled(): Boolean {
        val helper =
            getFeatureHelper(GameModeDndController.getFeatureId()) as GameModeDndController
        return helper.isCallBlockingActive()
    }

    /**
     * An unknown id returns false without creating any helper.
     */
    fun isFeatureSupported(featureId: Int): Boolean {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "AAR call, isFeatureSupported: ")
        }

        val iter = this.featureIds.iterator()
        while (iter.hasNext()) {
            val id = iter.next()
            if (id == featureId) {
                return getFeatureHelper(id).isFeatureSupported()
            }
        }

        Log.d(TAG, "undefined feature id")
        return false
    }

    fun isDndActive(): Boolean {
        val helper =
            getFeatureHelper(GameModeDndController.getFeatureId()) as GameModeDndController
        return helper.isGameDndEnabled()
    }

    /**
     * An unknown id is ignored with no log or error.
     */
    fun registerCallback(cb: FeatureCallback, featureId: Int) {
        val iter = this.featureIds.iterator()
        while (iter.hasNext()) {
            val id = iter.next()
            if (featureId == id) {
                getFeatureHelper(id).registerCallback(cb)
            }
        }
    }

    fun reset(force: Boolean) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "reset")
        }
        val iter = this.featureIds.iterator()
        while (iter.hasNext()) {
            // Like exit, every helper is created if needed, reset, and then dropped.
            this.getFeatureHelper(iter.next()).reset(force)
        }
        cleanup()
    }

    fun startAction(featureId: Int, bundle: Bundle): Boolean {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "startAction: ")
        }
        val iter = this.featureIds.iterator()
        while (iter.hasNext()) {
            val helperId = iter.next()
            if (featureId == helperId) {
                return getFeatureHelper(helperId).startAction(bundle)
            }
        }

        // An unknown id returns false, the same as a helper that declines the action.
        return false
    }

    fun toggleState(featureId: Int, bundle: Bundle): Boolean {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "toggleState: ")
        }
        val iter = this.featureIds.iterator()
        while (iter.hasNext()) {
            val helperId = iter.next()
            if (featureId == helperId) {
                return getFeatureHelper(helperId).toggleState(bundle)
            }
        }

        return false
    }

    companion object Companion {

        private val TAG = LogConfig.getTag()
        @Volatile
        private var instance: FeatureManager? = null

        private fun getInstance(): FeatureManager? {
            return instance
        }

        private fun setInstance(manager: FeatureManager) {
            instance = manager
        }

        /**
         * Double-checked locking on the companion. The volatile field makes the unlocked read see
         * a fully built manager.
         */
        fun getInstance(context: Context): FeatureManager {
            getInstance()?.let { return it }
            return synchronized(this) {
                getInstance()
                    ?: FeatureManager(context.applicationContext).also { created ->
                        setInstance(created)
                    }
            }
        }
    }
}
