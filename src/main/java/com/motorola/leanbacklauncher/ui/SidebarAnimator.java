/*
 * Stateless singleton that plays paired in and out animator resources on a view for focus, hover
 * and selection. Each call inflates a fresh Animator, targets the view and starts it at once.
 * Nothing here cancels an animator started by an earlier call.
 */
package com.motorola.leanbacklauncher.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.View;

import app.freeform.AnimatorIds;

import kotlin.jvm.internal.Intrinsics;

public final class SidebarAnimator {
    /**
     * The only instance, since the constructor is private.
     */
    public static final SidebarAnimator INSTANCE = new SidebarAnimator();

    private SidebarAnimator() {
    }

    /**
     * A new Animator is loaded from resources on each call and is not kept, so no state carries
     * over between calls.
     */
    private final void startAnimator(Context context, int animatorId, View view) {
        Animator animator = AnimatorInflater.loadAnimator(context, animatorId);
        animator.setTarget(view);
        animator.start();
    }

    public final void animateFocus(View view, boolean focused) {
        Intrinsics.checkNotNullParameter(view, "view");
        int animatorId = focused ? AnimatorIds.ANIM_FOCUS_IN : AnimatorIds.ANIM_FOCUS_OUT;
        // Focus and hover take the context from the view itself, while animateSelection takes it
        // from the caller.
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        startAnimator(context, animatorId, view);
    }

    public final void animateHover(View view, boolean hovered) {
        Intrinsics.checkNotNullParameter(view, "view");
        int animatorId = hovered ? AnimatorIds.ANIM_HOVER_IN : AnimatorIds.ANIM_HOVER_OUT;
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        startAnimator(context, animatorId, view);
    }

    public final void animateSelection(Context context, View view, boolean selected) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        startAnimator(context, selected ? AnimatorIds.ANIM_SELECT_IN : AnimatorIds.ANIM_SELECT_OUT, view);
    }
}
