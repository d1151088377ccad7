/*
 * Holds the views of a three-option radio layout (back button, title, icon, option group with its
 * three buttons, two guidelines) plus a FocusViewModel presenter. Subclasses store the presenter
 * through setPresenter and getPresenter reads it back. The static methods inflate the radio
 * options layout with the default or a given binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.freeform.LayoutIds;
import com.motorola.leanbacklauncher.ui.FocusViewModel;

public abstract class RadioOptionsBinding extends ViewDataBinding {
    public final ConstraintLayout optionsLayout;
    public final Guideline bottomGuideline;
    public final ImageButton backButton;
    public final ImageView iconImage;
    public final ConstraintLayout containerLayout;
    public final RadioButton firstOption;
    public final RadioButton secondOption;
    /**
     * Null until a subclass's setPresenter runs; getPresenter returns it as is.
     */
    protected FocusViewModel mPresenter;
    public final RadioGroup optionGroup;
    public final TextView titleText;
    public final RadioButton thirdOption;
    public final Guideline topGuideline;

    /**
     * Views are passed by position; the three RadioButtons, the two Guidelines and the two
     * ConstraintLayouts share types, so a swapped argument compiles but wires the wrong view.
     */
    protected RadioOptionsBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout containerLayout, ImageButton backButton, ConstraintLayout optionsLayout, RadioButton firstOption, Guideline topGuideline, Guideline bottomGuideline, RadioButton secondOption, RadioGroup optionGroup, TextView titleText, RadioButton thirdOption, ImageView iconImage) {
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = containerLayout;
        this.backButton = backButton;
        this.optionsLayout = optionsLayout;
        this.firstOption = firstOption;
        this.topGuideline = topGuideline;
        this.bottomGuideline = bottomGuideline;
        this.secondOption = secondOption;
        this.optionGroup = optionGroup;
        this.titleText = titleText;
        this.thirdOption = thirdOption;
        this.iconImage = iconImage;
    }

    public abstract void setPresenter(FocusViewModel presenter);

    public static RadioOptionsBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RadioOptionsBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        // Inflated with no parent and not attached; the caller adds the root view itself.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.radio_options, null, false, component);
    }

    public FocusViewModel getPresenter() {
        return mPresenter;
    }
}
