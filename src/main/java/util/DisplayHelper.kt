package util

import android.content.Context
import android.hardware.display.DisplayManager

/**
 * Contexts for the display a screen is shown on.
 */
object DisplayHelper {
    /**
     * A context whose resources and window manager belong to the display [displayId], or null when
     * that display is gone.
     */
    fun createDisplayContext(context: Context, displayId: Int): Context? {
        val display = context.getSystemService(DisplayManager::class.java)?.getDisplay(displayId) ?: return null
        return context.createDisplayContext(display)
    }
}
