/*
 * Contract for filling a DesktopModeAppsFragment's dependencies in one inject call.
 */
package com.motorola.leanbacklauncher.ui;

public interface AppFragmentInjector {

    void inject(DesktopModeAppsFragment desktopModeAppsFragment);
}
