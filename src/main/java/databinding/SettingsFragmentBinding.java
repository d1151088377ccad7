/*
 * Gives typed access to the settings screen views, plus static inflation of its layout through the
 * data binding library. This class only stores the views and adds no listeners or bindings of its
 * own.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.motorola.leanbacklauncher.R;

/**
 * Base for the settings screen layout (fragment_settings). It holds the back button, the four
 * setting rows and the mobile-data switch; it has no variables.
 */
public abstract class SettingsFragmentBinding extends ViewDataBinding {
    public final ConstraintLayout settingsBackground;
    public final ImageButton backButton;
    public final LinearLayout navigateItem;
    public final LinearLayout mobileDataItem;
    /**
     * This is the platform android.widget.Switch, not an AppCompat or Material switch.
     */
    public final Switch mobileDataSwitch;
    public final LinearLayout optionItem;
    public final LinearLayout privacyPolicyItem;

    /**
     * Receives views already looked up in the inflated layout and stores them unchanged. The three
     * base arguments go straight to ViewDataBinding.
     */
    protected SettingsFragmentBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout settingsBackground, ImageButton backButton, LinearLayout navigateItem, LinearLayout mobileDataItem, Switch mobileDataSwitch, LinearLayout optionItem, LinearLayout privacyPolicyItem) {
        super(bindingComponent, root, localFieldCount);
        this.settingsBackground = settingsBackground;
        this.backButton = backButton;
        this.navigateItem = navigateItem;
        this.mobileDataItem = mobileDataItem;
        this.mobileDataSwitch = mobileDataSwitch;
        this.optionItem = optionItem;
        this.privacyPolicyItem = privacyPolicyItem;
    }

    public static SettingsFragmentBinding inflate(LayoutInflater inflater) {
        // Same as inflateWithComponent, using the app-wide default component from DataBindingUtil.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateInternal returns the concrete binding for fragment_settings, typed as this base.
     */
    public static SettingsFragmentBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        // Inflated with no parent and not attached; the caller places the returned root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
    }
}
