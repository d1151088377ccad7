package com.motorola.leanbacklauncher.overlay

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audioroute.AudioRouteController
import app.device.LogConfig
import app.freeform.AppDataSource
import app.freeform.GameModeManager.GameMode
import app.freeform.ToolkitPreferences
import app.gamemode.FeatureCallback
import app.gamemode.GameModeDndController
import app.overlay.OverlaySettingsManager
import app.picker.IconGridAdapter
import app.picker.SelectionListener
import app.picker.SettingsManager
import com.motorola.leanbacklauncher.R
import com.motorola.leanbacklauncher.ui.LauncherUtils
import toolkit.ToolkitController
import util.DisplayHelper

/**
 * The toolkit overlay of a game, TV or video call app. OverlayManager starts it with
 * ACTION_START_TOOLKIT (extras package_name, display_id, mode_name) and stops it on leaving the
 * mode. It shows the overlay panel on the app's display: the tools and the audio output panel.
 * Its lifecycle tells OverlayManager's serviceObserver when it is created and destroyed. The panel
 * is toggled by ACTION_TOGGLE_SETTINGSVIEW sent through ToolkitController.
 */
class OverlayService : OverlayServiceBase(), LifecycleOwner, SelectionListener {

    lateinit var overlaySettingsManager: OverlaySettingsManager
    lateinit var overlayManager: OverlayManager
    lateinit var preferenceManager: ToolkitPreferences
    lateinit var appDataSource: AppDataSource
    lateinit var gameModeManager: launcher.gamemode.GameModeManager
    lateinit var audioRouteController: AudioRouteController
    lateinit var settingsManager: SettingsManager

    private val lifecycleRegistry = LifecycleRegistry(this)
    private val handler = Handler(Looper.getMainLooper())
    private var overlayView: View? = null
    private var windowManager: WindowManager? = null
    private var displayContext: Context? = null
    private var displayId = 0
    private var mode = GameMode.MODE_DEFAULT

    // The tools of the grid: key (a camera tool's key is its setting name), title and icon with
    // its on/off state, in grid order.
    private val toolKeys = ArrayList<String>()
    private val toolTitles = ArrayList<String>()
    private val toolIcons = LinkedHashMap<Int, Boolean>()
    private var toolAdapter: IconGridAdapter? = null

    // Refreshes the DND tool when the DND state changes, also when another DND source takes over.
    private val dndCallback = object : FeatureCallback {
        override fun onFeatureStateChanged(zenActive: Boolean, peoplePolicy: Int) {
            handler.post { toolAdapter?.updateIconState(toolKeys.indexOf(TOOL_DND), gameModeManager.isBlockEnabled(mode)) }
        }
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onCreate() {
        super.onCreate()
        lifecycleRegistry.addObserver(overlayManager.serviceObserver)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        ToolkitController.getInstance().actionListener = { action -> onToolkitAction(action) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_START_TOOLKIT) {
            val packageName = intent.getStringExtra("package_name")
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
     * apps; without it no panel is shown. Only the game, TV and video-chat modes have a panel.
     */
    private fun showOverlay(displayId: Int, mode: GameMode) {
        removeOverlay()
        if (mode == GameMode.MODE_DEFAULT) return
        val displayContext = DisplayHelper.getDisplayContext(this, displayId) ?: return
        if (!Settings.canDrawOverlays(this)) {
            Log.w(TAG, "No permission to draw the toolkit overlay")
            return
        }
        // Inflated into a parent so the root keeps its layout size, which the window takes.
        val view = LayoutInflater.from(displayContext).inflate(R.layout.toolkit_overlay, FrameLayout(displayContext), false)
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
        windowManager = manager
        overlayView = view
        this.displayContext = displayContext
        this.displayId = displayId
        this.mode = mode
        setUpTools(view)
        audioRouteController.init(view, mode)
        audioRouteController.scanDevices(0)
        LauncherUtils.instrumentLaunchByMode(this, mode)
    }

    private fun removeOverlay() {
        val view = overlayView ?: return
        audioRouteController.flushPending()
        audioRouteController.cleanup()
        windowManager?.removeView(view)
        overlayView = null
        windowManager = null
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
        toolKeys.clear()
        toolTitles.clear()
        toolIcons.clear()
        addTool(TOOL_SCREENSHOT, getString(R.string.toolkit_screenshot), R.drawable.toolkit_ic_screenshot, true)
        if (mode == GameMode.MODE_GAME) {
            addTool(TOOL_DND, getString(R.string.toolkit_dnd), R.drawable.toolkit_ic_dnd, gameModeManager.isBlockEnabled(mode))
            gameModeManager.registerCallback(dndCallback, GameModeDndController.getZenModeValue())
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
                for ((setting, title, icon) in CAMERA_TOOLS) {
                    if (settingsManager.refreshSettingValues(setting)) {
                        val label = if (setting == "camera_select") settingsManager.getCameraLabel() else ""
                        addTool(setting, label.ifEmpty { getString(title) }, icon, true)
                    }
                }
            }
        }
        val grid = panel.findViewById<RecyclerView>(R.id.toolkit_tool_grid)!!
        grid.layoutManager = GridLayoutManager(displayContext, TOOL_COLUMNS)
        toolAdapter = IconGridAdapter(displayContext!!, toolTitles, toolIcons, mode, this)
        grid.adapter = toolAdapter
    }

    override fun onIconSelected(position: Int) {
        val panel = overlayView ?: return
        when (val tool = toolKeys[position]) {
            TOOL_SCREENSHOT -> {
                gameModeManager.takeScreenShot(displayId, true, panel.findViewById(R.id.toolkit_screenshot_flash))
                LauncherUtils.instrumentScreenshot(this, mode)
            }
            TOOL_DND -> toggleDnd(position)
            TOOL_POPUP -> {
                gameModeManager.togglePopupNotification()
                toolAdapter?.updateIconState(position, !gameModeManager.isPopupNotificationDisabled())
            }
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
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            dialog.show()
            return
        }
        val blocking = gameModeManager.isGameModeRunning() && !gameModeManager.isBlockEnabled(mode)
        val bundle = gameModeManager.createComponentBundle()
        bundle.putBoolean("toggle_call", true)
        gameModeManager.toggleState(GameModeDndController.getZenModeValue(), bundle, mode)
        toolAdapter?.updateIconState(position, blocking)
    }

    /**
     * Writes the setting's next supported value after the one written last, and counts the camera
     * lens or rotation chosen.
     */
    private fun updateCameraSetting(setting: String) {
        if (!settingsManager.updateSetting(setting, settingsManager.getWrittenValue(setting))) return
        val value = settingsManager.getWrittenValue(setting)
        if (setting == "camera_select") LauncherUtils.updateCameraLens(this, value)
        if (setting == "camera_rotate") LauncherUtils.updateCameraRotation(this, value.toIntOrNull() ?: 0)
    }

    private fun onToolkitAction(action: String) {
        if (LogConfig.isEnabled()) Log.d(TAG, "toolkit action $action")
        val view = overlayView ?: return
        if (action == ACTION_TOGGLE_SETTINGSVIEW) {
            // A hidden panel also gives up key focus, so the app gets its keys back.
            val params = view.layoutParams as WindowManager.LayoutParams
            if (view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            } else {
                view.visibility = View.VISIBLE
                params.flags = params.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
            }
            windowManager?.updateViewLayout(view, params)
        }
    }

    companion object {
        private val TAG = LogConfig.getTag()
        const val ACTION_START_TOOLKIT = "com.motorola.leanbacklauncher.ACTION_START_TOOLKIT"
        const val ACTION_TOGGLE_SETTINGSVIEW = "com.motorola.leanbacklauncher.ACTION_TOGGLE_SETTINGSVIEW"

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

        private const val TOOL_COLUMNS = 2
    }
}
