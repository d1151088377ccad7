package com.motorola.leanbacklauncher.ui

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.Display
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.freeform.DesktopDevice
import app.freeform.LauncherAppsFixture
import com.motorola.leanbacklauncher.R
import com.motorola.leanbacklauncher.ui.manage.ManageAppActivity
import com.motorola.leanbacklauncher.ui.manage.contacts.ManageContactsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class LauncherStartTest {
    private val context = RuntimeEnvironment.getApplication()

    init {
        // The dashboard reads the process-wide app and contact stores.
        LauncherAppsFixture(context)
    }

    /** The dashboard in the video chat mode, as the manage screens start it again. */
    private fun dashboard(displayId: Int = Display.DEFAULT_DISPLAY) = DesktopDevice.start(
        DesktopModeLauncherActivity::class.java,
        Intent("com.motorola.leanbacklauncher.desktop.LAUNCH_DASHBOARD")
            .putExtra("com.motorola.leanbacklauncher.desktopLaunchMode", "videochat"),
        displayId
    ).get()

    @Test
    fun dashboardStartsOnADesktopLauncherDevice() {
        val activity = DesktopDevice.start(DesktopModeLauncherActivity::class.java, Intent()).get()
        assertFalse(activity.isFinishing)
        // The screen got its view model through the app's own injection.
        assertNotNull(DesktopModeLauncherActivity.appListViewModelDesktopMode)
    }

    @Test
    fun sideMenuItemsStartTheirScreensInTheLaunchMode() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
        val activity = dashboard()
        val menu = activity.binding.recyclerView
        // Video chat with contacts enabled: manage apps, manage contacts, settings, help.
        val started = (0 until menu.childCount).map {
            menu.getChildAt(it).performClick()
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(
            listOf(ManageAppActivity::class.java.name, ManageContactsActivity::class.java.name,
                SettingsActivity::class.java.name, HelpActivity::class.java.name),
            started.map { it.component!!.className })
        // Contacts are managed in video chat only, so that screen takes no mode.
        for (intent in listOf(started[0], started[2], started[3])) {
            assertEquals(3, intent.getIntExtra("com.motorola.leanbacklauncher.desktopLaunchMode", -1))
        }
    }

    @Test
    fun modeChooserStartsTheDeskServiceOrElseSendsItsBroadcast() {
        // The chooser opens on the desktop display, not on the phone's own.
        val displayId = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        val activity = dashboard(displayId)
        val packageManager = shadowOf(context.packageManager)
        fun choose() {
            activity.binding.appsButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun broadcasts() = shadowOf(context).broadcastIntents.filter { it.`package` == "com.motorola.systemui.desk" }

        choose()
        assertNull(shadowOf(activity).nextStartedService)
        assertTrue(broadcasts().isEmpty())

        packageManager.installPackage(PackageInfo().also { it.packageName = "com.motorola.systemui.desk" })
        val receiver = ComponentName("com.motorola.systemui.desk", "com.motorola.taskbar.ModeChooserReceiver")
        packageManager.addReceiverIfNotPresent(receiver)
        packageManager.addIntentFilterForReceiver(receiver, IntentFilter("com.motorola.systemui.desk.ACTION_START_MODE_CHOOSER_ACTIVITY"))
        choose()
        val broadcast = broadcasts().single()
        assertEquals("com.motorola.systemui.desk.ACTION_START_MODE_CHOOSER_ACTIVITY", broadcast.action)
        assertEquals(displayId, broadcast.getIntExtra("DISPLAY_ID", -1))
        assertNull(shadowOf(activity).nextStartedService)

        packageManager.addServiceIfNotPresent(ComponentName("com.motorola.systemui.desk", "com.motorola.taskbar.ExternalCommunicateService"))
        choose()
        val service = shadowOf(activity).nextStartedService
        assertEquals("com.motorola.taskbar.ExternalCommunicateService", service.component!!.className)
        assertEquals(1, service.getIntExtra("action_type", -1))
        assertEquals(displayId, service.getIntExtra("display_id", -1))
        assertEquals(1, broadcasts().size)
    }

    @Test
    fun dataUsageDialogOnFirstStartFollowsTheNetwork() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        /** Starts the dashboard on the given transport (none: no network) and returns the dialog it shows. */
        fun dialogOnStart(transport: Int?): AlertDialog? {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            if (transport != null) {
                shadowOf(capabilities).addTransportType(transport)
                shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            val shown = ShadowDialog.getShownDialogs().size
            dashboard()
            return ShadowDialog.getShownDialogs().drop(shown).singleOrNull() as AlertDialog?
        }
        fun AlertDialog.message() = findViewById<TextView>(R.id.dialog_message)!!.text.toString()

        assertNull(dialogOnStart(NetworkCapabilities.TRANSPORT_WIFI))
        assertEquals(context.getString(R.string.no_data_message), dialogOnStart(null)!!.message())

        val consent = dialogOnStart(NetworkCapabilities.TRANSPORT_CELLULAR)!!
        assertEquals(context.getString(R.string.cellular_data_message), consent.message())
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(consent.isShowing)
        assertNull(dialogOnStart(NetworkCapabilities.TRANSPORT_CELLULAR))
    }
}
