/*
 * Builds the toolkit overlay service through a shared start helper and drives its panel, tools,
 * app shortcuts and first-launch picker by clicking their views. start creates the service, lets
 * the test edit its preferences, and only then delivers the start command, so the views it builds
 * read those preferences. The view, row and tool helpers reach the service's private view fields
 * by reflection and find rows by their title text. Fake content providers and a sensor-privacy
 * shadow stand in for the microphone and camera settings, and the static game-mode managers are
 * dropped before and after each test.
 */
package com.motorola.leanbacklauncher.overlay

import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.hardware.SensorPrivacyManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.freeform.GameModeManager
import app.freeform.IdRes
import app.freeform.LauncherAppsFixture
import app.freeform.ToolkitPreferences
import app.picker.AppShortcutAdapter
import app.gamemode.FeatureManager
import app.gamemode.GameModeOptions
import com.motorola.android.provider.MotorolaSettings
import com.motorola.leanbacklauncher.LeanbackLauncherApplication
import com.motorola.leanbacklauncher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import toolkit.ToolkitController

/**
 * The toolkit overlay, injected by the application graph and started as OverlayManager starts it:
 * its panel at its size with the tools, the apps opened in freeform and the app picker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LeanbackLauncherApplication::class)
class OverlayServiceTest {
    private val context = RuntimeEnvironment.getApplication()

    // The game-mode managers are process-wide: each test starts them on its own application.
    @Before
    @After
    fun dropManagers() {
        // Clearing the static instances both before and after each test makes every test build
        // them on its own application.
        ReflectionHelpers.setStaticField(FeatureManager::class.java, "instance", null)
        ReflectionHelpers.setStaticField(GameModeOptions::class.java, "instance", null)
    }

    // The mode's first launch is done unless prepare says otherwise.
    private fun start(
        mode: GameModeManager.GameMode,
        displayId: Int = 0,
        prepare: (ToolkitPreferences) -> Unit = { it.setFirstLaunchFinished(mode, true) }
    ): ServiceController<OverlayService> {
        // The overlay needs permission to draw over other apps, so the permission is granted
        // before the service is created.
        ShadowSettings.setCanDrawOverlays(true)
        val intent = Intent().setAction(OverlayService.ACTION_START_TOOLKIT)
            .putExtra("package_name", "com.example.racer")
            .putExtra("display_id", displayId)
            .putExtra("mode_name", mode)
        // Only onCreate runs here, so the preference manager exists but no start command has been
        // handled yet.
        val controller = Robolectric.buildService(OverlayService::class.java, intent).create()
        prepare(controller.get().preferenceManager)
        // startCommand passes flags 0 and start id 1, after prepare has run, and returns the same
        // controller.
        return controller.startCommand(0, 1)
    }

    private fun view(service: OverlayService, name: String): View? {
        val field = OverlayService::class.java.getDeclaredField(name)
        field.isAccessible = true
        // Returns null once the service has cleared the field, as destroy does for overlayView.
        return field.get(service) as View?
    }

    // The content layout of the row that shows the title.
    private fun row(list: RecyclerView, title: String): View {
        // Only attached child views are searched, so a row scrolled out of the list is not found.
        for (i in 0 until list.childCount) {
            val item = list.getChildAt(i)
            if (item.findViewById<TextView>(IdRes.card_view_title_text)?.text == title) {
                return item.findViewById(IdRes.card_view_content_layout)!!
            }
        }
        // Fails the test and names the missing title instead of returning null.
        throw AssertionError("no row $title")
    }

    /**
     * Looks up a tool by its string resource in the overlay's tool grid.
     */
    private fun tool(service: OverlayService, title: Int): View =
        row(view(service, "overlayView")!!.findViewById(R.id.toolkit_tool_grid)!!, context.getString(title))

    @Test
    fun startedForAGameItShowsThePanelAtItsSizeAndTogglesIt() {
        val displayId = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        val controller = start(GameModeManager.GameMode.MODE_GAME, displayId)
        val panel = view(controller.get(), "overlayView")!!
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(displayId, panel.display.displayId)
        // 320 dp scaled by density and truncated to an integer: 320 px at density 1.0, 640 px at
        // 2.0.
        assertEquals((320 * panel.resources.displayMetrics.density).toInt(), panel.width)
        // A positive width shows that the screenshot tool was laid out in the grid.
        assertTrue(tool(controller.get(), R.string.toolkit_screenshot).width > 0)

        ToolkitController.getInstance().sendAction(OverlayService.ACTION_TOGGLE_SETTINGSVIEW)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, panel.visibility)
        // A second toggle brings the panel back, so the action flips the panel's visibility rather
        // than only hiding it.
        ToolkitController.getInstance().sendAction(OverlayService.ACTION_TOGGLE_SETTINGSVIEW)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, panel.visibility)

        controller.destroy()
        // After destroy, the service no longer holds the panel view.
        assertNull(view(controller.get(), "overlayView"))
    }

    @Test
    fun gameToolsTakeAScreenshotToggleGameDndAndPopUps() {
        val received = ArrayList<Message>()
        val screenshots = ComponentName("com.android.systemui", "com.android.systemui.screenshot.ScreenshotInputService")
        // Message.obtain copies each message because the handler's original is recycled after
        // dispatch.
        val messenger = Messenger(Handler(Looper.getMainLooper()) { received.add(Message.obtain(it)) })
        // A bind to the screenshot component gets this messenger's binder, so the tool's message
        // lands in received.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent().setComponent(screenshots), screenshots, messenger.binder)
        val notifications = context.getSystemService(NotificationManager::class.java)!!
        shadowOf(notifications).setNotificationPolicyAccessGranted(true)
        val service = start(GameModeManager.GameMode.MODE_GAME).get()

        tool(service, R.string.toolkit_screenshot).performClick()
        ShadowLooper.idleMainLooper()
        // single fails unless exactly one message arrived. The display id defaults to -1, so a
        // missing extra fails; 0 is the display that start used.
        assertEquals(99, received.single().data.getInt("extraType"))
        assertEquals(0, received.single().data.getInt("extraDisplayId", -1))

        // The DND thread reads the launcher's rule name and component from the bundle.
        tool(service, R.string.toolkit_dnd).performClick()
        // Polls because the rule is added off the main thread.
        LauncherAppsFixture.waitFor { notifications.automaticZenRules.isNotEmpty() }
        assertEquals(context.getString(R.string.app_name), notifications.automaticZenRules.values.single().name)
        service.gameModeManager.exitGameMode()

        tool(service, R.string.toolkit_popup_notifications).performClick()
        // The pop-up tool writes 1 to the disable-pop-up setting.
        assertEquals(1, MotorolaSettings.System.getInt(context.contentResolver, "settings_disable_popup_notification"))
    }

    /** The microphone proxy: it reports the call it got. */
    class MicrophoneProvider : FakeProvider() {
        val calls = ArrayList<String>()

        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            calls.add(method)
            // Every call succeeds with a true result, whatever its method.
            return Bundle().apply { putBoolean("result", true) }
        }
    }

    /** The camera app's settings: two cameras; the cursor holds only the columns asked for. */
    class CameraSettingsProvider : FakeProvider() {
        val written = ArrayList<String>()

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            // The projection must not be null; the cursor's columns are exactly the ones the
            // caller asked for.
            val cursor = MatrixCursor(projection)
            // Only the camera_select setting has rows; any other path gives an empty cursor.
            if (uri.lastPathSegment == "camera_select") {
                for (value in listOf("front", "back_main")) {
                    val row = mapOf("type" to "list", "value_type" to "STRING", "name" to "camera_select", "value" to value)
                    // Each value is picked by column name, so unknown columns get null.
                    cursor.addRow(projection!!.map { row[it] })
                }
            }
            return cursor
        }

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
            // Records each written value in call order and reports one row changed.
            written.add(values!!.getAsString("value"))
            return 1
        }
    }

    abstract class FakeProvider : ContentProvider() {
        /**
         * Every operation does nothing and returns null or 0 unless a subclass overrides it.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** A device whose microphone has a privacy toggle. */
    @Implements(SensorPrivacyManager::class)
    class MicrophoneToggleShadow {
        @Implementation
        fun supportsSensorToggle(sensor: Int) = true
    }

    @Test
    @Config(shadows = [MicrophoneToggleShadow::class])
    fun videoChatToolsToggleTheMicrophoneAndCycleTheCamera() {
        val microphoneInfo = ProviderInfo().apply {
            authority = "com.motorola.settings.proxy.providers.MuteUnmuteMic"
            packageName = context.packageName
            name = MicrophoneProvider::class.java.name
        }
        // Registering the provider info lets the resolver route calls for that authority to the
        // instance created next.
        shadowOf(context.packageManager).addOrUpdateProvider(microphoneInfo)
        val microphone = Robolectric.buildContentProvider(MicrophoneProvider::class.java).create(microphoneInfo).get()
        val camera = Robolectric.setupContentProvider(CameraSettingsProvider::class.java,
            "com.motorola.motcameradesktop.SettingsContentProvider")
        // The system property and the installed package with its version code make the desktop
        // camera app present for the service.
        ShadowSystemProperties.override("ro.product.motcameradesktop", "1")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.motorola.motcameradesktop"
            longVersionCode = 102500
        })
        val service = start(GameModeManager.GameMode.MODE_VC).get()

        tool(service, R.string.toolkit_microphone).performClick()
        // A click first reads the microphone's state and then toggles it, in that order.
        assertEquals(listOf("getMicSensorValue", "toggleMicSensor"), microphone.calls)

        val cameraTool = tool(service, R.string.toolkit_front_camera)
        cameraTool.performClick()
        cameraTool.performClick()
        cameraTool.performClick()
        // With two cameras listed, three clicks write front, back_main and then front again,
        // wrapping at the end of the list.
        assertEquals(listOf("front", "back_main", "front"), camera.written)
    }

    @Test
    fun anAppRowOpensThatAppInFreeformAndTheTitleRowHintsOnce() {
        LauncherAppsFixture(context).install("com.android.chrome")
        val chrome = ComponentName("com.android.chrome", "com.android.chrome.Main")
        shadowOf(context.packageManager).addActivityIfNotPresent(chrome)
        shadowOf(context.packageManager).addIntentFilterForActivity(chrome,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        shadowOf(context).grantPermissions("android.permission.INTERACT_ACROSS_USERS")
        val service = start(GameModeManager.GameMode.MODE_GAME) {
            it.setFirstLaunchFinished(GameModeManager.GameMode.MODE_GAME, true)
            // Each stored app is written as the package, a space and a user id; here the browser
            // for user 0 and no second app.
            it.setFreeformApps("com.android.chrome 0", null, GameModeManager.GameMode.MODE_GAME)
        }.get()
        val list = view(service, "overlayView")!!.findViewById<RecyclerView>(IdRes.next_focus_target)!!

        // The app row is child 1 of the shortcut list.
        list.getChildAt(1).findViewById<View>(IdRes.card_view_content_layout)!!.performClick()
        // The launch waits for the game's stored options.
        LauncherAppsFixture.waitFor { shadowOf(context).peekNextStartedActivityForResult() != null }
        val started = shadowOf(context).nextStartedActivityForResult
        assertEquals(chrome, started.intent.component)
        // The clicked package and the user id 0 from the stored entry are saved as the current
        // freeform app.
        assertEquals("com.android.chrome", service.preferenceManager.getFreeformPackageName())
        assertEquals(0, service.preferenceManager.getFreeformPackageUserId())

        val hint = view(service, "overlayView")!!.findViewById<View>(R.id.toolkit_hint)!!
        val title = context.getString(R.string.picker_hinted_title_alt)
        // Focusing the title row shows the hint and counts one showing for that title.
        row(list, title).requestFocus()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, hint.visibility)
        assertEquals(1, service.preferenceManager.getHintCount(title))
        // ACTION_HIDE_TOOLTIP hides the hint again.
        ToolkitController.getInstance().sendAction(OverlayService.ACTION_HIDE_TOOLTIP)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, hint.visibility)
    }

    // The shortcut list of a video-chat panel whose apps are the ones given.
    private fun shortcuts(vararg packageNames: String, prepare: (ToolkitPreferences) -> Unit = {}): RecyclerView {
        val apps = LauncherAppsFixture(context)
        // An empty package list makes first() throw, so at least one package must be given; a
        // second one fills the second slot with user 0.
        packageNames.forEach { apps.install(it) }
        val service = start(GameModeManager.GameMode.MODE_VC) {
            it.setFirstLaunchFinished(GameModeManager.GameMode.MODE_VC, true)
            it.setFreeformApps(packageNames.first() + " 0", packageNames.getOrNull(1)?.plus(" 0"), GameModeManager.GameMode.MODE_VC)
            prepare(it)
        }.get()
        return view(service, "overlayView")!!.findViewById(IdRes.next_focus_target)!!
    }

    @Test
    fun theSelectedAppRowsHolderShowsTheNextAppPlain() {
        val list = shortcuts("com.microsoft.teams", "com.whatsapp") {
            it.setFreeformPackageName("com.microsoft.teams")
            it.setFreeformPackageUserId(0)
        }
        // Position 1 holds the app stored as the current freeform package, which is the first one
        // given.
        val holder = list.findViewHolderForAdapterPosition(1) as AppShortcutAdapter.AppViewHolder

        // The list recycles the selected row's holder for the other app.
        (list.adapter as AppShortcutAdapter).bindViewHolder(holder, 2)
        // The rebound row has the default text color, no tint and full icon alpha, with nothing
        // left over from the selected row.
        assertEquals(context.getColor(R.color.picker_default_text), holder.binding.titleText.currentTextColor)
        assertNull(holder.binding.tertiaryImage.colorFilter)
        assertEquals(1.0f, holder.binding.primaryImage.alpha)
    }

    @Test
    fun aDisabledTitleRowsHolderShowsAnAppRowThatCanBeClicked() {
        val list = shortcuts("com.microsoft.teams")
        val adapter = list.adapter as AppShortcutAdapter
        val holder = list.findViewHolderForAdapterPosition(0) as AppShortcutAdapter.AppViewHolder
        // Changes the icon state of position 0 and binds the holder to it, so the holder carries
        // that row's look before it is reused.
        adapter.updateIconState(0, 2)
        adapter.bindViewHolder(holder, 0)

        adapter.bindViewHolder(holder, 1)
        // Rebound for position 1, the content layout is enabled again.
        assertTrue(holder.binding.contentLayout.isEnabled)
    }

    @Test
    fun onAModesFirstLaunchThePickerSavesAtMostTwoApps() {
        val apps = LauncherAppsFixture(context)
        for (packageName in listOf("us.zoom.videomeetings", "com.microsoft.teams", "com.android.chrome")) {
            apps.install(packageName)
        }
        // An empty prepare leaves the first launch unfinished, so the service shows the picker
        // instead of the panel.
        val service = start(GameModeManager.GameMode.MODE_VC) {}.get()
        val picker = view(service, "pickerView")!!
        val list = picker.findViewById<RecyclerView>(IdRes.recycler_list)!!
        assertEquals(3, list.childCount)
        for (i in 0 until 3) {
            // All three rows are picked.
            list.getChildAt(i).findViewById<View>(IdRes.id_f)!!.performClick()
        }
        picker.findViewById<View>(IdRes.recycler_action_button)!!.performClick()

        val saved = service.preferenceManager.getFreeformApps(GameModeManager.GameMode.MODE_VC)
        // Of the three apps picked, only two are saved, each as the package followed by user 0.
        assertEquals("com.android.chrome 0", saved.first)
        assertEquals("com.microsoft.teams 0", saved.second)
        assertTrue(service.preferenceManager.getFirstLaunchFinished(GameModeManager.GameMode.MODE_VC))
        // Saving removes the picker.
        assertNull(view(service, "pickerView"))
        ShadowLooper.idleMainLooper()
        // The panel's shortcut list then shows three rows.
        assertEquals(3, view(service, "overlayView")!!.findViewById<RecyclerView>(IdRes.next_focus_target)!!.childCount)
    }
}
