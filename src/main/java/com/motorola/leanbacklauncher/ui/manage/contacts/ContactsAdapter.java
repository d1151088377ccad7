/*
 * Shows one contact card for each entry of an insertion-ordered map and keeps focus, hover and the
 * selection tick in step with the view model. The activity hands in the map through setItems. Each
 * bind reads the contact at its position, draws its photo or initials, favourite mark and tick,
 * and attaches hover, focus and click listeners. The focus position lives in ContactsViewModel and
 * is written on focus or selection, gated by two static flags on ManageContactsActivity. When the
 * card at that position attaches to the window, it takes focus and suspends further moves.
 */
package com.motorola.leanbacklauncher.ui.manage.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.motorola.leanbacklauncher.ui.LauncherUtils;

import com.motorola.leanbacklauncher.ui.SidebarAnimator;

import app.contacts.ContactsViewModel;

import app.binding.CardItemBinding;

import java.io.InputStream;
import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import app.device.LogConfig;

import app.freeform.DrawableIds;

public final class ContactsAdapter extends RecyclerView.Adapter {
    private final ContactsViewModel viewModel;
    private final String tag;

    private final Context context;
    /**
     * Raw map whose values are LauncherUtils.ContactItem; only the values are read, by position in
     * insertion order.
     */
    private LinkedHashMap items;
    private final LayoutInflater inflater;

    public static final class ContactViewHolder extends RecyclerView.ViewHolder {
        private final CardItemBinding binding;

        public ContactViewHolder(CardItemBinding card) {
            super(card.getRoot());
            binding = card;
        }

        public final CardItemBinding getBinding() {
            return binding;
        }
    }



    public ContactsAdapter(Context context, ContactsViewModel manageContactsViewModel) {
        super();
        this.viewModel = manageContactsViewModel;
        // All logging in this class is skipped unless LogConfig.isEnabled() is true.
        this.tag = "DC_" + LogConfig.getTag();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = new LinkedHashMap();
    }


    /**
     * Opens the content URI and decodes it on the calling thread, and try-with-resources closes
     * the stream. Any failure, including a checked IOException, passes up unwrapped through
     * sneakyThrow. A stream that cannot be decoded gives null rather than an exception.
     */
    private Bitmap decodeBitmap(Context context, Uri uri) {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the original exception, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Runs from the root's focus listener. On gaining focus it makes sure the view holds focus,
     * scales up the card and title, shows the overlay, and records this position in the view model
     * only while focus is allowed. On losing focus it reverses the three animations and leaves the
     * stored position as it is.
     */
    private void updateFocusState(CardItemBinding binding, View v,
                                  boolean hasFocus, int position) {
        Boolean res;

        if (hasFocus) {
            if (LogConfig.isEnabled()){
                Log.d(tag, "Action- hasFocus. Position:"+position+","+binding.titleText.getText());
            }
            if (v != null) {
                res = v.hasFocus();
            } else {
                res = null;
            }
            if (!res) {
                v.requestFocus();
            }

            SidebarAnimator.INSTANCE.animateFocus(binding.cardContainer, true);
            SidebarAnimator.INSTANCE.animateFocus(binding.titleText, true);
            SidebarAnimator.INSTANCE.animateHover(binding.overlayLayout, true);
            if (ManageContactsActivity.Companion.isFocusAllowed()) {
                viewModel.setFocusPosition(position);
            }
        } else {
            if (LogConfig.isEnabled()){
                Log.d(tag, "Action- hasFocus remove. Position:" + position + "," + binding.titleText.getText());
            }

            SidebarAnimator.INSTANCE.animateFocus(binding.cardContainer, false);
            SidebarAnimator.INSTANCE.animateFocus(binding.titleText, false);
            SidebarAnimator.INSTANCE.animateHover(binding.overlayLayout, false);
        }
    }

    /**
     * Lets a mouse pointer drive the same visuals as D-pad focus. Hover enter pulls focus onto the
     * card and plays the focus animations, and hover exit reverses only the animations, leaving
     * focus where it is. Every other hover action is ignored.
     */
    private void updateHoverState(CardItemBinding binding, MotionEvent event,
                                  int position, View v) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            if (LogConfig.isEnabled()) {
                Log.d(tag, "Action- enter. Position:" + position + "," + binding.titleText.getText());
            }
            if (!v.hasFocus()) {
                v.requestFocus();
            }

            SidebarAnimator.INSTANCE.animateFocus(binding.cardContainer, true);
            SidebarAnimator.INSTANCE.animateFocus(binding.titleText, true);
            SidebarAnimator.INSTANCE.animateHover(binding.overlayLayout, true);
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            if (LogConfig.isEnabled()){
                Log.d(tag, "Action- exit. Position:"+position+","+binding.titleText.getText());
            }

            SidebarAnimator.INSTANCE.animateFocus(binding.cardContainer, false);
            SidebarAnimator.INSTANCE.animateFocus(binding.titleText, false);
            SidebarAnimator.INSTANCE.animateHover(binding.overlayLayout, false);
        }
    }

    /**
     * A selected contact shows its tick and moves the stored focus position to the next card,
     * unless focus is not allowed or has been suspended by a restore. For example, selecting the
     * card at position 3 stores 4. An unselected contact hides the tick with GONE.
     */
    private void updateTickVisibility(RelativeLayout manageTickLayout,
                                      int position, boolean isSelected) {
        if (isSelected) {
            manageTickLayout.setVisibility(View.VISIBLE);
            if (ManageContactsActivity.Companion.isFocusAllowed() &&
                    !ManageContactsActivity.Companion.isFocusSuspended()) {
                viewModel.setFocusPosition(position + 1);
            }
        } else {
            manageTickLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The photo is decoded synchronously while binding. Without a photo URI the icon is hidden,
     * and the initials of the display name show instead.
     */
    private void bindPhoto(ImageView manageContactIcon, TextView manageContactLetter,
                                 ImageView fav, LauncherUtils.ContactItem contactItem,
                                 String contactName) {
        if (contactItem.getPhotoUri() != null) {
            if (LogConfig.isEnabled()) {
                Log.d(tag, "Photo bitmap is not null");
            }
            manageContactIcon.setVisibility(View.VISIBLE);
            manageContactLetter.setVisibility(View.GONE);
            manageContactIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            manageContactIcon.setBackground(
                    ContextCompat.getDrawable(context, DrawableIds.contactPhotoBackground));
            manageContactIcon.setImageBitmap(decodeBitmap(context,
                    Uri.parse(contactItem.getPhotoUri())));
        } else {
            manageContactIcon.setVisibility(View.GONE);
            manageContactLetter.setVisibility(View.VISIBLE);
            manageContactLetter.setText(LauncherUtils.INSTANCE.getInitials(contactName));
        }
        // Only a starred value of exactly 1 shows the favourite mark; any other value hides it.
        if (contactItem.getStarred() == 1) {
            fav.setVisibility(View.VISIBLE);
        } else {
            fav.setVisibility(View.GONE);
        }
        // Clips the icon to its outline, which by default follows its background drawable.
        manageContactIcon.setClipToOutline(true);
    }

    /**
     * Replaces the whole map and rebinds every row; nothing is diffed, so any change redraws all
     * cards.
     */
    public final void setItems(LinkedHashMap value) {
        items = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView never gives one
     * row's holder to another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactViewHolder) {
            CardItemBinding binding = ((ContactViewHolder) holder).getBinding();
            // MapsKt.toList copies the map into key/value pairs in insertion order on every bind,
            // and the value at this position is the contact.
            LauncherUtils.ContactItem contactItem =
                    (LauncherUtils.ContactItem) ((Pair) MapsKt.toList(items).get(position)).getSecond();
            String contactName = contactItem.getDisplayName();
            binding.titleText.setText(contactName);
            ImageView manageContactIcon = binding.thumbnailImage;

            TextView manageContactLetter = binding.subtitleText;

            ImageView fav = binding.badgeImage;
            bindPhoto(manageContactIcon, manageContactLetter, fav, contactItem, contactName);

            RelativeLayout manageTickLayout = binding.overlayLayout;
            updateTickVisibility(manageTickLayout, position, contactItem.isSelected());

            // Returning false leaves the hover event unconsumed, so other handling of it still
            // runs.
            binding.getRoot().setOnHoverListener((v, event) -> {
                       updateHoverState(binding, event, position, v);
                       return false;
                   });

            binding.getRoot().setOnFocusChangeListener((v, hasFocus) -> {
                       updateFocusState(binding, v, hasFocus, position);
                   });

            // Takes focus first so the clicked card is the focused one. It then serialises the
            // whole contact with Gson and passes it to PickerDialogActivity under the "lookup"
            // extra.
            binding.cardView.setOnClickListener((v) -> {
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        Gson gson = new Gson();
                        String lookup = gson.toJson(contactItem);
                        Intent intent = new Intent(context, PickerDialogActivity.class);
                        intent.putExtra("lookup", lookup);
                        context.startActivity(intent);
                    });
            // Applies the binding changes now rather than on the next frame, so the card is
            // complete before layout.
            binding.executePendingBindings();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardItemBinding binding = CardItemBinding.inflate(inflater, parent, false);
        return new ContactViewHolder(binding);
    }

    /**
     * Restores focus after a rebind. Attaching any card sets focus allowed. If the card's layout
     * position equals the stored focus position, the card requests focus and sets focus suspended,
     * which stops updateTickVisibility from moving the stored position again. For example, with 4
     * stored, the card attaching at position 4 takes focus.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ManageContactsActivity.Companion.setFocusAllowed(true);
        Integer position = viewModel.getFocusPosition().getValue();

        if (LogConfig.isEnabled()){
            Log.d(tag, "onViewAttachedToWindow. Current focus pos: " + position);
        }
        int itemPos = holder.getLayoutPosition();
        if (position != null && itemPos == position) {
            if (LogConfig.isEnabled()){
                Log.d(tag, "Set default focus to " + position);
            }
            holder.itemView.requestFocus();
            ManageContactsActivity.Companion.setFocusSuspended(true);
        }
    }
}
