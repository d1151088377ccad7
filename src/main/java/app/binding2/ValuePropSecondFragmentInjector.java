package app.binding2;

import com.motorola.leanbacklauncher.ui.ValuePropSecondFragment;

/**
 * One inject method that takes a ValuePropSecondFragment.
 */
public interface ValuePropSecondFragmentInjector {

    void inject(ValuePropSecondFragment valuePropSecondFragment);
}
