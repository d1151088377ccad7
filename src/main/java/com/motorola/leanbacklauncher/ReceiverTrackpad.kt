/*
 * Broadcast receiver that, when the toolkit_mode_active flag in settings_pref is set, asks the
 * shared ToolkitController to toggle the overlay settings view. Otherwise it shows a short toast
 * on the display named by the intent's displayId extra, or display 0 when the extra is absent.
 * With a null context it does nothing.
 */
package com.motorola.leanbacklauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.freeform.StringIds
import com.motorola.leanbacklauncher.overlay.OverlayService
import toolkitapi.ToolkitControllerInterface
import toolkit.ToolkitController
import app.device.LogConfig
import util.DisplayHelper

class ReceiverTrackpad : BroadcastReceiver() {
    private val TAG = LogConfig.getTag()

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(TAG, "onReceive")

        if (context != null) {
            val sharedPref = context.getSharedPreferences("settings_pref", Context.MODE_PRIVATE)
            val toolkitActive = sharedPref.getBoolean("toolkit_mode_active", false)
            if (toolkitActive) {
                Log.i(TAG, "Send broadcast to toggle toolkit")
                toolkitController.sendAction(OverlayService.ACTION_TOGGLE_SETTINGSVIEW)
            } else {
                val displayId = intent!!.getIntExtra("displayId", 0)
                if (LogConfig.isEnabled()) Log.d(TAG, "displayid $displayId")
                // No toast is shown when DisplayHelper returns no context for the display id.
                if (DisplayHelper.getDisplayContext(context, displayId) != null) {
                    Toast.makeText(DisplayHelper.getDisplayContext(context, displayId), StringIds.TOAST_TEXT, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        /**
         * Fetched once, when the companion initializes, and shared by all receivers;
         * getToolkitControllerInterface hands out that same controller.
         */
        private var toolkitController = ToolkitController.getInstance()

        fun getToolkitControllerInterface(): ToolkitControllerInterface = toolkitController
    }
}
