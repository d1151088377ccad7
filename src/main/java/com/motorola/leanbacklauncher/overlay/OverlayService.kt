/*
 * Drives the toolkit panel window through start, use and removal. onStartCommand moves the
 * lifecycle to started and calls showOverlay, which replaces any panel, adds a new window on the
 * target display and fills the tool grid, the app rows and the audio panel. Clicks come back
 * through onIconSelected and onItemSelected, and ToolkitController's actions through
 * onToolkitAction. overlayView, windowManager, displayContext, displayId and mode describe the
 * shown panel and are shared by every handler, which returns early while no panel is shown.
 * removeOverlay tears the panel and any picker window down, both before each new panel and in
 * onDestroy.
 */
package com.motorola.leanbacklauncher.overlay

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.graphics.PixelFormat
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audioroute.AudioRouteController
import app.binding.RecyclerPanelContentBinding
import app.device.LogConfig
import app.freeform.AppDataSource
import app.freeform.GameModeManager.GameMode
import app.freeform.IdRes
import app.freeform.LayoutIds
import app.freeform.StringIds
import app.freeform.ToolkitPreferences
import app.gamemode.FeatureCallback
import app.gamemode.GameModeDndController
import app.overlay.OverlaySettingsManager
import app.picker.AppShortcutAdapter
import app.picker.IconGridAdapter
import app.picker.ItemSelectionAdapter
import app.picker.SelectableItem
import app.picker.SelectionListener
import app.picker.SettingsManager
import app.picker.ShortcutListener
import com.motorola.leanbacklauncher.R
import com.motorola.leanbacklauncher.ui.LauncherUtils
import reflect.UserHandleCompat
import toolkit.ToolkitController
import util.DisplayHelper

/**
 * The toolkit overlay of a game, TV or video call app. OverlayManager starts it with
 * ACTION_START_TOOLKIT (extras package_name, display_id, mode_name) and stops it on leaving the
 * mode. It shows the overlay panel on the app's display: the tools, the apps opened in freeform
 * over the app, and the audio output panel. Its lifecycle tells OverlayManager's serviceObserver
 * when it is created and destroyed. The panel is toggled by ACTION_TOGGLE_SETTINGSVIEW and the
 * hint dismissed by ACTION_HIDE_TOOLTIP, both sent through ToolkitController.
 */
class OverlayService : OverlayServiceBase(), LifecycleOwner, SelectionListener, ShortcutListener {

    /**
     * Must be assigned before onCreate, which reads overlayManager at once; reading any of these
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var overlaySettingsManager: OverlaySettingsManager
    lateinit var overlayManager: OverlayManager
    lateinit var preferenceManager: ToolkitPreferences
    lateinit var appDataSource: AppDataSource
    lateinit var gameModeManager: launcher.gamemode.GameModeFeatures
    lateinit var audioRouteController: AudioRouteController
    lateinit var settingsManager: SettingsManager

    /**
     * Moves to CREATED in onCreate, STARTED on each start command and DESTROYED in onDestroy; a
     * repeated start command leaves it STARTED.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Main-thread handler for work that comes from other threads or must run after the current
     * event.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by showOverlay only after the window is added, cleared by removeOverlay; null means no
     * panel is shown.
     */
    private var overlayView: View? = null
    private var pickerView: View? = null
    private var windowManager: WindowManager? = null
    private var displayContext: Context? = null
    private var displayId = 0
    private var mode = GameMode.MODE_DEFAULT

    // The tools of the grid: key (a camera tool's key is its setting name), title and icon with
    // its on/off state, in grid order.
    private val toolKeys = ArrayList<String>()
    private val toolTitles = ArrayList<String>()
    /**
     * Keyed by drawable id, so every tool needs a distinct icon for this map to stay as long as
     * toolKeys and toolTitles, whose indexes are the grid positions.
     */
    private val toolIcons = LinkedHashMap<Int, Boolean>()
    private var toolAdapter: IconGridAdapter? = null

    // Refreshes the DND tool when the DND state changes, also when another DND source takes over.
    private val dndCallback = object : FeatureCallback {
        override fun onFeatureStateChanged(zenActive: Boolean, peoplePolicy: Int) {
            // The callback may come on another thread, so the update is posted; the state is read
            // again when the post runs and the callback's arguments are not used. It is registered
            // only in game mode, where TOOL_DND is in toolKeys.
            handler.post { toolAdapter?.updateIconState(toolKeys.indexOf(TOOL_DND), gameModeManager.isBlockEnabled(mode)) }
        }
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onCreate() {
        super.onCreate()
        // The observer is added before ON_CREATE is dispatched, so serviceObserver sees the
        // creation.
        lifecycleRegistry.addObserver(overlayManager.serviceObserver)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // ToolkitController holds this one listener; onDestroy clears it so actions stop reaching
        // a destroyed service.
        ToolkitController.getInstance().actionListener = { action -> onToolkitAction(action) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or any other action shows nothing; START_NOT_STICKY keeps the system from
        // restarting the service after it is killed.
        if (intent?.action == ACTION_START_TOOLKIT) {
            val packageName = intent.getStringExtra("package_name")
            // A missing display_id means display 0; a missing mode_name makes the cast below
            // throw.
            val displayId = intent.getIntExtra("display_id", 0)
            val mode = intent.getSerializableExtra("mode_name") as GameMode
            if (LogConfig.isEnabled()) Log.d(TAG, "start toolkit: $packageName on $displayId, $mode")
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            showOverlay(displayId, mode)
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        removeOverlay()
        ToolkitController.getInstance().actionListener = null
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    /**
     * The panel is a window of the app's display, so it needs the permission to draw over other
     * apps; without it no panel is shown. Only the game, TV and video-chat modes have a panel. On
     * the mode's first launch with no apps chosen for it, the app picker opens over the panel.
     */
    private fun showOverlay(displayId: Int, mode: GameMode) {
        // Dropping the old panel first means a second start replaces the window instead of adding
        // another, also when the new mode shows none.
        removeOverlay()
        // The default mode has no panel; any earlier one is already gone.
        if (mode == GameMode.MODE_DEFAULT) return
        // No panel when the display gives no context.
        val displayContext = DisplayHelper.getDisplayContext(this, displayId) ?: return
        if (!Settings.canDrawOverlays(this)) {
            Log.w(TAG, "No permission to draw the toolkit overlay")
            return
        }
        // Inflated into a parent so the root keeps its layout size, which the window takes.
        val view = LayoutInflater.from(displayContext).inflate(R.layout.toolkit_overlay, FrameLayout(displayContext), false)
        // FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the app behind it; without
        // FLAG_NOT_FOCUSABLE the panel takes key focus, which onToolkitAction toggles.
        val params = WindowManager.LayoutParams(
            view.layoutParams.width,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.END
        val manager = displayContext.getSystemService(WindowManager::class.java) ?: return
        manager.addView(view, params)
        // State is stored before setUpTools and setUpShortcuts, which read mode and
        // displayContext; the displayContext!! there relies on this order.
        windowManager = manager
        overlayView = view
        this.displayContext = displayContext
        this.displayId = displayId
        this.mode = mode
        setUpTools(view)
        setUpShortcuts(view)
        audioRouteController.init(view, mode)
        audioRouteController.scanDevices(0)
        LauncherUtils.instrumentLaunchByMode(this, mode)
        val apps = preferenceManager.getFreeformApps(mode)
        // Example: first launch not finished and both freeform slots empty opens the picker; one
        // app already chosen, or first launch finished, skips it.
        if (!preferenceManager.getFirstLaunchFinished(mode) && apps.first == null && apps.second == null) {
            showPicker()
        }
    }

    private fun removeOverlay() {
        // Returns at once when no panel is shown, so onDestroy after a removed panel does nothing.
        val view = overlayView ?: return
        audioRouteController.flushPending()
        audioRouteController.cleanup()
        // The picker goes first, while windowManager is still set, since it was added through the
        // same manager.
        removePicker()
        windowManager?.removeView(view)
        overlayView = null
        windowManager = null
        // Clearing the adapter turns a DND update posted after removal into a no-op through
        // toolAdapter?.
        toolAdapter = null
    }

    private fun addTool(key: String, title: String, icon: Int, enabled: Boolean) {
        toolKeys.add(key)
        toolTitles.add(title)
        toolIcons[icon] = enabled
    }

    /**
     * Screenshot and pop-up notifications in every mode, game Do Not Disturb in game mode, and in
     * video-chat mode the microphone, the voice feature and the camera settings where the device
     * offers them.
     */
    private fun setUpTools(panel: View) {
        // Cleared so that a panel shown again rebuilds the lists instead of appending to them.
        toolKeys.clear()
        toolTitles.clear()
        toolIcons.clear()
        addTool(TOOL_SCREENSHOT, getString(R.string.toolkit_screenshot), R.drawable.toolkit_ic_screenshot, true)
        if (mode == GameMode.MODE_GAME) {
            addTool(TOOL_DND, getString(R.string.toolkit_dnd), R.drawable.toolkit_ic_dnd, gameModeManager.isBlockEnabled(mode))
            gameModeManager.registerCallback(dndCallback, GameModeDndController.getFeatureId())
        }
        addTool(TOOL_POPUP, getString(R.string.toolkit_popup_notifications), R.drawable.toolkit_ic_popup_notifications,
            !gameModeManager.isPopupNotificationDisabled())
        if (mode == GameMode.MODE_VC) {
            if (settingsManager.isMicrophoneToggleSupported()) {
                addTool(TOOL_MICROPHONE, getString(R.string.toolkit_microphone), R.drawable.toolkit_ic_microphone, settingsManager.getMicSensorValue())
            }
            if (settingsManager.isCrystalTalkAiConfigEnabled()) {
                addTool(TOOL_VOICE, getString(R.string.toolkit_voice), R.drawable.toolkit_ic_voice, settingsManager.getCrystalTalkAiState() == 1)
            }
            if (settingsManager.isCameraDesktopProductSet() && settingsManager.isCameraVersionSupported(this)) {
                // Each camera setting that refreshSettingValues accepts gets a tool keyed by the
                // setting name; camera_select shows the label from settingsManager, falling back
                // to its string when that label is empty.
                for ((setting, title, icon) in CAMERA_TOOLS) {
                    if (settingsManager.refreshSettingValues(setting)) {
                        val label = if (setting == "camera_select") settingsManager.getCameraLabel() else ""
                        addTool(setting, label.ifEmpty { getString(title) }, icon, true)
                    }
                }
            }
        }
        // The grid must be in the layout; a missing view throws here.
        val grid = panel.findViewById<RecyclerView>(R.id.toolkit_tool_grid)!!
        grid.layoutManager = GridLayoutManager(displayContext, TOOL_COLUMNS)
        toolAdapter = IconGridAdapter(displayContext!!, toolTitles, toolIcons, mode, this)
        grid.adapter = toolAdapter
    }

    override fun onIconSelected(position: Int) {
        val panel = overlayView ?: return
        // position indexes toolKeys, the same order as the titles given to the adapter; any key
        // not matched here is a camera setting name.
        when (val tool = toolKeys[position]) {
            TOOL_SCREENSHOT -> {
                gameModeManager.takeScreenShot(displayId, true, panel.findViewById(R.id.toolkit_screenshot_flash))
                LauncherUtils.instrumentScreenshot(this, mode)
            }
            TOOL_DND -> toggleDnd(position)
            TOOL_POPUP -> {
                gameModeManager.togglePopupNotification()
                // The icon shows the state read after the toggle, with the disabled flag inverted.
                toolAdapter?.updateIconState(position, !gameModeManager.isPopupNotificationDisabled())
            }
            // toggleMicSensor's return value becomes the icon state.
            TOOL_MICROPHONE -> toolAdapter?.updateIconState(position, settingsManager.toggleMicSensor())
            TOOL_VOICE -> {
                settingsManager.toggleCrystalTalkAi()
                toolAdapter?.updateIconState(position, settingsManager.getCrystalTalkAiState() == 1)
            }
            else -> updateCameraSetting(tool)
        }
    }

    /**
     * Game DND blocks calls while the game runs. Without notification policy access it can do
     * nothing, so the dialog that leads to that access is shown instead. The toggle runs on the
     * DND thread, so the icon takes the state the toggle will give; none while another DND source
     * rules.
     */
    private fun toggleDnd(position: Int) {
        if (!getSystemService(NotificationManager::class.java).isNotificationPolicyAccessGranted) {
            val dialog = LauncherUtils.buildNotificationPolicyDialog(displayContext!!).create()
            // The dialog is opened from a service on the panel's display, so it takes the overlay
            // window type.
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            dialog.show()
            return
        }
        // Worked cases: game running with blocking off gives true; blocking on or no game running
        // gives false.
        val blocking = gameModeManager.isGameModeRunning() && !gameModeManager.isBlockEnabled(mode)
        val bundle = gameModeManager.createComponentBundle()
        bundle.putBoolean("toggle_call", true)
        gameModeManager.toggleState(GameModeDndController.getFeatureId(), bundle, mode)
        toolAdapter?.updateIconState(position, blocking)
    }

    /**
     * Writes the setting's next supported value after the one written last, and counts the camera
     * lens or rotation chosen.
     */
    private fun updateCameraSetting(setting: String) {
        // When updateSetting reports failure nothing is counted; otherwise the value read back
        // afterwards is what gets counted.
        if (!settingsManager.updateSetting(setting, settingsManager.getWrittenValue(setting))) return
        val value = settingsManager.getWrittenValue(setting)
        if (setting == "camera_select") LauncherUtils.updateCameraLens(this, value)
        // A rotation that is not a whole number counts as 0.
        if (setting == "camera_rotate") LauncherUtils.updateCameraRotation(this, value.toIntOrNull() ?: 0)
    }

    /**
     * The title row picks the apps (its text tells whether some are chosen); then one row per app
     * chosen for the mode, the one last opened highlighted.
     */
    private fun setUpShortcuts(panel: View) {
        val apps = preferenceManager.getFreeformApps(mode)
        // Empty slots are dropped; e.g. (null, "pkg 10") gives one entry and the alternative
        // title.
        val packages = listOfNotNull(apps.first, apps.second)
        val title = getString(if (packages.isEmpty()) StringIds.hinted_title else StringIds.hinted_title_alt)
        val list = panel.findViewById<RecyclerView>(IdRes.next_focus_target)!!
        list.layoutManager = LinearLayoutManager(displayContext)
        // The adapter gets a single title row with the pick-apps icon, the chosen entries, and the
        // last opened package and user to highlight.
        list.adapter = AppShortcutAdapter(displayContext!!, appDataSource, mutableListOf(title),
            hashMapOf(R.drawable.toolkit_ic_pick_apps to 0), mode, packages,
            preferenceManager.getFreeformPackageName(), preferenceManager.getFreeformPackageUserId(), this)
    }

    /**
     * An app row opens that app of that user in freeform over the game, as FreeformController does
     * when it comes back; the title row opens the app picker.
     */
    override fun onItemSelected(packageName: String, userId: Int) {
        // The title row is recognised by its text matching either title string; an empty package
        // name does nothing.
        if (packageName == getString(StringIds.hinted_title) || packageName == getString(StringIds.hinted_title_alt)) {
            showPicker()
        } else if (packageName.isNotEmpty()) {
            preferenceManager.setFreeformPackageName(packageName)
            preferenceManager.setFreeformPackageUserId(userId)
            gameModeManager.startActivityFreeform(packageName, userId)
        }
    }

    /**
     * The hint shows at most HINT_LIMIT times for each hinted title. It is shown after the key
     * that moved the focus has sent its ACTION_HIDE_TOOLTIP, which would otherwise hide it at once.
     */
    override fun onHintRequested(text: CharSequence) {
        val hint = overlayView?.findViewById<View>(R.id.toolkit_hint) ?: return
        val tool = text.toString()
        // Counted per hint text: with HINT_LIMIT 3 the first three requests show it, the fourth
        // and later do not.
        if (preferenceManager.getHintCount(tool) < HINT_LIMIT) {
            preferenceManager.incrementHintCount(tool)
            handler.post { hint.visibility = View.VISIBLE }
        }
    }

    override fun onHintDismissed() {
        overlayView?.findViewById<View>(R.id.toolkit_hint)?.visibility = View.GONE
    }

    /**
     * The apps that may open in freeform in this mode, of every profile, sorted by label; up to
     * two are chosen, and the button saves them for the mode and ends its first launch.
     */
    private fun showPicker() {
        val context = displayContext ?: return
        val binding: RecyclerPanelContentBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), LayoutIds.app_picker_dialog, null, false, null)
        // distinct keeps a package listed twice from appearing twice per profile; a package with
        // no label for a profile is left out for that profile.
        val candidates = LauncherUtils.getFreeformPackages(this, mode).distinct()
        val items = ArrayList<SelectableItem>()
        for (user in getSystemService(LauncherApps::class.java).profiles) {
            val userId = UserHandleCompat.getIdentifier(user)
            for (packageName in candidates) {
                val label = appDataSource.getAppLabel(packageName, userId) ?: continue
                items.add(SelectableItem(packageName, userId, label))
            }
        }
        items.sortWith(ItemLabelComparator())
        val stored = preferenceManager.getFreeformApps(mode)
        // Items are matched to the stored slots by their entry string, so a stored app no longer
        // listed is not preselected.
        val selected = ArrayList(items.filter { it.entry() == stored.first || it.entry() == stored.second })
        val adapter = ItemSelectionAdapter(context, appDataSource, preferenceManager, mode, PICKER_REQUEST_CODE)
        adapter.setItems(items, false)
        adapter.setSelectedItems(selected)
        adapter.setMaxSelection(MAX_FREEFORM_APPS)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding.actionButton.setOnClickListener { savePicked(adapter.getSelectedList()) }
        // The picker is a full-screen overlay window of its own on the panel's display; with flags
        // 0 it takes focus and touches.
        windowManager?.addView(binding.root, WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            0,
            PixelFormat.TRANSLUCENT
        ))
        pickerView = binding.root
    }

    private fun savePicked(selected: List<SelectableItem>) {
        // The first two picks fill the slots in order; with fewer picks the rest are saved as
        // null.
        preferenceManager.setFreeformApps(selected.getOrNull(0)?.entry(), selected.getOrNull(1)?.entry(), mode)
        preferenceManager.setFirstLaunchFinished(mode, true)
        removePicker()
        // Rebuilds the app rows so the new choice and title show at once.
        overlayView?.let { setUpShortcuts(it) }
    }

    private fun removePicker() {
        pickerView?.let { windowManager?.removeView(it) }
        pickerView = null
    }

    // A chosen app as the preferences and the shortcut rows hold it: "<package> <user id>".
    private fun SelectableItem.entry() = "$packageName $userId"

    private fun onToolkitAction(action: String) {
        if (LogConfig.isEnabled()) Log.d(TAG, "toolkit action $action")
        val view = overlayView ?: return
        if (action == ACTION_TOGGLE_SETTINGSVIEW) {
            // A hidden panel also gives up key focus, so the app gets its keys back.
            val params = view.layoutParams as WindowManager.LayoutParams
            // Example: a visible panel becomes GONE and unfocusable; a hidden one becomes VISIBLE
            // and focusable again.
            if (view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            } else {
                view.visibility = View.VISIBLE
                params.flags = params.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
            }
            // The flag change takes effect only once the window layout is updated.
            windowManager?.updateViewLayout(view, params)
        } else if (action == ACTION_HIDE_TOOLTIP) {
            onHintDismissed()
        }
    }

    companion object {
        private val TAG = LogConfig.getTag()
        /**
         * Public for the intents that start the service and the actions ToolkitController passes.
         */
        const val ACTION_START_TOOLKIT = "com.motorola.leanbacklauncher.ACTION_START_TOOLKIT"
        const val ACTION_TOGGLE_SETTINGSVIEW = "com.motorola.leanbacklauncher.ACTION_TOGGLE_SETTINGSVIEW"
        const val ACTION_HIDE_TOOLTIP = "com.motorola.leanbacklauncher.ACTION_HIDE_TOOLTIP"

        /**
         * Keys stored in toolKeys and matched in onIconSelected.
         */
        private const val TOOL_SCREENSHOT = "screenshot"
        private const val TOOL_DND = "dnd"
        private const val TOOL_POPUP = "popup_notifications"
        private const val TOOL_MICROPHONE = "microphone"
        private const val TOOL_VOICE = "voice"

        // The camera settings that the camera app cycles through, with their titles and icons.
        private val CAMERA_TOOLS = listOf(
            Triple("camera_select", R.string.toolkit_camera, R.drawable.toolkit_ic_camera_select),
            Triple("camera_mute", R.string.toolkit_camera_mute, R.drawable.toolkit_ic_camera_mute),
            Triple("audio_zoom", R.string.toolkit_audio_zoom, R.drawable.toolkit_ic_audio_zoom),
            Triple("camera_blur", R.string.toolkit_camera_blur, R.drawable.toolkit_ic_camera_blur),
            Triple("camera_subject_tracking", R.string.toolkit_subject_tracking, R.drawable.toolkit_ic_subject_tracking),
            Triple("camera_rotate", R.string.toolkit_camera_rotate, R.drawable.toolkit_ic_camera_rotate)
        )

        /**
         * Number of columns in the tool grid, so tools fill it two per row.
         */
        private const val TOOL_COLUMNS = 2
        private const val HINT_LIMIT = 3
        /**
         * Matches the two freeform slots that savePicked writes.
         */
        private const val MAX_FREEFORM_APPS = 2

        // Identifies the picker's "no more apps" notice.
        private const val PICKER_REQUEST_CODE = 1
    }
}
