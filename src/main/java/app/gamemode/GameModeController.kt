/*
 * Declares what one game-mode feature must provide: entering with the game's package, display id
 * and extras, exiting, reporting support, taking a callback and toggling state. reset and
 * startAction have default bodies, so an implementer may leave them out.
 */
package app.gamemode

import android.os.Bundle

/**
 * A game-mode feature helper, driven by [FeatureManager]: it enters and leaves game mode with the
 * game, reports whether the device supports it, and takes toggles and actions for its feature id.
 */
interface GameModeController {

    fun enterGameMode(packageName: String, displayId: Int, bundle: Bundle)

    fun exitGameMode()

    // A helper with nothing to restore does nothing.
    fun reset(isRecovery: Boolean) {
    }

    fun isFeatureSupported(): Boolean

    fun registerCallback(featureCb: FeatureCallback)

    // A helper that takes no action declines it.
    fun startAction(bundle: Bundle?): Boolean {
        return false
    }

    fun toggleState(bundle: Bundle?): Boolean
}
