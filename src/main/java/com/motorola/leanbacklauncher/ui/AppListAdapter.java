/*
 * RecyclerView adapter for a menu row in which each MenuInfo item becomes a Button that shows its
 * drawable and a label chosen from its id. The adapter is the click, hover and focus listener of
 * every button. It maps a view back to its item through the RecyclerView's child adapter position,
 * so the stored list and the RecyclerView must stay in step. A click starts the help, manage-apps
 * or settings screen with the view model's category as an extra, or runs the contacts callback. A
 * hover-enter or a gain of focus reports a row code for the item to the view model.
 */
package com.motorola.leanbacklauncher.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.motorola.leanbacklauncher.ui.manage.ManageAppActivity;

import app.callback.ClickListenerHolder;
import app.freeform.DrawableIds;
import app.freeform.IdRes;
import app.freeform.LayoutIds;
import app.freeform.StringIds;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.device.LogConfig;

import java.util.ArrayList;
import java.util.List;

public final class AppListAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnHoverListener, View.OnFocusChangeListener {
    /**
     * Holder whose callback runs when the contacts item is clicked.
     */
    private final ClickListenerHolder contactsClickListener;
    /**
     * Not null-checked at construction; each activity launch below is skipped when it is null.
     */
    private final Context context;
    private final LauncherViewModel appListViewModel;
    private final LayoutInflater inflater;
    /**
     * Simple class name, used as the log tag.
     */
    private final String TAG = Reflection.getOrCreateKotlinClass(AppListAdapter.class).getSimpleName();
    /**
     * The list passed in is stored, not copied, and every callback casts its entries to MenuInfo.
     */
    private final List items;
    /**
     * Turns a clicked, hovered or focused view back into a position in items.
     */
    private final RecyclerView recyclerView;

    /**
     * Caches the Button found in the inflated menu item layout so binding does not search for it
     * again.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // The Kotlin check below fails at once if the layout has no view with this id.
            View viewFindViewById = itemView.findViewById(IdRes.MENU_ITEM);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById, "itemView.findViewById(R.id.menu_item)");
            this.button = (Button) viewFindViewById;
        }

        public final Button getButton() {
            return this.button;
        }
    }

    /**
     * recyclerView, data, the view model and the listener holder must be non-null; context is not
     * checked.
     */
    public AppListAdapter(Context context, RecyclerView recyclerView, ArrayList data, LauncherViewModel appListViewModelDesktopMode, ClickListenerHolder contactsClickListener) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(appListViewModelDesktopMode, "appListViewModelDesktopMode");
        Intrinsics.checkNotNullParameter(contactsClickListener, "contactsClickListener");
        this.contactsClickListener = contactsClickListener;
        this.context = context;
        this.items = data;
        this.recyclerView = recyclerView;
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(layoutInflaterFrom, "from(context)");
        this.inflater = layoutInflaterFrom;
        this.appListViewModel = appListViewModelDesktopMode;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindViewHolder((ViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        MenuInfo menuInfo = (MenuInfo) this.items.get(position);
        holder.getButton().setForeground(menuInfo.getDrawable());
        // The word under the icon names the screen that the item opens.
        int id = menuInfo.getId();
        holder.getButton().setText(id == DrawableIds.MENU_MANAGE_APPS ? StringIds.menu_manage_apps
                : id == DrawableIds.MENU_CONTACTS ? StringIds.tab_contacts
                : id == DrawableIds.MENU_SETTINGS ? StringIds.settings : StringIds.menu_help);
        // The adapter is the listener for every button, so the handlers find the item by position
        // instead of capturing it here.
        holder.getButton().setOnClickListener(this);
        holder.getButton().setOnHoverListener(this);
        holder.getButton().setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNull(view);
        // Uses the view's current adapter position, not the index it was bound with.
        MenuInfo menuInfo = (MenuInfo) this.items.get(this.recyclerView.getChildAdapterPosition(view));
        if (menuInfo.getId() == DrawableIds.MENU_HELP) {
            if (LogConfig.isEnabled()) {
                Log.d(this.TAG, "onClick- Hint");
            }
            if (LogConfig.isEnabled()) {
                Log.d(this.TAG, "startTutorialsActivity");
            }
            try {
                Intent intent = new Intent(this.context, HelpActivity.class);
                // NEW_TASK is needed when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The view model's category goes to the new screen under this extra key; the
                // manage-apps and settings screens get the same key.
                intent.putExtra("com.motorola.leanbacklauncher.desktopLaunchMode", this.appListViewModel.getCategory());
                if (this.context != null) {
                    this.context.startActivity(intent);
                }
                // Runs after the launch attempt, even when context is null and nothing started.
                LauncherUtils.INSTANCE.recordEvent(this.context, "ac_hp");
                return;
            } catch (Exception e) {
                Log.e(this.TAG, "Exception launching Help");
                return;
            }
        }
        if (menuInfo.getId() == DrawableIds.MENU_MANAGE_APPS) {
            // Drops a pending launch of the last-used item before opening the manage screen.
            this.appListViewModel.clearLaunchRequest();
            if (LogConfig.isEnabled()) {
                Log.d(this.TAG, "onClick- Settings for mode: " + this.appListViewModel.getCategory());
            }
            // Same flags as the help and settings launches, set here in two calls.
            Intent intent = new Intent(this.context, ManageAppActivity.class);
            intent.putExtra("com.motorola.leanbacklauncher.desktopLaunchMode", this.appListViewModel.getCategory());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (this.context != null) {
                this.context.startActivity(intent);
                return;
            }
            return;
        }
        if (menuInfo.getId() == DrawableIds.MENU_SETTINGS) {
            if (LogConfig.isEnabled()) {
                Log.d(this.TAG, "startSettingsActivity");
            }
            try {
                Intent intent = new Intent(this.context, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("com.motorola.leanbacklauncher.desktopLaunchMode", this.appListViewModel.getCategory());
                if (this.context != null) {
                    this.context.startActivity(intent);
                    return;
                } else {
                    return;
                }
            } catch (Exception e) {
                Log.e(this.TAG, "Exception launching Help");
                return;
            }
        }
        if (menuInfo.getId() == DrawableIds.MENU_CONTACTS) {
            if (LogConfig.isEnabled()) {
                Log.d(this.TAG, "onClick- Manage contacts");
            }
            // Reads the holder's callback at click time, not at construction; an id that matches
            // none of the four branches does nothing.
            this.contactsClickListener.getClickListener().invoke();
        }
    }

    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {
        // Only the pointer entering the view triggers the focus row. Hover move and exit events
        // are ignored.
        if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            // Logged without the LogConfig check that the other messages use.
            Log.d(this.TAG, "onHover");
            Intrinsics.checkNotNull(view);
            MenuInfo menuInfo = (MenuInfo) this.items.get(this.recyclerView.getChildAdapterPosition(view));
            // Each menu id maps to its own row code, which is sent with the current category and
            // the view; an id with no match sends nothing.
            if (menuInfo.getId() == DrawableIds.MENU_MANAGE_APPS) {
                this.appListViewModel.onFocusChanged(this.context, new RowInfo(102, this.appListViewModel.getCategory()), view, false);
            } else if (menuInfo.getId() == DrawableIds.MENU_HELP) {
                this.appListViewModel.onFocusChanged(this.context, new RowInfo(103, this.appListViewModel.getCategory()), view, false);
            } else if (menuInfo.getId() == DrawableIds.MENU_SETTINGS) {
                this.appListViewModel.onFocusChanged(this.context, new RowInfo(109, this.appListViewModel.getCategory()), view, false);
            } else if (menuInfo.getId() == DrawableIds.MENU_CONTACTS) {
                this.appListViewModel.onFocusChanged(this.context, new RowInfo(110, this.appListViewModel.getCategory()), view, false);
            }
        }
        // Returning false leaves the hover event unconsumed, so the view's own hover handling
        // still runs.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus does nothing; gaining it reports the same id-to-row-code mapping as
        // onHover.
        if (hasFocus) {
            if (LogConfig.isEnabled()) {
                Log.d(this.TAG, "onFocusChange");
            }
            Intrinsics.checkNotNull(view);
            MenuInfo menuInfo = (MenuInfo) this.items.get(this.recyclerView.getChildAdapterPosition(view));
            if (menuInfo.getId() == DrawableIds.MENU_MANAGE_APPS) {
                this.appListViewModel.onFocusChanged(this.context, new RowInfo(102, this.appListViewModel.getCategory()), view, false);
                return;
            }
            if (menuInfo.getId() == DrawableIds.MENU_HELP) {
                this.appListViewModel.onFocusChanged(this.context, new RowInfo(103, this.appListViewModel.getCategory()), view, false);
                return;
            }
            if (menuInfo.getId() == DrawableIds.MENU_SETTINGS) {
                this.appListViewModel.onFocusChanged(this.context, new RowInfo(109, this.appListViewModel.getCategory()), view, false);
            } else if (menuInfo.getId() == DrawableIds.MENU_CONTACTS) {
                this.appListViewModel.onFocusChanged(this.context, new RowInfo(110, this.appListViewModel.getCategory()), view, false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated without attaching, since RecyclerView attaches the view itself; the parent
        // supplies the layout params.
        View viewInflate = this.inflater.inflate(LayoutIds.MENU_ITEM, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "mInflater.inflate(R.layo\u2026menu_item, parent, false)");
        return new ViewHolder(viewInflate);
    }
}
