/*
 * Feeds a RecyclerView of picker cards in two blocks: first one row per titleList entry, paired
 * with imageList, then one row per packageNameList entry of the form "<package name> <user id>",
 * so any position at or above titleList.size is an app row. bindItem draws each row, tinting it by
 * GameMode and, for app rows, by whether the package has a bundled icon and matches
 * selectedPackage and selectedId. Hover and focus both go through onTextFocused and
 * onTextUnfocused, which ask the callback to show or dismiss a hint depending on whether the row's
 * title is one of the two hint strings. Clicks send a package name and user id to the callback,
 * and updateTitle and updateIconState change a fixed row in place and rebind it.
 */
package app.picker

import android.content.Context
import android.content.pm.LauncherApps
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardViewBinding
import app.freeform.AppDataSource
import app.freeform.DrawableIds
import app.freeform.GameModeManager.GameMode
import app.freeform.ColorIds
import app.freeform.StringIds
import app.device.LogConfig
import com.motorola.leanbacklauncher.ui.LauncherUtils
import reflect.UserHandleCompat

/**
 * imageList maps a drawable resource to a state of 0, 1 or 2 and is read by index in its own
 * iteration order, so it needs at least titleList.size entries. titleList and imageList are
 * changed by the update methods; packageNameList is only read.
 */
class AppShortcutAdapter(
    private val context: Context,
    private val appDataSource: AppDataSource,
    private val titleList: MutableList<String>,
    private val imageList: HashMap<Int, Int>,
    private val mode: GameMode,
    private val packageNameList: List<String>,
    private val selectedPackage: String?,
    private val selectedId: Int?,
    private val callback: ShortcutListener
) : RecyclerView.Adapter<AppShortcutAdapter.AppViewHolder>() {

    /**
     * Runs when a row gains focus. A title other than the two hint strings dismisses any shown
     * hint, while a hint title asks the callback to show the hint for that text.
     */
    private fun onTextFocused(charSequence: CharSequence) {
        if (charSequence != context.getString(StringIds.hinted_title) && charSequence != context.getString(StringIds.hinted_title_alt)) {
            callback.onHintDismissed()
        } else {
            callback.onHintRequested(charSequence)
        }
    }

    /**
     * On losing focus only a hint row dismisses the hint. Leaving an ordinary row does nothing, so
     * a hint shown from elsewhere stays up.
     */
    private fun onTextUnfocused(charSequence: CharSequence) {
        if (charSequence == context.getString(StringIds.hinted_title) || charSequence == context.getString(StringIds.hinted_title_alt)) {
            callback.onHintDismissed()
        }
    }

    /**
     * Reads view.hasFocus() instead of the hasFocus argument, so the background and the hint
     * callbacks follow the view's current state.
     */
    private fun handleFocusChange(viewHolder: AppViewHolder, view: View, hasFocus: Boolean) {
        if (view.hasFocus()) {
            view.setBackground(context.getDrawable(DrawableIds.item_focus_background))
            onTextFocused(viewHolder.binding.titleText.getText())
            return
        }
        view.setBackground(null)
        onTextUnfocused(viewHolder.binding.titleText.getText())
    }

    /**
     * Turns mouse hover into focus. ENTER, or MOVE over a row that is not focused, focuses the row
     * and paints the focus background. The hint callback fires only on ENTER, so moving within a
     * row does not repeat it. EXIT clears focus and background. Every hover event is consumed by
     * returning true.
     */
    private fun handleHover(viewHolder: AppViewHolder, view: View?, motionEvent: MotionEvent?): Boolean {
        if (motionEvent != null && (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER || (motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE && !view!!.isFocused()))) {
            view?.requestFocus()
            view?.setBackground(context.getDrawable(DrawableIds.item_focus_background))
            if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                onTextFocused(viewHolder.binding.titleText.getText())
            }
        } else if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            view?.clearFocus()
            view?.setBackground(null)
            onTextUnfocused(viewHolder.binding.titleText.getText())
        }
        return true
    }

    private fun handleClick(position: Int, viewHolder: AppViewHolder, view: View) {
        // Rows at or past titleList.size are app rows. For example, with 3 titles, position 5
        // reads packageNameList[2].
        if (titleList.size == 0 || position >= titleList.size) {
            var userId = -1
            var packageName = ""
            // Entries are "<package name> <user id>"
            val subList = packageNameList[position - titleList.size].split(" ")
            // If the entry has no second token, or that token is not a number, the exception is
            // dropped before packageName is assigned. The callback then gets an empty package name
            // and user id -1.
            try {
                userId = subList[1].toInt()
                packageName = subList[0]
            } catch (e: Exception) {
            }
            callback.onItemSelected(packageName, userId)
            return
        }
        // Fixed rows report their current title text with user id 0, so a title set through
        // updateTitle is what the listener receives.
        callback.onItemSelected(viewHolder.binding.titleText.getText().toString(),0)
    }

    /**
     * Listeners are reattached on every bind because holders are recycled. The click listener
     * captures this bind's position.
     */
    private fun bindItem(viewHolder: AppViewHolder, position: Int) {
        viewHolder.binding.contentLayout.setOnHoverListener({ view, motionEvent -> handleHover(viewHolder, view, motionEvent) })
        viewHolder.binding.contentLayout.setOnFocusChangeListener({ view, hasFocus -> handleFocusChange(viewHolder, view, hasFocus) })
        if (titleList.size == 0 || position >= titleList.size) {
            var userId = -1
            var packageName = ""
            // Entries are "<package name> <user id>"
            val subList = packageNameList[position - titleList.size].split(" ")
            try {
                userId = subList[1].toInt()
                packageName = subList[0]
            } catch (e: Exception) {
            }
            // A recycled holder may have shown a selected, grayscale or disabled row.
            viewHolder.binding.contentLayout.setEnabled(true)
            viewHolder.binding.titleText.setTextColor(context.getColor(ColorIds.default_text_color))
            viewHolder.binding.primaryImage.setAlpha(1.0f)
            // When any launcher profile has user id 0, app rows for other users that are not clone
            // users show primaryImage.
            if (context?.getSystemService(LauncherApps::class.java)
                    ?.profiles?.any {
                    UserHandleCompat.getIdentifier(it) == 0
                } == true){
                if (userId != 0 && !(LauncherUtils.isAppCloneUser(context, userId) as Boolean)) {
                    viewHolder.binding.primaryImage.setVisibility(View.VISIBLE)
                }
            }
            // Rows for user 0 or a clone user always hide primaryImage.
            if (userId == 0 || LauncherUtils.isAppCloneUser(context, userId) as Boolean) {
                viewHolder.binding.primaryImage.setVisibility(View.GONE)
            }
            viewHolder.binding.titleText.setText(appDataSource.getAppLabel(packageName,userId))
            // A null iconRes means the package is not in the bundled table. That drives the
            // grayscale fallback below and also gates the selection highlight, which only
            // bundled-icon rows can get.
            val iconRes = iconForPackage(packageName)
            // Sets the accent tint for the mode. Any GameMode other than TV, GAME and VC throws,
            // and the same holds in every mode switch in this class.
            if (mode == GameMode.MODE_TV) {
                viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.tv_accent_color))
            } else if (mode == GameMode.MODE_GAME) {
                viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.game_accent_color))
            } else {
                if (mode != GameMode.MODE_VC) {
                    throw IllegalArgumentException("onBindViewHolder -> MODE_DEFAULT")
                }
                viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.vc_accent_color))
            }
            if (iconRes == null) {
                // Fallback: the app's own icon from appDataSource, turned gray by a color matrix
                // with saturation 0.
                viewHolder.binding.tertiaryImage.setImageDrawable(appDataSource.getDefaultIcon(packageName,userId))
                val colorMatrix = ColorMatrix()
                colorMatrix.setSaturation(0.0f)
                viewHolder.binding.tertiaryImage.setColorFilter(ColorMatrixColorFilter(colorMatrix))
            } else {
                viewHolder.binding.tertiaryImage.setImageResource(iconRes)
                viewHolder.binding.tertiaryImage.clearColorFilter()
                // Selection needs both the package name and the user id to match, so the same
                // package under another user stays unhighlighted.
                if (selectedPackage != null && selectedPackage.compareTo(packageName) == 0 && selectedId != null && selectedId == userId) {
                    if (mode == GameMode.MODE_TV) {
                        viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.tv_highlight_color), PorterDuff.Mode.SRC_IN)
                    } else if (mode == GameMode.MODE_GAME) {
                        viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.game_highlight_color), PorterDuff.Mode.SRC_IN)
                    } else {
                        if (mode != GameMode.MODE_VC) {
                            throw IllegalArgumentException("onBindViewHolder -> MODE_DEFAULT")
                        }
                        viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.vc_highlight_color), PorterDuff.Mode.SRC_IN)
                    }
                    viewHolder.binding.tertiaryImage.setColorFilter(context.getColor(ColorIds.highlight_icon_color), PorterDuff.Mode.SRC_IN)
                    // Selected rows dim primaryImage to half opacity; the reset near the top of
                    // this branch restores 1.0 on rebind.
                    viewHolder.binding.primaryImage.setAlpha(0.5f)
                    viewHolder.binding.titleText.setTextColor(context.getColor(ColorIds.highlight_text_color))
                }
            }
        } else {
            viewHolder.binding.titleText.setText(titleList[position])
            // A fixed row takes the drawable key at the same index of imageList's iteration order.
            // titleList[position] is therefore paired with a drawable by position, not by any
            // lookup.
            val imageRes = imageList.entries.toTypedArray()[position].key
            viewHolder.binding.tertiaryImage.setImageResource(imageRes)
            viewHolder.binding.tertiaryImage.clearColorFilter()
            viewHolder.binding.primaryImage.setVisibility(View.GONE)
            viewHolder.binding.titleText.setTextColor(context.getColor(ColorIds.default_text_color))
            // Icon state: 0 and 1 are enabled with different tints, 2 is disabled
            if (imageList[imageRes] == 0) {
                viewHolder.binding.contentLayout.setEnabled(true)
                if (mode == GameMode.MODE_TV) {
                    viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.tv_accent_color))
                } else if (mode == GameMode.MODE_GAME) {
                    viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.game_accent_color))
                } else {
                    if (mode != GameMode.MODE_VC) {
                        throw IllegalArgumentException("onBindViewHolder -> MODE_DEFAULT")
                    }
                    viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.vc_accent_color))
                }
            } else if (imageList[imageRes] == 1) {
                viewHolder.binding.contentLayout.setEnabled(true)
                if (mode == GameMode.MODE_TV) {
                    viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.tv_darken_color))
                } else if (mode == GameMode.MODE_GAME) {
                    viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.game_darken_color))
                } else {
                    if (mode != GameMode.MODE_VC) {
                        throw IllegalArgumentException("onBindViewHolder -> MODE_DEFAULT")
                    }
                    viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.vc_darken_color))
                }
            } else if (imageList[imageRes] == 2) {
                viewHolder.binding.contentLayout.setEnabled(false)
                if (mode == GameMode.MODE_TV) {
                    viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.tv_highlight_color), PorterDuff.Mode.SRC_IN)
                } else if (mode == GameMode.MODE_GAME) {
                    viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.game_highlight_color), PorterDuff.Mode.SRC_IN)
                } else {
                    if (mode != GameMode.MODE_VC) {
                        throw IllegalArgumentException("onBindViewHolder -> MODE_DEFAULT")
                    }
                    viewHolder.binding.secondaryImage.setColorFilter(context.getColor(ColorIds.vc_highlight_color), PorterDuff.Mode.SRC_IN)
                }
                viewHolder.binding.tertiaryImage.setColorFilter(context.getColor(ColorIds.highlight_icon_color), PorterDuff.Mode.SRC_IN)
                viewHolder.binding.titleText.setTextColor(context.getColor(ColorIds.highlight_text_color))
            }
        }
        // Set after both branches, so every row gets a click listener. setEnabled(false) keeps a
        // state-2 row from performing clicks.
        viewHolder.binding.contentLayout.setOnClickListener({ view -> handleClick(position, viewHolder, view) })
    }

    override fun onBindViewHolder(viewHolder: AppViewHolder, position: Int) {
        bindItem(viewHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(CardViewBinding.inflate(LayoutInflater.from(context), viewGroup, false))
    }

    override fun getItemCount(): Int {
        // App rows follow the fixed rows, so the count is the sum. For example, 3 titles and 4
        // packages give 7 rows, with positions 3 to 6 being app rows.
        return packageNameList.size + titleList.size
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    /**
     * position indexes titleList directly, so it must be a fixed row below titleList.size, and -1
     * is ignored. notifyItemChanged rebinds that row, whose click then reports the new title.
     */
    fun updateTitle(position: Int, text: String) {
        if (LogConfig.isEnabled()) {
            Log.d(logTag, "text: $text, pos: $position")
        }
        if (position != -1) {
            titleList.set(position, text)
            notifyItemChanged(position)
        }
    }

    /**
     * Stores state 0, 1 or 2 for the fixed row at position. Replacing the value of an existing
     * HashMap key does not reorder the map, so the position-to-key pairing that bindItem uses
     * stays the same.
     */
    fun updateIconState(position: Int, state: Int) {
        if (LogConfig.isEnabled()) {
            Log.d(logTag, "toggleIconStateDesktopMode: $state, pos: $position")
        }
        if (position != -1) {
            imageList.put(imageList.entries.toTypedArray()[position].key, state)
            notifyItemChanged(position)
        }
    }

    /**
     * Maps a fixed set of package names to bundled drawables. Any other name gives null, which
     * bindItem renders as the gray fallback icon without the selection highlight.
     */
    fun iconForPackage(packageName: String): Int? {
        return when (packageName) {
            "org.telegram.messenger"      -> DrawableIds.ic_telegram

            "com.google.android.apps.docs.editors.docs" -> DrawableIds.ic_google_docs
            "com.shazam.android"          -> DrawableIds.ic_shazam
            "com.viber.voip"              -> DrawableIds.ic_viber
            "com.whatsapp"                -> DrawableIds.ic_whatsapp
            "jp.naver.line.android"       -> DrawableIds.ic_line

            "com.google.android.apps.docs.editors.sheets" -> DrawableIds.ic_google_sheets
            "com.google.android.apps.docs.editors.slides" -> DrawableIds.ic_google_slides
            "com.google.android.apps.messaging"           -> DrawableIds.ic_google_messages
            "com.discord"                 -> DrawableIds.ic_discord
            "com.microsoft.office.excel"  -> DrawableIds.ic_excel
            "com.microsoft.skydrive"      -> DrawableIds.ic_skydrive
            "com.tencent.mm"              -> DrawableIds.ic_tencent_mm
            "com.google.android.gm"       -> DrawableIds.ic_gmail
            "com.melodis.midomiMusicIdentifier.freemium" -> DrawableIds.ic_midomi
            "com.google.android.apps.tachyon"            -> DrawableIds.ic_google_tachyon
            "org.thoughtcrime.securesms"  -> DrawableIds.ic_securesms

            "com.microsoft.office.outlook" -> DrawableIds.ic_outlook
            "com.dropbox.android"         -> DrawableIds.ic_dropbox
            "com.twitter.android"         -> DrawableIds.ic_twitter
            "com.sonos.acr"               -> DrawableIds.ic_sonos
            "com.google.android.apps.docs" -> DrawableIds.ic_google_drive
            "com.microsoft.office.word"   -> DrawableIds.ic_word
            "com.microsoft.office.powerpoint" -> DrawableIds.ic_powerpoint
            "com.tencent.mobileqq"        -> DrawableIds.ic_qq
            "com.zhiliaoapp.musically"    -> DrawableIds.ic_musically
            "com.google.android.apps.photos" -> DrawableIds.ic_google_photos
            "com.google.android.calendar" -> DrawableIds.ic_google_calendar
            "com.facebook.katana"         -> DrawableIds.ic_facebook
            "com.sonos.acr2"              -> DrawableIds.ic_sonos2
            "com.facebook.lite"           -> DrawableIds.ic_facebook_lite
            "com.facebook.orca"           -> DrawableIds.ic_facebook_orca
            "com.google.android.keep"     -> DrawableIds.ic_google_keep
            "com.google.android.talk"     -> DrawableIds.ic_google_talk
            "com.sina.weibo"              -> DrawableIds.ic_weibo
            "com.microsoft.teams"         -> DrawableIds.ic_teams
            "com.snapchat.android"        -> DrawableIds.ic_snapchat

            else                          -> null
        }
    }

    /**
     * Holds the inflated card binding, which both row kinds share.
     */
    inner class AppViewHolder(val binding: CardViewBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Tag for the debug logging in the update methods, written only when LogConfig.isEnabled()
         * is true.
         */
        private val logTag = LogConfig.getTag()
    }
}
