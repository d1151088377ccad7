package app.binding2;

import com.motorola.leanbacklauncher.ui.TriggerSidebarOptionsFragment;

/**
 * One inject method that takes a TriggerSidebarOptionsFragment.
 */
public interface TriggerSidebarOptionsFragmentInjector {

    void inject(TriggerSidebarOptionsFragment triggerSidebarOptionsFragment);
}
