/*
 * Recycler adapter for an app row. It inflates one card layout per item, binds the item's app data
 * and click action, and keeps the row's view model informed of focus. Hover and focus both drive
 * the same focus animation on the card's root layout. Hover enter and focus gain both report to
 * the view model, but only focus gain also records the selected position.
 */
package com.motorola.leanbacklauncher.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.binding.CardItemBaseBinding;
import app.callback.AppItemClickHandler;

public final class DesktopAppsAdapter extends AppRowAdapter {

    private final String logTag = DesktopAppsAdapter.class.getSimpleName();
    private final LifecycleOwner lifecycleOwner;

    public DesktopAppsAdapter(Context context, AppItemClickHandler appClickListener, RowInfo rowInfo, LauncherViewModel desktopModeAppsViewModel, LifecycleOwner lifecycleOwner) {

        super(context, appClickListener, rowInfo, desktopModeAppsViewModel);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appClickListener, "appClickListener");
        Intrinsics.checkNotNullParameter(rowInfo, "rowInfo");
        Intrinsics.checkNotNullParameter(desktopModeAppsViewModel, "desktopModeAppsViewModel");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lowner");

        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Binds the item at position i into the card in this order: data and click action, then icon
     * and badge through the base class, then the listeners. executePendingBindings at the end
     * makes the data binding apply at once rather than on the next frame.
     */
    private void bindContent(final CardItemBaseBinding binding, int i) {
        // The cast assumes every item in this row is an AppInfo; any other type throws
        // ClassCastException.
        binding.setCardData((AppInfo) getItems().get(i));
        binding.setCardAction(getAppClickListener());

        ImageView imageView = binding.icon;
        Intrinsics.checkNotNullExpressionValue(imageView, "appIcon");

        ImageView imageView2 = binding.badge;
        Intrinsics.checkNotNullExpressionValue(imageView2, "badge");

        bindAppIcon(imageView, imageView2, i);

        // Hover enter reports the card to the view model as focused and starts the focus
        // animation. It passes true only when the first pointer is a mouse. Hover exit only
        // reverses the animation.
        binding.getRoot().setOnHoverListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                DesktopAppsAdapter.this.getDesktopModeAppsViewModel().onFocusChanged(
                        DesktopAppsAdapter.this.getContext(),
                        DesktopAppsAdapter.this.getRowInfo(),
                        v, event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE);
                SidebarAnimator animator = SidebarAnimator.INSTANCE;
                ConstraintLayout constraintLayout = binding.itemRoot;
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "mainLayout");
                animator.animateFocus(constraintLayout, true);
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                SidebarAnimator animator = SidebarAnimator.INSTANCE;
                ConstraintLayout constraintLayout = binding.itemRoot;
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "mainLayout");
                animator.animateFocus(constraintLayout, false);
            }
            // Returning false leaves the hover event unconsumed, so the view's own hover handling
            // still runs.
            return false;
        });
        // Focus gain also stores i as the selected position. Because i is captured at bind time,
        // the stored value is the position from this holder's last bind.
        binding.getRoot().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // The false passed here is the view model's default for the boolean, so the row is
                // recorded with the usual focus update.
                DesktopAppsAdapter.this.getDesktopModeAppsViewModel().onFocusChanged(DesktopAppsAdapter.this.getContext(), DesktopAppsAdapter.this.getRowInfo(), v, false);
                DesktopAppsAdapter.this.getDesktopModeAppsViewModel().setSelectedPosition(i);
                SidebarAnimator animator = SidebarAnimator.INSTANCE;
                ConstraintLayout constraintLayout = binding.itemRoot;
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "mainLayout");
                animator.animateFocus(constraintLayout, true);
                // The early return keeps the animation below for focus loss only.
                return;
            }
            SidebarAnimator animator = SidebarAnimator.INSTANCE;
            ConstraintLayout constraintLayout = binding.itemRoot;
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "mainLayout");
            animator.animateFocus(constraintLayout, false);
        });
        binding.executePendingBindings();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Holders of any other type are skipped and keep whatever they showed before.
        if (holder instanceof BindingViewHolder) {
            bindContent(((BindingViewHolder) holder).getBinding(), i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView attaches item views itself. The view type
        // argument is ignored, so every item uses the same card layout.
        CardItemBaseBinding inflate = CardItemBaseBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false /* attachToRoot */);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, parent, false)");
        return new BindingViewHolder(inflate);
    }

    /**
     * Keeps the inflated binding so onBindViewHolder can reach the card's views without looking
     * them up again.
     */
    public static final class BindingViewHolder extends RecyclerView.ViewHolder {
        private final CardItemBaseBinding binding;

        public BindingViewHolder(CardItemBaseBinding cardItemBaseBinding) {
            super(cardItemBaseBinding.getRoot());
            Intrinsics.checkNotNullParameter(cardItemBaseBinding, "binding");
            this.binding = cardItemBaseBinding;
        }

        public CardItemBaseBinding getBinding() {
            return binding;
        }
    }
}
