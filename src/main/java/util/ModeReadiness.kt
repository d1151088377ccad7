/*
 * Reads an integer global setting with a default of 0 and treats only the value 1 as ready.
 */
package util

import android.content.Context
import android.provider.Settings

/**
 * Whether a mode of the desktop is ready for use. The flag ("ready_for_game_mode",
 * "ready_for_tv_mode", "ready_for_video_chat_mode") is a global setting of the device; nothing in
 * this app writes it. A missing flag, or no context, reads as not ready.
 */
object ModeReadiness {
    fun isReady(context: Context?, key: String): Boolean {
        if (context == null) return false
        // Example: a stored 2 reads as not ready, as does a missing key through the default 0.
        return Settings.Global.getInt(context.contentResolver, key, 0) == 1
    }
}
