/*
 * Holds the views of one app card and the state bound into them. A subclass finds the views in the
 * inflated card layout and passes them to the constructor, which stores them in public final
 * fields. The subclass implements the two abstract setters, which push an AppInfo and a click
 * handler into those views. Callers get an instance from the static inflate methods, which let the
 * data binding runtime pick the concrete subclass, so callers only hold this abstract type.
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

import com.motorola.leanbacklauncher.ui.AppInfo;
import app.callback.AppItemClickHandler;
import app.freeform.LayoutIds;

public abstract class CardItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageView badge;
    @NonNull
    public final CardView card;
    @NonNull
    public final ConstraintLayout itemRoot;

  /**
   * Card content set through setCardData. It may be null, because that setter accepts null.
   */
  @Bindable
  protected AppInfo mCardData;

  /**
   * Click handler set through setCardAction. Like the card data, it may be null.
   */
  @Bindable
  protected AppItemClickHandler mCardAction;

    protected CardItemBaseBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView icon
        , RelativeLayout container
        , TextView titleView
        , ImageView badge
        , CardView card
        , ConstraintLayout itemRoot
    ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.container = container;
        this.titleView = titleView;
        this.badge = badge;
        this.card = card;
        this.itemRoot = itemRoot;
    }

  public abstract void setCardData(@Nullable AppInfo cardData);

  public abstract void setCardAction(@Nullable AppItemClickHandler cardAction);

    @NonNull
    public static CardItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component. Use the four-argument overload when the
        // binding must use a specific component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CardItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates LayoutIds.card_item and returns the binding for the inflated root.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.card_item, root, attachToRoot, component);
    }

}
