/*
 * Application class that, on creation, disables its own package when the device lacks the leanback
 * launcher system feature. It also declares ActivityDetectionProvider, for objects that hand out
 * an ActivityDetectionHolder.
 */
package com.motorola.leanbacklauncher

import android.content.pm.PackageManager
import android.util.Log
import app.freeform.ActivityDetectionHolder
import app.freeform.BaseLauncherApplication
import app.device.LogConfig

class LeanbackLauncherApplication : BaseLauncherApplication() {
    companion object {
        private val TAG = LogConfig.getTag()
    }

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate")

        if (!packageManager.hasSystemFeature(
                "com.motorola.software.leanback_launcher")) {
            if (LogConfig.isEnabled()) Log.d(TAG, "Feature Not Supported")
            // DONT_KILL_APP leaves the running process alive while the package is marked disabled.
            packageManager.setApplicationEnabledSetting(packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP)
        }
    }

    interface ActivityDetectionProvider {
        fun getActivityDetectionHelper(): ActivityDetectionHolder
    }
}
