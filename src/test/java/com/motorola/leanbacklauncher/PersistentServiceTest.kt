/*
 * Exercises the persistent service and the detection pieces it starts, with each test first
 * setting up its own device state through Robolectric shadows. The display test wires a
 * DisplayRegistrar by hand with preferences, overlay, feature and mode managers and registers it.
 * It then adds and removes a display and reads the service's enabled state once the main looper
 * has run. The binding tests create the service, call onBind directly and idle the looper so that
 * delayed work runs; the freeform test then feeds task changes to the detection manager and checks
 * the relaunch after unlock. The last tests cover the detection client's callback list and a bind
 * outside desktop mode.
 */
package com.motorola.leanbacklauncher

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Looper
import android.provider.Settings
import app.freeform.ActivityDetectionHolder
import app.freeform.DisplayRegistrar
import app.freeform.GameModeManager
import app.freeform.LauncherAppsFixture
import app.freeform.ToolkitPreferences
import app.freeform.ToolkitPreferencesInjector
import app.gamemode.FeatureManager
import app.gamemode.GameModeOptions
import callback.ActivityDetectionCallback
import com.motorola.leanbacklauncher.overlay.OverlayManager
import com.motorola.moto_features_library.activitydetection.ActivityDetectionClient
import com.motorola.moto_features_library.activitydetection.MFLActivityDetectionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * A desktop display enables the persistent service; bound in desktop mode with setup finished, the
 * injected service starts activity detection. Without desktop mode it gives no binder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LeanbackLauncherApplication::class)
class PersistentServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The service's component, whose enabled setting the display test reads from the package
     * manager.
     */
    private val serviceComponent = ComponentName(context, MLLPersistentService::class.java)

    @Test
    fun aDesktopDisplayEnablesTheServiceAndItsRemovalDisablesIt() {
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        val prefs = ToolkitPreferences(context)
        // Points the toolkit preferences at the same settings_pref file the other tests read.
        ToolkitPreferencesInjector.setSharedPreferences(prefs, context.getSharedPreferences("settings_pref", 0))
        val modeManager = GameModeManager(context)
        modeManager.preferenceManager = prefs
        modeManager.overlayManager = OverlayManager(context)
        modeManager.featureManager = launcher.gamemode.GameModeFeatures(context)
        val registrar = DisplayRegistrar()
        registrar.overlayManager = modeManager.overlayManager
        registrar.modeManager = modeManager
        registrar.activityDetectionHolder = ActivityDetectionHolder()
        // Registration comes last because the registrar reacts to display changes through the
        // managers set above.
        registrar.register(context)

        val displayId = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        // Display callbacks arrive on the main looper, so the looper must run before the enabled
        // state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            context.packageManager.getComponentEnabledSetting(serviceComponent))

        ShadowDisplayManager.removeDisplay(displayId)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            context.packageManager.getComponentEnabledSetting(serviceComponent))
    }

    @Test
    fun boundInDesktopModeItStartsActivityDetection() {
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        // Together with the finished setup, the added display is what onBind needs to return a
        // binder; withoutDesktopModeItGivesNoBinder sets neither.
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        val controller = Robolectric.buildService(MLLPersistentService::class.java).create()

        assertNotNull(controller.get().onBind(Intent()))
        // The detection service start is checked only after 200 ms of looper time, which lets any
        // posted or delayed work from onBind run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        // nextStartedService removes and returns the first intent passed to startService, and its
        // component must be the detection service.
        val started = shadowOf(context).nextStartedService
        assertEquals(MFLActivityDetectionService::class.java.name, started.component!!.className)
    }

    @Test
    fun afterUnlockTheFreeformAppComesBackAsTheUserOfItsTask() {
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        // The game category is what later makes the apps list report this package as a game
        // package.
        LauncherAppsFixture(context).install("com.example.racer", ApplicationInfo.CATEGORY_GAME)
        // The game-mode feature managers are process-wide: this test starts them on its own application.
        ReflectionHelpers.setStaticField(FeatureManager::class.java, "instance", null)
        ReflectionHelpers.setStaticField(GameModeOptions::class.java, "instance", null)
        // A freeform app of game mode, with its launcher activity.
        val browser = ComponentName("com.android.chrome", "com.android.chrome.Main")
        // A launcher activity for the browser lets the package manager resolve a launch intent for
        // it when it is started again.
        shadowOf(context.packageManager).addActivityIfNotPresent(browser)
        shadowOf(context.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // The system grants a system launcher the cross-user permission its manifest declares.
        val declared = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        // Asserting the manifest's declaration first means the grant below cannot cover a
        // permission the app does not ask for.
        assertTrue(declared.contains("android.permission.INTERACT_ACROSS_USERS"))
        shadowOf(context).grantPermissions("android.permission.INTERACT_ACROSS_USERS")
        val displayId = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        val service = Robolectric.buildService(MLLPersistentService::class.java).create().get()
        service.onBind(Intent())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The manager, its preferences and its apps list are read straight from the service's
        // fields.
        val detection = service.mLauncherActivityDetectionManager
        detection.mMLLPreferenceManager.setLauncherMode(1)
        // waitFor polls until the background scan has stored the game package.
        LauncherAppsFixture.waitFor { detection.mAppsListUpdater.isGamePackage("com.example.racer") }

        // The game on the desktop display, then the browser over it in a window of user 10.
        val game = ActivityManager.RunningTaskInfo()
        game.topActivity = ComponentName("com.example.racer", "com.example.racer.Main")
        game.taskId = 7
        game.displayId = displayId
        // Task 7 on the desktop display becomes the top resumed task.
        detection.onTopResumedActivityChange(game.topActivity, game, true)
        val window = ActivityManager.RunningTaskInfo()
        window.topActivity = browser
        window.taskId = 8
        window.displayId = displayId
        window.userId = 10
        // The window spans 800 by 600 pixels (900 - 100 wide, 700 - 100 high), placed at 100,100.
        window.configuration.windowConfiguration.setBounds(Rect(100, 100, 900, 700))
        // setTasks makes the activity manager's running-task list hold only the browser's task.
        shadowOf(context.getSystemService(ActivityManager::class.java)).setTasks(listOf(window))
        detection.onTopResumedActivityChange(browser, window, true)
        shadowOf(Looper.getMainLooper()).idle()

        // Locked, the game comes back on top; unlocked, the browser is started again as its user.
        val keyguard = shadowOf(context.getSystemService(KeyguardManager::class.java))
        keyguard.setKeyguardLocked(true)
        // The game's return to the top is reported while the keyguard still reports locked.
        detection.onTopResumedActivityChange(game.topActivity, game, true)
        keyguard.setKeyguardLocked(false)
        // ACTION_USER_PRESENT is the broadcast the system sends once the user unlocks.
        context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The relaunch may come from a background thread after the 600 ms of looper time, so the
        // test also polls for it.
        LauncherAppsFixture.waitFor { shadowOf(context).peekNextStartedActivity() != null }

        assertEquals(browser, shadowOf(context).nextStartedActivity.component)
        // The -1 default makes a missing stored user id fail the check rather than pass as 0.
        assertEquals(10, context.getSharedPreferences("settings_pref", 0).getInt(context.getString(R.string.pref_freeform_user_id), -1))
    }

    @Test
    fun aCallbackUnregisteredBeforeTheDetectionServiceRunsIsNotRegisteredWhenItStarts() {
        // Clears the client singleton so that callbacks or bindings from an earlier test do not
        // carry over.
        ReflectionHelpers.setStaticField(ActivityDetectionClient::class.java, "instance", null)
        val client = ActivityDetectionClient.Companion.getInstance(context)
        var connected = false
        val callback = object : ActivityDetectionCallback {
            // Only onConnected is recorded; the other callbacks do nothing.
            override fun onConnected() { connected = true }
            override fun onDisconnected() {}
            override fun onStartedActivityChange(c: ComponentName?, t: ActivityManager.RunningTaskInfo?, top: Boolean) {}
            override fun onResumedActivityChange(c: ComponentName?, t: ActivityManager.RunningTaskInfo?, top: Boolean) {}
            override fun onTopResumedActivityChange(c: ComponentName?, t: ActivityManager.RunningTaskInfo?, top: Boolean) {}
        }
        client.registerCallback(callback)
        shadowOf(Looper.getMainLooper()).idle()
        // The callback is removed while the service does not exist yet, before any connection.
        client.unregisterCallback(callback)

        // The service comes up later, and the client binds to it.
        val detection = Robolectric.buildService(MFLActivityDetectionService::class.java).create()
        val component = ComponentName(context, MFLActivityDetectionService::class.java)
        // Maps the detection service's intent to the binder the real service returns, so
        // bindService connects to it in Robolectric.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent(context, MFLActivityDetectionService::class.java), component, detection.get().onBind(null))
        // 400 ms of looper time let the service finish its startup before the client binds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        client.bindService()
        shadowOf(Looper.getMainLooper()).idle()

        // connected stays false only if connecting does not bring back the callback that was
        // removed.
        assertFalse(connected)
        client.unbindService()
        // Unbinding and then destroying keeps the service from outliving the test.
        detection.destroy()
    }

    @Test
    fun withoutDesktopModeItGivesNoBinder() {
        val controller = Robolectric.buildService(MLLPersistentService::class.java).create()
        // Without the finished-setup flag or a desktop display, onBind returns null.
        assertNull(controller.get().onBind(Intent()))
    }
}
