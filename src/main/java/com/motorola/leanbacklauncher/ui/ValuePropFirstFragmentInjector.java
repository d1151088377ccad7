/*
 * Contract for filling a ValuePropFirstFragment's dependencies in one inject call.
 */
package com.motorola.leanbacklauncher.ui;

public interface ValuePropFirstFragmentInjector {

    void inject(ValuePropFirstFragment valuePropFirstFragment);
}
