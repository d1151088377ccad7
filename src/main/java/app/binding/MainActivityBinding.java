/*
 * Declares the view fields of the main launcher layout and a protected view model slot, and
 * inflates that layout through ViewDataBinding.inflateInternal. The concrete subclass fills the
 * fields from its mapped views and implements setViewModel. The static inflate methods return
 * whatever binding the data binding component creates for the layout id, cast to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.freeform.LayoutIds;

import com.motorola.leanbacklauncher.ui.LauncherViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {

    public final Button appsButton;
    /**
     * This is the binding of an included layout, not a View, so its pending state, lifecycle owner
     * and rebinds are driven by the outer binding.
     */
    public final DetailPanelBinding lastPlayedItem;
    public final RelativeLayout clockLayout;
    public final NestedScrollView scrollView;
    public final RecyclerView recyclerView;
    public final TabLayout tabLayout;
    public final DigitalClock clock;
    public final ViewPager2 pager;

    protected LauncherViewModel viewModel;

    protected MainActivityBinding(Object bindingComponent, View root, int localFieldCount, Button appsButton, DetailPanelBinding lastPlayedItem,
                               RelativeLayout clockLayout, NestedScrollView scrollView, RecyclerView recyclerView, TabLayout tabLayout, DigitalClock clock, ViewPager2 pager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appsButton = appsButton;
        this.lastPlayedItem = lastPlayedItem;
        this.clockLayout = clockLayout;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.tabLayout = tabLayout;
        this.clock = clock;
        this.pager = pager;
    }

    /**
     * Inflates activity_main with no parent view and the default binding component.
     */
    public static MainActivityBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static MainActivityBinding inflateWithParent(LayoutInflater inflater,
            Object bindingComponent) {
        // Passes a null parent and false for attaching, so the returned root is not yet part of
        // any view tree and the caller must add it.
        return (MainActivityBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.activity_main,
                null, false, bindingComponent);
    }

    public abstract void setViewModel(LauncherViewModel viewModel);

}
