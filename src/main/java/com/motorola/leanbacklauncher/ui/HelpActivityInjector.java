/*
 * Declares one call that takes a HelpActivity to inject into.
 */
package com.motorola.leanbacklauncher.ui;

public interface HelpActivityInjector {
	void inject(HelpActivity helpActivity);
}
