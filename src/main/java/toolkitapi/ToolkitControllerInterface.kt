/*
 * Implemented by ToolkitController; callers depend only on this one-method contract.
 */
package toolkitapi

/**
 * Sends a toolkit action (an action string such as
 * "com.motorola.leanbacklauncher.ACTION_TOGGLE_SETTINGSVIEW") to the toolkit overlay.
 */
interface ToolkitControllerInterface {
    fun sendAction(action: String)
}
