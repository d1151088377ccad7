/*
 * Shows the app-management screen as a tabbed pager with one page per user profile. onCreate makes
 * the window immersive, inflates the data-bound layout, stores the launch-mode extra in the view
 * model and then calls setupViews. setupViews first sizes the title and tab bar from the display
 * width. It then reads the profiles from LauncherApps to size the pager adapter and decide whether
 * a second tab is added. Tab selection and page changes are wired so that each one drives the
 * other.
 */
package com.motorola.leanbacklauncher.ui.manage

import android.content.pm.LauncherApps
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import binding.ManageAppsBinding
import com.google.android.material.tabs.TabLayout
import com.motorola.leanbacklauncher.ui.LauncherUtils
import com.motorola.leanbacklauncher.ui.AppsViewModelFactory
import app.freeform.AppDataSource
import app.freeform.DimenIds
import app.freeform.IdRes
import app.freeform.ManageAppsPagerAdapter
import app.freeform.LayoutIds
import app.freeform.ColorIds
import app.freeform.StringIds
import leanback.manageapps.ManageAppsViewModel
import reflect.UserHandleCompat
import app.device.LogConfig
import util.DisplayHelper

class ManageAppActivity : ManageAppActivityBase() {

    /**
     * The view model factory reads this on the first access of viewModel, so it must be assigned
     * before that access, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var mAppsListManager: AppDataSource
    lateinit var tabLayout: TabLayout
    lateinit var pager2: ViewPager2
    private lateinit var binding: ManageAppsBinding
    private var pagerAdapter: ManageAppsPagerAdapter? = null

    /*** View model for this screen, built by a factory around the apps list manager */
    private val viewModel: ManageAppsViewModel by viewModels {
        AppsViewModelFactory(mAppsListManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LauncherUtils.setImmersiveUi(window)
        super.onCreate(savedInstanceState)

        // Inflate view and obtain an instance of binding class.
        binding = DataBindingUtil.setContentView<ManageAppsBinding>(this, LayoutIds.activityWorkPersonal)

        binding.lifecycleOwner = this// Allows Data Binding to Observe LiveData with the lifecycle of this Activity

        // Obtain launchMode from Intent
        val launchMode = intent.getIntExtra("com.motorola.leanbacklauncher.desktopLaunchMode", -1)
        // Save launchMode to ViewModel
        viewModel.updateFocusMode(launchMode)
        // Assigned after updateFocusMode, so the layout binds to a view model that already holds
        // the launch mode.
        binding.viewModel = viewModel

        setupViews()
    }

    private fun setupViews() {
        val manageTitle: TextView = binding.manageTitle
        tabLayout = findViewById(IdRes.tabLayout)
        pager2 = findViewById(IdRes.viewPager2)

        // adjust paddings based on screen width...
        adjustTabLayoutPadding(manageTitle, tabLayout)

        // This flag is cleared when any profile has identifier 0, and cloneCount counts the
        // profiles that isAppCloneUser reports as clones.
        var personalAndWorkProfile = true
        var cloneCount = 0

        val launcherApps = applicationContext?.getSystemService(LauncherApps::class.java)
        val userProfiles = launcherApps?.profiles //returns List<UserHandle>
        userProfiles?.forEach {
            if (UserHandleCompat.getIdentifier(it) == 0)
                personalAndWorkProfile = false
            if (LauncherUtils.isAppCloneUser(applicationContext, UserHandleCompat.getIdentifier(it)) as Boolean)
                cloneCount++
        }

        // The page count passed to the adapter is the number of profiles. The non-null assertion
        // throws NullPointerException when LauncherApps or its profile list is null.
        pagerAdapter = ManageAppsPagerAdapter(supportFragmentManager, lifecycle, userProfiles?.size!!)
        pager2.adapter = pagerAdapter

        /*** Adding First Tab ***/
        tabLayout.addTab(tabLayout.newTab().setText(StringIds.tabFirst))

        // The second tab is added only when a profile with identifier 0 exists and the profile
        // count equals the clone count plus two. For example, ids 0 and 10 give 2 == 0 + 2, so the
        // tab is added. Ids 0, 10 and 95, with 95 a clone, give 3 == 1 + 2, so it is added too. Id
        // 0 alone gives 1 != 2, so the tab bar is hidden.
        if (!personalAndWorkProfile && userProfiles?.size == (cloneCount + 2)) {
            // clone added
            tabLayout.addTab(tabLayout.newTab().setText(StringIds.tabSecond))
            // Only focusMode values 1 to 3 choose a colour. Any other value throws
            // IllegalArgumentException, and the exception propagates out of onCreate.
            val color =
                when (viewModel.focusMode) {
                    1 -> getColor(ColorIds.colorCategory1)
                    2 -> getColor(ColorIds.colorCategory2)
                    3 -> getColor(ColorIds.colorCategory3)
                    else -> throw IllegalArgumentException("initializeTabIndicator -> Invalid Category")
                }
            // set indicator color based on the launch category...
            tabLayout.setSelectedTabIndicatorColor(color)
            tabLayout.setTabTextColors(getColor(ColorIds.colorTabNormal), getColor(ColorIds.colorTabSelected))
        } else {
            // hide the tab bar...
            tabLayout.layoutParams.height = 0
        }

        /***
         * Tab and ViewPager callbacks for moving from one page to another, each
         * keeping the other in step.
         */
        tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Moves the pager to the tapped tab's index, since tabs and pages share
                    // positions.
                    pager2.currentItem = tab.position
                }
            },
        )

        pager2.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(pagePosition: Int) {
                    // getTabAt returns null for a page with no tab, for example page 1 when only
                    // the first tab was added.
                    val tabAt = tabLayout.getTabAt(pagePosition)
                    tabLayout.selectTab(tabAt)
                }
            },
        )
    }

    private fun adjustTabLayoutPadding(appsManageTitleView: TextView, tabLayout: TabLayout) {
        // With no display attached, only the title width is set from the dimension, and the tab
        // margins are left alone.
        if (display == null) {
            val rootViewParams = appsManageTitleView.layoutParams as ConstraintLayout.LayoutParams
            rootViewParams.width = resources
                .getDimension(DimenIds.manageTitleWidth)
                .toInt()
            appsManageTitleView.layoutParams = rootViewParams
        } else {
            // Leaves the method if the display became null after the check above.
            val displayId: Int = display?.getDisplayId() ?: return
            val displayContext = DisplayHelper.getDisplayContext(this, displayId)
            val wm = displayContext?.getSystemService(WINDOW_SERVICE) as WindowManager
            val maxBounds = wm.maximumWindowMetrics.bounds
            val screenWidth: Int = maxBounds.width()
            val screenHeight: Int = maxBounds.height()

            if (LogConfig.isEnabled()) Log.d(
                TAG,
                "Display Resolution ==>  " + screenWidth + " and " + screenHeight,
            )

            val manageTitleTextWidth = resources.getDimension(DimenIds.manageTitleWidth).toInt()

            // Worked example: a screen 1920 wide with a title dimension of 1200 leaves 720, so 360
            // goes on each side. That value is used for the tab margins and the title's horizontal
            // padding.
            val remainingWidth = screenWidth - manageTitleTextWidth
            val padding = remainingWidth / 2

            if (LogConfig.isEnabled()) Log.d(TAG, "Apps List Padding : $padding")

            // adjust tabLayout into padding...
            val tabLayoutParams = tabLayout.layoutParams as ViewGroup.MarginLayoutParams
            tabLayoutParams.leftMargin = padding
            tabLayoutParams.rightMargin = padding
            tabLayout.layoutParams = tabLayoutParams

            // When the title dimension is at least the screen width, padding is zero or negative.
            // The tab margins still receive that value, but the title padding stays unchanged.
            if (padding > 0)
            // adjust padding for manageTitle into same padding as tab layout...
                appsManageTitleView.setPadding(
                    padding,
                    appsManageTitleView.paddingTop,
                    padding,
                    appsManageTitleView.paddingBottom,
                )
        }
    }

    companion object {
        /**
         * The log tag comes from the class's simple name.
         */
        private val TAG = ManageAppActivity::class.simpleName
    }
}
