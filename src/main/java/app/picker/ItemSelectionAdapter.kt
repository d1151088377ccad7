/*
 * Shows a list of selectable apps as checkbox rows and tracks which ones the user has picked,
 * optionally up to a maximum count. The caller supplies the rows through setItems, and may supply
 * an initial selection through setSelectedItems and a limit through setMaxSelection, before the
 * list is bound. Row clicks and checkbox clicks both go through toggleItem, which checks the limit
 * and then updates the shared selected list and redraws the affected row. Binding rebuilds each
 * row's checked state from that selected list, and it also sets the work-profile badge and the
 * hover and focus highlighting.
 */
package app.picker

import android.content.Context
import android.content.pm.LauncherApps
import android.os.UserHandle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.freeform.AppDataSource
import app.freeform.DrawableIds
import app.freeform.GameModeManager
import app.freeform.IdRes
import app.freeform.LayoutIds
import app.freeform.StringIds
import app.freeform.ToolkitPreferences

import com.motorola.leanbacklauncher.ui.LauncherUtils

import app.device.LogConfig
import toolkit.Notifications

class ItemSelectionAdapter(
    private val context: Context,
    private val listUpdater: AppDataSource,
    private val preferenceManager: ToolkitPreferences,
    private val mode: GameModeManager.GameMode,
    private val requestCode: Int
) : RecyclerView.Adapter<ItemSelectionAdapter.ViewHolder>() {

    companion object {
        private val TAG = LogConfig.getTag()
    }

    /**
     * Rows in display order, set by setItems; the adapter reports zero items until this is
     * assigned.
     */
    private lateinit var mList: ArrayList<SelectableItem>
    /**
     * Current selection, matched against rows by equality in bindItem and by package name plus
     * user id in updateSelection; it is created lazily if no caller sets it first.
     */
    private lateinit var mSelectedList: ArrayList<SelectableItem>
    /**
     * Zero means no limit; any other value caps how many items canSelect lets the user pick.
     */
    private var maxSelection = 0
    private var animateChanges = true

    /**
     * Deselecting looks up the stored entry with the same package and user, so a different
     * instance of the same app is still removed; if nothing matches, indexOf(null) gives -1,
     * remove(null) changes nothing and no row is redrawn.
     */
    private fun updateSelection(selected: Boolean, item: SelectableItem) {
        val index: Int
        if (!selected) {
            val selectedItem = mSelectedList.find { item.packageName == it.packageName && item.userId == it.userId }
            index = mList.indexOf(selectedItem)
            mSelectedList.remove(selectedItem)
            item.isSelected = false
            if (index != -1) {
                notifyItemChanged(index)
            }
        } else {
            // Selecting can happen before any selected list was supplied, so the list is created
            // here rather than failing on the lateinit field.
            if (!this::mSelectedList.isInitialized) {
                mSelectedList = ArrayList()
            }
            mSelectedList.add(item)
            val selectedItem = mSelectedList.find { item.packageName == it.packageName && item.userId == it.userId }
            index = mList.indexOf(selectedItem)
            item.isSelected = true
            if (index != -1) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Returning true consumes every hover event, including null ones, so the row's own hover
     * handling never runs.
     */
    private fun onItemHover(view: View?, motionEvent: MotionEvent?): Boolean {
        if (motionEvent != null) {
            // Hovering into a row, or moving over a row that lost focus, focuses and highlights it
            if (motionEvent.action == MotionEvent.ACTION_HOVER_ENTER || (motionEvent.action == MotionEvent.ACTION_HOVER_MOVE && !view?.isFocused!!)) {
                view?.requestFocus()
                view?.background = context.getDrawable(DrawableIds.drawable2_e)
            }
            if (motionEvent.action == MotionEvent.ACTION_HOVER_EXIT) {
                view?.clearFocus()
                view?.background = null
            }
        }
        return true
    }
    /**
     * Reads the view's current focus rather than the hasFocus argument, which gives the same
     * highlight as onItemHover for focus gained by keys or the D-pad.
     */
    private fun onItemFocusChanged(view: View, hasFocus: Boolean) {
        if (view.hasFocus()) {
            view.background = context.getDrawable(DrawableIds.drawable2_e)
        } else {
            view.background = null
        }
    }
    private fun onCheckboxClick(position: Int, viewHolder: ViewHolder, view: View) {
        val item = mList[position]
        val box = viewHolder.checkBox
        toggleItem(item, box)
    }

    private fun onRowClick(position: Int, viewHolder: ViewHolder, view: View) {
        val item = mList[position]
        val box = viewHolder.checkBox
        toggleItem(item, box)
    }
    private fun toggleItem(item: SelectableItem, box: CheckBox) {
        // When a limit is set, the first toggle marks the first-launch flag in preferences,
        // whether or not the item can then be selected.
        if (maxSelection != 0 && !preferenceManager.isFirstLaunchAppSelected()) {
            preferenceManager.setFirstLaunchAppSelected(true)
        }
        if (canSelect(item)) {
            updateSelection(!item.isSelected, item)
        } else {
            box.isChecked = false
            Notifications.factory.create(context).show(StringIds.string2_a, requestCode)
        }
    }

    private fun canSelect(item: SelectableItem): Boolean {
        // The check fails only at the limit and for an unselected item; with maxSelection 3 and
        // three items picked, a fourth item is refused, but any of the three can still be
        // unchecked.
        return maxSelection == 0 || mSelectedList.size != maxSelection || item.isSelected
    }

    /**
     * Returns the live list rather than a copy, so later toggles keep changing what the caller
     * holds.
     */
    fun getSelectedList(): ArrayList<SelectableItem> {
        if (!this::mSelectedList.isInitialized) {
            mSelectedList = ArrayList()
        }
        return mSelectedList
    }

    fun bindItem(viewHolder: ViewHolder, position: Int) {
        viewHolder.container.setOnHoverListener(
            View.OnHoverListener { view: View?, motionEvent: MotionEvent? ->
                return@OnHoverListener onItemHover(
                    view,
                    motionEvent
                )
            })
        viewHolder.container.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
            onItemFocusChanged(view, hasFocus)
        }
        // The badge logic needs the owner profile (USER_OWNER) to appear among the launcher
        // profiles; without it, every row hides the badge.
        val launcherApps = context.getSystemService(LauncherApps::class.java)
        var noOwnerProfile = true
        launcherApps?.profiles?.forEach { userHandle ->
            if (userHandle.getIdentifier() == UserHandle.USER_OWNER)
                noOwnerProfile = false
        }
        // With the owner profile present, items of other users show the badge unless they belong to a clone user
        if (!noOwnerProfile) {
            val userId = mList[position].userId
            if (userId == UserHandle.USER_OWNER) {
                viewHolder.icon.visibility = View.GONE
            } else if (!(LauncherUtils.isAppCloneUser(context, userId) as Boolean)) {
                viewHolder.icon.visibility = View.VISIBLE
            } else {
                viewHolder.icon.visibility = View.GONE
            }
        } else {
            viewHolder.icon.visibility = View.GONE
        }
        viewHolder.label.text = mList[position].label
        val item = mList[position]
        // Selection is rebuilt from the selected list on each bind and written back onto the item,
        // so a recycled row never keeps a stale isSelected value.
        var selected =
            if (!this::mSelectedList.isInitialized) false else mSelectedList.contains(mList[position])
        item.isSelected = selected
        viewHolder.checkBox.isChecked = mList[position].isSelected
        // Both listeners capture the position from bind time and look up mList with it when
        // clicked.
        viewHolder.checkBox.setOnClickListener { view: View ->
            onCheckboxClick(
                position,
                viewHolder,
                view
            )
        }
        viewHolder.container.setOnClickListener { view: View ->
            onRowClick(
                position,
                viewHolder,
                view
            )
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(
            LayoutInflater.from(context).inflate(LayoutIds.layout2_w, viewGroup, false)
        )

        // Only the TV, game and VC modes have a checkbox style; any other mode makes view creation
        // throw.
        when (mode) {
            GameModeManager.GameMode.MODE_TV -> {
                val checkBox = viewHolder.itemView.findViewById<CheckBox>(IdRes.id_J)!!
                checkBox.background = context.getDrawable(DrawableIds.drawable2_j)
            }

            GameModeManager.GameMode.MODE_GAME -> {
                val checkBox = viewHolder.itemView.findViewById<CheckBox>(IdRes.id_J)!!
                checkBox.background = context.getDrawable(DrawableIds.drawable2_i)
            }

            GameModeManager.GameMode.MODE_VC -> {
                val checkBox = viewHolder.itemView.findViewById<CheckBox>(IdRes.id_J)!!
                checkBox.background = context.getDrawable(DrawableIds.drawable2_k)
            }

            else -> throw IllegalArgumentException("onCreateViewHolder -> MODE_DEFAULT")
        }

        return viewHolder
    }


    /**
     * Nothing is redrawn here; the caller must notify the adapter after replacing the rows.
     */
    fun setItems(arrayList: ArrayList<SelectableItem>, animateChanges: Boolean) {
        mList = arrayList
        this.animateChanges = animateChanges
    }

    fun setSelectedItems(arrayList: ArrayList<SelectableItem>) {
        // Keeps the caller's list itself, so toggles add to and remove from that same list.
        mSelectedList = arrayList
    }

    fun setMaxSelection(max: Int) {
        maxSelection = max
    }

    override fun getItemCount(): Int {
        return if (this::mList.isInitialized) mList.size else 0
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        bindItem(viewHolder, position)
    }

    /**
     * Looks up all four child views once per inflated row; each lookup is asserted non-null, so a
     * layout missing one of these ids fails here.
     */
    inner class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val container: ConstraintLayout
        val label: TextView
        val icon: ImageView
        val checkBox: CheckBox

        init {
            container = rootView.findViewById(IdRes.id_f)!!
            label = rootView.findViewById(IdRes.id_b)!!
            icon = rootView.findViewById(IdRes.id_A)!!
            checkBox = rootView.findViewById(IdRes.id_J)!!
        }
    }
}
