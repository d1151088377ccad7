/*
 * Shows the installed apps in a RecyclerView, with a tick on each row that marks whether the app
 * is part of the current focus mode (viewModel.focusMode). setApps swaps in the list and rebinds
 * every row. Each bind first sets the tick from the app's supportedModes, the first time that
 * package and user id pair is seen; later binds reuse the tickStates entry. A click reports the
 * new state through clickListener.onCheckedChanged, or first asks for confirmation when the app
 * already has a mode of its own that is ready. Focus and hover animate the row; the
 * ManageAppsFragment focus and editing flags decide when the focused position is written back to
 * viewModel.
 */
package leanback.manageapps

import android.app.AlertDialog
import android.content.Context
import android.content.pm.LauncherApps
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ManageAppBinding
import com.motorola.leanbacklauncher.ui.SidebarAnimator.INSTANCE as SidebarAnimator
import app.freeform.DrawableIds
import app.freeform.IdRes
import app.freeform.LayoutIds
import app.freeform.ColorIds
import app.freeform.StringIds
import app.freeform.StyleIds
import com.motorola.leanbacklauncher.ui.LauncherUtils
import reflect.UserHandleCompat
import app.device.LogConfig
import util.ModeReadiness
import java.util.concurrent.ConcurrentHashMap

class ManageAppsAdapter(
    private val context: Context?,
    private val clickListener: ManageAppClickListener,
    private val viewModel: ManageAppsViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    // Tick state per (package name, user id)
    private val tickStates = ConcurrentHashMap<Pair<String, Int>, Boolean>()
    private val logTag: String = LogConfig.getTag()

    /**
     * Listeners use the position captured at bind time to index this list, so they read whatever
     * list is current when they fire.
     */
    private var apps: List<AppInfo> = emptyList()

    class ManageAppViewHolder(val binding: ManageAppBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * notifyDataSetChanged rebinds every row, but tickStates keeps the earlier ticks of apps that
     * are still listed.
     */
    fun setApps(value: List<AppInfo>) {
        apps = value
        notifyDataSetChanged()
    }
    /**
     * Gaining focus animates the row and stores the position in viewModel only while fragment
     * focus tracking is on. Losing focus only reverses the animations and leaves viewModel
     * unchanged.
     */
    private fun applyFocusState(
        binding: ManageAppBinding,
        view: View?,
        hasFocus: Boolean,
        position: Int
    ) {

        if (hasFocus) {
            if(LogConfig.isEnabled()){
                Log.d(logTag,"Action- hasFocus. " + "Position:" + position + "," + binding.appName.text)
            }
            if(!view?.hasFocus()!!){
                view.requestFocus()
            }
            SidebarAnimator.animateFocus(binding.appIconLayout, true)
            SidebarAnimator.animateFocus(binding.appName, true)
            SidebarAnimator.animateHover(binding.manageTickLayout, true)
            if (ManageAppsFragment.isFocusEnabled()) {
                viewModel.updateFocus(position)
            }
        } else {
            if(LogConfig.isEnabled()) {
                Log.d(logTag,"Action- hasFocus remove. " + "Position:" + position + "," + binding.appName.text)
            }
            SidebarAnimator.animateFocus(binding.appIconLayout, false)
            SidebarAnimator.animateFocus(binding.appName, false)
            SidebarAnimator.animateHover(binding.manageTickLayout, false)
        }
    }

    /**
     * Applies the same animations as focus changes when a pointer hovers. Enter also pulls focus
     * so pointer and D-pad highlight the same row; other hover actions are ignored.
     */
    private fun handleHover(binding: ManageAppBinding, event: MotionEvent, position: Int, view: View) {
        if (event.action == MotionEvent.ACTION_HOVER_ENTER) {
            if(LogConfig.isEnabled()){
                Log.d(logTag,"Action- enter. " + "Position:" + position + "," + binding.appName.text)
            }
            if(!view.hasFocus()){
                view.requestFocus()
            }
            SidebarAnimator.animateFocus(binding.appIconLayout, true)
            SidebarAnimator.animateFocus(binding.appName, true)
            SidebarAnimator.animateHover(binding.manageTickLayout, true)
        } else if (event.action == MotionEvent.ACTION_HOVER_EXIT) {
            if(LogConfig.isEnabled()){
                Log.d(logTag,"Action- exit. " + "Position:" + position + "," + binding.appName.text)
            }
            SidebarAnimator.animateFocus(binding.appIconLayout, false)
            SidebarAnimator.animateFocus(binding.appName, false)
            SidebarAnimator.animateHover(binding.manageTickLayout, false)
        }
    }

    /**
     * Mode 1 checks game readiness, 2 TV and 3 video chat. Any other value, 0 included, returns
     * false; for example, mode 2 is ready only if "ready_for_tv_mode" is.
     */
    private fun isModeReady(mode: Int): Boolean {
        return (mode == 2 && ModeReadiness.isReady(context, "ready_for_tv_mode")) ||
                (mode == 1 && ModeReadiness.isReady(context, "ready_for_game_mode")) ||
                (mode == 3 && ModeReadiness.isReady(context, "ready_for_video_chat_mode"))
    }

    /**
     * The `!!` relies on onBindViewHolder seeding this key first. A visible tick, with focus on
     * and editing off, moves viewModel focus to the next row, so a tick at position 3 calls
     * updateFocus(4).
     */
    private fun updateTickVisibility(layout: RelativeLayout, position: Int, packageName: String) {
        val isTickVisible = tickStates[Pair(packageName, apps[position].userId)]!!
        if (isTickVisible) {
            if(LogConfig.isEnabled()){
                Log.d(logTag, "manageTickIcon: App name:" + apps[position].packageName + ", current launch mode:" + viewModel.focusMode + ", supported modes:" + apps[position].supportedModes)
            }
            layout.visibility = View.VISIBLE
            val settings = ManageAppsFragment
            if (settings.isFocusEnabled() && !settings.isEditingEnabled()) {
                viewModel.updateFocus(position + 1)
            }
        } else {
            layout.visibility = View.GONE
        }
    }

    /**
     * Flips between VISIBLE and GONE and returns true if the tick is now shown; INVISIBLE counts
     * as hidden and becomes VISIBLE.
     */
    private fun toggleTick(layout: RelativeLayout): Boolean {
        return if (layout.visibility == View.VISIBLE) {
            layout.visibility = View.GONE
            false
        } else {
            layout.visibility = View.VISIBLE
            true
        }
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the position it was
     * created for, and onCreateViewHolder runs once per position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        val size = apps.size
        if(LogConfig.isEnabled()){
            Log.d(logTag,"getItemCount:" + size)
        }
        return size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(LogConfig.isEnabled()){
            Log.d(logTag,"onBindViewHolder")
        }
        if (holder is ManageAppViewHolder) {
            val binding = holder.binding
            binding.bind(apps[position])
            // Seeds the tick once: an app starts ticked when its supportedModes contains the
            // current focus mode.
            if(!tickStates.containsKey(Pair(apps[position].packageName,apps[position].userId))){
                tickStates[Pair(apps[position].packageName,apps[position].userId)] = apps[position].supportedModes.contains(viewModel.focusMode)
            }
            val appIcon = binding.manageAppIcon
            val profileTag = binding.badge
            bindIcon(appIcon, profileTag, position)
            val tickIcon = binding.manageTickLayout
            updateTickVisibility(tickIcon, position, apps[position].packageName)

            if(LogConfig.isEnabled()) {
                Log.d(logTag,"onBindViewHolder:" + binding.appName.text + "," + position)
            }

            binding.root.setOnHoverListener{ view, event ->
                handleHover(binding, event, position, view)
                // Returning false leaves the hover event to normal view handling after the
                // animation.
                false
            }

            binding.root.setOnFocusChangeListener { view, hasFocus ->
                applyFocusState(binding, view, hasFocus, position)
            }

            binding.manageButton.setOnClickListener { view ->
                if(LogConfig.isEnabled()){
                    Log.d(logTag,"onClick:" + binding.appName.text + "," + position)
                }
                if(!view.hasFocus()){
                    view.requestFocus()
                }
                // A direct toggle happens when the tick is already shown (unticking needs no
                // confirmation), when the app has mode 0, when its mode is the current one, or
                // when its mode is not ready. Only the remaining case opens the dialog.
                val appMode = viewModel.getAppMode(apps[position].packageName)
                if (binding.manageTickLayout.visibility == View.VISIBLE || appMode == 0 || appMode == viewModel.focusMode|| !isModeReady(
                        appMode
                    )
                ) {
                    // The stored state and the listener both receive the tick's new visibility,
                    // keeping tickStates in step with the screen.
                    val isVisible = toggleTick(binding.manageTickLayout)
                    tickStates[Pair(apps[position].packageName,apps[position].userId)] = isVisible
                    clickListener.onCheckedChanged(apps[position], isVisible)
                } else {
                    // The app is ready for another mode: confirm before ticking it here
                    val builder = AlertDialog.Builder(context, StyleIds.ALERT_DIALOG_THEME)
                    val dialogView = LayoutInflater.from(context).inflate(LayoutIds.CUSTOM_TITLE_MESSAGE, null)
                    dialogView.findViewById<TextView>(IdRes.TITLE).setText(StringIds.TITLE)
                    if(context!=null) {
                        dialogView.findViewById<TextView>(IdRes.TITLE).setTextColor(context.getColor(ColorIds.TITLE_COLOR))
                    }
                    dialogView.findViewById<TextView>(IdRes.MESSAGE).setText(StringIds.MESSAGE)
                    if(context!=null) {
                        dialogView.findViewById<TextView>(IdRes.MESSAGE).setTextColor(context.getColor(ColorIds.MESSAGE_COLOR))
                    }
                    builder.setView(dialogView)

                    builder.setPositiveButton(StringIds.POSITIVE_BUTTON) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        // This branch is reached only while the tick is hidden, so the toggle
                        // shows it, which matches the true stored next.
                        toggleTick(binding.manageTickLayout)
                        tickStates[Pair(apps[position].packageName,apps[position].userId)] = true
                        clickListener.onCheckedChanged(apps[position], true)
                    }
                    builder.setNegativeButton(StringIds.NEGATIVE_BUTTON) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }

                    val dialog = builder.create()
                    // With cancel turned off, only the two buttons close the dialog; the negative
                    // button leaves the tick and tickStates unchanged.
                    dialog.setCancelable(false)
                    // Buttons are tinted in the current mode's color. This happens in the show
                    // listener because AlertDialog creates its buttons only when the dialog is
                    // shown.
                    val dialogColor = LauncherUtils.getColorForMode(context!!, viewModel.focusMode)
                    dialog.setOnShowListener {
                        if(context!=null) {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialogColor)
                        }
                        if(context!=null) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(dialogColor)
                        }
                    }

                    dialog.show()
                }
            }
            // Applies pending data-binding changes now, so the row is current before the next
            // layout pass.
            binding.executePendingBindings()
        }
    }

    /**
     * The mask background depends on focusMode at creation time; since each position has its own
     * view type, a mode change affects rows created afterwards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(LogConfig.isEnabled()) {
            Log.d(logTag,"onCreateViewHolder")
        }
        val binding = ManageAppBinding.inflate(inflater, parent, false)
        initMaskedBackground(binding.selectedMask)
        return ManageAppViewHolder(binding)
    }

    /**
     * Every attach turns fragment focus tracking on. If viewModel holds a focus index and this
     * holder sits at it, the row takes focus and editing is turned on; a null index leaves focus
     * alone.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val settings = ManageAppsFragment
        settings.setFocusEnabled(true)
        val focusPosition = viewModel.getFocusIndex().value
        if(LogConfig.isEnabled()) {
            Log.d(logTag,"onViewAttachedToWindow. Current focus pos: " + focusPosition)
        }
        if (focusPosition == null)
            return
        if (holder.layoutPosition == focusPosition) {
            if(LogConfig.isEnabled()) {
                Log.d(logTag,"Set default focus to " + focusPosition)
            }
            val view = holder.itemView
            view.requestFocus()
            settings.setEditingEnabled(true)
        }
    }

    /**
     * Only modes 1, 2 and 3 have a mask; any other focusMode throws, so the mode must be set
     * before any holder is created.
     */
    private fun initMaskedBackground(view: ImageView) {
        val drawable = when (viewModel.focusMode) {
            1 -> ContextCompat.getDrawable(context!!, DrawableIds.MASK_GAME)
            2 -> ContextCompat.getDrawable(context!!, DrawableIds.MASK_TV)
            3 -> ContextCompat.getDrawable(context!!, DrawableIds.MASK_VIDEO_CHAT)
            else -> throw IllegalArgumentException("initializeMaskedBackground -> Invalid Category")
        }
        view.background=drawable
    }

    /**
     * Badges an app of another user (non-zero id) when some profile has id 0, unless LauncherUtils
     * reports a clone user. For example, user 10 on a device with a profile 0 gets the badge,
     * while a user 0 or clone app has it hidden.
     */
    private fun bindIcon(view: ImageView, badgeView: ImageView, position: Int) {
        val launcherApps = context?.getSystemService(LauncherApps::class.java)
        // Becomes false when one of the profiles has the user id 0
        var noOwnerProfile = true
        val profiles = launcherApps?.profiles
        profiles?.forEach {
            if(UserHandleCompat.getIdentifier(it)==0){
                noOwnerProfile=false
            }
        }
        // Badge apps of another profile, except a clone profile
        if(!noOwnerProfile && apps[position].userId!=0){
            if(!(LauncherUtils.isAppCloneUser(context!!,apps[position].userId) as Boolean)){
                badgeView.visibility = View.VISIBLE
            }
        }
        if(apps[position].userId!=0){
            if(LauncherUtils.isAppCloneUser(context!!,apps[position].userId) as Boolean){
                badgeView.visibility = View.GONE
            }
        }
        else{
            badgeView.visibility = View.GONE
        }
        var iconFound = false
        // Only a non-empty value starting with "file" that is not "retry" or "not_found" is loaded
        // as a URI. A null drawable from loadDrawableFromUri falls through to the app's own icon.
        apps[position].base64Icon.let { iconName ->
            if (iconName.isNotEmpty() && iconName != "retry" && iconName != "not_found" && iconName.startsWith("file")) {
                iconFound = true
                val drawable = LauncherUtils.loadDrawableFromUri(iconName)
                drawable?.let {
                    view.setImageDrawable(it)
                } ?: run {
                    iconFound = false
                }
            }
        }
        // The fallback icon sits on its own background and is scaled to fit inside the view
        // without cropping.
        if (!iconFound) {
            Log.i(logTag, "Base64Icon is null. using app icon")
            view.setImageDrawable(apps[position].appIcon)
            if(context !=null) {
                view.background = ContextCompat.getDrawable(context, DrawableIds.APP_ICON_BACKGROUND)
            }
            view.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        // Clips the drawn icon to the view's outline, which comes from its background.
        view.clipToOutline = true

    }
}
