/*
 * Contract for filling a FirstApplaunchActivity's dependencies in one inject call.
 */
package com.motorola.leanbacklauncher.ui;

public interface FirstApplaunchActivityInjector {

    void inject(FirstApplaunchActivity firstApplaunchActivity);
}
