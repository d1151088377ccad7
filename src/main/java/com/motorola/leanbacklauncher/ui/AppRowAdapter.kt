/*
 * Binds an app row's icon and badge from a list of AppInfo entries and, on each item-count query,
 * tells the shared LauncherViewModel which row should get default focus. Subclasses supply the
 * view holders and call bindAppIcon from their own binding code. Replacing items redraws the whole
 * row. Focus reporting is skipped while DesktopModeLauncherActivity.focusLocked is set.
 */
package com.motorola.leanbacklauncher.ui

import android.content.Context
import android.content.pm.LauncherApps
import android.graphics.drawable.Drawable
import android.os.UserHandle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.freeform.DrawableIds
import reflect.UserHandleCompat
import app.callback.AppItemClickHandler
import app.device.LogConfig

abstract class AppRowAdapter(
        val context: Context,
        val appClickListener: AppItemClickHandler,
        val rowInfo: RowInfo,
        val desktopModeAppsViewModel: LauncherViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG: String = AppRowAdapter::class.java.simpleName
    /**
     * Any assignment, even of the same list, calls notifyDataSetChanged, so every visible item is
     * rebound rather than diffed.
     */
    var items: List<AppInfo> = emptyList()
        set(items) {
            field = items
            notifyDataSetChanged()
        }

    fun bindAppIcon(appIcon: ImageView, badge: ImageView, position: Int) {

        val launcherApps = this.context.getSystemService(LauncherApps::class.java)
        val launcherAppsProfiles: List<UserHandle>? = launcherApps?.profiles
        // The badge is turned on only when the device lists a profile whose identifier is 0 and
        // the item's userId is non-zero and isAppCloneUser returns false for it.
        if (launcherAppsProfiles?.any { UserHandleCompat.getIdentifier(it) == 0 } == true) {
            if (items[position].userId != 0 && !(LauncherUtils.isAppCloneUser(context, items[position].userId) as Boolean))
                badge.visibility = View.VISIBLE
        }
        // Hides the badge for user 0 and for clone users. An item that matches neither this nor
        // the block above keeps whatever visibility its view already had.
        if (items[position].userId != 0) {
            if (LauncherUtils.isAppCloneUser(context, items[position].userId) as Boolean)
                badge.visibility = View.GONE
        } else
            badge.visibility = View.GONE

        // This value is passed to loadDrawableFromUri only when it is non-empty, contains "file",
        // and is not one of the "retry" or "not_found" markers.
        val base64ImageVal: String = items[position].base64Icon

        // Check if the stored icon value is valid before loading it
        val appIconFromUri: Drawable? = if (base64ImageVal.isNotEmpty() && base64ImageVal != "retry" && base64ImageVal != "not_found" && base64ImageVal.contains("file")) {
            LauncherUtils.loadDrawableFromUri(base64ImageVal)
        } else null

        if (appIconFromUri != null) {
            appIcon.setImageDrawable(appIconFromUri)
        } else {
            Log.i(TAG, "Base64Icon is null. using app icon")
            appIcon.setImageDrawable(items[position].icon)
            appIcon.background = ContextCompat.getDrawable(context, DrawableIds.app_icon_background)
            appIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        appIcon.clipToOutline = true
    }

    /**
     * Besides returning the size, each call made while focus is not locked reports a default focus
     * row to the view model, and RecyclerView may call this many times per layout pass.
     */
    override fun getItemCount(): Int {
        if (DesktopModeLauncherActivity.focusLocked)
            return items.size
        else {
            // 105 = empty row position, 104 = last used position
            if (items.isEmpty()) {
                if (LogConfig.isEnabled())
                    Log.d(TAG, "Default focus to empty used")
                desktopModeAppsViewModel.onFocusChanged(context,
                    RowInfo(105, desktopModeAppsViewModel.category),
                    null)
            } else {
                if (LogConfig.isEnabled())
                    Log.d(TAG, "Default focus to last used")
                desktopModeAppsViewModel.onFocusChanged(context,
                    RowInfo(104, desktopModeAppsViewModel.category),
                    null)
            }
            return items.size
        }
    }
}
