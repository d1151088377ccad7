package app.binding2;

import com.motorola.leanbacklauncher.ui.FirstApplaunchActivity;

/**
 * One inject method that takes a FirstApplaunchActivity.
 */
public interface FirstApplaunchActivityInjector {

    void inject(FirstApplaunchActivity firstApplaunchActivity);
}
