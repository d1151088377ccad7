/*
 * Calls two broadcast receivers' onReceive directly and checks what they did through the
 * notification manager, the toolkit controller's action listener and Robolectric's latest toast.
 */
package com.motorola.leanbacklauncher

import android.app.AutomaticZenRule
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import toolkit.ToolkitController

/**
 * The boot receiver leaves Do Not Disturb by removing the app's zen rules; the trackpad receiver
 * toggles the toolkit while game mode runs and otherwise shows its message.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun bootRemovesTheZenRules() {
        val notificationManager = context.getSystemService(NotificationManager::class.java)!!
        // Zen rules can be added and removed only with notification policy access.
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(true)
        val rule = AutomaticZenRule(context.getString(R.string.app_name), ComponentName(context, MLLBootReceiver::class.java),
            Uri.parse("condition://game"), NotificationManager.INTERRUPTION_FILTER_PRIORITY, true)
        notificationManager.addAutomaticZenRule(rule)
        // Exactly one rule exists before the receiver runs, so the empty check below shows that
        // the receiver removed it.
        assertEquals(1, notificationManager.automaticZenRules.size)

        MLLBootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))

        assertTrue(notificationManager.automaticZenRules.isEmpty())
    }

    @Test
    fun trackpadTogglesTheToolkitInGameMode() {
        var action: String? = null
        ToolkitController.getInstance().actionListener = { action = it }
        // commit writes synchronously, so the receiver sees the flag when it runs.
        context.getSharedPreferences("settings_pref", Context.MODE_PRIVATE).edit().putBoolean("toolkit_mode_active", true).commit()

        ReceiverTrackpad().onReceive(context, Intent())
        ShadowLooper.idleMainLooper()

        assertEquals("com.motorola.leanbacklauncher.ACTION_TOGGLE_SETTINGSVIEW", action)
        // The controller is a singleton, and clearing the listener keeps this test's lambda out of
        // other tests.
        ToolkitController.getInstance().actionListener = null
    }

    @Test
    fun trackpadShowsItsMessageOutsideGameMode() {
        // No toolkit flag is stored in this test, so the receiver takes the message path.
        ReceiverTrackpad().onReceive(context, Intent().putExtra("displayId", 0))

        assertEquals(context.getString(app.freeform.StringIds.TOAST_TEXT), ShadowToast.getTextOfLatestToast())
    }
}
