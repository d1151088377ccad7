/*
 * Holds a confirm button, an expandable list and a header text, and inflates the expandable list
 * layout through data binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.freeform.LayoutIds;

public abstract class ExpandableListBinding extends ViewDataBinding {
    public final Button confirmButton;
    public final ExpandableListView expandableList;
    public final TextView headerText;

    /**
     * Stores the views by position without checks, so a subclass must pass them in exactly this
     * order.
     */
    protected ExpandableListBinding(Object bindingComponent, View root, int localFieldCount, Button confirmButton, ExpandableListView expandableList, TextView headerText) {
        super(bindingComponent, root, localFieldCount);
        this.confirmButton = confirmButton;
        this.expandableList = expandableList;
        this.headerText = headerText;
    }

    public static ExpandableListBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ExpandableListBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        // The layout is inflated without a parent and unattached, so the caller must add the root
        // view to a hierarchy itself.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.expandable_list, null, false, component);
    }
}
