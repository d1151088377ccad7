/*
 * Holds the views of one contact tile: two icons, two containers, a title and subtitle, the card
 * and its root layout. It also holds the ContactsItem and click handler bound to them. Callers
 * inflate through the static methods and then call setItemData and setItemAction. TileBinding
 * applies the item to the views and routes card clicks to the handler.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.callback.ContactsItemClickHandler;
import app.contacts.ContactsItem;
import app.freeform.LayoutIds;

public abstract class TileBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView primaryIcon;
    @NonNull
    public final ImageView secondaryIcon;
    @NonNull
    public final RelativeLayout contentContainer;
    @NonNull
    public final RelativeLayout actionContainer;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final CardView card;
    @NonNull
    public final ConstraintLayout itemRoot;

  /**
   * Set through setItemData and nullable. This is the item passed to the handler when the card is
   * clicked.
   */
  @Bindable
  protected ContactsItem mItemData;

  /**
   * Set through setItemAction and nullable. A null handler means card clicks do nothing.
   */
  @Bindable
  protected ContactsItemClickHandler mItemAction;

    protected TileBaseBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView primaryIcon
        , ImageView secondaryIcon
        , RelativeLayout contentContainer
        , RelativeLayout actionContainer
        , TextView titleText
        , TextView subtitleText
        , CardView card
        , ConstraintLayout itemRoot
    ) {
        super(bindingComponent, root, localFieldCount);
        this.primaryIcon = primaryIcon;
        this.secondaryIcon = secondaryIcon;
        this.contentContainer = contentContainer;
        this.actionContainer = actionContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.card = card;
        this.itemRoot = itemRoot;
    }

  public abstract void setItemAction(@Nullable ContactsItemClickHandler itemAction);

  public abstract void setItemData(@Nullable ContactsItem itemData);

    @NonNull
    public static TileBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component for inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TileBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates LayoutIds.tile_item and returns the binding for the inflated root.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.tile_item, root, attachToRoot, component);
    }

}
