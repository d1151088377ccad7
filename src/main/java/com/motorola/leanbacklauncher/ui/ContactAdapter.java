/*
 * Shows contacts as tiles in a RecyclerView and reports focus and hover on them to the
 * LauncherViewModel. setContacts swaps the list and redraws every tile. onCreateViewHolder
 * inflates one TileBaseBinding per tile, and onBindViewHolder hands it to bindContent, which sets
 * the data, the click handler, the photo or initials, the badge, and the hover and focus
 * listeners. Those listeners drive the view model's focus state and the sidebar focus animation.
 * getItemCount also pushes a default focus row to the view model whenever focus is not locked.
 */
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

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import app.contacts.ContactsItem;

import app.callback.ContactsItemClickHandler;

import app.binding.TileBaseBinding;

import app.freeform.DrawableIds;

import app.device.LogConfig;

import java.util.List;

public final class ContactAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ContactsItemClickHandler contactClickListener;
    /**
     * Starts as an empty list, so the adapter reports zero items until setContacts runs; each bind
     * position indexes into this list.
     */
    private List<ContactsItem> contacts;
    private final LauncherViewModel viewModel;
    private final LifecycleOwner lifecycleOwner;
    private final RowInfo rowInfo;

    private final String tag = ContactAdapter.class.getSimpleName();

    /**
     * Keeps the tile binding so bindContent can reach the tile's views without looking them up
     * again.
     */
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

    public ContactAdapter(Context context, ContactsItemClickHandler contactClickListener, RowInfo rowInfo, LauncherViewModel desktopModeAppsViewModel, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.contactClickListener = contactClickListener;
        this.rowInfo = rowInfo;
        this.viewModel = desktopModeAppsViewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.contacts = CollectionsKt.emptyList();
    }

    /**
     * Returning false leaves the hover event unconsumed, so the view's own hover handling still
     * runs. position is the value captured when the tile was last bound.
     */
    private static final boolean onTileHover(ContactAdapter contactAdapter, TileBaseBinding tileBaseBinding, int position, View view, MotionEvent motionEvent) {
        // Only hover enter and hover exit are handled. Other hover actions are ignored.
        if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            // The last argument is true only when the hover comes from a mouse.
            contactAdapter.viewModel.onFocusChanged(contactAdapter.context, contactAdapter.rowInfo, view, motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE);
            SidebarAnimator.INSTANCE.animateFocus(tileBaseBinding.itemRoot, true);
            // The tooltip is set only for contacts that the view model reports it contains.
            if (contactAdapter.viewModel.containsContact(contactAdapter.contacts.get(position))) {
                tileBaseBinding.card.setTooltipText(contactAdapter.contacts.get(position).getMobileNumber());
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            SidebarAnimator.INSTANCE.animateFocus(tileBaseBinding.itemRoot, false);
        }
        return false;
    }

    /**
     * On gaining focus, the tile updates view model focus, records its position as the selected
     * one and animates up. On losing focus it only animates back.
     */
    private static final void onTileFocusChanged(ContactAdapter contactAdapter, int position, TileBaseBinding tileBaseBinding, View view, boolean hasFocus) {
        if (hasFocus) {
            // The last flag is passed at its default value.
            contactAdapter.viewModel.onFocusChanged(contactAdapter.context, contactAdapter.rowInfo, view, false);
            contactAdapter.viewModel.setSelectedPosition(position);
            SidebarAnimator.INSTANCE.animateFocus(tileBaseBinding.itemRoot, true);
        } else {
            SidebarAnimator.INSTANCE.animateFocus(tileBaseBinding.itemRoot, false);
        }
    }

    /**
     * Fills one tile's photo or initials and its badge. Any exception from decoding the photo is
     * caught by the outer block and rethrown unwrapped through sneakyThrow, so a bad photoUri
     * fails the bind instead of being swallowed.
     */
    private final void bindPhoto(ImageView contactIcon, TextView contactLetter, ImageView badge, String photoUri, String name, String badgePackage) {
        try {
            // With a photo, the decoded image is shown over a background. Without one, the icon is
            // hidden and the name's initials are made visible.
            if (photoUri != null) {
                if (LogConfig.isEnabled()) {
                    Log.d(this.tag, "Photo bitmap is not null");
                }
                contactIcon.setVisibility(View.VISIBLE);
                contactLetter.setVisibility(View.GONE);
                contactIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                contactIcon.setBackground(ContextCompat.getDrawable(this.context, DrawableIds.photoBackground));
                // decodeBitmap reads the whole image through the content resolver on the calling
                // thread and can throw IOException, which reaches the outer catch.
                contactIcon.setImageBitmap(ImageDecoder.decodeBitmap(ImageDecoder.createSource(this.context.getContentResolver(), Uri.parse(photoUri))));
            } else {
                contactIcon.setVisibility(View.GONE);
                contactLetter.setVisibility(View.VISIBLE);
                contactLetter.setText(LauncherUtils.INSTANCE.getInitials(name));
            }
            // The badge is the app icon of the package named by badgePackage. An unknown package
            // leaves the badge empty.
            try {
                // badgePackage is the contact's account type, passed in by bindContent and looked
                // up here as a package name.
                badge.setBackground(this.context.getPackageManager().getApplicationIcon(badgePackage));
            } catch (PackageManager.NameNotFoundException e) {
                badge.setBackground(null);
            }
            // Clipping to the outline makes the icon take its background's shape.
            contactIcon.setClipToOutline(true);
        } catch (Throwable th) {
            // sneakyThrow throws th itself; the throw keyword is only there to satisfy Java's flow
            // checks.
            throw sneakyThrow(th);
        }
    }

    /**
     * Binds the contact at position. The hover and focus listeners capture this position, so they
     * keep using it until the tile is bound again.
     */
    private final void bindContent(TileBaseBinding tileBaseBinding, final int position) {
        tileBaseBinding.setItemData(this.contacts.get(position));
        tileBaseBinding.setItemAction(this.contactClickListener);
        ImageView contactIcon = tileBaseBinding.secondaryIcon;
        TextView contactLetter = tileBaseBinding.titleText;
        ImageView badge = tileBaseBinding.primaryIcon;
        bindPhoto(contactIcon, contactLetter, badge, this.contacts.get(position).getPhotoUri(), this.contacts.get(position).getName(), this.contacts.get(position).getAccountType());
        tileBaseBinding.getRoot().setOnHoverListener((view, event) -> onTileHover(this, tileBaseBinding, position, view, event));
        tileBaseBinding.getRoot().setOnFocusChangeListener((view, hasFocus) -> onTileFocusChanged(this, position, tileBaseBinding, view, hasFocus));
        // Applies the pending binding changes now rather than on the next frame, so the tile is
        // complete before it is laid out.
        tileBaseBinding.executePendingBindings();
    }

    /**
     * Stores the given list itself, not a copy, and redraws every tile.
     */
    public final void setContacts(List<ContactsItem> list) {
        this.contacts = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Each call, not just the first, sends a default focus row to the view model unless
        // DesktopModeLauncherActivity has focus locked. The row id depends on the list: an empty
        // list sends RowInfo(107, category), a non-empty one RowInfo(104, category). Both pass a
        // null view and false.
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only creates ContactViewHolder, so this check passes for every holder
        // this adapter made.
        if (viewHolder instanceof ContactViewHolder) {
            bindContent(((ContactViewHolder) viewHolder).getBinding(), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToParent is false because RecyclerView adds the tile's view to the parent itself.
        TileBaseBinding binding = TileBaseBinding.inflate(LayoutInflater.from(this.context), viewGroup, false);
        return new ContactViewHolder(binding);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and thrown
        // leaves unchanged. The RuntimeException return type lets callers write "throw
        // sneakyThrow(th)".
        throw (T) thrown;
    }
}
