package app.launcher

/**
 * What AppListManager posts to its package listeners.
 */
sealed class PackageEvent {
    /** A package was installed, changed or removed for a user; iconB64 is its stored icon, if any. */
    data class ChangeEvent(val packageName: String, val userId: Int, val isInstalled: Boolean, val iconB64: String?) : PackageEvent()
}
