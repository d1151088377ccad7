/*
 * Builds a FreeformController by hand, with its collaborators set as fields, and feeds it a
 * top-resumed game task on an added display. It then checks game-mode state in ToolkitPreferences
 * and the intent that starts the toolkit. Order matters: the store must have scanned the game
 * before the task event arrives, detection is started before the event, and the main looper is
 * idled after each event so work posted to it runs before the asserts.
 */
package app.freeform

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Looper
import app.shortcut.ShortcutDispatcher
import com.motorola.leanbacklauncher.overlay.OverlayManager
import com.motorola.leanbacklauncher.ui.LauncherUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager

/**
 * FreeformController joined to game mode: a game that comes to the top of a second display enters
 * game mode and starts the toolkit overlay there, and leaving exits game mode.
 */
@RunWith(RobolectricTestRunner::class)
class FreeformControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Each call builds a new ToolkitPreferences but injects the same settings_pref file, so the
     * separate instances share stored values.
     */
    private fun preferences(): ToolkitPreferences {
        val prefs = ToolkitPreferences(context)
        ToolkitPreferencesInjector.setSharedPreferences(prefs, context.getSharedPreferences("settings_pref", Context.MODE_PRIVATE))
        return prefs
    }

    @Test
    fun aGameMayOpenEachCommonFreeformAppOnce() {
        // For MODE_GAME the shared freeform list holds exactly this one package.
        assertEquals(listOf("com.android.chrome"), LauncherUtils.getFreeformPackages(context, GameModeManager.GameMode.MODE_GAME))
    }

    @Test
    fun gameOnSecondDisplayEntersGameModeAndStartsToolkit() {
        LauncherAppsFixture(context).install("com.example.racer", ApplicationInfo.CATEGORY_GAME)
        val store = AppDataSource(context)
        store.preferenceManager = preferences()
        store.refreshPackages()
        LauncherAppsFixture.waitFor { store.isGamePackage("com.example.racer") }

        // The qualifier string sets the new display's size; the returned id is what both the task
        // and the started service must carry.
        val displayId = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        val prefs = preferences()
        // Set on the same prefs object that the mode manager and the controller are given below.
        prefs.setLauncherMode(1)
        val overlayManager = OverlayManager(context)
        overlayManager.preferenceManager = preferences()
        val modeManager = GameModeManager(context)
        modeManager.preferenceManager = prefs
        modeManager.overlayManager = overlayManager
        modeManager.featureManager = launcher.gamemode.GameModeFeatures(context)

        val controller = FreeformController(context)
        controller.mAppsListUpdater = store
        controller.mMLLPreferenceManager = prefs
        controller.mModeManager = modeManager
        controller.mFeatureManager = modeManager.featureManager
        controller.mShortCutDispatcher = ShortcutDispatcher(context)
        // Started before the task event is delivered, and stopped at the end of the test.
        controller.startActivityDetection()

        val task = ActivityManager.RunningTaskInfo()
        task.topActivity = ComponentName("com.example.racer", "com.example.racer.Main")
        // Base and top activity are the same component, as in a game task with a single activity.
        task.baseActivity = task.topActivity
        task.taskId = 7
        task.displayId = displayId
        controller.onTopResumedActivityChange(task.topActivity, task, true)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(prefs.isInGameMode())
        assertEquals("com.example.racer", prefs.getSavedGamePackageName())
        // nextStartedService returns the first service start recorded on the application, here the
        // toolkit start carrying the game's package and display.
        val started = shadowOf(context).nextStartedService
        assertEquals("com.motorola.leanbacklauncher.ACTION_START_TOOLKIT", started.action)
        assertEquals("com.example.racer", started.getStringExtra("package_name"))
        assertEquals(displayId, started.getIntExtra("display_id", -1))

        // The exit is posted, so the main looper is idled before game mode is checked.
        controller.postExitGameMode()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!prefs.isInGameMode())
        controller.stopActivityDetection()
    }
}
