package com.motorola.leanbacklauncher.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import app.contacts.ContactsItem;

import app.callback.ContactsItemClickHandler;

import app.binding.TileBaseBinding;

import app.freeform.DrawableIds2;

import app.device.LogConfig;

import java.util.List;

/**
 * Shows contact tiles. Each tile's hover and focus drive the sidebar focus animation and the view
 * model's focused row.
 */
public final class ContactAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ContactsItemClickHandler contactClickListener;
    private List contacts;
    private final LauncherViewModel viewModel;
    private final LifecycleOwner lifecycleOwner;
    private final RowInfo rowInfo;

    private final String tag = ContactAdapter.class.getSimpleName();

    public static final class ContactViewHolder extends RecyclerView.ViewHolder {
        private final TileBaseBinding binding;
        public ContactViewHolder(TileBaseBinding tileBaseBinding) {
            super(tileBaseBinding.getRoot());
            this.binding = tileBaseBinding;
        }
        public final TileBaseBinding getBinding() {
            return this.binding;
        }
    }

    public ContactAdapter(Context context, ContactsItemClickHandler contactClickListener, RowInfo rowInfo, LauncherViewModel desktopModeAppsViewModel, LifecycleOwner lowner) {
        this.context = context;
        this.contactClickListener = contactClickListener;
        this.rowInfo = rowInfo;
        this.viewModel = desktopModeAppsViewModel;
        this.lifecycleOwner = lowner;
        // Starts empty so getItemCount works before setContacts is first called.
        this.contacts = CollectionsKt.emptyList();
    }

    private static final boolean bindContent$lambda$0(ContactAdapter contactAdapter, TileBaseBinding tileBaseBinding, int i, View view, MotionEvent motionEvent) {
        // Action 9 is hover enter and 10 is hover exit. Other hover actions are ignored.
        if (motionEvent.getAction() == 9) {
            // The last argument is true only when the hover comes from a mouse (tool type 3).
            contactAdapter.viewModel.onFocusChanged(contactAdapter.context, contactAdapter.rowInfo, view, motionEvent.getToolType(0) == 3);
            SidebarAnimator sidebarAnimator = SidebarAnimator.INSTANCE;
            ConstraintLayout mainLayout = tileBaseBinding.itemRoot;
            sidebarAnimator.animateFocus(mainLayout, true);
            // The number tooltip is set only when the view model reports holding this contact.
            if (contactAdapter.viewModel.containsContact((ContactsItem) contactAdapter.contacts.get(i))) {
                tileBaseBinding.card.setTooltipText(((ContactsItem) contactAdapter.contacts.get(i)).getMobileNumber());
            }
        } else if (motionEvent.getAction() == 10) {
            SidebarAnimator sidebarAnimator = SidebarAnimator.INSTANCE;
            ConstraintLayout mainLayout = tileBaseBinding.itemRoot;
            sidebarAnimator.animateFocus(mainLayout, false);
        }
        // Returning false leaves the event unconsumed, so the view's own hover handling still
        // runs.
        return false;
    }

    private static final void bindContent$lambda$1(ContactAdapter contactAdapter, int i, TileBaseBinding tileBaseBinding, View view, boolean z) {
        if (z) {
            // The last flag is passed at its default value.
            contactAdapter.viewModel.onFocusChanged(contactAdapter.context, contactAdapter.rowInfo, view, false);
            // Records the position this tile had when it was bound.
            contactAdapter.viewModel.setSelectedPosition(i);
            SidebarAnimator sidebarAnimator = SidebarAnimator.INSTANCE;
            ConstraintLayout mainLayout = tileBaseBinding.itemRoot;
            sidebarAnimator.animateFocus(mainLayout, true);
        } else {
            SidebarAnimator sidebarAnimator = SidebarAnimator.INSTANCE;
            ConstraintLayout mainLayout = tileBaseBinding.itemRoot;
            sidebarAnimator.animateFocus(mainLayout, false);
        }
    }

    private final void bindPhoto(ImageView contactIcon, TextView contactLetter, ImageView badge, String photoUri, String name, String badgePackage) {
        try {
            // With a photo, the decoded image is shown over a background. Without one, the icon is
            // hidden (8) and the name's initials are made visible (0).
            if (photoUri != null) {
                if (LogConfig.isEnabled()) {
                    Log.d(this.tag, "Photo bitmap is not null");
                }
                contactIcon.setVisibility(0);
                contactLetter.setVisibility(8);
                contactIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                contactIcon.setBackground(ContextCompat.getDrawable(this.context, DrawableIds2.photoBackground));
                // Decoding is synchronous on the calling thread.
                contactIcon.setImageBitmap(ImageDecoder.decodeBitmap(ImageDecoder.createSource(this.context.getContentResolver(), Uri.parse(photoUri))));
            } else {
                contactIcon.setVisibility(8);
                contactLetter.setVisibility(0);
                contactLetter.setText(LauncherUtils.INSTANCE.getInitials(name));
            }
            // The badge is the app icon of the package named by badgePackage. An unknown package
            // leaves the badge empty.
            try {
                badge.setBackground(this.context.getPackageManager().getApplicationIcon(badgePackage));
            } catch (PackageManager.NameNotFoundException e) {
                badge.setBackground(null);
            }
            contactIcon.setClipToOutline(true);
        } catch (Throwable th) {
            // Any failure, checked or not, propagates as the original throwable rather than
            // wrapped.
            throw sneakyThrow(th);
        }
    }

    private final void bindContent(TileBaseBinding tileBaseBinding, final int i) {
        tileBaseBinding.setItemData((ContactsItem) this.contacts.get(i));
        tileBaseBinding.setItemAction(this.contactClickListener);
        ImageView contactIcon = tileBaseBinding.secondaryIcon;
        TextView contactLetter = tileBaseBinding.titleText;
        ImageView badge = tileBaseBinding.primaryIcon;
        bindPhoto(contactIcon, contactLetter, badge, ((ContactsItem) this.contacts.get(i)).getPhotoUri(), ((ContactsItem) this.contacts.get(i)).getName(), ((ContactsItem) this.contacts.get(i)).getAccountType());
        // Both listeners capture the bind-time position. setContacts rebinds every row, which
        // keeps the captured positions in step with the list.
        tileBaseBinding.getRoot().setOnHoverListener((view, event) -> bindContent$lambda$0(this, tileBaseBinding, i, view, event));
        tileBaseBinding.getRoot().setOnFocusChangeListener((view, z) -> bindContent$lambda$1(this, i, tileBaseBinding, view, z));
        // Applies data-binding changes now instead of on the next frame, so the row is complete
        // before layout.
        tileBaseBinding.executePendingBindings();
    }

    /**
     * The list is kept by reference and must not be null, because getItemCount calls isEmpty on
     * it.
     */
    public final void setContacts(List list) {
        this.contacts = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Unless default focus is disabled, every count query also pushes a default focus row: 107
        // when empty, 104 otherwise.
        if (!DesktopModeLauncherActivity.Companion.getFocusLocked()) {
            if (this.contacts.isEmpty()) {
                if (LogConfig.isEnabled()) {
                    Log.d(this.tag, "Default focus to empty used");
                }
                this.viewModel.onFocusChanged(this.context, new RowInfo(107, this.viewModel.getCategory()), null, false);
            } else {
                if (LogConfig.isEnabled()) {
                    Log.d(this.tag, "Default focus to last used");
                }
                this.viewModel.onFocusChanged(this.context, new RowInfo(104, this.viewModel.getCategory()), null, false);
            }
        }
        return this.contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder only makes ContactViewHolder, so this check always holds for holders
        // from this adapter.
        if (viewHolder instanceof ContactViewHolder) {
            bindContent(((ContactViewHolder) viewHolder).getBinding(), i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Not attached to the parent here, because RecyclerView adds the view itself.
        TileBaseBinding binding = TileBaseBinding.inflate(LayoutInflater.from(this.context), viewGroup, false);
        return new ContactViewHolder(binding);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable escapes unchanged and the method never
        // returns. The return type only lets callers write throw.
        throw (T) thrown;
    }
}
