package app.binding2;

import com.motorola.leanbacklauncher.ui.DesktopModeAppsFragment;

/**
 * One inject method that takes a DesktopModeAppsFragment.
 */
public interface AppFragmentInjector {

    void inject(DesktopModeAppsFragment desktopModeAppsFragment);
}
