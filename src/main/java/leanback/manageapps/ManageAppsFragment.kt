/*
 * Shows a five-column grid of apps, filtered by user profile, and records each check or uncheck in
 * a map keyed by package name and user id. onCreateView reads the work-profile flag and the launch
 * mode, registers a receiver for managed-profile broadcasts, asks the view model to load apps and
 * builds the grid. onResume reloads and observes the app list, and updateList chooses which
 * entries reach the adapter. When the view model's loading state turns true, onDone applies the
 * map for the current focus mode, starts the dashboard activity and finishes the host activity.
 * Two flags in the companion object are static and shared by every instance.
 */
package leanback.manageapps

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ManageAppsBinding
import app.decoration.SpacingItemDecoration
import app.freeform.AppDataSource
import com.motorola.leanbacklauncher.R
import reflect.UserHandleCompat
import app.device.LogConfig
import util.DisplayHelper
import com.motorola.leanbacklauncher.ui.AppsViewModelFactory
import com.motorola.leanbacklauncher.ui.DesktopModeLauncherActivity
import com.motorola.leanbacklauncher.ui.LauncherUtils
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * Grid of apps that the user can select; the selection is applied to the
 * current launch mode when Done is clicked.
 */
class ManageAppsFragment : ManageAppsFragmentBase() {
    private lateinit var binding: ManageAppsBinding
    private val logTag = LogConfig.getTag()
    private lateinit var mGridLayoutManager: GridLayoutManager
    private lateinit var mAppsManageRecyclerView: RecyclerView
    /**
     * Set from the fragment arguments in onCreateView before any list arrives. It picks the
     * filtering branch in updateList and decides whether the profile receiver reacts.
     */
    private var isWorkProfile = false
    /**
     * Must be injected before viewModel is first read, because the viewModels factory lambda reads
     * this field lazily on that first access, which is readLaunchMode in onCreateView.
     */
    @Inject
    lateinit var mAppsListManager: AppDataSource

    private val viewModel: ManageAppsViewModel by viewModels { AppsViewModelFactory(mAppsListManager) }
    lateinit var mAdapter: ManageAppsAdapter
    /**
     * Keyed by (package name, user id), so the same app under another user is a separate entry. Unchecking
     * stores false rather than removing the key, and the whole map is handed to applyModeChanges
     * on Done.
     */
    private var selectedApps = ConcurrentHashMap<Pair<String, Int>, Boolean>()

    /**
     * setupRecyclerView runs before the layout manager is set, which is harmless because it only
     * changes width and padding. updateList later casts the adapter set here to ManageAppsAdapter,
     * so this must run before any list is delivered.
     */
    private fun initViews() {
        mAppsManageRecyclerView = binding.appsListManage
        mAppsManageRecyclerView.requestFocus()
        mAdapter = ManageAppsAdapter(requireContext(), mSelectionListener, viewModel)
        mAppsManageRecyclerView.setAdapter(mAdapter)
        setupRecyclerView(mAppsManageRecyclerView)
        mGridLayoutManager = GridLayoutManager(requireContext(), 5, GridLayoutManager.VERTICAL, false)
        mAppsManageRecyclerView.addItemDecoration(SpacingItemDecoration(16))
        mAppsManageRecyclerView.setLayoutManager(mGridLayoutManager)
    }

    private fun readLaunchMode() {
        // An intent without the extra yields -1, which is still passed on as the focus mode.
        // onCreateView calls this before loadCategoryApps because that call reads focusMode.
        val mode = requireActivity().getIntent().getIntExtra("com.motorola.leanbacklauncher.desktopLaunchMode", -1)
        if (LogConfig.isEnabled()) {
            Log.d(logTag, "Launch mode:$mode")
        }
        viewModel.updateFocusMode(mode)
    }

    private fun setupListeners() {
        binding.doneButton.setOnHoverListener { v: View?, event: MotionEvent -> onHover(v, event) }
        binding.doneButton.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean -> this.onFocusChange(v, hasFocus) }
        // Only a value of true reaches the apply-and-leave path in onDone. False and null are
        // ignored.
        viewModel.getLoadingState()
            .observe(viewLifecycleOwner) { loadingState: Boolean? -> this.onDone(loadingState) }
    }

    // Action listener notified after selection/deselection of an app for the
    // current focus.
    private val mSelectionListener: ManageAppClickListener =
        ManageAppClickListener { appInfo: AppInfo, isChecked: Boolean ->
            if (LogConfig.isEnabled()) {
                Log.d(logTag, "App Selected from list = " + appInfo.packageName)
            }
            selectedApps[Pair(appInfo.packageName, appInfo.userId)] = isChecked
        }

    /**
     * A single instance is kept so that the observe call repeated in each onResume does not add
     * duplicates, since LiveData ignores the same observer re-added with the same owner.
     */
    private val dataObserver = androidx.lifecycle.Observer<List<AppInfo>> { data ->
        updateList(data)
    }

    private val workProfileReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(logTag, "Work Profile is switched")
            // Only the work-profile instance reacts to the broadcast. It refilters the last cached
            // list so the grid follows the profile's paused state without a reload.
            if (isWorkProfile) {
                // getValue returns whatever is cached without starting a load. If nothing has
                // arrived yet, the empty view is shown instead.
                viewModel.getAllApps().getValue()?.let {
                    updateList(it)
                } ?: run {
                    binding.appsListManage.setVisibility(View.GONE)
                    binding.emptyView.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * Filters the app list by user profile and hands it to the adapter.
     *
     * @param appList app items on the focus.
     */
    private fun updateList(appList: List<AppInfo>) {
        var isQuietModeEnable: Boolean
        if (isWorkProfile) {
            isQuietModeEnable = false
            val launcherApps = context?.getSystemService(LauncherApps::class.java)
            val userProfiles = launcherApps?.profiles
            if (userProfiles != null) {
                for (user in userProfiles) {
                    // The first profile found in quiet mode stops the scan. With a null or empty
                    // profile list the flag stays false, so the list is shown.
                    isQuietModeEnable = context?.getSystemService(UserManager::class.java)
                        ?.isQuietModeEnabled(user)!!
                    if (isQuietModeEnable) {
                        break
                    }
                }
            }
            val adapter = binding.appsListManage.adapter as ManageAppsAdapter
            // Example: entries for users 0, 10 and 11 with no profile paused leave the entries for
            // 10 and 11 in the grid. If any profile is paused, the grid and Done are hidden and
            // the empty view appears.
            if (!isQuietModeEnable) {
                binding.emptyView.setVisibility(View.GONE)
                binding.appsListManage.setVisibility(View.VISIBLE)
                val userList = ArrayList<AppInfo>()
                for (appInfo in appList) {
                    // Work profile lists only apps that do not belong to user 0
                    if (appInfo.userId != 0) {
                        userList.add(appInfo)
                    }
                }
                adapter.setApps(userList)
                binding.doneButton.setVisibility(View.VISIBLE)
            } else {
                binding.appsListManage.setVisibility(View.GONE)
                adapter.setApps(ArrayList<AppInfo>())
                binding.doneButton.setVisibility(View.GONE)
                binding.emptyView.setVisibility(View.VISIBLE)
            }
        } else {
            val userList = ArrayList<AppInfo>()
            for (appInfo in appList) {
                // Apps of user 0 and of clone users
                if (appInfo.userId == 0
                    || LauncherUtils.isAppCloneUser(requireContext(), appInfo.userId) as Boolean
                ) {
                    userList.add(appInfo)
                }
            }
            val adapter = binding.appsListManage.adapter as ManageAppsAdapter
            val launcherApps = context?.getSystemService(LauncherApps::class.java)
            val userProfiles = launcherApps?.profiles
            // This stays true when LauncherApps reports no profile with identifier 0. Example:
            // profiles [10] skip the filter, and the adapter gets the unfiltered appList rather
            // than userList.
            var noOwnerProfile = true
            if (userProfiles != null) {
                for (user in userProfiles) {
                    if (UserHandleCompat.getIdentifier(user) == 0) {
                        noOwnerProfile = false
                    }
                }
            }
            if (noOwnerProfile) {
                adapter.setApps(appList)
            } else {
                adapter.setApps(userList)
            }
        }
    }

    /**
     * Hover-enter moves focus onto Done and hover-exit clears it. Returning false leaves the hover
     * event unconsumed, so the view still handles it normally.
     */
    private fun onHover(focusview: View?, event: MotionEvent): Boolean {
        val action = event.getAction()
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            if (LogConfig.isEnabled()) {
                Log.d(logTag, "Hover done: ENTER")
            }
            binding.doneButton.requestFocus()
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            if (LogConfig.isEnabled()) {
                Log.d(logTag, "Hover done: EXIT")
            }
            binding.doneButton.clearFocus()
        }
        return false
    }

    private fun onFocusChange(focusview: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (LogConfig.isEnabled()) {
                Log.d(logTag, "Done focus remove")
            }
            // Only when the static editing flag is set does losing focus on Done scroll the grid
            // back to the view model's current focus index and clear the shared focus flag.
            if (editingEnabled) {
                mGridLayoutManager.smoothScrollToPosition(
                    mAppsManageRecyclerView,
                    null,
                    viewModel.currentFocusIndex()
                )
                focusEnabled = false
            }
        }
    }

    /**
     * Called when user pressed done after the apps selection; applies the
     * selection and returns to the dashboard.
     */
    private fun onDone(loadingState: Boolean?) {
        if (loadingState == true) {
            if (LogConfig.isEnabled()) {
                Log.d(logTag, "Done click")
            }
            // The whole map is passed, including entries that were unchecked and stored as false.
            viewModel.applyModeChanges(requireContext(), mAppsListManager, selectedApps)
            viewModel.hideLoading()

            val dashboardIntent = Intent(
                requireContext(),
                DesktopModeLauncherActivity::class.java
            )
            dashboardIntent.setAction("com.motorola.leanbacklauncher.desktop.LAUNCH_DASHBOARD")
            // The launch mode is read as an int in readLaunchMode but is written back here as
            // whatever getCategoryName returns for the focus mode.
            dashboardIntent.putExtra(
                "com.motorola.leanbacklauncher.desktopLaunchMode",
                LauncherUtils.getCategoryName(viewModel.focusMode)
            )
            dashboardIntent.putExtra("is_manage_screen", true)
            startActivity(dashboardIntent)
            // Finishing the host activity removes the manage screen from the back stack once the
            // dashboard has been started.
            requireActivity().finish()
        }
    }

    /**
     * Sets up the [@binding.appsListManage] by measuring and adjusting its padding and width to achieve
     * horizontal centering on the screen based on the device's display metrics.
     *
     * @param appsListRecyclerView The [RecyclerView] to be set up.
     */
    private fun setupRecyclerView(appsListRecyclerView: RecyclerView) {
        // If display is null then fall back to a fixed width
        if (requireActivity().display == null) {
            Log.e(logTag, "Display is NULL. Setting Width to Fixed Size")
            val layoutParams: ConstraintLayout.LayoutParams =
                appsListRecyclerView.layoutParams as ConstraintLayout.LayoutParams
            // getDimension returns pixels as a float, and toInt truncates the fraction.
            layoutParams.width = this@ManageAppsFragment.resources.getDimension(R.dimen.apps_list_width)
                .toInt()
            appsListRecyclerView.layoutParams = layoutParams
            return
        }
        val displayId = requireActivity().display?.displayId
        if (displayId != null) {
            val newCtx = DisplayHelper.getDisplayContext(requireActivity(), displayId)
            // maximumWindowMetrics gives the bounds of the largest window possible on the display
            // behind that context, not the size of the current window.
            val winMetrics = (newCtx?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).maximumWindowMetrics
            val displayWidth = winMetrics.bounds.width()
            val displayHeight = winMetrics.bounds.height()
            if (LogConfig.isEnabled()) {
                Log.d(logTag, "Display Resolution ==>  $displayWidth and $displayHeight")
            }

            // Example: a display 1920 px wide and a 1200 px list width give 360 px of padding on
            // each side, which centres the grid. A display narrower than the list gives padding of
            // zero or less, and the padding is then left unchanged.
            val padding = (displayWidth - this.resources.getDimension(R.dimen.apps_list_width).toInt()) / 2
            if (LogConfig.isEnabled()) {
                Log.d(logTag, "Apps List Padding : $padding")
            }

            if (padding > 0) {
                appsListRecyclerView.setPadding(
                    padding, appsListRecyclerView.paddingTop, padding, appsListRecyclerView.paddingBottom
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded on every resume, so a return to this screen shows current apps.
        // Observing with viewLifecycleOwner ties the subscription to the view, not to the
        // fragment.
        viewModel.loadCategoryApps(viewModel.focusMode)
        viewModel.getAllApps().observe(viewLifecycleOwner, dataObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The order of steps matters: isWorkProfile must be set before any list is delivered, and
        // readLaunchMode must run before loadCategoryApps uses focusMode. registerReceiver without
        // a handler delivers broadcasts on the main thread, so onReceive cannot run before binding
        // is assigned below.
        val filter = IntentFilter()
        isWorkProfile = requireArguments().getBoolean("is_work_profile_fragment")
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE)
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE)
        context?.registerReceiver(workProfileReceiver, filter)
        binding = ManageAppsBinding.inflate(inflater, container, false)
        val root: View = binding.getRoot()
        binding.setLifecycleOwner(this)
        readLaunchMode()
        viewModel.loadCategoryApps(viewModel.focusMode)
        binding.setViewModel(viewModel)
        setupListeners()
        initViews()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in onCreateView, so each view lifetime registers and
        // unregisters the receiver once.
        context?.unregisterReceiver(workProfileReceiver)
    }

    companion object {
        /**
         * Kept in the companion object, so the value is shared by every instance and outlives any
         * one fragment in the process. It gates the scroll in onFocusChange.
         */
        private var editingEnabled: Boolean = false

        /**
         * onFocusChange clears this when Done loses focus with editing enabled. It is read and set
         * only through the accessors below.
         */
        private var focusEnabled: Boolean = true

        /**
         * onCreateView reads this argument through requireArguments, which throws if the fragment
         * was built without arguments, so instances should come from this factory.
         */
        fun newInstance(isWorkProfile: Boolean): ManageAppsFragment {
            val fragment = ManageAppsFragment()
            val args = Bundle()
            args.putBoolean("is_work_profile_fragment", isWorkProfile)
            fragment.arguments = args
            return fragment
        }

        fun setFocusEnabled(enabled: Boolean) {
            focusEnabled = enabled
        }

        fun isFocusEnabled(): Boolean {
            return focusEnabled
        }

        fun setEditingEnabled(enabled: Boolean) {
            editingEnabled = enabled
        }

        fun isEditingEnabled(): Boolean {
            return editingEnabled
        }
    }
}
