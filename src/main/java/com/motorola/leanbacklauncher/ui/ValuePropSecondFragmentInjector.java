/*
 * Contract for filling a ValuePropSecondFragment's dependencies in one inject call.
 */
package com.motorola.leanbacklauncher.ui;

public interface ValuePropSecondFragmentInjector {

    void inject(ValuePropSecondFragment valuePropSecondFragment);
}
