package com.motorola.leanbacklauncher.ui

import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.os.UserHandle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.Log
import android.view.Display
import android.view.Window
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.net.toFile
import com.motorola.checkinSDK.CheckinHelper
import com.motorola.leanbacklauncher.LeanbackLauncherApplication
import com.motorola.leanbacklauncher.MLLPersistentService
import contacts.MllContactsEntity
import dagger.hilt.android.EntryPointAccessors
import app.freeform.AppDataSource
import app.freeform.GameModeManager.GameMode
import com.motorola.leanbacklauncher.R
import motorola.core_services.misc.MotoDesktopManager
import motorola.core_services.os.MotoAppClone
import app.device.LogConfig
import util.FeatureFlags

/**
 * Class that contains all the util methods used by the application.
 */
object LauncherUtils {
    private val TAG = "LCR_" + LogConfig.getTag()
    private val VIDEO_CATEGORY_URL = "leapp://ptn/specialcategory.do?apptypeid=1038&code=1038&name=影视.视频&withtags=true&tagid=-1"
    private val ENTERTAINMENT_STORE_URL = "https://play.google.com/store/apps/category/ENTERTAINMENT"
    private val SPECIAL_CATEGORY_URL = "leapp://ptn/specialcategory.do?apptypeid=2501&code=2501&name=特色分类&withtags=true&tagid=-1"
    private val GAME_STORE_URL = "https://play.google.com/store/apps/category/GAME"
    private val VIDEO_CONFERENCE_URL = "https://play.google.com/store/search?q=video%20conference"
    private val LENOVO_APPSTORE_PACKAGE = "com.lenovo.leos.appstore"
    private val PLACEHOLDER_W = "{W}"
    private val PLACEHOLDER_M = "{M}"
    private var isChinaDevice = false

    /**
     * The flag is read once, when the object is first used, and isChinaDevice() returns this
     * cached value for the life of the process.
     */
    init {
        isChinaDevice = FeatureFlags.isChinaDevice()
        Log.d(
            TAG,
            "Is China Device = " + isChinaDevice
        )
    }

    /**
     * Function to check if the display is in desktop mode.
     */
    private fun isDesktopMode(display: Display): Boolean {
        return try {
            // NoClassDefFoundError is thrown when the desktop manager class is absent from the
            // device framework. That case counts as not desktop mode.
            MotoDesktopManager.isDesktopMode(display)
        } catch (e: NoClassDefFoundError) {
            Log.e(
                TAG,
                "Desktop mode not supported"
            )
            false
        }
    }

    class ContactItem(
        val lookUpKey: String,
        val displayName: String,
        val photoUri: String?,
        val starred: Int,
        val isSelected: Boolean
    ) {
        override fun toString(): String {
            return "ContactItem(lookUp=$lookUpKey, name=$displayName, photoUri=$photoUri, isStarred=$starred, isSelected=$isSelected)"
        }

        /**
         * Equality includes isSelected, so the same contact selected and unselected are different
         * items in sets and list diffs.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContactItem) return false
            if (lookUpKey != other.lookUpKey) return false
            if (displayName != other.displayName) return false
            if (photoUri != other.photoUri) return false
            if (starred != other.starred) return false
            if (isSelected != other.isSelected) return false
            return true
        }
        /**
         * Combines the same fields as equals, so equal items hash alike.
         */
        override fun hashCode(): Int {
            var result = lookUpKey.hashCode()
            result = 31 * result + displayName.hashCode()
            result = 31 * result + (photoUri?.hashCode() ?: 0)
            result = 31 * result + starred.hashCode()
            result = 31 * result + (if (isSelected) 1 else 0)
            return result
        }
    }

    /**
    Data class holding the lookup key, display name and photo uri of a contact.
     */
    class PhoneLookupItem(val lookUpKey: String, val displayName: String, val photoUri: String?) {
        override fun toString(): String {
            return "PhoneLookupItem(lookUp=$lookUpKey, mDisplayName=$displayName, mPhotoUri=$photoUri)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PhoneLookupItem) return false
            if (lookUpKey != other.lookUpKey) return false
            if (displayName != other.displayName) return false
            if (photoUri != other.photoUri) return false
            return true
        }

        override fun hashCode(): Int {
            var result = lookUpKey.hashCode()
            result = 31 * result + displayName.hashCode()
            result = 31 * result + (photoUri?.hashCode() ?: 0)
            return result
        }
    }

    /**
    Data class holding a contact's lookup item, raw contact id and account type.
     */
    class MimeItem(
        val phoneLookupItem: PhoneLookupItem,
        val rawContactId: String,
        val accountType: String,
        val isSelected: Boolean
    ) {
        override fun toString(): String {
            return "MimeItems(mPhoneLookupItem=$phoneLookupItem, mRawContactId=$rawContactId, mAccountType=$accountType, mIsSelected=$isSelected)"
        }

        /**
         * Equality includes isSelected as well as the nested PhoneLookupItem, so a selection
         * change makes a different item.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MimeItem) return false
            if (phoneLookupItem != other.phoneLookupItem) return false
            if (rawContactId != other.rawContactId) return false
            if (accountType != other.accountType) return false
            if (isSelected != other.isSelected) return false
            return true
        }

        override fun hashCode(): Int {
            var result = phoneLookupItem.hashCode()
            result = 31 * result + rawContactId.hashCode()
            result = 31 * result + accountType.hashCode()
            result = 31 * result + (if (isSelected) 1 else 0)
            return result
        }
    }

    /**
    Data class holding a raw contact id, mobile number and account type.
     */
    class UnchangedEntity(val rawContactId: String, val mobileNumber: String, val accountType: String) {
        override fun toString(): String {
            return "UnChangeEntity(mRawContactId=$rawContactId, mMobileNumber=$mobileNumber, mAccountType=$accountType)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UnchangedEntity) return false
            if (rawContactId != other.rawContactId) return false
            if (mobileNumber != other.mobileNumber) return false
            if (accountType != other.accountType) return false
            return true
        }

        override fun hashCode(): Int {
            var result = rawContactId.hashCode()
            result = 31 * result + mobileNumber.hashCode()
            result = 31 * result + accountType.hashCode()
            return result
        }
    }

    /**
     * Function to check if the display has the RDP flag set.
     */
    private fun isRdpDisplay(display: Display?): Boolean {
        // Every bit of the RDP flag must be set. A null display, as getDisplay returns for an
        // unknown id, counts as not RDP.
        return display != null && (display.flags and getRdpFlag()) == getRdpFlag()
    }

    /**
     * Method to launch the Android Notification Policy settings to allow access
     * for MLL.
     */
    private fun openNotificationPolicySettings(
        context: Context,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        if (LogConfig.isEnabled()) {
            Log.d(
                TAG,
                "positive button clicked-1"
            )
        }
        val notificationPolicyIntent =
            Intent("android.settings.NOTIFICATION_POLICY_ACCESS_DETAIL_SETTINGS",
                Uri.parse("package:" + context.packageName))
        // FLAG_ACTIVITY_NEW_TASK is required because context may not be an Activity.
        notificationPolicyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(notificationPolicyIntent)
    }

    /**
     * Function to update volume code bit string
     * @param volume The new volume level
     * @param fullCurrent The entire 12 digit binary string as a int
     */
    private fun updateVolumeBits(volume: Int, fullCurrent: Int): Int {
        // The result is a 4-bit volume followed by an 8-bit use count. The count is read from the
        // last eight characters of the padded input and raised by one. Volume 5 with a read count
        // of 2 gives 0101 00000011 = 1283. Neither field is truncated, so a volume above 15 or a
        // count above 255 widens the string.
        val volumeStr: String = Integer.toBinaryString(volume).padStart(4, '0')
        val fullStr: String = Integer.toBinaryString(fullCurrent).padStart(12, '0')
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- Get binary: $fullStr")
        }

        val countStr: String = fullStr.substring(4, 12)
        val countInt: Int = Integer.parseInt(countStr, 2)
        val newCount: Int = countInt.plus(1)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- From count: $countInt to count: $newCount")
        }
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- Set volume: $volume")
        }
        val countChars: String = Integer.toBinaryString(newCount).padStart(8, '0')
        val newBinaryStr = volumeStr + countChars
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- Set binary: $newBinaryStr")
        }
        val result = Integer.parseInt(newBinaryStr, 2)
        return result
    }

    /**
     * Function to update zoom code bit string
     * @param zoom The new zoom level
     * @param fullCurrent The entire 14 digit binary string as a int
     */
    private fun updateZoomBits(zoom: Int, fullCurrent: Int): Int {
        // The result is a 7-bit zoom followed by a 7-bit use count. The count is read from the
        // last seven characters of the padded input and raised by one. Zoom 3 with a read count of 4
        // gives 0000011 0000101 = 389.
        val zoomStr: String = Integer.toBinaryString(zoom).padStart(7, '0')
        val fullStr: String = Integer.toBinaryString(fullCurrent).padStart(14, '0')
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- Get binary: $fullStr")
        }

        val countStr: String = fullStr.substring(7, 14)
        val countInt: Int = Integer.parseInt(countStr, 2)
        val newCount: Int = countInt.plus(1)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- From count: $countInt to count: $newCount")
        }
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- Set volume: $zoomStr")
        }
        val countChars: String = Integer.toBinaryString(newCount).padStart(7, '0')
        val newBinaryStr = zoomStr + countChars
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- Set binary: $newBinaryStr")
        }
        val result = Integer.parseInt(newBinaryStr, 2)
        return result
    }

    /**
     * Counts uses of each camera lens in the 24-bit checkin value "vc_cm_ln", split into four
     * 6-bit counters read left to right: index 0 for any unrecognised lens, then back_main,
     * back_tele and back_uw. With a stored 0, one back_main use sets the second chunk to 000001,
     * giving 000000 000001 000000 000000 = 4096.
     */
    fun updateCameraLens(context: Context, cameraLens: String) {
        // get camera value from checkin
        val binaryString = CheckinHelper.getIntegerCountValue(context,"vc_cm_ln")
            .toUInt().toString(2).padStart(24,'0')
        if (LogConfig.isEnabled()) { Log.d(TAG, "Binary- Get binary: $binaryString") }

        // break binary into chunks and convert to array
        val chunkList = binaryString.chunked(6).toMutableList()

        // get index of camera lens position
        val camPos: Int = when(cameraLens) {
            "back_main" -> 1
            "back_tele" -> 2
            "back_uw" -> 3
            else -> 0
        }

        // get the camera position from chunkList and remove from list
        var changeString = chunkList[camPos]
        // Removing the chunk and reinserting it at the same index keeps the other three counters
        // in place, so only the chosen chunk changes.
        chunkList.removeAt(camPos)
        if (LogConfig.isEnabled()) { Log.d(TAG, "Binary- Get changeString: $changeString") }

        // update and replace the camera position and reset binaryString
        if (LogConfig.isEnabled()) { Log.d(TAG,
            "Binary- From count: ${Integer.parseInt(changeString,2)} to count: ${Integer.parseInt(changeString,2).plus(1)}") }
        // A counter stops at 63, the most that six bits hold, so the chunks to its left keep their
        // places.
        val countChars = changeString.toInt(2).plus(1).coerceAtMost(63).toUInt().toString(2).padStart(6,'0')
        chunkList.add(camPos, countChars)
        val newBinaryStr = chunkList.joinToString("")
        if (LogConfig.isEnabled()) { Log.d(TAG, "Binary- Set binary: $newBinaryStr") }

        // set custom logging value
        CheckinHelper.setIntValue(context, "vc_cm_ln", newBinaryStr.toInt(2))
    }

    /**
     * Uses the same four 6-bit counters as updateCameraLens, under "vc_cm_ro". The chunk order
     * runs against the angle: 270 uses index 1, 180 index 2, 90 index 3, and 0 or any other angle
     * index 0. One 90-degree use on a stored 0 sets only the rightmost chunk, giving 1.
     */
    fun updateCameraRotation(context: Context, rotation: Int) {
        // get camera value from checkin
        val binaryString = CheckinHelper.getIntegerCountValue(context,"vc_cm_ro")
            .toUInt().toString(2).padStart(24,'0')
        if (LogConfig.isEnabled()) { Log.d(TAG, "Binary- Get binary: $binaryString") }

        // break binary into chunks and convert to array
        val chunkList = binaryString.chunked(6).toMutableList()

        // get index of camera rotation
        val camPos: Int = when(rotation) {
            90 -> 3
            180 -> 2
            270 -> 1
            else -> 0
        }

        // get the camera position from chunkList and remove from list
        var changeString = chunkList[camPos]
        chunkList.removeAt(camPos)
        if (LogConfig.isEnabled()) { Log.d(TAG, "Binary- Get changeString: $changeString") }

        // update and replace the camera position and reset binaryString
        if (LogConfig.isEnabled()) { Log.d(TAG,
            "Binary- From count: ${Integer.parseInt(changeString,2)} to count: ${Integer.parseInt(changeString,2).plus(1)}") }
        val countChars = changeString.toInt(2).plus(1).coerceAtMost(63).toUInt().toString(2).padStart(6,'0')
        chunkList.add(camPos, countChars)
        val newBinaryStr = chunkList.joinToString("")
        if (LogConfig.isEnabled()) { Log.d(TAG, "Binary- Set binary: $newBinaryStr") }

        // set custom logging value
        CheckinHelper.setIntValue(context, "vc_cm_ro", newBinaryStr.toInt(2))
    }

        /**
     * Function to get the category id based on the entry point given.
     * Categories are used in instrumentation to differentiate between Gaming,
     * MediaCenter, and VideoChat applications.
     * @param stringCategory The category string
     */
    fun getCategoryId(stringCategory: String): Int {
        // "video" and "entertainment" share id 2, and getCategoryName(2) returns "entertainment",
        // so "video" does not survive a round trip. Unknown strings give 0.
        return when (stringCategory) {
            "game" -> 1
            "video", "entertainment" -> 2
            "videochat" -> 3
            else -> 0
        }
    }

    /**
     * Ids outside 1..3, including the 0 that getCategoryId gives unknown strings, map to "IGNORE".
     */
    fun getCategoryName(category: Int): String {
        return when (category) {
            1 -> "game"
            2 -> "entertainment"
            3 -> "videochat"
            else -> "IGNORE"
        }
    }

    /**
     * Function to instrument the category with an app launch occurs.
     * Categories are used in instrumentation to differentiate between Gaming,
     * MediaCenter, and VideoChat applications.
     * @param context The context passed to the function.
     * @param category The category integer value to be used.
     */
    fun instrumentLaunchByCategory(context: Context, category: Int) {
        // Only 1..3 are accepted. The 0 that getCategoryId returns for unknown strings throws
        // here.
        when (category) {
            1 -> recordEvent(context, "la_mll_gm")
            2 -> recordEvent(context, "la_mll_tv")
            3 -> recordEvent(context, "la_mll_vc")
            else -> { throw IllegalArgumentException("instrumentAppLaunch -> Invalid category")}
        }
    }

    fun setMovementRoi(
        context: Context,
        isAvailable: Boolean,
        checkinSTSettings: Pair<Int, Int>
    ) {
        // Checkin Logging for Binary Number
        val movement = checkinSTSettings.first
        val roi = checkinSTSettings.second

        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- Set value. Movement: $movement ROI: $roi")
        }
        // The value is one availability bit, then two bits of movement, then two bits of roi.
        // Available with movement 2 and roi 1 gives 1 10 01 = 25. Values above 3 widen their field
        // instead of being cut, shifting the bits before them.
        val binaryAvailable = (if (isAvailable) 1 else 0).toString()
        val binaryMovement = movement.toUInt().toString(2).padStart(2, '0')
        val binaryRoi = roi.toUInt().toString(2).padStart(2, '0')

        val newBinaryStr = binaryAvailable + binaryMovement + binaryRoi
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- Set binary: $newBinaryStr")
        }
        val result = Integer.parseInt(newBinaryStr, 2)

        // set custom logging value
        CheckinHelper.setIntValue(context, "st_ms_roi", result)
    }

    /**
     * Function to instrument the category with an app launch occurs.
     * Categories are used in instrumentation to differentiate between Gaming,
     * MediaCenter, and VideoChat applications.
     * @param context The context passed to the function.
     * @param mode The GameMode to be used.
     */
    fun instrumentLaunchByMode(context: Context, mode: GameMode) {
        // Any mode other than game, TV or VC throws.
        when (mode) {
            GameMode.MODE_GAME -> recordEvent(context, "la_tl_gm")
            GameMode.MODE_TV -> recordEvent(context, "la_tl_tv")
            GameMode.MODE_VC -> recordEvent(context, "la_tl_vc")
            else -> { throw IllegalArgumentException("instrumentAppLaunch -> Invalid category")}
        }
    }

    fun instrumentScreenrecord(context: Context, mode: GameMode) {
        when (mode) {
            GameMode.MODE_TV -> recordEvent(context, "co_sr_tv")
            GameMode.MODE_GAME -> recordEvent(context, "co_sr_gm")
            GameMode.MODE_VC -> recordEvent(context, "co_sr_vc")
            else -> { throw IllegalArgumentException("instrumentScreenrecord -> MODE_DEFAULT")}
        }
    }

    fun instrumentScreenshot(context: Context, mode: GameMode) {
        when (mode) {
            GameMode.MODE_TV -> recordEvent(context, "co_ss_tv")
            GameMode.MODE_GAME -> recordEvent(context, "co_ss_gm")
            GameMode.MODE_VC -> recordEvent(context, "co_ss_vc")
            else -> { throw IllegalArgumentException("instrumentScreenshot -> MODE_DEFAULT")}
        }
    }

    /**
     * Function that records the ZoomLevel the user is on in video chat.
     * @param context The context that is calling the function.
     * @param zoom The level of zoom the user is on
     */
    fun setZoomLevel(context: Context, zoom: Int) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "setZoomLevel: $zoom")
        }

        // set custom logging value
        CheckinHelper.setIntValue(context, "vc_cm_zm", updateZoomBits(zoom,
            CheckinHelper.getIntegerCountValue(context,"vc_cm_zm")))
    }

    /**
     * Calls MotoAppClone.isAppCloneUser through reflection; returns false if the call fails.
     */
    fun isAppCloneUser(context: Context, userId: Int): Any? {
        val methodName = "isAppCloneUser"
        val parameter = arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
        // The lookup sits outside the try, so a missing method throws NoSuchMethodException to the
        // caller. Only a failing invocation falls back to the preset false.
        val method = MotoAppClone::class.java.getDeclaredMethod(methodName, *parameter)
        var resultObj: Any? = false
        try {
            resultObj = method.invoke(context, userId)
        } catch (e: Exception) {
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "exception : " + e.printStackTrace())
            }
        }
        return resultObj
    }

    /**
     * Function that checks if the given package is installed on the device.
     * This uses the local package manager.
     * @param packageManager The packageManager that is used to look up packages.
     * @param packageName The package we are looking for on the device.
     */
    fun isPackageInstalled(packageManager: PackageManager, packageName: String): Boolean {
        var found = true
        try {
            // NameNotFoundException is the signal that the package is not installed.
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            found = false
        }
        if (LogConfig.isEnabled()) {
            Log.d(
                TAG,
                "Package: $packageName, isPackageInstalled: $found"
            )
        }
        return found
    }

    /**
     * Checks whether the display with the given id is an RDP connection.
     */
    fun isRdpConnection(displayId: Int, context: Context): Boolean {
        val displayMgr =
            context.getSystemService(DisplayManager::class.java)
        // getDisplay returns null for an id with no display, which isRdpDisplay treats as not RDP.
        val curDisplay = displayMgr.getDisplay(displayId)
        val isRdp = isRdpDisplay(curDisplay)
        if (LogConfig.isEnabled()) {
            Log.d(
                TAG,
                "RDP Check- Is $displayId is a RDP connection:$isRdp"
            )
        }
        return isRdp
    }

    fun getInitials(contactDisplayName: String): String {
        var displayName = contactDisplayName
        var contactInitials: String = ""
        // Splitting on single whitespace characters keeps empty words for leading or repeated
        // spaces, so each word is checked before its first character is taken. Only the first two
        // words count: "Ana Maria Lopez" gives "AM", while "Ana  Lopez" with two spaces gives "A".
        // The one-word branch reads the first character, so the name must not be empty.
        val wordList: List<String> = displayName.split("\\s".toRegex())
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "wordList: $wordList")
        }
        when (wordList.size) {
            1 -> {
                displayName = wordList[0]
                contactInitials = displayName[0].toString()
            }

            0 -> {
                displayName = ""
                contactInitials = ""
            }

            else -> {
                val firstName = wordList[0]
                val middleName = wordList[1]

                contactInitials = (if (firstName.isNotEmpty()) firstName[0] else "").toString()
                contactInitials += (if (middleName.isNotEmpty()) middleName[0] else "").toString()
            }
        }
        return contactInitials
    }


    /**
     * Copies the lookup key, display name and photo uri of the updated item into the entity.
     */
    fun copyEntityFields(dashboardEntity: MllContactsEntity, updatedEntity: PhoneLookupItem): MllContactsEntity {
        // Mutates dashboardEntity in place and returns that same instance.
        dashboardEntity.setLookUp(updatedEntity.lookUpKey)
        dashboardEntity.setDisplayName(updatedEntity.displayName)
        dashboardEntity.setPhotoUriString(updatedEntity.photoUri)
        return dashboardEntity
    }

    /**
     * Function to create and send the OPEN CAMERA broadcast
     */
    fun sendOpenCameraBroadcast(context: Context, topPackage: String, lastPkg: String) {
        val intent = Intent("com.motorola.motcameradesktop.action.OPEN_APP")
        intent.component = ComponentName.createRelative("com.motorola.motcameradesktop",
            ".CameraAccessIntent")
        intent.putExtra("package", topPackage)
        // launch_mode is "mediacenter" only when the last package was this launcher itself.
        if (context.packageName == lastPkg) {
            intent.putExtra("launch_mode", "mediacenter")
        } else {
            intent.putExtra("launch_mode", "other")
        }
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Sending OPEN CAMERA Broadcast")
        }
        context.sendBroadcast(intent)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Sent OPEN CAMERA Broadcast")
        }
    }
    fun sendCloseCameraBroadcast(context: Context, gamePackage: String) {
        val intent = Intent("com.motorola.motcameradesktop.action.CLOSE_APP")
        intent.component = ComponentName.createRelative("com.motorola.motcameradesktop",
            ".CameraAccessIntent")
        intent.putExtra("package", gamePackage)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Sending CLOSE CAMERA Broadcast")
        }
        context.sendBroadcast(intent)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Sent CLOSE CAMERA Broadcast")
        }
    }

    /**
     * Mode ids follow getCategoryId: 1 is game, 2 is TV and 3 is VC. Any other value throws.
     */
    fun getColorForMode(context: Context, mode: Int): Int {
        return when (mode) {
            1 -> ContextCompat.getColor(
                context,
                R.color.game_mode
            )
            2 -> ContextCompat.getColor(
                context,
                R.color.tv_mode
            )
            3 -> ContextCompat.getColor(
                context,
                R.color.vc_mode
            )
            else -> { throw IllegalArgumentException("getColorBasedOnMode -> Invalid Category") }
        }
    }

    /**
     * Replaces the first {W} with a star tinted by the color resource color, and the first {M}
     * with the mic icon, both size pixels square. Later placeholders stay plain text. The
     * placeholder characters remain under the image spans, so indexes taken from text still match
     * sb.
     */
    fun buildIconSpannableText(context: Context, text: String, size: Int, color: Int): SpannableStringBuilder {
        val sb = SpannableStringBuilder(text)
        var star = context.getDrawable(R.drawable.ic_star)
        star?.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(context.getColor(color), BlendModeCompat.SRC_ATOP))
        star?.setBounds(0,0,size,size)
        var mic = context.getDrawable(R.drawable.ic_mic)
        mic?.setBounds(0,0,size,size)
        if (text.contains(PLACEHOLDER_W)) {
            sb.setSpan(
                ImageSpan(star!!, ImageSpan.ALIGN_BOTTOM),
                text.indexOf(PLACEHOLDER_W),
                text.indexOf(PLACEHOLDER_W) + PLACEHOLDER_W.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        if (sb.contains(PLACEHOLDER_M)) {
            sb.setSpan(
                ImageSpan(mic!!, ImageSpan.ALIGN_BOTTOM),
                text.indexOf(PLACEHOLDER_M),
                text.indexOf(PLACEHOLDER_M) + PLACEHOLDER_M.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return sb
    }

    /**
     * Function that decodes a drawable from the file behind the given uri.
     */
    fun loadDrawableFromUri(uri: String): Drawable? {
        try {
            // toFile accepts only file: URIs. Any other scheme throws IllegalArgumentException,
            // which is caught and yields null just like a decode failure.
            return ImageDecoder.decodeDrawable(ImageDecoder.createSource(Uri.parse(uri).toFile()))
        } catch (e: java.lang.Exception){
            Log.e(TAG, "$e")
            return null
        }
    }

    /**
     * Function that returns a potential list of packages that be added to the Freeform Layout.
     */
    fun getFreeformPackages(context: Context, gameMode: GameMode): ArrayList<String> {
        val freeformPackageList : ArrayList<String> = ArrayList()
        val isChina = FeatureFlags.isChinaDevice()
        // China devices get only the common list, whatever the mode.
        if (isChina == true) {
            for (item in context.resources.getStringArray(R.array.supported_freeform_pkg_common)) {
                freeformPackageList.add(item)
            }
        } else {

            var packageArray =  context.resources.getStringArray(R.array.supported_freeform_pkg_common)

            for (item in packageArray) {
                freeformPackageList.add(item)
            }

            if (gameMode == GameMode.MODE_VC) {
                packageArray =  context.resources.getStringArray(R.array.supported_freeform_pkg_vc)
            } else if (gameMode == GameMode.MODE_TV) {
                packageArray =  context.resources.getStringArray(R.array.supported_freeform_pkg_tv)
            } else {
                // Other modes have no list of their own beside the common one.
                packageArray = emptyArray()
            }

            for (item in packageArray) {
                freeformPackageList.add(item)
            }
        }

        return freeformPackageList

    }

    /**
     * Function that records the volume level used on the given output device.
     * @param context The context that is recording the instrumented data.
     */
    fun recordOutputDevice(context: Context, outputDevice: String, volume: Int) {
        // Device names are matched exactly, and any unrecognised output device is counted under
        // co_vs_bt.
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "outputDevice: $outputDevice , currentVolumeLevel: $volume")
        }

        // set custom logging value
        val key = when (outputDevice) {
            "Phone speaker" -> "co_vs_ph"
            "Wireless display" -> "co_vs_wl"
            "Earpiece" -> "co_vs_ep"
            "HDMI" -> "co_vs_hd"
            else -> "co_vs_bt"
        }
        CheckinHelper.setIntValue(
            context, key,
            updateVolumeBits(volume,
                CheckinHelper.getIntegerCountValue(context,key)))
    }

    /**
     * Function that return the mimetype based on the packageName.
     */
    fun getMimeTypeForPackage(pkg: String): String {
        // Only these three packages have a call mime type. Any other package yields an empty
        // string.
        val mimeType = when (pkg) {
            "com.whatsapp" -> "vnd.android.cursor.item/vnd.com.whatsapp.video.call"
            "org.thoughtcrime.securesms" -> "vnd.android.cursor.item/vnd.org.thoughtcrime.securesms.call"
            "com.google.android.apps.tachyon" -> "vnd.android.cursor.item/com.google.android.apps.tachyon.phone"
            else -> ""
        }
        return mimeType
    }

    /**
     * Function to query the RDP connection flag. This can't be directly accessed
     * in this app so reflection is needed to get the value.
     */
    fun getRdpFlag(): Int {
        // This value is returned when Display has no FLAG_RDP field or reading it fails.
        val reflectionFlagRdp = 512
        try {
            val clazz: Class<*> = Display::class.java
            val reflectedField = clazz.getField("FLAG_RDP")
            if (LogConfig.isEnabled()) {
                Log.d(
                    TAG,
                    "Reflection flag_rdp:" + reflectedField.getInt(reflectedField)
                )
            }
            // The field is static, so the object passed to getInt is ignored.
            return reflectedField.getInt(reflectedField)
        } catch (e: Exception) {
            Log.e(
                TAG,
                "Exception:$e"
            )
        }
        return reflectionFlagRdp
    }
    fun requestPhoneStatePermission(context: Context) {
        val permissionActivity = Intent(context,
            PermissionActivity::class.java)
        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP brings an existing
        // instance forward instead of stacking another.
        permissionActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        permissionActivity.putExtra("permission",
            "android.permission.READ_PHONE_STATE")
        context.startActivity(permissionActivity)
    }

    /**
     * Function that checks in the system settings whether the setup wizard has been completed.
     */
    fun isSetupFinished(context: Context): Boolean {
        // A missing setting reads as 0, so an unset device counts as not finished.
        val result =
            Settings.Secure.getInt(context.contentResolver, "user_setup_complete", 0)
        Log.d(TAG, "OOB isSetupFinished = $result")
        return result == 1
    }

    /**
     * Function that sets the system UI visibility flags of the window's decor view.
     */
    fun setImmersiveUi(window: Window) {
        // The assignment replaces every visibility flag set earlier on the decor view rather than
        // adding to them.
        window.decorView.systemUiVisibility = 128
    }

    /**
     * Function that returns whether the device is a China device.
     */
    fun isChinaDevice(): Boolean {
        return isChinaDevice
    }

    /**
     * Function that enables/disables MLLPersistentService.
     */
    fun setMllServiceEnabled(
        context: Context,
        isEnable: Boolean,
        stopDetection: Boolean?
    ) {
        val componentName =
            ComponentName(context, MLLPersistentService::class.java)

        // Enable or Disable based on service state and flags
        val componentEnabledSetting =
            context.packageManager.getComponentEnabledSetting(componentName)
        Log.i(
            TAG,
            "isEnable: $isEnable, componentEnabledSetting: $componentEnabledSetting"
        )
        if (LogConfig.isEnabled()) {
            Log.i(
                TAG,
                "Check and enable/disable MLLPersistentService"
            )
        }
        // A component never toggled reports COMPONENT_ENABLED_STATE_DEFAULT, which differs from
        // both explicit states, so the first call always writes an explicit state. Later calls
        // write only when the state would change.
        if (isEnable &&
            componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        ) {
            Log.i(
                TAG,
                "Enable MLLPersistentService"
            )
            // DONT_KILL_APP keeps this app's process running while the component state changes.
            context.packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        } else if (!isEnable &&
            componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        ) {
            Log.i(
                TAG,
                "Disable MLLPersistentService"
            )
            context.packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            // stopDetection is read only on the disabling path, where it must not be null.
            // Enabling calls may pass null.
            if (stopDetection!!) {
                val applicationContext = context.applicationContext ?: throw IllegalStateException()
                EntryPointAccessors.fromApplication(
                    applicationContext, LeanbackLauncherApplication.ActivityDetectionProvider::class.java
                ).getActivityDetectionHelper().stopActivityDetection()
            }
        }
    }
    /**
     * Function that popsup a message to the user to inform them where to enable the Notification Access.
     */
    fun buildNotificationPolicyDialog(context: Context): AlertDialog.Builder{

        val alertDialog =
            AlertDialog.Builder(context)

        alertDialog.setTitle(R.string.enable_access)
        alertDialog.setMessage(R.string.lebal_dnd)
        // The builder is returned unshown. The positive button opens the notification policy
        // screen for this package.
        alertDialog.setPositiveButton(R.string.enable) { dialogInterface, which ->
            openNotificationPolicySettings(context, dialogInterface, which)
        }

        return alertDialog
    }

    /**
     * Function that creates the ActivityOptions used to launch apps, adding the Moto flag through reflection.
     */
    fun createLaunchOptions(): ActivityOptions {
        val options = ActivityOptions.makeBasic()
        try {
            val method = ActivityOptions::class.java.getMethod("addMotoFlag", Int::class.javaPrimitiveType)
            // If addMotoFlag is missing or fails, the plain basic options are returned unchanged.
            method.invoke(options, 4)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to setLaunchWindowingMode in ActivityOptions ")
        }
        return options
    }

    /**
     * Utility method to call startActivityAsUser API on the context
     */
    @Throws(NoSuchMethodException::class)
    fun startActivityAsUserCompat(
        context: Context,
        intent: Intent,
        options: Bundle,
        user: UserHandle
    ) {
        // getMethod matches the runtime classes of the arguments exactly, so a subclass of Intent,
        // Bundle or UserHandle makes the lookup throw the declared NoSuchMethodException to the
        // caller.
        val method = context.javaClass.getMethod(
            "startActivityAsUser",
            intent.javaClass,
            options.javaClass,
            user.javaClass
        )
        // Errors raised by the invocation itself are logged and rethrown, so launchApp shows its
        // error toast instead of recording a launch.
        try {
            method.invoke(context, intent, options, user)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(
                DesktopModeLauncherActivity.TAG,
                "Error while calling startActivityAsUser " + e.message
            )
            throw e
        }
    }

    /**
     * category must be 1..3, because recordTopLaunch reads an attribute that only those values
     * assign.
     */
    fun launchApp(
        mAppsListManager: AppDataSource,
        context: Context,
        pkg: String,
        userId: Int,
        category: Int
    ) {
        val laService = context.getSystemService(
            Context.LAUNCHER_APPS_SERVICE
        ) as LauncherApps
        val infoList = laService.getActivityList(pkg, UserHandle.of(userId))
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setPackage(pkg)
        try {
            // infoList[0] throws when the package has no launcher activity for that user. The
            // catch below turns that into the error toast.
            intent.setComponent(infoList[0].componentName)
            val options = createLaunchOptions()
            startActivityAsUserCompat(
                context, intent,
                options.toBundle(),
                UserHandle.of(userId)
            )
            // Launch events are recorded only after startActivityAsUserCompat returns.
            recordEvent(context, "la_app")
            recordTopLaunch(
                mAppsListManager,
                category, pkg
            )
        } catch (e: Exception) {
            e.printStackTrace()
            if (LogConfig.isEnabled()) {
                Log.d(DesktopModeLauncherActivity.TAG, "Launch intent is null for package: ${context.packageName}")
            }
            Toast.makeText(
                context, R.string.app_launch_error,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    fun isDesktopModeActive(context: Context): Boolean {
        val displayMgr = context.getSystemService(DisplayManager::class.java)
        // Returns on the first display in desktop mode, so the remaining displays are not checked.
        for (display in displayMgr.displays) {
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "Display:$display")
            }
            if (isDesktopMode(
                    display
                )
            ) {
                if (LogConfig.isEnabled()) {
                    Log.d(TAG, "Desktop mode is true")
                }
                return true
            }
        }
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Desktop mode is false")
        }
        return false
    }

    /**
     * HashMap iteration order is unspecified, so settings are written in no fixed order.
     */
    fun saveBooleanSettings(context: Context, booleanMap: HashMap<String, Boolean>){
        // Save every boolean setting through checkin
        for (item in booleanMap.entries) {
            val key = item.key
            val value = item.value
            if (LogConfig.isEnabled()) { Log.d(TAG, "checkinBooleanSettings. Key: $key, Value: $value") }
            CheckinHelper.setBooleanValue(context, key,value)
        }
    }

    fun reportDailyStats(context: Context, offlineCheckinServiceComponent: ComponentName) {
        CheckinHelper.setStringValue(context, "APKVER", "34.00.0.12.0")
        // The checkin schema version comes from the use_checkin_v2 resource.
        val checkinVersion = if (context.resources.getBoolean(R.bool.use_checkin_v2)) "2.0" else "1.0"
        CheckinHelper.scheduleJob(context, CheckinHelper.CheckinInitData("MLL_EXP_HUB", "DailyStats", checkinVersion, arrayOf("APKVER")), offlineCheckinServiceComponent)
    }

    /**
     * Function that records the top launch of a package for its category.
     * @param appsListManager The mAppsListManager from the calling class.
     * @param category The category of the current package.
     * @param packageName The packageName of the current package.
     */
    fun recordTopLaunch(appsListManager: AppDataSource, category: Int, packageName: String) {
        // A category outside 1..3 leaves attribute unassigned, and reading it throws
        // UninitializedPropertyAccessException.
        lateinit var attribute: String
        when (category) {
            1 -> attribute = "la_top_gm"
            2 -> attribute = "la_top_tv"
            3 -> attribute = "la_top_vc"
        }
        appsListManager.recordAttribute(attribute, packageName)
    }

    /**
     * Function that increments the checkin counter for the given key.
     * @param context The context that is recording the instrumented data.
     * @param key The integer count to increment.
     */
    fun recordEvent(context: Context?, key: String) {
        // A null context skips the count without any error.
        if (context != null) {
            CheckinHelper.incrementIntegerCount(context, key)
        }
    }

    /**
     * Function that increments the checkin counter for the given key by a value.
     * @param context The context that is recording the instrumented data.
     * @param key The integer count to increment.
     * @param value The amount to increment by.
     */
    fun recordEventWithValue(context: Context?, key: String, value: Int) {
        if (context != null) {
            CheckinHelper.incrementIntegerCountBy(context, key, value)
        }
    }

    /**
     * Function that records when a package is added or removed from the layout.
     * @param appsListManager The mAppsListManager from the calling class.
     * @param category The category of the current package.
     * @param packageName The packageName of the current package.
     * @param isAdded If the current package was added or removed from the layout.
     */
    fun recordAddRemove(appsListManager: AppDataSource, category: Int, packageName: String, isAdded: Boolean) {
        // A category outside 1..3 leaves attribute unassigned, and reading it throws
        // UninitializedPropertyAccessException.
        lateinit var attribute: String
        when (category) {
            1 -> attribute = if (isAdded) "ad_gm" else "rm_gm"
            2 -> attribute = if (isAdded) "ad_tv" else "rm_tv"
            3 -> attribute = if (isAdded) "ad_vc" else "rm_vc"
        }
        appsListManager.recordAttribute(attribute, packageName)
    }

    /**
     * Function that records the current layout app count.
     * @param context The context that is recording the instrumented data.
     * @param category The category of the current package.
     * @param moAmount The amount of apps in a category.
     */
    fun instrumentMoAcount(context: Context, category: Int, moAmount: Int) {
        when (category) {
            1 -> recordEventWithValue(context, "mo_gm", moAmount)
            2 -> recordEventWithValue(context, "mo_tv", moAmount)
            3 -> recordEventWithValue(context, "mo_vc", moAmount)
            else -> { throw IllegalArgumentException("instrumentAppLaunch -> Invalid category")}
        }
    }

    /**
     * Function that builds the binary value for the blur state and blur level.
     * @param isBlur Whether blur is on.
     * @param blurLevel The level of blur.
     */
    fun logBlur(context: Context, isBlur: Boolean, blurLevel: Int) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "blur: $isBlur blurLevel: $blurLevel")
        }

        // The blur state bit is followed by a two-bit level. Blur on at level 2 gives 110 = 6.
        val binaryBlur = (if (isBlur) 1 else 0).toString()
        val binaryBlurLevel = blurLevel.toUInt().toString(2).padStart(2, '0')

        val newBinaryStr = binaryBlur + binaryBlurLevel
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Binary- Set binary: $newBinaryStr")
        }
        val result = Integer.parseInt(newBinaryStr, 2)
    }

    /**
     * Launch mode styling of the desktop-mode home screen: in categories 1..3 the window's system
     * bars take the colour of the category; any other mode (-1 when none was given) leaves the
     * window as it is.
     */
    fun applyLaunchMode(activity: android.app.Activity, launchMode: Int) {
        if (launchMode in 1..3) {
            val color = getColorForMode(activity, launchMode)
            activity.window.statusBarColor = color
            activity.window.navigationBarColor = color
        }
    }
}
