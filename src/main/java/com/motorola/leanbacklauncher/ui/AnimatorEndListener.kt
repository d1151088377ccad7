/*
 * Listener for the entrance animation of the last-played body. When it starts, it fades in the
 * menu list and apps button over 250 ms and lets row-focus changes through again. When it ends, it
 * fades in the tabs and pager over 500 ms.
 */
package com.motorola.leanbacklauncher.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimatorEndListener(private val activity: DesktopModeLauncherActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        super.onAnimationEnd(animator)
        activity.binding.tabLayout.animate().alpha(1.0f).setDuration(500)
        activity.binding.pager.animate().alpha(1.0f).setDuration(500)
    }

    override fun onAnimationStart(animator: Animator) {
        activity.binding.recyclerView.animate().alpha(1.0f).setDuration(250)
        activity.binding.appsButton.animate().alpha(1.0f).setDuration(250)
        DesktopModeLauncherActivity.ignoreRowFocus = false
    }
}
