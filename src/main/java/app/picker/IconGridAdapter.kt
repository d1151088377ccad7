/*
 * Feeds a RecyclerView grid with one card per titleList entry, pairing each with the drawable key
 * at the same index of imageList's iteration order. The Boolean stored for that key selects the
 * mode's accent tint when true and its darker tint when false, and updateIconState changes it and
 * rebinds the row. Hover and focus only move the focus background, and a click reports the row
 * position to the callback.
 */
package app.picker

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardViewBinding
import app.freeform.DrawableIds
import app.freeform.GameModeManager.GameMode
import app.freeform.IdRes
import app.freeform.ColorIds
import app.device.LogConfig

/**
 * imageList needs at least titleList.size entries, since bindItem indexes its entries by row
 * position.
 */
class IconGridAdapter(
    private val context: Context,
    private val titleList: List<String>,
    private val imageList: HashMap<Int, Boolean>,
    private val mode: GameMode,
    private val callback: SelectionListener) : RecyclerView.Adapter<IconGridAdapter.IconViewHolder>() {

    /**
     * Follows view.hasFocus() rather than the hasFocus argument.
     */
    private fun handleFocusChange(view: View, hasFocus: Boolean) {
        if (view.hasFocus()) {
            view.setBackground(context.getDrawable(DrawableIds.item_focus_background))
            return
        }
        view.setBackground(null)
    }

    /**
     * Hover ENTER, or MOVE over an unfocused card, focuses the card and paints the focus
     * background; EXIT clears both. Returning true consumes every hover event.
     */
    private fun handleHover(view: View?, motionEvent: MotionEvent?): Boolean {
        if (motionEvent != null && (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER || (motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE && !view!!.isFocused()))) {
            view?.requestFocus()
            view?.setBackground(context.getDrawable(DrawableIds.item_focus_background))
        } else if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            view?.clearFocus()
            view?.setBackground(null)
        }
        return true
    }

    /**
     * Reports the position captured when the row was bound.
     */
    private fun handleClick(position: Int, view: View) {
        callback.onIconSelected(position)
    }

    /**
     * Listeners are reattached on each bind because holders are recycled.
     */
    private fun bindItem(iconViewHolder: IconViewHolder, position: Int) {
        iconViewHolder.binding.contentLayout.setOnHoverListener({ view, motionEvent -> handleHover(view, motionEvent) })
        iconViewHolder.binding.contentLayout.setOnFocusChangeListener({ view, hasFocus -> handleFocusChange(view, hasFocus) })
        iconViewHolder.binding.contentLayout.setOnClickListener({ view -> handleClick(position, view) })
        iconViewHolder.binding.titleText.setText(titleList[position])
        val imageRes = imageList.entries.toTypedArray()[position].key
        iconViewHolder.binding.tertiaryImage.setImageResource(imageRes)
        // A true value uses the accent tint and false the darker one. Any mode other than TV, GAME
        // and VC throws.
        if (imageList[imageRes] as Boolean) {
            if (mode == GameMode.MODE_TV) {
                iconViewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.tv_accent_color))
            } else if (mode == GameMode.MODE_GAME) {
                iconViewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.game_accent_color))
            } else {
                if (mode != GameMode.MODE_VC) {
                    throw IllegalArgumentException("onBindViewHolder -> MODE_DEFAULT")
                }
                iconViewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.vc_accent_color))
            }
        } else if (mode == GameMode.MODE_TV) {
            iconViewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.tv_darken_color))
        } else if (mode == GameMode.MODE_GAME) {
            iconViewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.game_darken_color))
        } else {
            if (mode != GameMode.MODE_VC) {
                throw IllegalArgumentException("onBindViewHolder -> MODE_DEFAULT")
            }
            iconViewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.vc_darken_color))
        }
        // Pressing down from any card moves focus to the view with id next_focus_target.
        iconViewHolder.binding.contentLayout.setNextFocusDownId(IdRes.next_focus_target)
    }

    override fun onBindViewHolder(iconViewHolder: IconViewHolder, position: Int) {
        bindItem(iconViewHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): IconViewHolder {
        return IconViewHolder(CardViewBinding.inflate(LayoutInflater.from(context), viewGroup, false))
    }

    /**
     * Rows come from titleList alone, so imageList entries beyond that count are never shown.
     */
    override fun getItemCount(): Int {
        return titleList.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Replacing the value of an existing key keeps the map's order, so position still maps to the
     * same drawable. A position of -1 is ignored.
     */
    fun updateIconState(position: Int, enabled: Boolean) {
        if (LogConfig.isEnabled()) {
            Log.d(logTag, "toggleIconStateDesktopMode: $enabled, pos: $position")
        }
        if (position != -1) {
            imageList.put(imageList.entries.toTypedArray()[position].key, enabled)
            notifyItemChanged(position)
        }
    }

    /**
     * Holds the inflated card binding for one grid cell.
     */
    inner class IconViewHolder(val binding: CardViewBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private val logTag = LogConfig.getTag()
    }
}
