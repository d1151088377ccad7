package com.motorola.leanbacklauncher

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import app.freeform.ActivityDetectionHolder
import app.freeform.DisplayRegistrar
import app.freeform.GameModeManager
import app.freeform.ToolkitPreferences
import app.freeform.ToolkitPreferencesInjector
import com.motorola.leanbacklauncher.overlay.OverlayManager
import com.motorola.moto_features_library.activitydetection.MFLActivityDetectionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplayManager
import java.time.Duration

/**
 * A desktop display enables the persistent service; bound in desktop mode with setup finished, the
 * injected service starts activity detection. Without desktop mode it gives no binder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LeanbackLauncherApplication::class)
class PersistentServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val serviceComponent = ComponentName(context, MLLPersistentService::class.java)

    @Test
    fun aDesktopDisplayEnablesTheServiceAndItsRemovalDisablesIt() {
        Settings.Secure.putInt(context.contentResolver, "user_setup_complete", 1)
        val prefs = ToolkitPreferences(context)
        ToolkitPreferencesInjector.setSharedPreferences(prefs, context.getSharedPreferences("settings_pref", 0))
        val modeManager = GameModeManager(context)
        modeManager.preferenceManager = prefs
        modeManager.overlayManager = OverlayManager(context)
        modeManager.featureManager = launcher.gamemode.GameModeManager(context)
        val registrar = DisplayRegistrar()
        registrar.overlayManager = modeManager.overlayManager
        registrar.modeManager = modeManager
        registrar.activityDetectionHolder = ActivityDetectionHolder()
        registrar.register(context)

        val displayId = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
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
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        val controller = Robolectric.buildService(MLLPersistentService::class.java).create()

        assertNotNull(controller.get().onBind(Intent()))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        val started = shadowOf(context).nextStartedService
        assertEquals(MFLActivityDetectionService::class.java.name, started.component!!.className)
    }

    @Test
    fun withoutDesktopModeItGivesNoBinder() {
        val controller = Robolectric.buildService(MLLPersistentService::class.java).create()
        assertNull(controller.get().onBind(Intent()))
    }
}
