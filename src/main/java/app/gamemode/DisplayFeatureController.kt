/*
 * Fills the GameModeController slot for the display feature with a no-op: entering, exiting and
 * registering a callback do nothing, and toggleState reports false.
 */
package app.gamemode

import android.content.Context
import android.os.Bundle
import com.motorola.leanbacklauncher.R

/**
 * The display feature of game mode. No display feature is offered, so it supports nothing and
 * takes no part in entering or leaving game mode.
 */
class DisplayFeatureController(private val context: Context) : GameModeController {

    companion object {
        /**
         * Returns the id of R.integer.display_feature, not the integer stored there; callers must
         * resolve it through Resources.
         */
        fun getFeatureId(): Int {
            return R.integer.display_feature
        }
    }

    override fun enterGameMode(packageName: String, displayId: Int, bundle: Bundle) {
    }

    override fun exitGameMode() {
    }

    override fun isFeatureSupported(): Boolean {
        return false
    }

    override fun registerCallback(featureCb: FeatureCallback) {
    }

    override fun toggleState(bundle: Bundle?): Boolean {
        return false
    }
}
