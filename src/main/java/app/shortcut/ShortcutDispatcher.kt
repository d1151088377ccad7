/*
 * Holds a private Context. register has an empty body, so calling it any number of times has no
 * effect.
 */
package app.shortcut

import android.content.Context

/**
 * Held by FreeformController, which calls register() when activity detection starts. Nothing in
 * the tree shows what it dispatches, so registering does nothing here.
 */
class ShortcutDispatcher(private val context: Context) {
    fun register() {
    }
}
