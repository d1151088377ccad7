/*
 * Wraps a camera app's settings content provider, a microphone mute/unmute provider and one global
 * integer setting. Callers first call refreshSettingValues for a setting, which queries the
 * provider's rows for that setting and caches the supported values in a per-setting list. The
 * getters expose those lists, and updateSetting uses them to step toggle-style settings to their
 * next value before writing through the provider. Successful writes are kept in writtenValues so
 * callers can read back what was sent. The other methods are independent checks: microphone sensor
 * state through provider calls, a system property, a package version, and reading or flipping the
 * crystal talk AI value.
 */
package app.picker

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.hardware.SensorPrivacyManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.os.bundleOf
import app.freeform.StringIds
import com.motorola.android.provider.MotorolaSettings
import app.device.SystemPropertyHelper
import app.device.LogConfig
import util.ResourceUtils

/**
 * Manager class to handle settings operations with Moto Camera app
 */
class SettingsManager(private val context: Context) {

    companion object {
        private val TAG = LogConfig.getTag()
        private const val CAMERA_SETTING_AUTHORITY =
            "com.motorola.motcameradesktop.SettingsContentProvider"
        /**
         * Base URI for both reading and writing; each setting is addressed as
         * setting_update/<name> beneath it.
         */
        private val settingsUri =
            Uri.parse("content://$CAMERA_SETTING_AUTHORITY")
        /**
         * Used with ContentResolver.call for the microphone methods, not with query or update.
         */
        private val muteUnmuteUri = Uri.parse("content://${"com.motorola.settings.proxy.providers.MuteUnmuteMic"}")

        /**
         * Column names of the provider's rows; value is also the key written by updateSetting.
         */
        const val TYPE_PROPERTY = "type"
        const val VALUE_TYPE_PROPERTY = "value_type"
        const val NAME_PROPERTY = "name"
        const val VALUE_PROPERTY = "value"

        fun getMuteUnmuteUri() = muteUnmuteUri

        /**
         * Minimum package version code accepted by isCameraVersionSupported; lower codes are
         * rejected.
         */
        private const val CAMERA_VERSION: Long = 102500

        // Microphone Sensor Privacy
        const val MIC_SENSOR = "getMicSensorValue"
        /**
         * Key of the boolean in the Bundle that both microphone calls return.
         */
        const val RESULT = "result"
        const val TOGGLE_MIC_SENSOR = "toggleMicSensor"

        private const val CRYSTAL_TALK_AI_CONFIG = "config_enable_crystal_talk_ai_settings"
        /**
         * Key of the global integer read by getCrystalTalkAiState and flipped by
         * toggleCrystalTalkAi.
         */
        private const val CRYSTAL_TALK_AI_VALUE = "crystal_talk_ai_enable"
    }

    /**
     * Each list stays null until refreshSettingValues loads its setting; updateSetting needs the
     * list of a toggle setting to be loaded first.
     */
    private var zoomValues: ArrayList<String>? = null
    private var audioZoomValues: ArrayList<String>? = null
    private var cameraSelectValues: ArrayList<String>? = null
    private var cameraMuteValues: ArrayList<String>? = null
    private var blurValues: ArrayList<String>? = null
    private var blurStrengthValues: ArrayList<String>? = null
    private var cameraRotateValues: ArrayList<String>? = null
    private var subjectTrackingValues: ArrayList<String>? = null
    private var subjectTrackingMovementValues: ArrayList<String>? = null
    private var subjectTrackingRoiValues: ArrayList<String>? = null

    // The values last written by updateSetting, by setting name; the provider offers no reader.
    private val writtenValues = HashMap<String, String>()

    /**
     * Refresh values values for the given setting name and return true if setting has supported values
     */
    fun refreshSettingValues(settingName: String): Boolean {
        val values = loadSettingValues(settingName)
        // Names not listed are still queried, but their result is only used for the return value
        // and is not cached.
        when (settingName) {
            "camera_zoom" -> zoomValues = values
            "audio_zoom" -> audioZoomValues = values
            "camera_select" -> cameraSelectValues = values
            "camera_mute" -> cameraMuteValues = values
            "camera_blur" -> blurValues = values
            "camera_blur_strength" -> blurStrengthValues = values
            "camera_subject_tracking" -> subjectTrackingValues = values
            "camera_subject_tracking_roi" -> subjectTrackingRoiValues = values
            "camera_subject_tracking_movement" -> subjectTrackingMovementValues = values
            "camera_rotate" -> cameraRotateValues = values
        }
        // Blur counts as supported only with at least two values, since one value gives nothing to
        // toggle to.
        return !values.isNullOrEmpty() && (settingName != "camera_blur" || values.size > 1)
    }

    /**
     * Return the values of types for the given setting name
     */
    private fun loadSettingValues(
        settingName: String
    ): ArrayList<String>? {
        val values: ArrayList<String> = arrayListOf()
        val uri = settingsUri.buildUpon().appendPath("setting_update")
            .appendPath(settingName).build()
        Log.d(TAG, "Query with uri: $uri")
        val projection = arrayOf(TYPE_PROPERTY, VALUE_TYPE_PROPERTY, NAME_PROPERTY, VALUE_PROPERTY)
        // A null cursor or one with no rows makes the method return null rather than an empty
        // list.
        val cursor = context.contentResolver.query(uri, projection, null, null)
        // Range ends for zoom and blur strength; -1 means the row holding that end has not been
        // read yet.
        var lower = -1
        var upper = -1
        if (cursor?.moveToFirst() == true) {
            do {
                val type = cursor.getString(cursor.getColumnIndex(TYPE_PROPERTY))
                val valueType =
                    cursor.getString(cursor.getColumnIndex(VALUE_TYPE_PROPERTY))
                val name = cursor.getString(cursor.getColumnIndex(NAME_PROPERTY))
                val value = cursor.getColumnIndex(VALUE_PROPERTY)
                // INT and BOOLEAN are read as integers; for other declared types the column's
                // stored type decides, and anything other than an integer or string becomes "".
                val valueVal = when (valueType) {
                    "INT", "BOOLEAN" ->
                        cursor.getInt(value).toString()

                    else -> {
                        when (cursor.getType(value)) {
                            Cursor.FIELD_TYPE_INTEGER -> cursor.getInt(value).toString()
                            Cursor.FIELD_TYPE_STRING -> cursor.getString(value).toString()
                            else -> ""
                        }
                    }
                }
                Log.d(
                    TAG,
                    "Got type: $type value_type: $valueType name: $name and value: $valueVal"
                )
                // Each setting filters or expands the rows differently; settings without their own
                // case keep every row's value in order.
                when {
                    "audio_zoom".contentEquals(settingName) -> {
                        // Rows marked unsupported or not_available are dropped, so an audio zoom
                        // with no usable rows yields an empty list.
                        if (!"unsupported".contentEquals(valueVal) && !"not_available".contentEquals(
                                valueVal
                            )
                        ) {
                            values.add(valueVal)
                        }

                    }

                    "camera_select".contentEquals(settingName) -> {
                        // Camera select drops unsupported and none, so getCameraLabel sees only
                        // real camera values.
                        if (!"unsupported".contentEquals(valueVal) && !"none".contentEquals(
                                valueVal
                            )
                        ) {
                            values.add(valueVal)
                        }
                    }

                    "camera_zoom".contentEquals(settingName) ||
                            "camera_blur_strength".contentEquals(settingName) -> {
                        // The first and last rows give the bounds of an inclusive range, and every
                        // integer between them is listed. Rows 1 to 8 give the strings "1" through
                        // "8"; a single row sets both bounds and gives one value. A value that is
                        // not an integer throws NumberFormatException.
                        if (cursor.isFirst) {
                            lower = Integer.parseInt(valueVal)
                        }
                        if (cursor.isLast) {
                            upper = Integer.parseInt(valueVal)
                        }
                        // Both bounds are known only on the last row, so the range is added once;
                        // if lower is above upper nothing is added.
                        if (lower != -1 && upper != -1 && lower <= upper) {
                            for (i in lower..upper) {
                                values.add(i.toString())
                            }
                        }
                    }

                    else -> values.add(valueVal)
                }
            } while (cursor.moveToNext())

            // Closing happens only after all rows are read, on both the filled and the empty
            // branch.
            cursor.close()

            return values
        }
        cursor?.close()
        return null
    }

    fun getZoomValues(): ArrayList<String>? {
        return zoomValues
    }

    fun getBlurStrengthValues(): ArrayList<String>? {
        return blurStrengthValues
    }

    fun getSubjectTrackingMovementValues() = subjectTrackingMovementValues

    fun getSubjectTrackingRoiValues(): ArrayList<String>? {
        return subjectTrackingRoiValues
    }

    fun getCameraSelectValues(): ArrayList<String>? {
        return cameraSelectValues
    }

    /**
     * Update given setting name with the provided value in Moto Camera and return true if
     * update is successful
     */
    fun updateSetting(settingName: String, value: String): Boolean {
        val uri = settingsUri.buildUpon().appendPath("setting_update")
            .appendPath(settingName).build()
        Log.d(TAG, "Update with uri: $uri")
        // Non-toggle settings such as zoom send the given value unchanged; the toggle cases below
        // replace it with the next cached value.
        var finalValue: Any? = value
        // For these settings the caller passes the current value and the following entry of the
        // cached list is written, wrapping at the end.
        when (settingName) {
            "camera_mute" -> {
                finalValue =
                    getNextValue(
                        cameraMuteValues,
                        value
                    )
            }

            "audio_zoom" -> {
                finalValue =
                    getNextValue(
                        audioZoomValues,
                        value
                    )
            }

            "camera_blur" -> {
                finalValue =
                    getNextValue(blurValues, value)
            }

            "camera_subject_tracking" -> {
                finalValue = getNextValue(
                    subjectTrackingValues,
                    value
                )
            }

            "camera_select" -> {
                finalValue = getNextValue(
                    cameraSelectValues,
                    value
                )
            }

            "camera_rotate" -> {
                finalValue = getNextValue(cameraRotateValues, value)
            }
        }
        // Anything other than an Int or String is rejected before the provider is called.
        val values = ContentValues()
        when (finalValue) {
            is Int -> values.put(VALUE_PROPERTY, finalValue)
            is String -> values.put(VALUE_PROPERTY, finalValue)
            else -> {
                Log.e(TAG, "Unsupported type")
                return false
            }
        }
        val count = context.contentResolver.update(
            uri,
            values, null, null
        )
        // A zero update count means the provider changed nothing, so writtenValues keeps its old
        // entry.
        return if (count == 0) {
            Log.e(TAG, "Can't update $settingName with value: $value")
            false
        } else {
            // Stores what was actually written, which for toggles is the next value rather than
            // the value passed in.
            writtenValues[settingName] = finalValue.toString()
            true
        }
    }

    /**
     * The value updateSetting last wrote for the setting, or "" when none was written yet (a
     * toggle then writes its first value).
     */
    fun getWrittenValue(settingName: String): String {
        return writtenValues[settingName] ?: ""
    }

    /**
     * Get next value for the given supported values and current value
     */
    private fun getNextValue(
        settingValues: ArrayList<String>?,
        currentValue: String
    ): String? {
        // Requires the list to have been loaded, or the non-null assertion throws. With values
        // [off, on], a current value of off gives on, on wraps to off, and an unknown value gives
        // index -1 and so returns off.
        var currentIndex = settingValues!!.indexOf(currentValue)
        return if (currentIndex < settingValues.size - 1) settingValues[currentIndex + 1] else settingValues[0]
    }

    /**
     * Get current camera label location
     */
    fun getCameraLabel(): String {
        // The label comes from the prefix of the first supported camera_select value. It is empty
        // when values are not loaded or none, or the prefix is neither front nor back.
        if (!cameraSelectValues.isNullOrEmpty() && cameraSelectValues!![0].startsWith("front")) {
            return context.getString(StringIds.toolkit_front_camera)
        }
        if (!cameraSelectValues.isNullOrEmpty() && cameraSelectValues!![0].startsWith("back")) {
            return context.getString(StringIds.toolkit_rear_camera)
        }
        return ""
    }

    /**
     * Returns the microphone sensor value reported by the mute/unmute provider
     */
    fun getMicSensorValue(): Boolean {
        // A missing provider result is treated as false.
        val bundle: Bundle? = context.contentResolver.call(
            muteUnmuteUri, MIC_SENSOR,
            null, bundleOf()
        )
        return bundle?.getBoolean(RESULT) ?: false
    }

    /**
     * Toggles the microphone sensor and returns the result reported by the provider
     */
    fun toggleMicSensor(): Boolean {
        // Returns the provider's reported result after toggling, or false when no Bundle comes
        // back.
        val bundle: Bundle? = context.contentResolver.call(
            muteUnmuteUri, TOGGLE_MIC_SENSOR,
            null, bundleOf()
        )
        return bundle?.getBoolean(RESULT) ?: false
    }

    /**
     * Return if product setting contains the camera for desktop value
     */
    fun isCameraDesktopProductSet(): Boolean {
        // Unset, empty or "0" means the feature is not set for this product; any other value means
        // it is.
        val productName = SystemPropertyHelper.getSystemProperty("ro.product.motcameradesktop", "") ?: ""
        return !TextUtils.isEmpty(productName) && "0" != productName
    }

    /**
     * Returns if microphone toggle is supported
     */
    fun isMicrophoneToggleSupported(): Boolean {
        // Support needs both platform microphone toggle support and the mute/unmute provider to be
        // installed, since getMicSensorValue and toggleMicSensor call that provider.
        val sensorPrivacyManager =
            context.getSystemService(SensorPrivacyManager::class.java)
        val isToggleSupported =
            sensorPrivacyManager.supportsSensorToggle(SensorPrivacyManager.Sensors.MICROPHONE)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "supportsMicrophoneToggle : $isToggleSupported")
        }
        return isToggleSupported && context.packageManager.resolveContentProvider(
            "com.motorola.settings.proxy.providers.MuteUnmuteMic",
            0
        ) != null
    }

    /**
     * Returns if the installed Moto Camera version is supported
     */
    fun isCameraVersionSupported(context: Context?): Boolean {
        // Uses the context argument rather than the field; a null context makes the assertion
        // below throw, which the general catch turns into false.
        val pm = context?.applicationContext?.packageManager
        var targetCodeVersion: Long = 0
        try {
            // A missing package returns false instead of throwing.
            val packageInfo = pm!!.getPackageInfo("com.motorola.motcameradesktop", 0)
            targetCodeVersion = packageInfo.longVersionCode
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "Camera version code $targetCodeVersion")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            if (LogConfig.isEnabled()) {
                Log.e(TAG, "Moto Camera not found")
            }
            return false
        } catch (e: Exception) {
            if (LogConfig.isEnabled()) {
                Log.e(TAG, e.printStackTrace().toString())
            }
            return false
        }
        // Reached only after a successful lookup; compares the long version code against the
        // minimum.
        return targetCodeVersion >= CAMERA_VERSION
    }

    /**
     * Returns the crystal talk AI setting value, or -1 if it is not set
     */
    fun getCrystalTalkAiState(): Int {
        // Returns -1 when the key is unset, so callers can tell unset apart from 0 and 1.
        return MotorolaSettings.Global.getInt(
            context.contentResolver,
            CRYSTAL_TALK_AI_VALUE, -1
        )
            .also {
                if (LogConfig.isEnabled()) {
                    Log.d(TAG, "isCrystalTalkAIChecked: $it")
                }
            }
    }

    /**
     * Returns a boolean that represents if crystal talk is supported.
     */
    fun isCrystalTalkAiConfigEnabled(): Boolean {
        // Missing resources count as not enabled.
        return ResourceUtils.getBoolResource(CRYSTAL_TALK_AI_CONFIG).orElse(false)
    }

    /**
     * Toggles crystal talk flag.
     */
    fun toggleCrystalTalkAi() {
        // Writes 1 only when the state is 0; 1, unset (-1) or any other value all write 0, so the
        // first toggle from unset turns the feature off.
        MotorolaSettings.Global.putInt(
            context.contentResolver,
            CRYSTAL_TALK_AI_VALUE,
            if (getCrystalTalkAiState() == 0) 1 else 0
        )
    }
}
