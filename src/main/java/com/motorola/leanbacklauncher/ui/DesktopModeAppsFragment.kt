/*
 * Shows one category's apps as a five-column grid in the desktop-mode launcher and launches the
 * app the user picks. All state sits in the shared view model held by DesktopModeLauncherActivity.
 * onCreateView inflates the page, fixes the category from the launching intent, builds the adapter
 * and observers, and then asks the view model to load the apps. While the fragment is resumed,
 * each new list passes through bindAppList, which hides apps of other profiles when any profile is
 * in quiet mode, and a managed-profile broadcast rebinds the current list. Focus and hover on the
 * empty-grid container and its action button go back to the view model as row changes, and the
 * focused row drives the sidebar animation and the activity's focus lock.
 */
package com.motorola.leanbacklauncher.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.LauncherApps
import android.os.Bundle
import android.os.UserManager
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowMetrics
import android.view.animation.AnimationUtils
import android.view.animation.GridLayoutAnimationController
import android.view.animation.LayoutAnimationController
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.AppItemClickHandler
import com.motorola.leanbacklauncher.ui.manage.ManageAppActivity
import app.freeform.AppDataSource
import app.freeform.ColorIds
import app.freeform.DimenIds
import app.freeform.AnimIds
import app.freeform.ToolkitPreferences
import app.binding.GridPageBaseBinding
import app.decoration.SpacingItemDecoration
import javax.inject.Inject
import util.DisplayHelper
import app.device.LogConfig

class DesktopModeAppsFragment : DesktopModeAppsFragmentBase() {
    /**
     * Runs on managed-profile available and unavailable broadcasts and rebinds the list the view
     * model already holds. This applies the quiet-mode filter in bindAppList again even though the
     * list itself has not changed. If no list has arrived yet, nothing happens.
     */
    private val profileReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DesktopModeLauncherActivity.appListViewModelDesktopMode.appsForCategory.value?.let {
                bindAppList(it)
            }
        }
    }

    /**
     * Kept in a field so that onPause removes the same instance that onResume added.
     */
    private val appsObserver = Observer<List<AppInfo>> { onAppsChanged(it) }
    private lateinit var binding: GridPageBaseBinding
    /**
     * Starts at -1 and changes only in initLaunchMode, when the launching intent carries a mode
     * string. Any value below 1 leaves the category at its default.
     */
    private var launchMode: Int = -1
    /**
     * Handed to the adapter. A tapped grid item is logged when logging is on and its AppInfo goes
     * to launchApp.
     */
    private val appSelectionHandler = AppItemClickHandler {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "App Selected from list = $it")
        }
        launchApp(it)
    }

    override fun onResume() {
        super.onResume()
        // The observer is removed in onPause, so list updates reach this fragment only while it
        // is resumed. The page's view is the lifecycle owner, so an observer left on a list that
        // was replaced in the meantime goes with the view.
        DesktopModeLauncherActivity.appListViewModelDesktopMode.appsForCategory.observe(
            viewLifecycleOwner,
            appsObserver
        )
    }

    override fun onPause() {
        super.onPause()
        DesktopModeLauncherActivity.appListViewModelDesktopMode.appsForCategory.removeObserver(appsObserver)
    }

    /**
     * Must be injected before onCreateView, because initLaunchMode writes the launcher mode to it.
     * As a lateinit, reading it while unset throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mMLLPreferenceManager: ToolkitPreferences

    /**
     * Used only on the direct-launch path, where it is passed to LauncherUtils.launchApp.
     */
    @Inject
    lateinit var mAppsListUpdater: AppDataSource

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreate(savedInstanceState)
        // attachToParent is false here, so the fragment manager adds the returned root to the
        // container.
        binding = GridPageBaseBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        // observeData reads binding, so it must follow the inflate. It also builds the adapter and
        // starts the app load.
        observeData()
        // Each view creation adds one decoration that spaces every grid item by 18.
        binding.gridRecycler.addItemDecoration(SpacingItemDecoration(18))
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE)
            addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE)
        }
        requireContext().registerReceiver(profileReceiver, intentFilter)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        requireContext().unregisterReceiver(profileReceiver)
    }

    private fun setupAppsList(appsListRecyclerView: RecyclerView) {
        val appsAdapter = DesktopAppsAdapter(
            requireContext(),
            appSelectionHandler,
            RowInfo(106, DesktopModeLauncherActivity.appListViewModelDesktopMode.category),
            DesktopModeLauncherActivity.appListViewModelDesktopMode,
            this
        )
        // Stable ids let RecyclerView keep item views matched when bindAppList replaces the whole
        // list. For this to hold, the adapter must return a fixed id for each item.
        appsAdapter.setHasStableIds(true)
        appsListRecyclerView.adapter = appsAdapter
        // Five columns, vertical, not reversed.
        val gridLayoutManager = GridLayoutManager(requireContext(), 5, RecyclerView.VERTICAL, false)
        // The loaded animation is cast to GridLayoutAnimationController, so the layoutAnimation
        // resource must define a grid layout animation or the cast throws ClassCastException.
        val gridAnim: LayoutAnimationController =
            AnimationUtils.loadLayoutAnimation(requireContext(), AnimIds.layoutAnimation);
        appsListRecyclerView.layoutAnimation = (gridAnim as GridLayoutAnimationController)
        appsListRecyclerView.layoutManager = gridLayoutManager;
    }


    private fun observeData() {
        // Must run first: it sets the category that loadAppsForCategory, the adapter's RowInfo
        // and setupTabListeners all read, and it needs binding to be inflated already.
        initLaunchMode()
        DesktopModeLauncherActivity.appListViewModelDesktopMode.logTryAttempt()
        DesktopModeLauncherActivity.appListViewModelDesktopMode.loadAppsForCategory()
        binding.setViewModel(DesktopModeLauncherActivity.appListViewModelDesktopMode)
        setupTabListeners()
        // A true event moves focus onto the empty-grid container; false or null does nothing.
        DesktopModeLauncherActivity.appListViewModelDesktopMode.getAppsPageFocused().observe(viewLifecycleOwner) { event: Boolean? ->
            if (event == true) {
                binding.emptyGrid.emptyContainer.requestFocus()
            }
        }
        // Both observers are tied to the view's lifecycle, so they stop with the view and are
        // added again each time the view is created.
        DesktopModeLauncherActivity.appListViewModelDesktopMode.getFocusedRow().observe(viewLifecycleOwner) { focusedRow: RowInfo? ->
            onRowFocusChanged(
                focusedRow
            )
        }
    }

    /**
     * A null row is ignored, and a rowId not listed below does nothing. Row 105 is the only case
     * that calls animateSelection with true. Rows 102, 103 and 106 also set the activity's
     * focusLocked flag, and no case here clears it.
     */
    private fun onRowFocusChanged(focusRow: RowInfo?) {
        focusRow?.let {
            if (LogConfig.isEnabled()) {
                Log.d(DesktopModeLauncherActivity.TAG, "Row focus change observer = " + it.rowId)
            }
            val rowId = it.rowId
            when (rowId) {
                101 -> SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.emptyContainer, false)
                102 -> {
                    SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.emptyContainer, false)
                    DesktopModeLauncherActivity.focusLocked = true
                }

                103 -> {
                    SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.emptyContainer, false)
                    DesktopModeLauncherActivity.focusLocked = true
                }

                104 -> SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.emptyContainer, false)
                105 -> SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.emptyContainer, true)
                106 -> {
                    SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.emptyContainer, false)
                    DesktopModeLauncherActivity.focusLocked = true
                }

                107 -> SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.emptyContainer, false)
                108 -> SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.emptyContainer, false)
                112 -> SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.emptyContainer, false)
            }
        }
    }

    private fun launchApp(it: AppInfo) {
        // The time-update flag is set before either launch path runs.
        mMLLPreferenceManager.setTimeUpdateFlag(true)
        // The first launch goes through FirstApplaunchActivity with the package, user and
        // category. Later launches go straight to LauncherUtils with the category, as the first
        // launch does.
        if (mMLLPreferenceManager.isFirstLaunchTutorialDone()) {
            mMLLPreferenceManager.setDirectLaunch(true)
            mMLLPreferenceManager.setLastLaunchedUserId(it.userId)
            LauncherUtils.launchApp(
                mAppsListUpdater,
                requireActivity().applicationContext,
                it.packageName,
                it.userId,
                DesktopModeLauncherActivity.appListViewModelDesktopMode.category
            )
        } else {
            // The tutorial flag is set before FirstApplaunchActivity starts, so a second tap takes
            // the direct path even before that activity finishes.
            mMLLPreferenceManager.setFirstLaunchTutorialDone(true)
            val packageName = it.packageName
            val userId = it.userId
            mMLLPreferenceManager.setLastLaunchedUserId(userId)
            val launchIntent = Intent(
                requireActivity().applicationContext,
                FirstApplaunchActivity::class.java
            )
            // The package and user come from the tapped AppInfo, and the category is the one fixed
            // by initLaunchMode.
            launchIntent.putExtra("PKG_NAME", packageName)
            launchIntent.putExtra("USER_ID", userId)
            launchIntent.putExtra(
                "com.motorola.leanbacklauncher.desktopLaunchMode",
                DesktopModeLauncherActivity.appListViewModelDesktopMode.category
            )
            startActivity(launchIntent)
        }
    }

    private fun initLaunchMode() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "launch intent = " + requireActivity().intent)
        }
        // Category 1 is the default whenever the intent has another action or no usable mode.
        DesktopModeLauncherActivity.appListViewModelDesktopMode.category = 1
        // Only the LAUNCH_DASHBOARD action is checked for a mode. For example, an extra that
        // getCategoryId maps to 2 makes the category 2. A missing extra leaves launchMode at -1,
        // and a result of 0 or less is ignored, so both keep category 1. A result above 3 is
        // accepted here, but it makes setupTabListeners throw.
        if ("com.motorola.leanbacklauncher.desktop.LAUNCH_DASHBOARD" == requireActivity().intent.action) {
            val launchExtra =
                requireActivity().intent.getStringExtra("com.motorola.leanbacklauncher.desktopLaunchMode")
            launchExtra?.let {
                launchMode = LauncherUtils.getCategoryId(launchExtra)
            }
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "launch mode = $launchMode")
            }
            if (launchMode >= 1) {
                DesktopModeLauncherActivity.appListViewModelDesktopMode.category = launchMode
            }
        }
        // The chosen category is saved as the launcher mode before the grid is built with it.
        mMLLPreferenceManager.setLauncherMode(DesktopModeLauncherActivity.appListViewModelDesktopMode.category)
        setupAppsList(binding.gridRecycler)
        // The grid and the empty container get the same centred width, so the empty state lines up
        // with the grid.
        adjustWidth(binding.gridRecycler)
        adjustWidth(binding.emptyGrid.emptyContainer)
    }

    private fun bindAppList(data: List<AppInfo>) {
        // An empty list shows the empty container; a non-empty list leaves its visibility as it
        // was.
        if (data.isEmpty()) {
            binding.emptyGrid.emptyContainer.visibility = View.VISIBLE
        }

        // isQuietMode becomes true when any profile reported by LauncherApps has quiet mode on,
        // and the loop stops at the first such profile.
        var isQuietMode = false
        for (profile in requireContext().getSystemService(LauncherApps::class.java).profiles) {
            if (requireContext().getSystemService(UserManager::class.java)
                    .isQuietModeEnabled(profile)
            ) {
                isQuietMode = true
                break
            }
        }
        // The cast holds because setupAppsList installs a DesktopAppsAdapter before any list can
        // arrive.
        val gridAdapter = (binding.gridRecycler.adapter as DesktopAppsAdapter)
        gridAdapter.items = data
        if (!isQuietMode) {
            gridAdapter.items = data
        } else {
            // While a profile is paused, only apps of the main user and of clone users are shown
            val appList: MutableList<AppInfo> = mutableListOf()
            for (next in data) {
                // For example, with user ids 0, 10 and 11 where only 11 is a clone user, the item
                // for user 10 is skipped and the other two are kept. The result of isAppCloneUser
                // is cast to Boolean, so it must not be null.
                if (next.userId != 0 && !(LauncherUtils.isAppCloneUser(
                        requireContext(),
                        next.userId
                    ) as Boolean)
                ) {
                    continue
                }
                appList.add(next)
            }
            gridAdapter.items = appList
        }
    }

    private fun setupTabListeners() {
        // Focus and hover on the container, and focus on the action button, are all reported as
        // row 105. Leaving the container by hover reports row 112.
        binding.emptyGrid.emptyContainer.setOnFocusChangeListener { tabView, hasFocus ->
            onTabFocusChange(tabView, hasFocus)
        }
        binding.emptyGrid.emptyContainer.setOnHoverListener { tabView, event ->
            onTabHover(tabView, event)
        }
        binding.emptyGrid.actionButton.setOnFocusChangeListener { tabView, hasFocus ->
            onManageFocusChange(tabView, hasFocus)
        }
        binding.emptyGrid.actionButton.setOnClickListener {
            openManageApps(it)
        }
        // The empty-state title and action button are tinted by category. Only categories 1 to 3
        // have a colour, and any other value throws, which ends view creation.
        val indicatorColor = when (DesktopModeLauncherActivity.appListViewModelDesktopMode.category) {
            1 -> requireContext().getColor(ColorIds.tabColorOne)
            2 -> requireContext().getColor(ColorIds.tabColorTwo)
            3 -> requireContext().getColor(ColorIds.tabColorThree)
            else -> throw IllegalArgumentException("initializeTabIndicator -> Invalid Category")

        }
        binding.emptyGrid.emptyTitle.setTextColor(indicatorColor)
        binding.emptyGrid.actionButton.setTextColor(indicatorColor)
    }

    private fun onTabFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            DesktopModeLauncherActivity.appListViewModelDesktopMode.onFocusChanged(
                requireContext(),
                RowInfo(105, DesktopModeLauncherActivity.appListViewModelDesktopMode.category),
                view
            )
        }
    }

    /**
     * Returning false leaves the hover event unconsumed, so the view's own hover handling still
     * runs.
     */
    private fun onTabHover(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_HOVER_ENTER) {
            DesktopModeLauncherActivity.appListViewModelDesktopMode.onFocusChanged(
                requireContext(),
                RowInfo(105, DesktopModeLauncherActivity.appListViewModelDesktopMode.category),
                view
            )
        }
        // Hover exit reports row 112 only when the action button is not hovered. Moving the
        // pointer onto the button therefore keeps row 105.
        if (event.action == MotionEvent.ACTION_HOVER_EXIT && !binding.emptyGrid.actionButton.isHovered) {
            DesktopModeLauncherActivity.appListViewModelDesktopMode.onFocusChanged(
                requireContext(),
                RowInfo(112, DesktopModeLauncherActivity.appListViewModelDesktopMode.category),
                view
            )
        }
        return false
    }

    private fun onManageFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            DesktopModeLauncherActivity.appListViewModelDesktopMode.onFocusChanged(
                requireContext(),
                RowInfo(105, DesktopModeLauncherActivity.appListViewModelDesktopMode.category),
                view
            )
        }
    }

    private fun openManageApps(view: View) {
        val appIntent = Intent(
            requireContext(),
            ManageAppActivity::class.java
        )
        appIntent.putExtra(
            "com.motorola.leanbacklauncher.desktopLaunchMode",
            DesktopModeLauncherActivity.appListViewModelDesktopMode.category
        )
        // NEW_TASK starts ManageAppActivity in a task of its own. The extra carries the category
        // as an int.
        appIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(appIntent)
    }

    private fun adjustWidth(appsListRecyclerView: View) {
        // Without a display, the view falls back to the fixed main content width and keeps its
        // margins.
        if (requireActivity().display == null) {
            Log.e(TAG, "Display is NULL. Setting Width to Fixed Size")
            val params: ViewGroup.MarginLayoutParams =
                appsListRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
            params.width =
                resources.getDimension(DimenIds.mainContentWidth).toInt()
            appsListRecyclerView.layoutParams = params
        } else {
            val displayId: Int? = requireActivity().display?.displayId
            if (displayId != null) {
                val windowManager = DisplayHelper.getDisplayContext(
                    requireContext(),
                    displayId
                )?.getSystemService(Context.WINDOW_SERVICE)
                // Maximum window metrics give the full bounds of the display the activity is on,
                // not the current window size.
                val windowMetrics: WindowMetrics =
                    (windowManager as WindowManager).maximumWindowMetrics
                val displayWidth: Int = windowMetrics.bounds.width()
                val displayHeight: Int = windowMetrics.bounds.height()
                if (LogConfig.isEnabled()) {
                    Log.d(TAG, "Display Resolution ==>  $displayWidth and $displayHeight")
                }
                val mainContentWidth = resources.getDimension(DimenIds.mainContentWidth)
                    .toInt()
                // contentPadding is the room left beyond the fixed content width. For example, a
                // 1920-pixel display and a 1600-pixel content width give 320, so the view gets
                // width 1920 - 320 = 1600 and a margin of 160 on each side. An odd padding such as
                // 321 gives 160 per side after integer division.
                val contentPadding =
                    displayWidth - resources.getDimension(DimenIds.mainContentWidth).toInt()
                if (LogConfig.isEnabled()) {
                    Log.d(
                        TAG,
                        "View : " + appsListRecyclerView.id + " Apps List width : " + displayWidth + " and Apps List height : " + displayHeight
                    )
                    Log.d(
                        TAG,
                        "View : " + appsListRecyclerView.id + "  : main_content_width: " + mainContentWidth + " and padding " + contentPadding
                    )
                }
                // When the display is no wider than the content width, the padding is 0 or less
                // and the layout params stay unchanged.
                if (contentPadding > 0) {
                    val params: ViewGroup.MarginLayoutParams =
                        appsListRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
                    val subtractWidth: Int = displayWidth - contentPadding
                    params.width = subtractWidth
                    params.marginStart = contentPadding / 2
                    params.marginEnd = contentPadding / 2
                    appsListRecyclerView.layoutParams = params
                }
            }
        }
    }

    /**
     * The observer calls this only between onResume and onPause.
     */
    private fun onAppsChanged(apps: List<AppInfo>) {
        bindAppList(
            apps
        )
    }

    companion object {
        /**
         * Logs use the activity's simple class name as their tag. simpleName can be null, hence
         * the type String?.
         */
        val TAG: String? = DesktopModeLauncherActivity::class.simpleName
    }
}
