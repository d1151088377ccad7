package util

import android.content.Context
import android.hardware.display.DisplayManager

/**
 * Contexts bound to a given display.
 */
object DisplayHelper {
    /**
     * A context for the display with this id, or null when no such display exists.
     */
    @JvmStatic
    fun getDisplayContext(context: Context, displayId: Int): Context? {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display = displayManager.getDisplay(displayId) ?: return null
        return context.createDisplayContext(display)
    }
}
