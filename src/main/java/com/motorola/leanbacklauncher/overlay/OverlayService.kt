package com.motorola.leanbacklauncher.overlay

import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.audioroute.AudioRouteController
import app.device.LogConfig
import app.freeform.AppDataSource
import app.freeform.GameModeManager.GameMode
import app.freeform.ToolkitPreferences
import app.overlay.OverlaySettingsManager
import app.picker.SettingsManager
import com.motorola.leanbacklauncher.R
import toolkit.ToolkitController
import util.DisplayHelper

/**
 * The toolkit overlay of a game, TV or video call app. OverlayManager starts it with
 * ACTION_START_TOOLKIT (extras package_name, display_id, mode_name) and stops it on leaving the
 * mode. It shows the overlay panel (the audio output panel) on the app's display, and its
 * lifecycle tells OverlayManager's serviceObserver when it is created and destroyed. The panel is
 * toggled by ACTION_TOGGLE_SETTINGSVIEW sent through ToolkitController.
 */
class OverlayService : OverlayServiceBase(), LifecycleOwner {

    lateinit var overlaySettingsManager: OverlaySettingsManager
    lateinit var overlayManager: OverlayManager
    lateinit var preferenceManager: ToolkitPreferences
    lateinit var appDataSource: AppDataSource
    lateinit var gameModeManager: launcher.gamemode.GameModeManager
    lateinit var audioRouteController: AudioRouteController
    lateinit var settingsManager: SettingsManager

    private val lifecycleRegistry = LifecycleRegistry(this)
    private var overlayView: View? = null
    private var windowManager: WindowManager? = null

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
     * apps; without it no panel is shown.
     */
    private fun showOverlay(displayId: Int, mode: GameMode) {
        removeOverlay()
        val displayContext = DisplayHelper.getDisplayContext(this, displayId) ?: return
        if (!Settings.canDrawOverlays(this)) {
            Log.w(TAG, "No permission to draw the toolkit overlay")
            return
        }
        val view = LayoutInflater.from(displayContext).inflate(R.layout.toolkit_overlay, null)
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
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
        audioRouteController.init(view, mode)
        audioRouteController.scanDevices(0)
    }

    private fun removeOverlay() {
        val view = overlayView ?: return
        audioRouteController.flushPending()
        audioRouteController.cleanup()
        windowManager?.removeView(view)
        overlayView = null
        windowManager = null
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
    }
}
