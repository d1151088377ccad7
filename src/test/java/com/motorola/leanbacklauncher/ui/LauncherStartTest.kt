package com.motorola.leanbacklauncher.ui

import android.content.pm.PackageManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherStartTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun dashboardStartsOnADesktopLauncherDevice() {
        // The app keeps itself enabled only on devices with the desktop launcher feature.
        shadowOf(context.packageManager).setSystemFeature("com.motorola.software.leanback_launcher", true)
        context.packageManager.setApplicationEnabledSetting(context.packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0)
        // The dashboard sizes itself to its display, which an activity context carries.
        System.setProperty("robolectric.createActivityContexts", "true")
        try {
            val activity = Robolectric.buildActivity(DesktopModeLauncherActivity::class.java).setup().get()
            assertFalse(activity.isFinishing)
            // The screen got its view model through the app's own injection.
            assertNotNull(DesktopModeLauncherActivity.appListViewModelDesktopMode)
        } finally {
            System.clearProperty("robolectric.createActivityContexts")
        }
    }
}
