/*
 * Contract for filling a TriggerSidebarOptionsFragment's dependencies in one inject call.
 */
package com.motorola.leanbacklauncher.ui;

public interface TriggerSidebarOptionsFragmentInjector {

    void inject(TriggerSidebarOptionsFragment triggerSidebarOptionsFragment);
}
