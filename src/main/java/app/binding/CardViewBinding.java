/*
 * Binds the card view layout without data binding: bind looks up five required children of a
 * CardView root and wraps them, and inflate creates the layout and then calls bind. The lookups
 * run in a fixed order and stop at the first one missing, which bind reports by resource name
 * instead of returning a partial binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.freeform.IdRes;
import app.freeform.LayoutIds;
import androidx.viewbinding.ViewBindings;

public final class CardViewBinding {
    private final CardView root;
    public final ImageView primaryImage;
    public final ImageView secondaryImage;
    public final ImageView tertiaryImage;
    public final ConstraintLayout contentLayout;
    public final TextView titleText;

    private CardViewBinding(CardView root, ImageView primaryImage, ImageView secondaryImage, ImageView tertiaryImage, ConstraintLayout contentLayout, TextView titleText) {
        this.root = root;
        this.primaryImage = primaryImage;
        this.secondaryImage = secondaryImage;
        this.tertiaryImage = tertiaryImage;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
    }

    public static CardViewBinding bind(View rootView) {
        // id always holds the last id looked up, so when a lookup returns null the exception below
        // names that view; e.g. a found primary image and a missing secondary one leave id at
        // card_view_secondary_image.
        int id = IdRes.card_view_primary_image;
        ImageView primaryImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (primaryImage != null) {
            id = IdRes.card_view_secondary_image;
            ImageView secondaryImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryImage != null) {
                id = IdRes.card_view_tertiary_image;
                ImageView tertiaryImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (tertiaryImage != null) {
                    id = IdRes.card_view_content_layout;
                    ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (contentLayout != null) {
                        id = IdRes.card_view_title_text;
                        TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (titleTextView != null) {
                            // The root itself is cast, so a root that is not a CardView throws
                            // ClassCastException even when all five children exist.
                            return new CardViewBinding((CardView) rootView, primaryImage, secondaryImage, tertiaryImage, contentLayout, titleTextView);
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CardViewBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToRoot false returns the inflated view rather than the parent,
        // which is what bind needs; the view is added by hand afterwards. viewGroup must be
        // non-null when attachToParent is true.
        View view = inflater.inflate(LayoutIds.card_view, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public CardView getRoot() {
        return this.root;
    }
}
