package app.freeform

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Process
import app.shortcut.ShortcutDispatcher
import com.motorola.leanbacklauncher.overlay.OverlayManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * FreeformController joined to game mode: a game that comes to the top of a second display enters
 * game mode and starts the toolkit overlay there, and leaving exits game mode.
 */
@RunWith(RobolectricTestRunner::class)
class FreeformControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val launcherApps = context.getSystemService(LauncherApps::class.java)!!
    private val user = Process.myUserHandle()

    private fun installLauncherApp(packageName: String, category: Int) {
        val application = ApplicationInfo().also {
            it.packageName = packageName
            it.category = category
            it.enabled = true
        }
        val activity = ActivityInfo().also {
            it.packageName = packageName
            it.name = "$packageName.Main"
            it.applicationInfo = application
        }
        val info = PackageInfo()
        info.packageName = packageName
        info.applicationInfo = application
        shadowOf(context.packageManager).installPackage(info)
        shadowOf(launcherApps).addActivity(user, ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
            ClassParameter.from(Context::class.java, context),
            ClassParameter.from(LauncherActivityInfoInternal::class.java,
                LauncherActivityInfoInternal(activity, IncrementalStatesInfo(false, 1f, 0L), user))))
        shadowOf(launcherApps).addApplicationInfo(user, packageName, application)
        shadowOf(launcherApps).addEnabledPackage(user, packageName)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun preferences(): ToolkitPreferences {
        val prefs = ToolkitPreferences(context)
        ToolkitPreferencesInjector.setSharedPreferences(prefs, context.getSharedPreferences("settings_pref", Context.MODE_PRIVATE))
        return prefs
    }

    @Test
    fun gameOnSecondDisplayEntersGameModeAndStartsToolkit() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        installLauncherApp("com.example.racer", ApplicationInfo.CATEGORY_GAME)
        val store = AppDataSource(context)
        store.preferenceManager = preferences()
        store.refreshPackages()
        waitFor { store.isGamePackage("com.example.racer") }

        val displayId = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        val prefs = preferences()
        prefs.setLauncherMode(1)
        val overlayManager = OverlayManager(context)
        overlayManager.controller = preferences()
        val modeManager = GameModeManager(context)
        modeManager.preferenceManager = prefs
        modeManager.overlayManager = overlayManager
        modeManager.featureManager = launcher.gamemode.GameModeManager(context)

        val controller = FreeformController(context)
        controller.mAppsListUpdater = store
        controller.mMLLPreferenceManager = prefs
        controller.mModeManager = modeManager
        controller.mFeatureManager = modeManager.featureManager
        controller.mShortCutDispatcher = ShortcutDispatcher(context)
        controller.startActivityDetection()

        val task = ActivityManager.RunningTaskInfo()
        task.topActivity = ComponentName("com.example.racer", "com.example.racer.Main")
        task.baseActivity = task.topActivity
        task.taskId = 7
        task.displayId = displayId
        controller.onTopResumedActivityChange(task.topActivity, task, true)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(prefs.isInGameMode())
        assertEquals("com.example.racer", prefs.getSavedGamePackageName())
        val started = shadowOf(context).nextStartedService
        assertEquals("com.motorola.leanbacklauncher.ACTION_START_TOOLKIT", started.action)
        assertEquals("com.example.racer", started.getStringExtra("package_name"))
        assertEquals(displayId, started.getIntExtra("display_id", -1))

        controller.postExitGameMode()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!prefs.isInGameMode())
        controller.stopActivityDetection()
    }
}
