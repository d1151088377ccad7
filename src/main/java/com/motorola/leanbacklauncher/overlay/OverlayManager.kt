/*
 * Starts and stops the toolkit overlay service for a package on a display, and restarts it if the
 * service is destroyed while a run is still wanted. startToolService records the package, display
 * and mode, then returns early if the service already exists. Otherwise it refreshes the cached
 * size scales for the display and sends a start intent. serviceObserver must observe the service
 * lifecycle for serviceCreated to be accurate. stopToolService blanks the package name, which
 * suppresses the restart.
 */
package com.motorola.leanbacklauncher.overlay

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.util.Log
import android.view.Display
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.motorola.android.provider.MotorolaSettings
import app.freeform.DisplayRegistrar
import app.freeform.GameModeManager
import app.freeform.ToolkitPreferences
import app.device.LogConfig
import util.DisplayHelper

public class OverlayManager(mContext: Context) {
    private var displaySizeScale = 1.0f
    private var fontSizeScale = 1.0f
    private val context: Context
    lateinit var preferenceManager: ToolkitPreferences
    private var displayId = 0
    private var lastDisplayId = 0
    /**
     * Set by startToolService; the destroy observer reads it only when packageName is non-blank,
     * which implies a prior start call.
     */
    private lateinit var mMode: GameModeManager.GameMode
    private var packageName = ""
    private var serviceCreated = false
    private var serviceRunning = false
    private val serviceIntent: Intent by lazy {
        Intent(mContext, OverlayService::class.java)
    }

    init {
        this.context = mContext;
    }

    public val serviceObserver: LifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onServiceCreated() {
            serviceCreated = true
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onServiceDestroyed() {
            serviceCreated = false
            // serviceRunning comes from serviceCreated at the last start call. serviceCreated is
            // now false, so the restart call goes on to send a fresh start intent.
            if (serviceRunning && !packageName.isBlank()) {
                this@OverlayManager.startToolService(packageName, displayId, mMode)
            }
        }
    }

    // Returns true when the target display or its size scales changed, false when unchanged or missing
    private fun updateDisplayScale(displayId: Int): Boolean {
        val dm: DisplayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display = dm.getDisplay(displayId)
        var isDisplayChanged = false
        if (display != null) {
            // Same display as last time and no display was reported added, so the scales are only
            // reloaded and a change is reported only if they differ.
            if (lastDisplayId == displayId && !DisplayRegistrar.isDisplayAdded()) {
                val newContext = DisplayHelper.getDisplayContext(context, lastDisplayId)
                val newFontSizeScale = MotorolaSettings.System.getFloat(
                    newContext?.getContentResolver(),
                    "desktop_font_size_scale", 1.0f
                )
                val newDisplaySizeScale = MotorolaSettings.System.getFloat(
                    newContext?.getContentResolver(),
                    "desktop_display_size_scale", 1.0f
                )
                // For example, on display 2 with cached scales 1.0, new settings giving a font
                // scale of 1.2 fail this check, so the fields update and true is returned. On
                // display 0, the font scale is ignored and false is returned.
                if ((displayId == Display.DEFAULT_DISPLAY
                            || newFontSizeScale == fontSizeScale)
                    && newDisplaySizeScale == displaySizeScale
                ) {
                    return isDisplayChanged
                }
                fontSizeScale = newFontSizeScale
                displaySizeScale = newDisplaySizeScale
            } else {
                // A new display or an added display caches its id and reloads its scales, except
                // the default display, which keeps the previous values. The added flag is then
                // cleared and a change is always reported.
                lastDisplayId = displayId
                val newContext = DisplayHelper.getDisplayContext(context, lastDisplayId)
                if (displayId != Display.DEFAULT_DISPLAY) {
                    fontSizeScale = MotorolaSettings.System.getFloat(
                        newContext?.getContentResolver(),
                        "desktop_font_size_scale",
                        1.0f
                    )
                    displaySizeScale =
                        MotorolaSettings.System.getFloat(
                            newContext?.getContentResolver(),
                            "desktop_display_size_scale", 1.0f
                        )
                }
                DisplayRegistrar.setDisplayAdded(false)
            }
            isDisplayChanged = true
        }
        return isDisplayChanged
    }

    public fun startToolService(
        packageName: String,
        displayId: Int,
        mode: GameModeManager.GameMode
    ) {
        Log.d(TAG, "starttoolservice")
        this.packageName = packageName
        this.displayId = displayId
        this.mMode = mode
        // If the service already exists, no start intent is sent, and the saved arguments are kept
        // for a restart when it is destroyed.
        serviceRunning = serviceCreated
        if (serviceRunning) return;

        /*
        Switches the current display only when the display or its size scales changed
        */
        if (updateDisplayScale(displayId)) {
            DisplayHelper .setCurrentDisplay(displayId)
        }

        if (LogConfig.isEnabled()) {
            Log.d(TAG, "startGameToolService")
        }
        // The same lazily created intent is reused for every start and for stopService, so each
        // start overwrites the earlier extras.
        serviceIntent.setAction(OverlayService.ACTION_START_TOOLKIT)
        serviceIntent.putExtra("package_name", packageName)
        serviceIntent.putExtra("display_id", displayId)
        serviceIntent.putExtra("mode_name", mMode)
        context.startService(serviceIntent)
    }

    public fun stopToolService() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "stopGameToolService")
        }
        packageName = ""
        context.stopService(serviceIntent)
    }

    companion object {
        private val TAG: String = LogConfig.getTag()
    }
}
