/*
 * A single shared instance holds the current action listener and forwards each action to it
 * through a Handler on the main looper.
 */
package toolkit

import android.os.Handler
import android.os.Looper
import toolkitapi.ToolkitControllerInterface

/**
 * The process-wide controller of the toolkit overlay. Senders (the trackpad receiver, the overlay
 * layout) hand it an action; the running overlay service, which sets actionListener while it
 * lives, receives it on the main thread. With no overlay running an action is dropped.
 */
class ToolkitController private constructor() : ToolkitControllerInterface {

    var actionListener: ((String) -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())

    override fun sendAction(action: String) {
        // The listener is read when the posted task runs, not at send time; if it is null then,
        // the action is lost.
        handler.post { actionListener?.invoke(action) }
    }

    companion object {
        private val instance = ToolkitController()

        @JvmStatic
        fun getInstance(): ToolkitController = instance
    }
}
