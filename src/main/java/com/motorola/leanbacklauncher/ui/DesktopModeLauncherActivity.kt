/*
 * The desktop-mode launcher screen. onCreate gets the LauncherViewModel into the companion slot,
 * inflates the binding, adds two tabs and runs initializeContent. initializeContent reads the
 * launch intent into the view model's category, builds the side menu, wires focus and hover
 * listeners, sets up the tab pager and registers LiveData observers the first time it runs. Focus
 * and hover events become RowInfo updates on the view model, and the focused-row observer scrolls
 * and animates the last-played panel in response. Chooser and launch requests from the view model
 * are carried out here, and onResume/onPause bracket a package callback that reloads last-used
 * apps.
 */
package com.motorola.leanbacklauncher.ui

import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.UserHandle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.Tab
import com.motorola.checkinSDK.InstrumentationJobService
import com.motorola.leanbacklauncher.ui.manage.contacts.ManageContactsActivity

import app.freeform.AppDataSource
import app.freeform.DisplayRegistrar
import app.freeform.GameModeManager
import app.freeform.DesktopModePagerAdapter
import app.freeform.ToolkitPreferences
import app.freeform.BoolIds
import app.freeform.ColorIds
import app.freeform.DrawableIds
import app.freeform.IdRes
import app.freeform.LayoutIds
import app.freeform.StringIds
import app.freeform.DimenIds
import app.freeform.StyleIds

import app.binding.MainActivityBinding

import app.callback.ClickListenerHolder

import app.contacts.ContactsListUpdater

import app.device.NetworkMonitor

import util.DisplayHelper
import app.device.LogConfig

class DesktopModeLauncherActivity :
    DesktopModeLauncherActivityBase() {

    /**
     * Allow button of the cellular dialog: stores cellular use as allowed, then marks both the
     * data dialog and first launch as done. alertDialog is the instance captured when the dialog
     * was built, so the null-safe dismiss does nothing if it was never assigned.
     */
    private fun onAlertPositiveClick(
        activity: DesktopModeLauncherActivity,
        alertDialog: AlertDialog?,
        di: DialogInterface,
        which: Int
    ) {
        activity.mMLLPreferenceManager.setCellularAllowed(true)
        alertDialog?.dismiss()
        activity.mMLLPreferenceManager.setDataDialogDone()
        activity.mMLLPreferenceManager.setFirstLaunchDone()
    }

    /**
     * Deny button of the cellular dialog: the same steps as the allow button, but it stores
     * cellular as not allowed. onCreate shows the dialog whenever cellular is not allowed, so it
     * can come back on a later create if the network check still picks a message.
     */
    private fun onAlertNegativeClick(
        activity: DesktopModeLauncherActivity,
        alertDialog: AlertDialog?,
        di: DialogInterface,
        which: Int
    ) {
        activity.mMLLPreferenceManager.setCellularAllowed(false)
        alertDialog?.dismiss()
        activity.mMLLPreferenceManager.setDataDialogDone()
        activity.mMLLPreferenceManager.setFirstLaunchDone()
    }

    /**
     * OK button of the no-data dialog: dismisses and marks the data dialog done. Unlike the two
     * cellular buttons, it neither touches the cellular flag nor marks first launch done.
     */
    private fun onAlertNeutralClick(
        alertDialog: AlertDialog?,
        activity: DesktopModeLauncherActivity,
        di: DialogInterface,
        which: Int
    ) {
        alertDialog?.dismiss()
        activity.mMLLPreferenceManager.setDataDialogDone()
    }

    /**
     * Runs from the dialog's show listener, because AlertDialog buttons exist only once the dialog
     * is shown. It tints exactly the buttons showDataMessageDialog set up for that message: two
     * for the cellular message, one for the no-data message. Any other id leaves the buttons as
     * they are.
     */
    private fun applyButtonColors(
        messageId: Int,
        alertDialog: AlertDialog?,
        color: Int,
        di: DialogInterface
    ) {
        if (messageId == StringIds.cellular_data_message) {
            // The positive and negative buttons, the two set for the cellular message.
            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(color)
            alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(color)
        } else if (messageId == StringIds.no_data_message) {
            alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(color)
        }
    }

    /**
     * Replaced by setupTabs on each initializeContent call, so a new intent gets a fresh adapter.
     */
    private var pagerAdapter: DesktopModePagerAdapter? = null

    /**
     * Set in onCreate before initializeContent. It is internal because AnimatorEndListener reads
     * views through it.
     */
    internal lateinit var binding: MainActivityBinding
    /**
     * These lateinit fields are not assigned in this class, yet onCreate reads mAppsListUpdater
     * and mllDisplayListener right after super.onCreate. They must already be set by then, since
     * reading an unset lateinit throws.
     */
    lateinit var mMLLPreferenceManager: ToolkitPreferences
    lateinit var mAppsListUpdater: AppDataSource
    lateinit var mllDisplayListener: DisplayRegistrar
    lateinit var mContactsListUpdater: ContactsListUpdater
    /**
     * Stays -1 until a dashboard intent carries a mode extra. handleLaunchIntent overwrites it
     * only when that extra is present, so a later intent without it keeps the earlier mode.
     */
    private var launchMode = -1
    lateinit var mModeManager: GameModeManager
    /**
     * Assigned from the binding in onCreate, before setupTabs uses them.
     */
    lateinit var tabLayout: TabLayout
    lateinit var pager2: ViewPager2
    /**
     * Milliseconds before the entrance animation runs: 2000 on create. onNewIntent resets it on
     * every intent, to 500 when launch_from_sidebar is true and to 2000 otherwise.
     */
    private var launchDelay = 2000L
    /** Set once initializeContent has registered its LiveData observers. */
    private var observersRegistered = false

    /**
     * Registered in onResume and unregistered in onPause, so only package events that happen while
     * the activity is resumed reach it. A removal always reloads the last-used apps; a change
     * reloads them only when the app ends up disabled or unknown.
     */
    private val packageCallback: LauncherApps.Callback = object : LauncherApps.Callback() {
        /**
         * Called when a package is removed from a user.
         *
         * @param packageName The name of the package that is removed.
         * @param user        The user from which the package is removed.
         * @see [android.content.Intent.ACTION_PACKAGE_REMOVED]
         */
        override fun onPackageRemoved(packageName: String, user: UserHandle?) {
            appListViewModelDesktopMode.loadLastUsedApps(mContactsListUpdater)
        }

        /**
         * Called when a package is added to a user.
         *
         * @param packageName The name of the package that is added.
         * @param user        The user to which the package is added.
         * @see [android.content.Intent.ACTION_PACKAGE_ADDED]
         */
        override fun onPackageAdded(packageName: String, user: UserHandle?) {
            // no need of impl
        }

        /**
         * Called when a package is changed for a user.
         *
         * @param packageName The name of the package that is changed.
         * @param user        The user for which the package is changed.
         * @see [android.content.Intent.ACTION_PACKAGE_CHANGED]
         */
        override fun onPackageChanged(packageName: String, user: UserHandle?) {
            // Looks up the package's ApplicationInfo for this user through LauncherApps and reads
            // its enabled flag. A NameNotFoundException is treated as disabled.
            val appStatus = try {
                (applicationContext.getSystemService(
                    Context.LAUNCHER_APPS_SERVICE) as LauncherApps).getApplicationInfo(
                    packageName, 0, user!!)!!.enabled
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            // Example: an app disabled in system settings reports enabled = false, so the list
            // reloads. A change that leaves the app enabled does nothing.
            if (!appStatus) {
                appListViewModelDesktopMode.loadLastUsedApps(mContactsListUpdater)
            }
        }

        /**
         * Called when some packages become available. For example the packages could have become
         * available due to the containing sdcard being mounted, or a new user being started.
         *
         * @param packageNames The name of the packages that have just become available.
         * @param user         The user for which the packages are available.
         * @param replacing    Whether this is replacing an existing set of packages. For example
         * the package installer is still present on the system but a new version
         * of it is being installed to replace the old version.  Will always be true of package manifest change.
         */
        override fun onPackagesAvailable(packageNames: Array<String>?, user: UserHandle?, replacing: Boolean) {
            // no need of impl
        }

        /**
         * Called when some packages become unavailable. For example the packages could have become
         * unavailable due to the containing sdcard being unmounted, or a user being stopped.
         *
         * @param packageNames The name of the packages that have just become unavailable.
         * @param user         The user for which the packages are available.
         * @param replacing    Whether this is replacing an existing set of packages. For example
         * the package installer is still present on the system but a new version
         * of it is being installed to replace the old version.  Will always be true of package manifest change.
         */
        override fun onPackagesUnavailable(packageNames: Array<String>?, user: UserHandle?, replacing: Boolean) {
            // no need of impl
        }
    }

    /**
     * Registered in a property initializer, that is during construction, because
     * registerForActivityResult must be called before the activity reaches STARTED. The result map
     * goes to onPermissionsResult.
     */
    private val permissionLauncher =
        registerForActivityResult(
            RequestMultiplePermissions()
        ) { result ->
            onPermissionsResult(this, result)
        }

    /**
     * Only a gain of focus is reported, as row 104; losing focus sends nothing from here.
     */
    private fun onMenuFocusChanged(activity: DesktopModeLauncherActivity, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            appListViewModelDesktopMode.onFocusChanged(
                activity,
                RowInfo(104, appListViewModelDesktopMode.category),
                view
            )
        }
    }

    /**
     * Hover enter reports row 104 and whether the first pointer is a mouse. Hover exit reports row
     * 111 only when neither panelContent nor panelFrame is hovered, so moving the pointer from the
     * body onto those inner views does not report 111. Returns false so the hover event is not
     * consumed.
     */
    private fun onMenuHover(activity: DesktopModeLauncherActivity, view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_HOVER_ENTER) {
            val toolType = motionEvent.getToolType(0)
            val isMouse = toolType == MotionEvent.TOOL_TYPE_MOUSE
            appListViewModelDesktopMode.onFocusChanged(
                activity,
                RowInfo(104, appListViewModelDesktopMode.category),
                view, isMouse
            )
        }
        if (motionEvent.action == MotionEvent.ACTION_HOVER_EXIT && !activity.binding.lastPlayedItem.panelContent.isHovered && !activity.binding.lastPlayedItem.panelFrame.isHovered) {
            appListViewModelDesktopMode.onFocusChanged(
                activity,
                RowInfo(111, appListViewModelDesktopMode.category),
                view
            )
        }
        return false
    }

    /**
     * Hover on panelFrame: enter reports row 104 with the mouse flag, the same as the body. Exit
     * and other actions are ignored here, and the event is not consumed.
     */
    private fun onAuxHover(activity: DesktopModeLauncherActivity, view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_HOVER_ENTER) {
            val toolType = motionEvent.getToolType(0)
            val isMouse = toolType == MotionEvent.TOOL_TYPE_MOUSE
            appListViewModelDesktopMode.onFocusChanged(
                activity,
                RowInfo(104, appListViewModelDesktopMode.category),
                view, isMouse
            )
        }
        return false
    }

    /**
     * A gain of focus on panelContent reports row 104, the same row as the body.
     */
    private fun onLastPlayedFocusChanged(activity: DesktopModeLauncherActivity, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            appListViewModelDesktopMode.onFocusChanged(
                activity,
                RowInfo(104, appListViewModelDesktopMode.category),
                view
            )
        }
    }

    /**
     * Attached to the pager rather than the tab strip. When the pager gains focus, the tab strip's
     * selected index is passed to the view model.
     */
    private fun onTabFocusChanged(activity: DesktopModeLauncherActivity, view: View, hasFocus: Boolean) {
        if (hasFocus) appListViewModelDesktopMode.onPageFocused(activity.binding.tabLayout.selectedTabPosition)
    }

    /**
     * A gain of focus on the apps button reports row 101.
     */
    private fun onChooserFocusChanged(activity: DesktopModeLauncherActivity, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            appListViewModelDesktopMode.onFocusChanged(
                activity,
                RowInfo(101, appListViewModelDesktopMode.category),
                view
            )
        }
    }

    /**
     * Hover enter on the apps button reports row 101, without the mouse flag the body sends. The
     * event is not consumed.
     */
    private fun onChooserHover(activity: DesktopModeLauncherActivity, view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_HOVER_ENTER) {
            appListViewModelDesktopMode.onFocusChanged(
                activity,
                RowInfo(101, appListViewModelDesktopMode.category),
                view
            )
        }
        return false
    }

    /**
     * Acts on a chooser request from the view model, and only when the value is true; null counts
     * as false. The request is cleared first. The code then tries an explicit service component
     * and falls back to a broadcast receiver in the same package, sent with a required receiver
     * permission. If neither resolves, it only logs. The launcher mode is set to 0 at the end in
     * every case.
     */
    private fun onChooserRequested(activity: DesktopModeLauncherActivity, value: Boolean?) {
        val enabled: Boolean = value ?: false
        if (enabled) {
            appListViewModelDesktopMode.clearChooserRequest()
            val display = activity.display
            // Stays null when the activity has no display; a null id still passes the display
            // checks below.
            var displayId: Int? = null
            if (display != null) {
                displayId = display.displayId
            }
            val component =
                ComponentName("com.motorola.systemui.desk", "com.motorola.taskbar.ExternalCommunicateService")
            val serviceIntent = Intent().apply {
                setComponent(component)
            }
            var resolveInfoList: MutableList<ResolveInfo> =
                activity.packageManager.queryIntentServices(serviceIntent, 0)
            // An empty result means no installed service matches the explicit component.
            val servicePresent: Boolean = resolveInfoList.size > 0
            if (servicePresent) {
                Log.i(TAG, "Service FW chooser component available.")
                // Example: display id 2 starts the service with action_type 1 and the id. Display
                // 0, the default display, starts nothing, but the mode is still reset below.
                if (displayId == null || displayId.toInt() != 0) {
                    serviceIntent.putExtra("action_type", 1)
                    serviceIntent.putExtra("display_id", displayId)
                    activity.startService(serviceIntent)
                    LauncherUtils.recordEvent(activity, "ac_ch")
                }
            } else {
                val receiverIntent = Intent().apply {
                    action = "com.motorola.systemui.desk.ACTION_START_MODE_CHOOSER_ACTIVITY"
                    setPackage("com.motorola.systemui.desk")
                }
                resolveInfoList = activity.packageManager.queryBroadcastReceivers(receiverIntent, 0)
                val broadcastPresent: Boolean = resolveInfoList.size > 0
                if (broadcastPresent) {
                    Log.i(TAG, "Broadcast FW chooser component available.")
                    if (displayId == null || displayId.toInt() != 0) {
                        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the receiver even
                        // if its package is in the stopped state. Only receivers holding the named
                        // permission get it.
                        receiverIntent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                        receiverIntent.putExtra("DISPLAY_ID", displayId)
                        activity.sendBroadcast(receiverIntent, "com.motorola.permission.ACCESS_DESKTOP")
                        LauncherUtils.recordEvent(activity, "ac_ch")
                    }
                } else {
                    Log.i(TAG, "FW chooser component not available")
                }
            }
            // Runs whether or not any chooser component was found or started.
            activity.mMLLPreferenceManager.setLauncherMode(0)
        }
    }

    /**
     * Launches the last-used app once a launch is requested. Nothing happens while no app is
     * held.
     */
    private fun onLaunchRequested(activity: DesktopModeLauncherActivity, value: Boolean?) {
        val enabled: Boolean = value ?: false
        if (enabled) {
            val lastUsedApp: AppInfo? = appListViewModelDesktopMode.getAppItemLiveData().value
            // The request is cleared only when an app is held. A request made while no app is held
            // stays set in the view model, and nothing is launched.
            if (lastUsedApp != null) {
                appListViewModelDesktopMode.clearLaunchRequest()
                LauncherUtils.launchApp(activity.mAppsListUpdater, activity.applicationContext,
                    lastUsedApp.packageName, lastUsedApp.userId, appListViewModelDesktopMode.category)
            }
        }
    }

    /**
     * Builds the side menu in a fixed order: main, account, settings, help. The account item is
     * added only for category 3 with contacts_enabled. Example: category 1 gives three items, and
     * category 3 with contacts on gives four. The help item keeps ic_menu_help as its id but draws
     * ic_menu_help_icon. Each !! throws if a drawable cannot be loaded.
     */
    private fun setupMenuList() {
        val menu: ArrayList<MenuInfo> = ArrayList()
        val mainId = DrawableIds.ic_menu_main
        val mainDrawable =
            ResourcesCompat.getDrawable(resources, DrawableIds.ic_menu_main, theme)!!
        val menuItem = MenuInfo(mainId, mainDrawable)
        menu.add(menuItem)
        val contactsEnabled = resources.getBoolean(BoolIds.contacts_enabled)
        if (appListViewModelDesktopMode.category == 3
            && contactsEnabled) {
            val accountId = DrawableIds.ic_menu_account
            val accountDrawable =
                ResourcesCompat.getDrawable(resources, DrawableIds.ic_menu_account, theme)!!
            val accountItem = MenuInfo(accountId, accountDrawable)
            menu.add(accountItem)
        }
        val settingsId = DrawableIds.ic_menu_settings
        val settingsDrawable =
            ResourcesCompat.getDrawable(resources, DrawableIds.ic_menu_settings, theme)!!
        val settingItem = MenuInfo(settingsId, settingsDrawable)
        menu.add(settingItem)
        val helpId = DrawableIds.ic_menu_help
        val helpDrawable =
            ResourcesCompat.getDrawable(resources, DrawableIds.ic_menu_help_icon, theme)!!
        val helpItem = MenuInfo(helpId, helpDrawable)
        menu.add(helpItem)

        // A new layout manager and adapter are set on every initializeContent call.
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val horizontalAppsListAdapter = AppListAdapter(
            this,
            binding.recyclerView,
            menu,
            appListViewModelDesktopMode,
            clickListenerHolder
        )
        binding.recyclerView.adapter = horizontalAppsListAdapter
    }

    /**
     * Click handler passed to the menu adapter. With both contacts permissions held, it opens
     * ManageContactsActivity in a new task. Otherwise it shows the explanation dialog, whose allow
     * button starts the permission request.
     */
    private val clickListenerHolder: ClickListenerHolder = ClickListenerHolder {
        if (ensureContactsPermissions()) {
            val intent = Intent(this, ManageContactsActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            this.startActivity(intent)
        } else {
            if (LogConfig.isEnabled()) Log.d(TAG, "Show permission explain UI")
            showPermissionExplain()
        }
    }

    /**
     * Runs from onCreate and again from each onNewIntent. Intent parsing, menu, listeners, tabs
     * and system UI flags are redone on every call. The LiveData observers are added only on the
     * first call; observe with the activity as owner keeps each one until destroy, so a second
     * registration would deliver every value twice.
     */
    private fun initializeContent() {
        // Unlocks focus for the new content. In this class only the row observer sets it again,
        // for rows 102, 103, 106 and 108.
        focusLocked = false
        // Must run before setupMenuList and setupTabs, because both read the category this sets.
        handleLaunchIntent()
        val viewModel = appListViewModelDesktopMode
        viewModel.logTryAttempt()
        binding.setViewModel(viewModel)

        setupMenuList()
        setupFocusListeners()
        setupTabs()

        // The pager's focus reports the selected tab, not a row.
        binding.pager.onFocusChangeListener = OnFocusChangeListener {
            view, hasFocus ->
            onTabFocusChanged(this,view, hasFocus)
        }
        binding.appsButton.onFocusChangeListener =
            OnFocusChangeListener { view, hasFocus ->
                onChooserFocusChanged(this, view, hasFocus)
            }
        binding.appsButton.setOnHoverListener { view, motionEvent ->
            onChooserHover(this, view, motionEvent)
        }

        hideSystemUi()
        // The observers below live as long as the activity: a new intent keeps those registered.
        if (observersRegistered) return
        observersRegistered = true
        // Register LiveData observers
        viewModel.getChooserRequested().observe(this) { value -> onChooserRequested(this, value) }
        viewModel.getLaunchRequested().observe(this) { value ->
            onLaunchRequested(this, value)
        }

        // Skipped while ignoreRowFocus is true. animateIn sets it and the entrance animation's
        // start clears it, so focus events during the delay before the animation do not move or
        // animate the panel.
        viewModel.getFocusedRow().observe(this) { rowInfo ->
            if (rowInfo != null && !ignoreRowFocus) {
                if (LogConfig.isEnabled()) Log.d(TAG, "Row focus change observer = " + rowInfo.rowId)
                when (rowInfo.rowId) {
                    101 -> {
                        // The scroll target is the grandparent's top plus the body's top inside
                        // its parent. Example: 300 + 40 scrolls to y 340.
                        binding.lastPlayedItem.bodyLayout.also { intermediateContainer ->
                            binding.scrollView.smoothScrollTo(0,
                                (intermediateContainer.parent.parent as View).top + intermediateContainer.top
                            )
                        }
                        // Every listed row except 104 animates the body with false; 104 alone
                        // passes true.
                        SidebarAnimator.INSTANCE.animateSelection(
                            this,
                            binding.lastPlayedItem.bodyLayout,
                            false
                        )
                    }
                    102 -> {
                        SidebarAnimator.INSTANCE.animateSelection(
                            this,
                            binding.lastPlayedItem.bodyLayout,
                            false
                        )
                        // Rows 102, 103, 106 and 108 also set focusLocked. In this class it is
                        // cleared again only when initializeContent runs.
                        focusLocked = true
                    }
                    103 -> {
                        SidebarAnimator.INSTANCE.animateSelection(
                            this,
                            binding.lastPlayedItem.bodyLayout,
                            false
                        )
                        focusLocked = true
                    }
                    104 -> {
                        viewModel.let {
                            binding.lastPlayedItem.bodyLayout.also { intermediateContainer ->
                                binding.scrollView.smoothScrollTo(0,
                                    (intermediateContainer.parent.parent as View).top + intermediateContainer.top
                                )
                                // Focus moves to the body, so any focus left on the apps button is
                                // cleared before the body is animated with true.
                                if (binding.appsButton.hasFocus()) binding.appsButton.clearFocus()
                                SidebarAnimator.INSTANCE.animateSelection(this,
                                    binding.lastPlayedItem.bodyLayout,
                                    true)
                            }
                        }
                    }
                    105 -> {
                        SidebarAnimator.INSTANCE.animateSelection(
                            this,
                            binding.lastPlayedItem.bodyLayout,
                            false
                        )
                        // Rows 105 and 107 also clear focus from the apps button, but they do not
                        // scroll.
                        if (binding.appsButton.hasFocus()) binding.appsButton.clearFocus()
                    }
                    106 -> {
                        SidebarAnimator.INSTANCE.animateSelection(
                            this,
                            binding.lastPlayedItem.bodyLayout,
                            false
                        )
                        focusLocked = true
                    }
                    107 -> {
                        SidebarAnimator.INSTANCE.animateSelection(
                            this,
                            binding.lastPlayedItem.bodyLayout,
                            false
                        )
                        if (binding.appsButton.hasFocus()) binding.appsButton.clearFocus()
                    }
                    108 -> {
                        SidebarAnimator.INSTANCE.animateSelection(
                            this,
                            binding.lastPlayedItem.bodyLayout,
                            false
                        )
                        focusLocked = true
                    }
                    // Row 111 is what onMenuHover sends when the pointer leaves the body. Row ids
                    // not listed in this when block are ignored.
                    111 -> {
                        SidebarAnimator.INSTANCE.animateSelection(
                            this,
                            binding.lastPlayedItem.bodyLayout,
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION lay the content out as if the navigation bar were
     * hidden, and FULLSCREEN hides the status bar. It is reapplied on every initializeContent
     * call.
     */
    private fun hideSystemUi() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * Attaches a new pager adapter and colors the tab strip. The tab strip is shown at its full
     * height, and swiping is allowed, only for category 3 with contacts_enabled. Otherwise the
     * strip gets height 0 and swiping is off, so the pager stays on its first page unless the
     * intent asks for the contacts page.
     */
    private fun setupTabs() {
        pagerAdapter = DesktopModePagerAdapter(
            supportFragmentManager,
            lifecycle
        )

        pager2.adapter = pagerAdapter

        val context: Context = this
        val defaultColor = context.getColor(ColorIds.tab_text_color)
        val textColor = context.getColor(ColorIds.tab_selected_text_color)
        tabLayout.setTabTextColors(defaultColor, textColor)

        tabLayout.setSelectedTabIndicatorColor(context.getColor(ColorIds.tab_indicator_color))

        val contactsEnabled = resources.getBoolean(BoolIds.contacts_enabled)
        if (appListViewModelDesktopMode.category == 3 && contactsEnabled) {
            val height = resources.getDimension(DimenIds.tab_layout_height).toInt()
            tabLayout.layoutParams.height = height
            pager2.isUserInputEnabled = true
        } else {
            tabLayout.layoutParams.height = 0
            pager2.isUserInputEnabled = false
        }

        // With two tabs, a limit of 1 keeps both pages created while either one is shown.
        pager2.offscreenPageLimit = 1

        // The tab listener and the page callback mirror each other. Their echo stops there because
        // selecting the already selected tab goes to onTabReselected, which is empty, and setting
        // the current page to itself fires no onPageSelected.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                pager2.currentItem = tab.position
            }

            override fun onTabUnselected(tab: Tab) {}
            override fun onTabReselected(tab: Tab) {}
        })

        pager2.registerOnPageChangeCallback(object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })

        // is_contacts_screen opens the second page whatever the category. When called from
        // onNewIntent, intent is the new one, since setIntent runs first.
        if (intent?.getBooleanExtra("is_contacts_screen", false) == true) {
            pager2.currentItem = 1
        }
    }

    /**
     * Resets the category to 1 on every call. For the dashboard action it then maps the mode extra
     * to a category id through LauncherUtils.getCategoryId. Example: an extra that maps to 3 gives
     * category 3, while a mode below 1 keeps category 1. Afterwards it stores the category as the
     * launcher mode, fits the body and the tab strip to the display, and applies launchMode.
     */
    private fun handleLaunchIntent() {
        if (LogConfig.isEnabled()) Log.d(TAG, "launch intent = $intent")
        appListViewModelDesktopMode.category = 1
        // The constant comes first, so a null action simply compares unequal.
        if ("com.motorola.leanbacklauncher.desktop.LAUNCH_DASHBOARD" == intent.action) {
            val extra = intent.getStringExtra("com.motorola.leanbacklauncher.desktopLaunchMode")
            if (extra != null) {
                launchMode = LauncherUtils.getCategoryId(extra)
            }
            if (LogConfig.isEnabled()) Log.d(TAG, "launch mode = $launchMode")
            if (launchMode >= 1) {
                appListViewModelDesktopMode.category = launchMode
            }
        }

        binding.lastPlayedItem.bodyLayout.setBackgroundResource(DrawableIds.last_played_background)
        mMLLPreferenceManager.setLauncherMode(appListViewModelDesktopMode.category)
        adjustAppsListWidth(binding.lastPlayedItem.bodyLayout)
        adjustTabLayoutWidth(binding.tabLayout)
        LauncherUtils.applyLaunchMode(this, launchMode)
    }

    /**
     * Handles the result of the two-permission request, one map entry per permission. If a
     * permission was flagged as denied before and is now granted, its flag is removed; if it is
     * still refused, the app's settings page opens. If a permission was not flagged before, a
     * grant opens the contacts screen when both permissions are held, and a refusal stores a flag.
     * opened keeps this to at most one screen per result. Example: both granted and neither
     * flagged, so the first entry opens contacts and the second skips.
     */
    private fun onPermissionsResult(activity: DesktopModeLauncherActivity, result: Map<String, Boolean>) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Permission result:$result")
        }
        // One result for both permissions opens the contacts screen, or the settings page, once.
        var opened = false
        for ((key, value) in result) {
            // A previously denied permission that is granted now has its denial flag cleared.
            if (activity.mMLLPreferenceManager.isPermissionDenied(key)) {
                if (value) {
                    activity.mMLLPreferenceManager.removePreference(key)
                } else if (!opened) {
                    opened = true
                    val intent = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", activity.packageName, null)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    activity.startActivity(intent)
                }
            } else {
                if (value) {
                    // ensureContactsPermissions checks both permissions, so with only one of the
                    // two granted no screen opens.
                    if (!opened && activity.ensureContactsPermissions()) {
                        opened = true
                        val intent = Intent(activity, ManageContactsActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        activity.startActivity(intent)
                    }
                } else if (value != true) {
                    // A first refusal stores a flag for that permission.
                    activity.mMLLPreferenceManager.setFlagTrue(key)
                }
            }
        }
    }

    /**
     * Sets the tabs, menu list, body, apps button and pager to alpha 0 and blocks row-focus
     * handling. After delay ms it runs the body's entrance animation on the main thread, and that
     * animation's listener brings the other views back. Example: a sidebar launch waits 500 ms,
     * and any other launch waits 2000 ms.
     */
    private fun animateIn(delay: Long) {
        ignoreRowFocus = true
        binding.tabLayout.alpha = 0f
        binding.recyclerView.alpha = 0f
        binding.lastPlayedItem.bodyLayout.alpha = 0f
        binding.appsButton.alpha = 0f
        binding.pager.alpha = 0f
        binding.lastPlayedItem.bodyLayout.setBackgroundResource(DrawableIds.last_played_background)
        Handler(Looper.getMainLooper()).postDelayed(
            { playEntranceAnimation(this) }, delay
        )
    }

    /**
     * Play the entrance animation for Last Played items.
     */
    private fun playEntranceAnimation(activity: DesktopModeLauncherActivity) {
        // Fades the body from 0 to 1 and scales it to 1 over 250 ms. AnimatorEndListener fades in
        // the menu list and apps button at the start, then the tab strip and pager at the end.
        activity.binding.lastPlayedItem.bodyLayout.animate().scaleX(1f).scaleY(1f).alpha(1f)
            .setDuration(250).setListener(AnimatorEndListener(activity))
    }

    /**
     * Adjusts the width and margins of the tab layout to the width of the display.
     * @param tabLayout the tab layout to resize
     */
    private fun adjustTabLayoutWidth(tabLayout: View) {
        // Without a display, it falls back to the fixed main_content_width. Otherwise it reads the
        // maximum window bounds of that display, sets the width to main_content_width and splits
        // the leftover evenly into the start and end margins. Example: a 1920 px display and a
        // 1200 px dimension give padding 720, width 1200, and 360 on each side. If the display is
        // not wider than the dimension, the layout params are left untouched.
        if (display == null) {
            Log.e(TAG, "Display is NULL. Setting Width to Fixed Size")
            val layoutParams: ViewGroup.MarginLayoutParams =
                tabLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = resources.getDimension(DimenIds.main_content_width).toInt()
            tabLayout.layoutParams = layoutParams
        } else {
            display?.displayId?.let { displayId ->
                val width: Int
                val height: Int
                val windowManager =
                    DisplayHelper.getDisplayContext(this, displayId)?.getSystemService(WINDOW_SERVICE) as WindowManager
                val currentWindowMetrics = windowManager.maximumWindowMetrics
                width = currentWindowMetrics.bounds.width()
                height = currentWindowMetrics.bounds.height()
                if (LogConfig.isEnabled()) Log.d(TAG, "Display Resolution ==>  $width and $height")
                val mainContentWidth = resources.getDimension(DimenIds.main_content_width).toInt()
                val padding = width - resources.getDimension(DimenIds.main_content_width).toInt()
                if (LogConfig.isEnabled()) {
                    Log.d(TAG, "View : " + tabLayout.id + " Apps List width : " + width + " and Apps List height : " + height)
                    Log.d(TAG, "View : " + tabLayout.id + "  : main_content_width: " + mainContentWidth + " and padding " + padding)
                }
                if (padding > 0) {
                    val layoutParams: ViewGroup.MarginLayoutParams =
                        tabLayout.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.width = width - padding
                    // Integer division drops a pixel on odd padding: 721 gives margins of 360 and
                    // 360.
                    val marginStart = padding / 2
                    layoutParams.marginStart = marginStart
                    val marginEnd = padding / 2
                    layoutParams.marginEnd = marginEnd
                    tabLayout.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Wires the last-played body and its inner views to the row handlers. Body focus and hover,
     * panelFrame hover and panelContent focus all report row 104 on gaining focus or hover enter,
     * and body hover exit can report 111.
     */
    private fun setupFocusListeners() {
        binding.lastPlayedItem.bodyLayout.onFocusChangeListener = OnFocusChangeListener {
            view, hasFocus ->
            onMenuFocusChanged(this, view,   hasFocus)
        }
        binding.lastPlayedItem.bodyLayout.setOnHoverListener { view, motionEvent ->
            onMenuHover(this, view, motionEvent)
        }
        binding.lastPlayedItem.panelFrame.setOnHoverListener { view, motionEvent ->
            onAuxHover(this, view, motionEvent)
        }

        binding.lastPlayedItem.panelContent.onFocusChangeListener = OnFocusChangeListener {
            view, hasFocus ->
            onLastPlayedFocusChanged(this,view, hasFocus)
        }
    }

    /**
     * Adjusts the width and margins of the last played container to the width of the display.
     * @param appsListRecyclerView the view to resize
     */
    private fun adjustAppsListWidth(appsListRecyclerView: View) {
        // The same centring as adjustTabLayoutWidth, but it uses main_content_width_dashboard and
        // subtracts dashboard_end_margin_offset from the end margin. Example: a 1920 px display, a
        // 1600 px dimension and a 40 px offset give padding 320, width 1600, start margin 160 and
        // end margin 120.
        if (display == null) {
            Log.e(TAG, "Display is NULL. Setting Width to Fixed Size")
            val layoutParams: ViewGroup.MarginLayoutParams =
                appsListRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = resources.getDimension(DimenIds.main_content_width_dashboard).toInt()
            appsListRecyclerView.layoutParams = layoutParams
        } else {
            display?.displayId?.let { displayId ->
                val width: Int
                val height: Int
                val windowManager =
                    DisplayHelper.getDisplayContext(this, displayId)?.getSystemService(WINDOW_SERVICE) as WindowManager
                val currentWindowMetrics = windowManager.maximumWindowMetrics
                width = currentWindowMetrics.bounds.width()
                height = currentWindowMetrics.bounds.height()
                if (LogConfig.isEnabled()) Log.d(TAG, "Display Resolution ==>  $width and $height")
                val mainContentWidth = resources.getDimension(DimenIds.main_content_width_dashboard).toInt()
                val padding = width - resources.getDimension(DimenIds.main_content_width_dashboard).toInt()
                if (LogConfig.isEnabled()) {
                    Log.d(TAG, "View : " + appsListRecyclerView.id.toString() + " Apps List width : " + width + " and Apps List height : " + height)
                    Log.d(TAG, "View : " + appsListRecyclerView.id.toString() + "  : main_content_width_dashboard: " + mainContentWidth + " and padding " + padding)
                }
                if (padding > 0) {
                    val layoutParams: ViewGroup.MarginLayoutParams =
                        appsListRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.width = width - padding
                    val marginStart = padding / 2
                    layoutParams.marginStart = marginStart
                    val marginEnd =
                        padding / 2 - resources.getDimension(DimenIds.dashboard_end_margin_offset).toInt()
                    layoutParams.marginEnd = marginEnd
                    appsListRecyclerView.layoutParams = layoutParams
                }
            }
        }
    }


    /**
     * Shows a debug toast and log line only when logging is enabled and
     * LauncherUtils.isChinaDevice() returns true.
     */
    private fun showPrcDebugToast() {
        if (LogConfig.isEnabled() && LauncherUtils.isChinaDevice()) {
            Log.d(
                TAG,
                "!!! PRC Build. Query LEStore for app details !!!"
            )
            Toast.makeText(this, "DEBUG Toast : PRC -> List LEStore apps", Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Both READ_CONTACTS and CALL_PHONE must be granted. When they are, any stored denial flags
     * are cleared.
     */
    private fun ensureContactsPermissions(): Boolean {
        val permissionsGranted: Boolean =
            (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) == PackageManager.PERMISSION_GRANTED)
        if (permissionsGranted) {
            mMLLPreferenceManager.removePreference(Manifest.permission.READ_CONTACTS)
            mMLLPreferenceManager.removePreference(Manifest.permission.CALL_PHONE)
        }
        return permissionsGranted
    }

    /**
     * The dialog is not cancelable, so back and outside touches do not close it; only its two
     * buttons do. Allow starts the two-permission request through permissionLauncher, and deny
     * only closes the dialog.
     */
    private fun showPermissionExplain() {
        val dialog = Dialog(this)
        dialog.setContentView(LayoutIds.permission_explain_dialog)
        val allowButton = dialog.findViewById<Button>(IdRes.permission_allow_button)
        val denyButton = dialog.findViewById<Button>(IdRes.permission_deny_button)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawableResource(DrawableIds.permission_dialog_background)
        allowButton.setOnClickListener { view -> onPermissionAllowClick(this, dialog, view) }
        denyButton.setOnClickListener { view -> onPermissionDenyClick(dialog, view) }
        dialog.show()
    }

    private fun onPermissionAllowClick(activity: DesktopModeLauncherActivity, dialog: Dialog, view: View) {
        activity.permissionLauncher.launch(
            arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
        )
        dialog.dismiss()
    }

    private fun onPermissionDenyClick(dialog: Dialog, view: View) {
        if (LogConfig.isEnabled()) Log.d(TAG, "Permission denied in app explain UI")
        dialog.dismiss()
    }

    /**
     * Shows the data dialog for the message that computeDataMessageId returns, which is 0 or one
     * of the two ids handled here. With 0 nothing is shown, and both done flags are set at once.
     * The cellular message gets allow and deny buttons, and the no-data message gets a single OK.
     */
    private fun showDataMessageDialog(
        context: Context,
        messageId: Int
    ) {
        if (messageId != 0) {
            // Declared before the builder so the button lambdas can capture it. create() assigns
            // it before show, so it is set by the time any button is clicked.
            var alertDialog: AlertDialog? = null
            var titleId = 0
            val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context, StyleIds.DataDialogTheme)
            if (messageId == StringIds.cellular_data_message) {
                titleId = StringIds.cellular_data_title
                alertDialogBuilder.setPositiveButton(
                    StringIds.cellular_allow
                ) { di: DialogInterface, which: Int -> onAlertPositiveClick(this, alertDialog, di, which) }
                alertDialogBuilder.setNegativeButton(
                    StringIds.cellular_deny
                ) { di: DialogInterface, which: Int -> onAlertNegativeClick(this, alertDialog, di, which) }
            } else if (messageId == StringIds.no_data_message) {
                titleId = StringIds.no_data_title
                alertDialogBuilder.setPositiveButton(
                    StringIds.no_data_ok
                ) { di: DialogInterface, which: Int -> onAlertNeutralClick(alertDialog, this,  di, which) }
            }
            val inflater = layoutInflater
            // Inflated with a null parent; setView hands the layout to the dialog.
            val dialogLayout = inflater.inflate(LayoutIds.data_message_dialog, null)
            dialogLayout.findViewById<TextView>(IdRes.dialog_title).setText(titleId)
            dialogLayout.findViewById<TextView>(IdRes.dialog_title).setTextColor(context.getColor(ColorIds.dialog_title_color))
            dialogLayout.findViewById<TextView>(IdRes.dialog_message).setText(messageId)
            dialogLayout.findViewById<TextView>(IdRes.dialog_message).setTextColor(context.getColor(ColorIds.dialog_message_color))
            alertDialogBuilder.setView(dialogLayout)
            alertDialog = alertDialogBuilder.create()

            alertDialog?.let {
                // Not cancelable, so the dialog closes only through a button, and every button
                // handler marks the data dialog done.
                it.setCancelable(false)
                // The button color follows the current category, and it is applied once the dialog
                // is shown.
                val color = LauncherUtils.getColorForMode(context, appListViewModelDesktopMode.category)
                it.setOnShowListener { di ->
                    applyButtonColors(messageId, alertDialog,  color, di)
                }
                it.show()
            }
        } else {
            mMLLPreferenceManager.setDataDialogDone()
            mMLLPreferenceManager.setFirstLaunchDone()
        }
    }

    /**
     * Does not call super, so back only logs and does not finish this activity.
     */
    public override fun onBackPressed() {
        if (LogConfig.isEnabled()) Log.d(TAG, "Back key selection is disable")
    }

    /**
     * The order of steps matters. The view model goes into the companion slot before anything
     * reads it, the binding exists before tabLayout and pager2 are taken from it, and both tabs
     * are added before initializeContent, so setupTabs and the page sync have tabs to select.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider hands back the same LauncherViewModel to a recreated activity. It is
        // stored in the companion object, where every handler here and AnimatorEndListener's
        // activity read it.
        appListViewModelDesktopMode = ViewModelProvider(
            this,
            AppsViewModelFactory(mAppsListUpdater)
        )[LauncherViewModel::class.java]
        Log.i(TAG, "onCreate")
        mllDisplayListener.register(applicationContext)
        binding = MainActivityBinding.inflate(layoutInflater)
        binding.root.systemUiVisibility = 128
        setContentView(binding.root)
        // Lets LiveData bound in the layout update with this activity's lifecycle.
        binding.lifecycleOwner = this

        val jobService = ComponentName(this, InstrumentationJobService::class.java)
        LauncherUtils.reportDailyStats(this, jobService)
        LauncherUtils.setMllServiceEnabled(applicationContext, true, null)

        tabLayout = binding.tabLayout
        pager2 = binding.pager

        tabLayout.addTab(tabLayout.newTab().setText(StringIds.tab_apps))

        tabLayout.addTab(tabLayout.newTab().setText(StringIds.tab_contacts))

        initializeContent()
        showPrcDebugToast()

        // The data dialog is considered when setup is unfinished or cellular is not allowed. On
        // Wi-Fi, computeDataMessageId returns 0, which shows nothing and only marks the dialog
        // done.
        if ((!mMLLPreferenceManager.isSetupFinished()) || (!mMLLPreferenceManager.isCellularAllowed())) {
            showDataMessageDialog(this, computeDataMessageId(this))
        }

        // On a fresh create this uses the default 2000 ms delay.
        animateIn(launchDelay)
        deleteOldNotificationChannels()

    }

    /**
     * Deletes two named notification channels when they exist. The list of channel ids is read
     * once, before either deletion.
     */
    private fun deleteOldNotificationChannels() {
        val manager: NotificationManager = getSystemService(
            NotificationManager::class.java
        )
        val channelIds: List<String> = manager.notificationChannels.map { it.id }
        when {
            channelIds.contains("leanback_widget") -> {
                if (LogConfig.isEnabled()) Log.i(TAG, "Delete the channel- leanback_widget")
                manager.deleteNotificationChannel(
                    "leanback_widget"
                )
            }
        }
        // A separate check, so both old channels go when both exist.
        when {
            channelIds.contains("leanback_background_data") -> {
                if (LogConfig.isEnabled()) Log.i(TAG, "Delete the channel- leanback_background_data")
                manager.deleteNotificationChannel(
                    "leanback_background_data"
                )
            }
        }
    }

    /**
     * Picks the dialog message from the network state. Wi-Fi gives 0. Otherwise cellular gives the
     * cellular message. Otherwise, when transport type 10 is unavailable and cellular is not
     * allowed, it gives the no-data message; anything else gives 0. Example: only a cellular
     * network gives the cellular message, whatever the stored preference.
     */
    private fun computeDataMessageId(context: Context): Int {
        var messageId = 0
        val networkMonitor = NetworkMonitor(context)
        if (networkMonitor.isTransportAvailable(NetworkCapabilities.TRANSPORT_WIFI)) {
            if (LogConfig.isEnabled()) Log.d(TAG, "Show dialog - No")
        } else if (networkMonitor.isTransportAvailable(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            if (LogConfig.isEnabled()) Log.d(TAG, "Show dialog - cellular data")
            messageId = StringIds.cellular_data_message
        } else if ((!networkMonitor.isTransportAvailable(10))
            && (!mMLLPreferenceManager.isCellularAllowed())
        ) {
            if (LogConfig.isEnabled()) Log.d(TAG, "Show dialog - no data")
            messageId = StringIds.no_data_message
        }
        if (LogConfig.isEnabled()) Log.d(TAG, "messageId: $messageId")
        return messageId
    }

    /**
     * Moves focus to the chooser button when DPAD_UP is pressed in the first row of row 106.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // In row 106 with no last-used app held, DPAD_UP from the first row moves focus to
        // the apps button.
        val viewModel = appListViewModelDesktopMode
        val rowId = viewModel.getFocusedRow().value?.rowId
        val selectedIdx = viewModel.selectedPosition
        if (viewModel.getAppItemLiveData().value == null && rowId == 106) {
            // Indices 0 to 4 inclusive count as the first row. Example: index 3 moves focus, but
            // index 5 does not. super is still called, so this check does not consume the key.
            if (selectedIdx in 0..4 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (LogConfig.isEnabled()) Log.d(TAG, "Focus is in first row. Force focus to chooser")
                binding.appsButton.requestFocus()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Handles an intent delivered to the running activity. It sets launchDelay from
     * launch_from_sidebar, replays the entrance animation unless is_manage_screen is true, stores
     * the intent, then reruns initializeContent.
     */
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (LogConfig.isEnabled()) {
            Log.d(
                TAG,
                "OnNewIntent Action " + intent?.action
                        + " , Extra = " + intent?.getStringExtra("com.motorola.leanbacklauncher.desktopLaunchMode")
                        + " comp =" + intent?.component?.className
            )
        }


        val isManageContacts: Boolean? = intent?.getBooleanExtra("is_manage_screen", false)
        launchDelay = if (intent?.getBooleanExtra("launch_from_sidebar", false) == true) 500 else 2000
        // A null intent makes this null, so no animation runs and launchDelay falls back to 2000.
        isManageContacts?.let { if (!it) animateIn(launchDelay) }

        // Must come before initializeContent, because handleLaunchIntent and setupTabs read
        // intent.
        setIntent(intent)
        initializeContent()
    }

    /**
     * Stops package events while paused; onResume registers the callback again.
     */
    override fun onPause() {
        super.onPause()
        (applicationContext.getSystemService(
            LauncherApps::class.java))
            .unregisterCallback(packageCallback)
    }

    /**
     * Registers the package callback and reloads the last-used apps on every resume. That reload
     * covers package changes made while paused, which the callback did not see. It then calls
     * exitGameMode on mModeManager.
     */
    override fun onResume() {
        super.onResume()
        (applicationContext.getSystemService(
            LauncherApps::class.java))
            .registerCallback(packageCallback)
        appListViewModelDesktopMode.loadLastUsedApps(mContactsListUpdater)
        mModeManager.exitGameMode("")
    }

    /**
     * State shared with other classes: the view model slot set in onCreate, focusLocked, and
     * ignoreRowFocus. ignoreRowFocus starts true, so no row focus is handled until the first
     * entrance animation starts and AnimatorEndListener clears it.
     */
    companion object {
        val TAG = DesktopModeLauncherActivity::class.simpleName
        /**
         * Reading this before the first onCreate throws, and each new activity instance replaces
         * it in onCreate.
         */
        lateinit var appListViewModelDesktopMode: LauncherViewModel
        var focusLocked: Boolean = false
        var ignoreRowFocus = true
    }
}
