/*
 * Holds the views of the menu panel layout, among them three guidelines, and a LauncherViewModel
 * presenter that subclasses store through setPresenter. Views are fixed at construction; the
 * presenter is the only state meant to change. The static methods inflate the menu panel layout
 * with either the default binding component or a given one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.freeform.LayoutIds;
import com.motorola.leanbacklauncher.ui.LauncherViewModel;

public abstract class MenuPanelBinding extends ViewDataBinding {
    public final Button actionButton;
    public final ImageButton closeButton;
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout panelLayout;
    /**
     * Null until a subclass's setPresenter runs.
     */
    protected LauncherViewModel mPresenter;
    public final ImageView iconImage;
    public final TextView summaryText;
    public final TextView titleText;
    public final Guideline startGuideline;
    public final Guideline middleGuideline;
    public final Guideline endGuideline;

    /**
     * Views are passed by position; the three Guidelines and the two ConstraintLayouts share
     * types, so a swapped argument compiles but wires the wrong view.
     */
    protected MenuPanelBinding(Object bindingComponent, View root, int localFieldCount, ImageButton closeButton, ConstraintLayout panelLayout, TextView titleText, ConstraintLayout contentLayout, Guideline startGuideline, Guideline middleGuideline, Guideline endGuideline, TextView summaryText, Button actionButton, ImageView iconImage) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.panelLayout = panelLayout;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.startGuideline = startGuideline;
        this.middleGuideline = middleGuideline;
        this.endGuideline = endGuideline;
        this.summaryText = summaryText;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
    }

    public abstract void setPresenter(LauncherViewModel presenter);

    public static MenuPanelBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static MenuPanelBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        // Inflated with no parent and not attached, so the caller must add the root view to a
        // hierarchy.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.menu_panel, null, false, component);
    }
}
