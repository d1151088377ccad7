/*
 * Computes display scale factors and sizes from the window manager's initial density, the current
 * configuration and the display metrics. getDisplayScale divides the initial-density scale by the
 * current density, and getRealDisplaySize looks up the display through getDisplay.
 */
package app.device

import android.content.Context
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.util.Log
import android.view.Display
import motorola.wrap.android.view.WindowManager_wrap

object DisplayUtils {

    private val tag = LogConfig.getTag()

    // Initial display density relative to the 160 dpi baseline.
    fun getDensityScale(displayId: Int): Float = WindowManager_wrap.getInitialDisplayDensity(displayId) / 160.0f

    fun getSmallestWidthDp(context: Context, baseWidthDp: Float = 360.0f): Float {
        // The smallest width is divided by the base width, so 411 dp against 360 gives about 1.14.
        val ratio = context.resources.configuration.smallestScreenWidthDp.toFloat() / baseWidthDp
        if (LogConfig.isEnabled()) {
            Log.d(tag, "getDensityIndependentPixel: smallest width = " + context.resources.configuration.smallestScreenWidthDp)
        }
        return ratio
    }

    fun getDisplay(context: Context, displayId: Int = Display.DEFAULT_DISPLAY): Display {
        return (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(displayId)
    }

    fun getRealDisplaySize(context: Context, displayId: Int): Point {
        val outSize = Point()
        getDisplay(context, displayId).getRealSize(outSize)
        return outSize
    }

    fun getDisplayScale(context: Context, displayId: Int = Display.DEFAULT_DISPLAY): Float {
        // An initial density of 480 gives 3.0, and with a current density of 2.625 the result is
        // about 1.14.
        return getDensityScale(displayId) / context.resources.displayMetrics.density
    }

}
