/*
 * Contract for filling a DesktopModeLauncherActivity's dependencies in one inject call.
 */
package com.motorola.leanbacklauncher.ui;

public interface DesktopModeLauncherActivityInjector {

    void inject(DesktopModeLauncherActivity desktopModeLauncherActivity);
}
