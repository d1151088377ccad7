/*
 * Forwards each app click to the ClickListener given at construction; a null listener or a null
 * AppInfo makes Kotlin's parameter check throw before anything is forwarded.
 */
package app.callback;

import callbacks.ClickListener;

import com.motorola.leanbacklauncher.ui.AppInfo;

import kotlin.jvm.internal.Intrinsics;

public final class AppItemClickHandler {
    private final ClickListener clickListener;

    public AppItemClickHandler(ClickListener clickListener) {
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        this.clickListener = clickListener;
    }

    public final void handleAppClick(AppInfo appItem) {
        Intrinsics.checkNotNullParameter(appItem, "appItem");
        this.clickListener.onAppClick(appItem);
    }
}
