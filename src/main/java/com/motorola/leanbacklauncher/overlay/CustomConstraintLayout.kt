/*
 * Intercepts key presses that reach this layout and sends toolkit actions before normal dispatch.
 * Back or escape toggles the settings view, while directional keys and enter hide the tooltip.
 * Only key-down events trigger an action, and every event still passes to the parent's dispatch.
 */
package com.motorola.leanbacklauncher.overlay

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import androidx.constraintlayout.widget.ConstraintLayout
import toolkitapi.ToolkitControllerInterface
import toolkit.ToolkitController
import app.device.LogConfig

public class CustomConstraintLayout(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    private val TAG: String = LogConfig.getTag()
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.getKeyCode() == KeyEvent.KEYCODE_BACK
            || event?.getKeyCode() == KeyEvent.KEYCODE_ESCAPE
        ) {
            // Acting only on ACTION_DOWN sends one toggle per press, since otherwise the matching
            // key-up would send a second toggle that undoes the first.
            if (event?.getAction() == KeyEvent.ACTION_DOWN) {
                if (LogConfig.isEnabled()) Log.d(TAG, "dispatchKeyEvent: " + event?.getKeyCode())
                toolkitController.sendAction(OverlayService.ACTION_TOGGLE_SETTINGSVIEW)
            }
        } else if (event?.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
            || event?.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
            || event?.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
            || event?.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
            || event?.getKeyCode() == KeyEvent.KEYCODE_ENTER
        ) {
            if (event?.getAction() == KeyEvent.ACTION_DOWN) {
                if (LogConfig.isEnabled()) Log.d(TAG, "dispatchKeyEvent: " + event?.getKeyCode())
                toolkitController.sendAction(OverlayService.ACTION_HIDE_TOOLTIP)
            }
        }
        // Returning the superclass result lets child views still receive and consume these keys.
        return super.dispatchKeyEvent(event)
    }

    companion object {
        /**
         * A single controller is shared by all instances of the layout, and getConfig exposes it
         * through its interface type.
         */
        private var toolkitController: ToolkitController = ToolkitController.getInstance()

        public fun getConfig(): ToolkitControllerInterface {
            return toolkitController
        }
    }

}
