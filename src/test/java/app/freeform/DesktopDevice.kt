/*
 * Gives tests one call that turns on the required system feature, re-enables the app's package and
 * builds a fully set-up activity on a chosen display.
 */
package app.freeform

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.PackageManager
import android.view.Display
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app's screens as on a device with the desktop launcher feature: without it the app
 * disables its own package. The screens size themselves to their display, which only an activity
 * context carries, so each activity gets one, on the display it is launched on.
 */
object DesktopDevice {
    /**
     * Calls setup(), so the returned controller's activity has already been created, started and
     * resumed.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent, displayId: Int = Display.DEFAULT_DISPLAY): ActivityController<T> {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature("com.motorola.software.leanback_launcher", true)
        // The package is re-enabled on every call, so a disabled state left by an earlier start
        // does not carry over.
        context.packageManager.setApplicationEnabledSetting(context.packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0)
        // The property is read while the activity is built, so it is set just around the build and
        // cleared in finally even if setup throws, leaving later activities built the usual way.
        System.setProperty("robolectric.createActivityContexts", "true")
        try {
            // The launch display id decides which display the new activity and its context belong
            // to; it is Display.DEFAULT_DISPLAY when not given.
            val options = ActivityOptions.makeBasic().setLaunchDisplayId(displayId).toBundle()
            return Robolectric.buildActivity(type, intent, options).setup()
        } finally {
            System.clearProperty("robolectric.createActivityContexts")
        }
    }
}
