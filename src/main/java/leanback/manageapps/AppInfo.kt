package leanback.manageapps

import android.graphics.drawable.Drawable

/**
 * An app row of the manage-apps screen: its label, user, package, stored icon (or the default
 * icon when there is none), category and the launch modes it belongs to.
 */
data class AppInfo(
    val title: String,
    val userId: Int,
    val packageName: String,
    val base64Icon: String,
    val appIcon: Drawable?,
    val category: Int,
    val supportedModes: Set<Int>
)
