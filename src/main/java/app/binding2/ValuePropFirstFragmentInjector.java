package app.binding2;

import com.motorola.leanbacklauncher.ui.ValuePropFirstFragment;

/**
 * One inject method that takes a ValuePropFirstFragment.
 */
public interface ValuePropFirstFragmentInjector {

    void inject(ValuePropFirstFragment valuePropFirstFragment);
}
