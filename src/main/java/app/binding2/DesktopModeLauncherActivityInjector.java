package app.binding2;

import com.motorola.leanbacklauncher.ui.DesktopModeLauncherActivity;

/**
 * One inject method that takes a DesktopModeLauncherActivity.
 */
public interface DesktopModeLauncherActivityInjector {

    void inject(DesktopModeLauncherActivity desktopModeLauncherActivity);
}
