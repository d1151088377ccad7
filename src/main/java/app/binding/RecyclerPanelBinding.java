/*
 * Holds a recycler list, an action button and an empty text for a subclass to fill; it has no
 * presenter and no inflate methods.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerPanelBinding extends ViewDataBinding {
    public final Button actionButton;
    public final RecyclerView recyclerView;
    public final TextView emptyText;

    /**
     * The recycler view comes first, unlike the field order; arguments are stored without checks.
     */
    protected RecyclerPanelBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView recyclerView, Button actionButton, TextView emptyText) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
        this.emptyText = emptyText;
    }
}
