/*
 * A one-method listener that a GameModeController receives through registerCallback.
 */
package app.gamemode

/**
 * Told by a feature helper when its state changes.
 */
interface FeatureCallback {

    fun onFeatureStateChanged(zenActive: Boolean, peoplePolicy: Int)
}
