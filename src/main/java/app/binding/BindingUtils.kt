/*
 * Extension functions that set the backgrounds, text, visibility and focus of launcher and
 * manage-apps views from LiveData values and an integer category or focus mode. Each function
 * reads the current LiveData value once, when it is called, and writes view properties; nothing is
 * kept between calls. Many of them share two inputs: the last used app and the last dialed
 * contact. The contact counts only while the boolean resource BoolIds.array_a is true, and the app
 * takes precedence over it. Several functions only ever hide a view, so the final visibility
 * depends on the layout and on which other functions are bound.
 */
@file:JvmName("BindingUtils")

package app.binding

import android.content.Context
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.UserHandle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactsItem
import app.freeform.BoolIds
import app.freeform.DrawableIds
import app.freeform.StringIds
import com.motorola.leanbacklauncher.ui.AppInfo
import com.motorola.leanbacklauncher.ui.LauncherUtils
import com.motorola.leanbacklauncher.ui.LauncherViewModel
import app.device.LogConfig
import leanback.manageapps.ManageAppsViewModel
import reflect.UserHandleCompat

/**
 * Category 1, 2 or 3 selects one of three open-button drawables, and any other value throws before
 * the background is touched.
 */
fun Button.initOpenButtonColor(viewModel: LauncherViewModel) {
    val drawable = when (viewModel.category) {
        1 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_Y)
        2 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_b0)
        3 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_e0)
        else -> throw IllegalArgumentException("initializeColorForButtonOpen -> Invalid Category")
    }
    this.background = drawable
}

/**
 * Uses the same three drawables as initLauncherButtonColor but is keyed by focusMode, so focusMode
 * 2 here and category 2 there both give drawable2_d0.
 */
fun Button.initDoneButtonColor(viewModel: ManageAppsViewModel) {
    val drawable = when (viewModel.focusMode) {
        1 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_a0)
        2 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_d0)
        3 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_g0)
        else -> throw IllegalArgumentException("initializeColorForButtonDone -> Invalid Category")
    }
    this.background = drawable
}

fun Button.initLauncherButtonColor(viewModel: LauncherViewModel) {
    val drawable = when (viewModel.category) {
        1 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_a0)
        2 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_d0)
        3 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_g0)
        else -> throw IllegalArgumentException("initializeColorForButtonOpen -> Invalid Category")
    }
    this.background = drawable
}

/**
 * Launcher and manage layouts share the drawables drawable2_b, drawable2_c and drawable2_d for the
 * values 1, 2 and 3.
 */
fun ConstraintLayout.initLauncherLayoutBackground(viewModel: LauncherViewModel) {
    val drawable = when (viewModel.category) {
        1 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_b)
        2 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_c)
        3 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_d)
        else -> throw IllegalArgumentException("initializeLauncherLayoutBackground -> Invalid Category")
    }
    this.background = drawable
}

fun ConstraintLayout.initManageLayoutBackground(viewModel: ManageAppsViewModel) {
    val drawable = when (viewModel.focusMode) {
        1 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_b)
        2 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_c)
        3 -> ContextCompat.getDrawable(context, DrawableIds.drawable2_d)
        else -> throw IllegalArgumentException("initializeManageLayoutBackground -> Invalid Category")
    }
    this.background = drawable
}

/**
 * The branch that has a contact sets VISIBLE, but the other branch only changes the text, so
 * hiding the button is left to setButtonVisibility.
 */
fun Button.setDialButtonLabel(lastDialedContactLiveData: LiveData<*>) {
    if(resources.getBoolean(BoolIds.array_a) && lastDialedContactLiveData.value != null){
        this.visibility = View.VISIBLE
        this.text = context.getText(StringIds.string2_i)
    }else{
        this.text = context.getText(StringIds.string2_T)
    }
}

fun RecyclerView.setDefaultFocus(mllContactsEnterLiveData: LiveData<*>) {
    if (LogConfig.isEnabled()) {
        Log.i("BindingUtils", "RecyclerView setDefaultFocus appListEnterLiveData:${mllContactsEnterLiveData.value}")
    }
    // The non-null assertion throws if the LiveData has no value yet, and the cast throws
    // ClassCastException for any type other than Boolean.
    if (mllContactsEnterLiveData.value!! as Boolean) {
        this.requestFocus()
    } else {
        this.clearFocus()
    }
}

/**
 * A non-null value must be a Collection. Because this function never sets VISIBLE, a layout it has
 * hidden stays hidden even if the list later becomes empty.
 */
fun RelativeLayout.setContactsEmptyVisibility(mllContactsLiveData: LiveData<*>, category: Int) {
    if (LogConfig.isEnabled()) {
        Log.i("BindingUtils", "RelativeLayout setContactsEmptyVisibility focusedRowLiveData:${mllContactsLiveData.value}")
    }
    // This only ever hides the layout. It stays as inflated only for category 3 with BoolIds.a
    // true and a null or empty list.
    if((category != 3 || !resources.getBoolean(BoolIds.array_a)) || (mllContactsLiveData.value != null && !(mllContactsLiveData.value!! as Collection<*>).isEmpty())){
        if (LogConfig.isEnabled()) {
            Log.i("BindingUtils", "Make empty contacts gone")
        }
        this.visibility = View.GONE
    }
}

fun RecyclerView.setAppListDefaultFocus(appListEnterLiveData: LiveData<*>) {
    if (LogConfig.isEnabled()) {
        Log.i("BindingUtils", "RecyclerView setDefaultFocus appListEnterLiveData:${appListEnterLiveData.value}")
    }
    // Requires a non-null Boolean value, the same rule as setDefaultFocus.
    if (appListEnterLiveData.value!! as Boolean) {
        this.requestFocus()
    } else {
        this.clearFocus()
    }
}

fun RelativeLayout.setEmptyVisibility(appsLiveData: LiveData<*>) {
    if (LogConfig.isEnabled()) {
        Log.i("BindingUtils", "RelativeLayout setEmptyVisibility focusedRowLiveData:${appsLiveData.value}")
    }
    // Unlike setContactsEmptyVisibility, this has no category or flag check: any non-empty
    // collection hides the layout, and null or empty leaves it unchanged.
    if (appsLiveData.value != null && !(appsLiveData.value!! as Collection<*>).isEmpty()) {
        if (LogConfig.isEnabled()) {
            Log.i("BindingUtils", "Make empty apps gone")
        }
        this.visibility = View.GONE
    }
}

fun TextView.setLastUsedAppName(lastUsedAppLiveData: LiveData<*>, category: Int) {
    // The category is only read when no app is set. For example, category 5 with an app present
    // shows the app name, and with no app it throws.
    this.text = if (lastUsedAppLiveData.value != null) {
        (lastUsedAppLiveData.value as AppInfo).name
    } else {
        when (category) {
            1 -> context.getText(StringIds.string2_f0)
            2 -> context.getText(StringIds.string2_g0)
            3 -> context.getText(StringIds.string2_h0)
            else -> throw IllegalArgumentException("setLastUsedAppName -> Invalid Category")
        }
    }
}

fun TextView.setLastDialedContactName(lastDialedContactLiveData: LiveData<*>) {
    // When the flag is false or there is no contact, the existing text stays as it is.
    if(resources.getBoolean(BoolIds.array_a) && lastDialedContactLiveData.value != null){
        this.text = (lastDialedContactLiveData.value as ContactsItem).name
    }
}

fun TextView.setLastDialedContactLabel(lastDialedContactLiveData: LiveData<*>){
    // Hidden first, so initials appear only for a counted contact with a null photoUri. Every
    // other path ends GONE, because the photo itself is drawn by setLastUsedIcon.
    this.visibility = View.GONE
    if(resources.getBoolean(BoolIds.array_a) && lastDialedContactLiveData.value != null){
        if((lastDialedContactLiveData.value as ContactsItem).photoUri == null){
            this.visibility = View.VISIBLE
            this.text = LauncherUtils.getInitials((lastDialedContactLiveData.value as ContactsItem).name)
        }else{
            this.visibility = View.GONE
        }
    }else{
        this.visibility = View.GONE
    }
}

fun ImageView.setLastUsedIcon(lastUsedAppLiveData: LiveData<*>, lastDialedContactLiveData: LiveData<*>) {
    // The last used app is checked first, and the dialed contact is used only when no app is set.
    val appInfo = lastUsedAppLiveData.value

    if (appInfo != null) {
        this.visibility = View.VISIBLE

        val base64Icon = (appInfo as AppInfo).base64Icon

        // Only strings that mention "file" and are not the markers "retry" or "not_found" are
        // loaded as a URI. Everything else falls through to the app's own icon.
        if (base64Icon.isNotEmpty() && base64Icon != "retry" && base64Icon != "not_found" && base64Icon.contains("file")) {
            val userIcon = LauncherUtils.loadDrawableFromUri(appInfo.base64Icon)
            if (userIcon != null) {
                this.setImageDrawable(userIcon)
                // This early return skips the background and scaleType below, so a URI icon keeps
                // whatever values the view had before.
                return
            }
        }

        // Logged on every fallback, whether or not LogConfig is enabled, and this path is also
        // reached when loading the URI returned null.
        Log.i("BindingUtils", "Base64Icon is null. using app icon")
        this.setImageDrawable(appInfo.icon)
        this.background = ContextCompat.getDrawable(
            context,
            DrawableIds.drawable2_Y0
        )
        this.scaleType = ImageView.ScaleType.CENTER_INSIDE
    } else {
        if(resources.getBoolean(BoolIds.array_a) && lastDialedContactLiveData.value != null){
            this.visibility = View.VISIBLE
            this.scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.background = ContextCompat.getDrawable(
                context,
                DrawableIds.drawable2_Y0
            )

            // With a null photoUri, the view keeps its previous drawable. The decode runs
            // synchronously on the calling thread, and an ImageDecoder failure throws out of this
            // function.
            if((lastDialedContactLiveData.value as ContactsItem).photoUri != null){
                val source: ImageDecoder.Source = ImageDecoder.createSource(context.contentResolver,
                    Uri.parse((lastDialedContactLiveData.value as ContactsItem).photoUri))
                val bitmap = ImageDecoder.decodeBitmap(source)
                this.setImageBitmap(bitmap)
            }
        }else{
            this.visibility = View.GONE
        }
    }
}

// Shows the badge for apps of another profile when an owner profile exists and the app's user is not a clone user
fun ImageView.setProfileBadgeVisibility(lastUsedAppLiveData: LiveData<*>) {
    // Starts hidden, so the badge shows only when every check below passes.
    this.visibility = View.GONE
    if (lastUsedAppLiveData.value != null) {
        this.background = ContextCompat.getDrawable(
            context,
            DrawableIds.drawable2_T0
        )
        val appInfo = lastUsedAppLiveData.value as AppInfo
        val mContext: Context? = context
        val profiles: List<UserHandle>? =
            mContext?.getSystemService(LauncherApps::class.java)?.profiles
        // Stays true unless some profile has identifier 0. For example, profiles 0 and 10 with
        // appInfo.userId 10 and no clone user make the badge visible, while userId 0 leaves it
        // GONE.
        var noOwnerProfile = true
        profiles?.forEach { user ->
            if (UserHandleCompat.getIdentifier(user) == 0) {
                noOwnerProfile = false
            }
        }
        if (!noOwnerProfile && appInfo.userId != 0) {
            // The helper's result is cast to Boolean, so a clone user keeps the badge hidden.
            if(!(LauncherUtils.isAppCloneUser(context, appInfo.userId) as Boolean)){
                this.visibility = View.VISIBLE
            }
        }
    }
}

fun ImageView.setContactAppIcon(lastDialedContactLiveData: LiveData<*>){
    if(resources.getBoolean(BoolIds.array_a) && lastDialedContactLiveData.value != null){
        this.visibility = View.VISIBLE

        try {
            // The contact's accountType is used as a package name to look up an icon, and an
            // unknown package clears the background.
            this.background = context.packageManager.getApplicationIcon((lastDialedContactLiveData.value as ContactsItem).accountType)
        } catch (e: PackageManager.NameNotFoundException) {
            this.background = null
        }
    }
}

fun TextView.setEmptyTextLabel(category: Int, lastUsedAppLiveData: LiveData<*>, lastDialedContactLiveData: LiveData<*>) {
    // With BoolIds.a true, the empty text shows only when both the app and the contact are null.
    // Otherwise the app alone decides.
    if(if(resources.getBoolean(BoolIds.array_a))lastUsedAppLiveData.value == null && lastDialedContactLiveData.value == null else lastUsedAppLiveData.value == null){
        this.visibility = View.VISIBLE
        this.text = when (category) {
            1 -> context.getText(StringIds.string2_V)
            2 -> context.getText(StringIds.string2_Z)
            3 -> context.getText(StringIds.string2_Y)
            else -> throw IllegalArgumentException("setLastUsedLabelForEmptyText -> Invalid Category")
        }
    } else {
        this.visibility = View.GONE
    }
}

fun ImageView.setEmptyImage(lastUsedAppLiveData: LiveData<*>, category: Int) {
    // As with setLastUsedAppName, an invalid category throws only when no app is present.
    if (lastUsedAppLiveData.value != null) {
        this.visibility = View.GONE
    } else {
        this.visibility = View.VISIBLE
        when (category) {
            1 -> this.setImageResource(DrawableIds.drawable2_v0)
            2 -> this.setImageResource(DrawableIds.drawable2_w0)
            3 -> this.setImageResource(DrawableIds.drawable2_x0)
            else -> throw IllegalArgumentException("setLastUsedEmptyImage -> Invalid Category")
        }
    }
}

fun ImageView.hideContactImage(lastDialedContactLiveData: LiveData<*>) {
    // This only hides the view and never restores it, so another binding must make it visible
    // again.
    if(resources.getBoolean(BoolIds.array_a) && lastDialedContactLiveData.value != null){
        this.visibility = View.GONE
    }
}

fun TextView.setContactPlaceholderText(lastDialedContactLiveData: LiveData<*>){
    this.apply {
        // Without a counted contact, the text keeps whatever value it already had.
        if (resources.getBoolean(BoolIds.array_a) && lastDialedContactLiveData.value != null){
            text = context.getText(StringIds.string2_U)
        }
    }
}

fun TextView.setLastUsedLabel(lastUsedAppLiveData: LiveData<*>) {
    // Only the app matters here, so a dialed contact with no app still gets the label for the
    // empty case.
    this.text = if (lastUsedAppLiveData.value != null)
        context.getText(StringIds.string2_X)
        else
        context.getText(StringIds.string2_W)
}

fun Button.setButtonVisibility(lastUsedAppLiveData: LiveData<*>, lastDialedContactLiveData: LiveData<*>) {
    // The button is hidden only when there is no app and no counted contact. For example, no app
    // with the flag true and a contact set gives VISIBLE, and the same values with the flag false
    // give GONE.
    if ((lastUsedAppLiveData.value == null)&&(!resources.getBoolean(BoolIds.array_a) || lastDialedContactLiveData.value == null)) {
        this.visibility = View.GONE
    } else {
        this.visibility = View.VISIBLE
    }
}

fun RecyclerView.setRowVisibility(focusedRowLiveData: LiveData<*>) {
    if (LogConfig.isEnabled()) {
        Log.i("BindingUtils", "RecyclerView setVisibility focusedRowLiveData:${focusedRowLiveData.value}")
    }
    // Any non-null value shows the row, including an empty list.
    this.visibility = if (focusedRowLiveData.value == null) View.GONE else View.VISIBLE
}

fun TextView.hideTextIfAppPresent(lastUsedAppLiveData: LiveData<*>) {
    // The value must be null or an AppInfo, and this never sets VISIBLE.
    if ((lastUsedAppLiveData.value as AppInfo?) != null) {
        this.visibility = View.GONE
    }
}

/*Contacts Adapter*/
fun RecyclerView.setRecyclerEmptyVisibility(mllContactsLiveData: LiveData<*>, category: Int){
    if (LogConfig.isEnabled()) {
        Log.i("BindingUtils", "RelativeLayout setContactsEmptyVisibility focusedRowLiveData:${mllContactsLiveData.value}")
    }
    // Categories other than 3, or a false flag, always show the list. With category 3 and the flag
    // true, a null or empty List hides it, and a non-null value must be a List.
    if(category != 3 || !resources.getBoolean(BoolIds.array_a) || (mllContactsLiveData.value != null && !(mllContactsLiveData.value!! as List<*>).isEmpty())){
        if (LogConfig.isEnabled()) {
            Log.i("BindingUtils", "Make empty gone")
        }
        this.visibility = View.VISIBLE
    }else{
        if (LogConfig.isEnabled()) {
            Log.i("BindingUtils", "Make empty visible")
        }
        this.visibility = View.GONE
    }
}

fun RecyclerView.setAllAppsVisibility(allApps: LiveData<*>) {
    if (allApps.value == null) {
        this.visibility = View.GONE
    } else {
        this.visibility = View.VISIBLE
        // Focus is requested every time this runs with a non-null value, so each rebind that has
        // data moves focus to this list.
        this.requestFocus()
    }
}
