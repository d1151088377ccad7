package com.motorola.leanbacklauncher.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.motorola.leanbacklauncher.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherStartTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun onADesktopLauncherDevice() {
        // The app keeps itself enabled only on devices with the desktop launcher feature.
        shadowOf(context.packageManager).setSystemFeature("com.motorola.software.leanback_launcher", true)
        context.packageManager.setApplicationEnabledSetting(context.packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0)
    }

    @Test
    fun dashboardStartsOnADesktopLauncherDevice() {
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

    @Test
    fun settingsOpensTheLicencePageWithTheLicenceText() {
        // Started as the dashboard's settings menu starts it.
        val intent = Intent(context, SettingsActivity::class.java)
            .putExtra("com.motorola.leanbacklauncher.desktopLaunchMode", 1)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.settings_navigate_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The page loads its asset URL; the asset is read where the WebView reads it, from the app's assets.
        val url = shadowOf(activity.findViewById<WebView>(R.id.license_web_view)).lastLoadedUrl
        val page = activity.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().use { it.readText() }
        assertTrue(page.contains("Open source licences"))
    }

    @Test
    fun permissionScreenAsksForTheDeclaredPhoneState() {
        LauncherUtils.requestPhoneStatePermission(context)
        val activity = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()

        assertArrayEquals(arrayOf(Manifest.permission.READ_PHONE_STATE), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // The system refuses, without asking, a permission the manifest does not declare.
        val declared = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        assertTrue(declared.contains(Manifest.permission.READ_PHONE_STATE))
    }
}
