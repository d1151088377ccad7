/*
 * getDisplayContext asks DisplayManager for the display by id and returns a context bound to it.
 * setCurrentDisplay records an id in object-wide state.
 */
package util

import android.content.Context
import android.hardware.display.DisplayManager

/**
 * Display contexts for the displays of a desktop session, and the display the toolkit overlay
 * currently uses.
 */
object DisplayHelper {

    private var currentDisplay: Int = 0

    /**
     * A context for the given display, or null when no such display exists.
     */
    @JvmStatic
    fun getDisplayContext(context: Context, displayId: Int): Context? {
        // A missing DisplayManager service also yields null.
        val display = context.getSystemService(DisplayManager::class.java)?.getDisplay(displayId) ?: return null
        return context.createDisplayContext(display)
    }

    @JvmStatic
    fun setCurrentDisplay(displayId: Int) {
        currentDisplay = displayId
    }
}
