/*
 * Holds typed references to the eight views of a card item layout and inflates that layout through
 * data binding. A subclass looks the views up and passes them to the protected constructor, which
 * only stores them. The two static methods differ only in whether the caller supplies the binding
 * component or the default one is used.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.freeform.LayoutIds;

public abstract class CardItemBinding extends ViewDataBinding {
    public final RelativeLayout cardContainer;
    public final CardView cardView;
    public final ConstraintLayout contentLayout;
    public final ImageView badgeImage;
    public final ImageView thumbnailImage;
    public final RelativeLayout overlayLayout;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * Views arrive by position, in an order unlike the field order, and several share a type
     * (titleText and subtitleText, badgeImage and thumbnailImage, cardContainer and
     * overlayLayout), so a swapped argument in a subclass compiles but wires the wrong view.
     */
    protected CardItemBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout cardContainer, TextView titleText, CardView cardView, ImageView thumbnailImage, ConstraintLayout contentLayout, ImageView badgeImage, TextView subtitleText, RelativeLayout overlayLayout) {
        super(bindingComponent, root, localFieldCount);
        this.cardContainer = cardContainer;
        this.titleText = titleText;
        this.cardView = cardView;
        this.thumbnailImage = thumbnailImage;
        this.contentLayout = contentLayout;
        this.badgeImage = badgeImage;
        this.subtitleText = subtitleText;
        this.overlayLayout = overlayLayout;
    }

    public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent and attach flag pass through unchanged.
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static CardItemBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // LayoutIds.manage_contacts_layout inflates to a CardItemBinding; the component is passed
        // through.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.manage_contacts_layout, root, attachToRoot, component);
    }
}
