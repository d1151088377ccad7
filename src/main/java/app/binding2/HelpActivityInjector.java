package app.binding2;

import com.motorola.leanbacklauncher.ui.HelpActivity;

/**
 * Implementations fill the dependencies of the given HelpActivity.
 */
public interface HelpActivityInjector {
	void inject(HelpActivity helpActivity);
}
