/*
 * Reads an Android system property by reflection on android.os.SystemProperties.get, falling back
 * to the given default.
 */
package app.device

import android.util.Log

abstract class SystemPropertyHelper {

    companion object {
        private val TAG = LogConfig.getTag()

        fun getSystemProperty(key: String?, defaultValue: String?): String? {
            var value: String? = defaultValue
            try {
                value = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java, String::class.java).invoke(null, key, defaultValue) as String
            } catch (e: Exception) {
                Log.e(TAG, "Exception while getting system property: " + e.message)
            }
            return value
        }
    }
}
