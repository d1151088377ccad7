/*
 * Being inline, the message lambda is inlined at each call site, so disabled logging costs only
 * the flag check.
 */
package util

import android.util.Log
import app.device.LogConfig

/**
 * Logs the message at debug level when logging is enabled; the message is built only then.
 */
inline fun debugLog(tag: String, message: () -> String) {
    if (LogConfig.isEnabled()) {
        Log.d(tag, message())
    }
}
