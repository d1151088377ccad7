/*
 * A single-method interface, so Kotlin callers can pass a lambda as the listener.
 */
package leanback.manageapps

/**
 * Told when the user ticks or unticks an app in the manage apps grid.
 */
fun interface ManageAppClickListener {
    fun onCheckedChanged(app: AppInfo, isChecked: Boolean)
}
