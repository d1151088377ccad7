package com.motorola.leanbacklauncher.overlay

import android.content.Intent
import android.view.View
import app.freeform.GameModeManager
import app.freeform.IdRes
import com.motorola.leanbacklauncher.LeanbackLauncherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import toolkit.ToolkitController

/**
 * The toolkit overlay, injected by the application graph: started for a game it shows its panel,
 * which ACTION_TOGGLE_SETTINGSVIEW hides and shows again, and it removes the panel when destroyed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LeanbackLauncherApplication::class)
class OverlayServiceTest {

    @Test
    fun startedForAGameItShowsAndTogglesThePanel() {
        ShadowSettings.setCanDrawOverlays(true)
        val intent = Intent().setAction(OverlayService.ACTION_START_TOOLKIT)
            .putExtra("package_name", "com.example.racer")
            .putExtra("display_id", 0)
            .putExtra("mode_name", GameModeManager.GameMode.MODE_GAME)
        val controller = Robolectric.buildService(OverlayService::class.java, intent)
        controller.create().startCommand(0, 1)
        val panelField = OverlayService::class.java.getDeclaredField("overlayView")
        panelField.isAccessible = true
        val panel = panelField.get(controller.get()) as View
        assertEquals(View.VISIBLE, panel.visibility)
        assertNotNull(panel.findViewById<View>(IdRes.deviceRow1))

        ToolkitController.getInstance().sendAction(OverlayService.ACTION_TOGGLE_SETTINGSVIEW)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, panel.visibility)
        ToolkitController.getInstance().sendAction(OverlayService.ACTION_TOGGLE_SETTINGSVIEW)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, panel.visibility)

        controller.destroy()
        assertNull(panelField.get(controller.get()))
    }
}
