/*
 * Shows the user's contacts as a five-column grid, with an empty-state panel whose button opens
 * the contact management screen. Data and focus state come from the view model held in
 * DesktopModeLauncherActivity.appListViewModelDesktopMode. onCreateView inflates the binding and
 * calls setupObservers. That step resolves the category from the launch intent, builds and sizes
 * the grid, and registers the LiveData observers; onResume then loads contacts when the category
 * is 3. Opening contact management and calling a contact both need READ_CONTACTS and CALL_PHONE.
 * When either is missing, the blocked action is saved in permissionReq and an explain dialog
 * starts the request, whose result resumes that action or sends the user to the app's settings
 * page.
 */
package com.motorola.leanbacklauncher.ui

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.UserHandle
import android.os.UserManager
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.GridLayoutAnimationController
import android.widget.Button
import android.widget.CheckBox

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.GridContactsBaseBinding
import app.callback.ClickListenerHolder
import app.callback.ContactsItemClickHandler
import app.contacts.ContactsItem
import app.contacts.ContactsListUpdater
import app.contacts.ContactsRepository
import app.freeform.AppDataSource
import app.freeform.DimenIds
import app.freeform.DrawableIds
import app.freeform.IdRes
import app.freeform.AnimIds
import app.freeform.LayoutIds
import app.freeform.ColorIds
import app.freeform.StringIds
import app.freeform.StyleIds
import app.freeform.ToolkitPreferences
import app.decoration.SpacingItemDecoration
import app.device.LogConfig
import util.DisplayHelper

import com.motorola.checkinSDK.CheckinHelper
import com.motorola.leanbacklauncher.ui.manage.contacts.ManageContactsActivity

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ContactsFragment : ContactsFragmentBase() {
    companion object {
        private var reloadPending: Boolean = false
        val TAG = DesktopModeLauncherActivity::class.simpleName
    }

    /**
     * Field-injected by Hilt when the fragment attaches, so these are only read from onCreateView,
     * view callbacks and onResume onward.
     */
    @Inject
    lateinit var desktopDelegate: AppDataSource
    @Inject
    lateinit var mContactsListUpdater: ContactsListUpdater
    @Inject
    lateinit var mContactsRepository: ContactsRepository
    @Inject
    lateinit var mMLLPreferenceManager: ToolkitPreferences
    /**
     * Holds the action a permission request interrupted: READ_CONTACTS with null for opening
     * contact management, or CALL_PHONE with the contact to call. Every path that shows the
     * explain dialog assigns it first, and the permission result reads it after the dialog
     * launches the request.
     */
    private lateinit var permissionReq: Pair<String, ContactsItem?>
    /**
     * Stays -1 until a dashboard launch intent supplies a mode; only values of 1 or more replace
     * the category. The field keeps its value between calls to handleLaunchIntent.
     */
    private var launchMode = -1


    /**
     * Matches the View.OnClickListener signature so it can be passed as a method reference; the
     * clicked view is ignored.
     */
    private fun onAddContactsClicked(unused: View) {
        addContactsAction.clickListener()
    }
    /**
     * Opens contact management in a new task only when both permissions are held; otherwise it
     * records a READ_CONTACTS request with no contact and asks for permissions first.
     */
    private val addContactsAction = ClickListenerHolder {
        if (hasContactsAndCallPermissions()) {
            Intent(requireContext(), ManageContactsActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also { intentAllContacts ->
               startActivity(intentAllContacts)
            }
        } else {
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "Show permission explain UI")
            }
            permissionReq = Pair(Manifest.permission.READ_CONTACTS, null)
            showPermissionExplainDialog()
        }
    }

    /**
     * Narrows a view to the mainContentWidth dimension and centres it with equal start and end
     * margins. For example, a 1920 px wide display and a 1600 px content width give padding 320,
     * so the width becomes 1600 and each margin 160. The view's layout params must be
     * MarginLayoutParams, or the cast throws ClassCastException.
     */
    private fun fitViewToDisplay(viewToFit: View) {
        // With no display attached, the width is set straight to the content width and no margins
        // are applied.
        if (requireContext().display == null) {
            Log.e (TAG, "Display is NULL. Setting Width to Fixed Size")
            val layout: ViewGroup.MarginLayoutParams = viewToFit.layoutParams as ViewGroup.MarginLayoutParams;
            layout.width = resources
                .getDimension(DimenIds.mainContentWidth).toInt();
            viewToFit.layoutParams = layout
            return
        }

        val displayId = requireContext().display?.displayId
        if (displayId != null) {
            // maximumWindowMetrics of the display's own context gives the largest bounds a window
            // can take on that display, not the current size of this window.
            val displayContext = DisplayHelper.getDisplayContext(requireContext(), displayId)
            val windowManager =
                displayContext?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics =
                windowManager.maximumWindowMetrics
            val displayWidth = displayMetrics.bounds.width();
            val displayHeight = displayMetrics.bounds.height();

            if (LogConfig.isEnabled()) {
                Log.d(TAG, "Display Resolution ==>  " + displayWidth + " and "
                        + displayHeight)
            }

            val mainContentWidth : Int = (resources.getDimension(DimenIds.mainContentWidth).toInt());
            val padding = displayWidth - (resources.getDimension(DimenIds.mainContentWidth).toInt());
            if (LogConfig.isEnabled()) {
                Log.d(
                    TAG,
                    "View : " + viewToFit.id + " Apps List width : " + displayWidth + " and Apps List height : " + displayHeight
                )
                Log.d(
                    TAG,
                    "View : " + viewToFit.id + "  : main_content_width: " + mainContentWidth + " and padding " + padding
                )
            }
            // When the display is no wider than the content width, padding is zero or negative and
            // the layout params are left unchanged.
            if (padding>0) {
                val params: ViewGroup.MarginLayoutParams =
                    viewToFit.layoutParams as ViewGroup.MarginLayoutParams;
                params.width = displayWidth - padding;
                params.setMarginStart(padding/2);
                params.setMarginEnd(padding/2);

                viewToFit.layoutParams = params
            }
        }
    }

    /**
     * Asks the user to confirm a call in a dialog built from the call dialog layout. Confirming
     * opens the contact through the view model. If the checkbox was ticked, the first-call-dialog
     * flag is saved first.
     */
    private fun showCallConfirmDialog(context: Context, item: ContactsItem) {
        val builder = AlertDialog.Builder(requireContext(), StyleIds.callDialogTheme)
        val layout = LayoutInflater.from(context).inflate(LayoutIds.callDialogLayout, null)
        builder.setView(layout)
        val checkbox = layout.findViewById<CheckBox>(IdRes.callDialogCheckbox)

        builder.setPositiveButton(
            StringIds.callDialogConfirm)
            { dialog, _ ->
                if (checkbox.isChecked) {
                    mMLLPreferenceManager.setFirstCallDialogDone(true)
                }
                val viewModel = DesktopModeLauncherActivity.appListViewModelDesktopMode
                viewModel.openContact(context,mContactsRepository,item,mContactsListUpdater,mMLLPreferenceManager)
                dialog.dismiss()
            }
            builder.setNegativeButton(
            StringIds.callDialogCancel)
            { dialog, which ->
                dialog.dismiss()
            }
        // The dialog cannot be cancelled, so only its two buttons close it.
        val dialog = builder.create()
        dialog.setCancelable(false);
        // Button colours are set in the show listener because AlertDialog.getButton returns the
        // buttons only once the dialog has been shown.
        dialog.setOnShowListener {
            val btnNegative: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            val btnPositive: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            btnNegative.setTextColor(context.getColor(ColorIds.dialogButtonText))
            btnPositive.setTextColor(context.getColor(ColorIds.dialogButtonText))
        }
        dialog.show()
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created. The map holds one entry per requested permission. If the permission
     * was not flagged as denied before, a grant resumes the saved action once both permissions are
     * held, and a refusal sets the denied flag. If it was flagged, a grant clears the flag and a
     * second refusal opens the settings page. For example, denying both on the first request flags
     * both. Denying again on the next request opens settings for the first entry and skips the
     * second.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "Permission result:$permissions")
            }
            // One result for both permissions resumes the blocked action, or opens the settings
            // page, once.
            var resumed = false
            permissions.forEach {
                if (!mMLLPreferenceManager.isPermissionDenied(it.key)) {
                    if (it.value) {
                        if (!resumed && hasContactsAndCallPermissions()) {
                            resumed = true
                            if(permissionReq.first == Manifest.permission.READ_CONTACTS) {
                                Intent(requireContext(), ManageContactsActivity::class.java).apply {
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }.also { intentAllContacts ->
                                    startActivity(intentAllContacts)
                                }
                            }
                            else if(permissionReq.first == Manifest.permission.CALL_PHONE) {
                                // second is non-null here because callContact stores the contact
                                // together with CALL_PHONE.
                                callContact(requireContext().getApplicationContext(), permissionReq.second!!)
                            }
                        }
                    } else if (!it.value) {
                        mMLLPreferenceManager.setFlagTrue(it.key)
                    }
                } else {
                    if (it.value) {
                        mMLLPreferenceManager.removePreference(it.key)
                    } else if (!resumed) {
                        resumed = true
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireContext().getPackageName(), null))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent, LauncherUtils.createLaunchOptions().toBundle());
                    }
                }
            }
        }

    /**
     * True only when both permissions are granted. Each such check also clears both denied flags,
     * which changes how the next permission result branches.
     */
    private fun hasContactsAndCallPermissions(): Boolean {
        val has =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED

        if (has) {
            mMLLPreferenceManager.removePreference(Manifest.permission.READ_CONTACTS)
            mMLLPreferenceManager.removePreference(Manifest.permission.CALL_PHONE)
        }   
        return has
    }

    /**
     * One observer instance is reused, so the observe call made in each onResume adds the same
     * observer with the same owner, and LiveData does not register it twice.
     */
    private val contactsObserver : Observer<List<ContactsItem>> = Observer {
        result -> updateContacts(result)
    }

    /**
     * Passed to ContactAdapter as its selection handler; the selected item is cast to
     * ContactsItem, which throws ClassCastException for any other type.
     */
    private val contactSelectAction = ContactsItemClickHandler {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Contact Selected from list = $it")
        }
        callContact(requireContext().getApplicationContext(), it as ContactsItem)
    }

    /**
     * With both permissions, the contact's launch count is increased before anything else. The
     * call then opens directly once the call dialog is marked as shown, or goes through the
     * confirm dialog otherwise. The count is therefore increased even if the user then cancels
     * that dialog.
     */
    private fun callContact(context: Context, contact: ContactsItem) {
        if(hasContactsAndCallPermissions()) {
            val viewModel = DesktopModeLauncherActivity.appListViewModelDesktopMode
            viewModel.incrementLaunchCount(mContactsListUpdater, contact.getLookUp(), contact.getAccountType())
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "callContact: $contact")
            }
            if (mMLLPreferenceManager.isCallDialogShown()) {
                viewModel.openContact(context, mContactsRepository, contact, mContactsListUpdater, mMLLPreferenceManager)
            } else {
                showCallConfirmDialog(context, contact)
            }
        } else {
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "Show permission explain UI")
            }
            // Stores the contact so the permission result can retry this call after a grant.
            permissionReq = Pair(Manifest.permission.CALL_PHONE, contact)
            showPermissionExplainDialog()
        }
    }

    /**
     * Shows rationale permission dialog
     */
    private fun showPermissionExplainDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(LayoutIds.permissionExplainLayout)
        val btnAccept = dialog.findViewById<Button>(IdRes.permissionAcceptButton)
        val btnCancel = dialog.findViewById<Button>(IdRes.permissionCancelButton)
        dialog.setCancelable(false)
        // Gives the accept button the initial focus so a directional key press lands on it first.
        btnAccept.requestFocus()
        val window = dialog.window
        window?.setBackgroundDrawableResource(DrawableIds.dialogBackground)

        btnAccept.setOnClickListener{
            // Both permissions are requested together, so the result map normally carries an entry
            // for each.
            permissionLauncher.launch(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE))
            dialog.dismiss()
        }

        // Cancelling only closes the dialog; permissionReq keeps its value until the next blocked
        // action overwrites it.
        btnCancel.setOnClickListener {
            if (LogConfig.isEnabled()) {
                Log.d(DesktopModeLauncherActivity.TAG,
                    "Permission denied in app explain UI")
            }
            dialog.dismiss()
        }

        dialog.show()
    }



    /**
     * Shows the empty panel when the list is empty, passes the list to the grid's ContactAdapter,
     * and records the number of contacts through CheckinHelper.
     */
    private fun updateContacts(data: List<ContactsItem>) {
        if (data.isEmpty()) {
            binding.emptyGrid.listLayout.visibility = View.VISIBLE;
        }
        val launcherApps = requireContext().getSystemService(LauncherApps::class.java)
        val profiles: List<UserHandle> = launcherApps.getProfiles()
        for (user in profiles) {
            val userManager = requireContext().getSystemService(UserManager::class.java)
            val quietModeEnabled =
                userManager.isQuietModeEnabled(user)
            if (quietModeEnabled) {
                break
            }
        }
        (binding.gridRecycler.adapter as ContactAdapter).setContacts(data)
        CheckinHelper.setIntValue(requireContext(),"mll_co_cn_dc", data.size);
    }

    private fun initFocusListeners() {
        // Focus and hover on the empty panel and its button are reported to the view model with a
        // RowInfo carrying a row id and the current category.
        binding.emptyGrid.listLayout.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (hasFocus) {
                DesktopModeLauncherActivity.appListViewModelDesktopMode.onFocusChanged(requireContext(), RowInfo(107, DesktopModeLauncherActivity.appListViewModelDesktopMode.category), view)
            }
        }

        binding.emptyGrid.listLayout.setOnHoverListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_HOVER_ENTER) {
                DesktopModeLauncherActivity.appListViewModelDesktopMode.onFocusChanged(requireContext(), RowInfo(107, DesktopModeLauncherActivity.appListViewModelDesktopMode.category), view)
            }
            // On hover exit, row 113 is reported only when the pointer has not moved onto the
            // action button, so moving from the panel to its button keeps row 107.
            if (motionEvent.action == MotionEvent.ACTION_HOVER_EXIT) {
                if (!binding.emptyGrid.actionButton.isHovered) {
                    DesktopModeLauncherActivity.appListViewModelDesktopMode.onFocusChanged(requireContext(), RowInfo(113, DesktopModeLauncherActivity.appListViewModelDesktopMode.category), view)
                }
            }
            // Returning false leaves the hover event unconsumed, so the view's default hover
            // handling still runs.
            false
        }

        binding.emptyGrid.actionButton.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (hasFocus) {
                DesktopModeLauncherActivity.appListViewModelDesktopMode.onFocusChanged(requireContext(), RowInfo(107, DesktopModeLauncherActivity.appListViewModelDesktopMode.category), view)
            }
        }

        // The method reference adapts onAddContactsClicked to the click listener.
        binding.emptyGrid.actionButton.setOnClickListener(::onAddContactsClicked)

        // Picks the title and button colour from the category. Any category outside 1 to 3 throws
        // IllegalArgumentException, so handleLaunchIntent must have set a valid category before
        // this runs.
        val color: Int = when (DesktopModeLauncherActivity.appListViewModelDesktopMode.category) {
            1 -> requireContext().getColor(ColorIds.tabIndicatorCc)
            2 -> requireContext().getColor(ColorIds.tabIndicatorHt)
            3 -> requireContext().getColor(ColorIds.tabIndicatorMc)
            else -> throw IllegalArgumentException("initializeTabIndicator -> Invalid Category")
        }
        binding.emptyGrid.titleView.setTextColor(color)
        binding.emptyGrid.actionButton.setTextColor(color)
    }

    /**
     * Contacts are observed and loaded only in category 3 and only with both permissions. The
     * observer is tied to the fragment's own lifecycle rather than its view lifecycle.
     */
    override fun onResume() {
        super.onResume()
        val viewModel = DesktopModeLauncherActivity.appListViewModelDesktopMode
        if (viewModel.category == 3) {
            if (hasContactsAndCallPermissions()) {
                viewModel.getContactsList().observe(this, contactsObserver)
                viewModel.loadAllContacts(requireContext(),mContactsListUpdater,mContactsRepository)
            }
        }
    }

    /**
     * Assigned in onCreateView, so every method that uses it must run after inflation.
     */
    private lateinit var binding: GridContactsBaseBinding


    /**
     * Builds the adapter with stable ids, tagged with row 108 and the current category. The grid
     * is vertical with five columns, and a grid layout animation plays as the items appear.
     */
    private fun setupContactsList(contactsRecyclerView: RecyclerView) {
        val context = requireContext()
        val viewModel = DesktopModeLauncherActivity.appListViewModelDesktopMode
        val contactAdapter = ContactAdapter(
            context,
            contactSelectAction,
            RowInfo(108, viewModel.category),
            viewModel,
            this,
        )
        contactAdapter.setHasStableIds(true)
        contactsRecyclerView.adapter = contactAdapter
        contactsRecyclerView.layoutManager = GridLayoutManager(requireContext(), 5, RecyclerView.VERTICAL, false)
        val controller = AnimationUtils.loadLayoutAnimation(requireContext(), AnimIds.gridLayoutAnimation) as GridLayoutAnimationController
        contactsRecyclerView.layoutAnimation = controller
    }

    /**
     * handleLaunchIntent runs first because it sets the category and builds the grid. The
     * binding's view model, the focus listeners' colours and the observers below all depend on
     * that.
     */
    private fun setupObservers() {
        reloadPending = false
        handleLaunchIntent()
        val viewModel = DesktopModeLauncherActivity.appListViewModelDesktopMode
        viewModel.logTryAttempt()
        viewModel.loadAppsForCategory()
        binding.setViewModel(viewModel)

        initFocusListeners()


        // Focus goes to the empty panel when the grid has no child views, and to the grid
        // otherwise.
        viewModel.getContactsPageFocused().observe(viewLifecycleOwner) { bool ->
            if (bool == true) {
                if (binding.gridRecycler.childCount == 0) {
                    binding.emptyGrid.listLayout.requestFocus()
                }
                else {
                    binding.gridRecycler.requestFocus()
                }
            }
        }

        // When contacts are removed, the empty panel is replaced by the empty text for 5000 ms.
        // The panel then comes back and the contacts are loaded again.
        viewModel.getContactsRemoved().observe(viewLifecycleOwner) { bool ->
            if (bool == true) {
                binding.emptyGrid.listLayout.visibility = View.INVISIBLE
                binding.emptyText.visibility = View.VISIBLE
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    binding.emptyText.visibility = View.INVISIBLE
                    binding.emptyGrid.listLayout.visibility = View.VISIBLE
                    DesktopModeLauncherActivity.appListViewModelDesktopMode.loadAllContacts(requireContext(), mContactsListUpdater,mContactsRepository)
                }, 5000)
            }
        }

        // Once a launch of the last-used item is requested, call the contact still pending
        viewModel.getLaunchRequested().observe(viewLifecycleOwner) { isReady ->
            if (isReady == true) {
                // Calls only when a pending contact exists. The request is cleared through
                // clearLaunchRequest before the call starts.
                val contactItem: ContactsItem? = DesktopModeLauncherActivity.appListViewModelDesktopMode.getContactItemLiveData().value
                if (contactItem != null) {
                    DesktopModeLauncherActivity.appListViewModelDesktopMode.clearLaunchRequest()
                    callContact(requireContext().getApplicationContext(), contactItem)
                }
            }
        }

        // Each listed row id plays the empty panel's selection animation with false, except 107,
        // which passes true. Rows 102, 103, 106 and 108 also set focusLocked. Ids that are not
        // listed cause no change.
        viewModel.getFocusedRow().observe(viewLifecycleOwner) { focusedRow ->
            if (focusedRow != null) {
                if (LogConfig.isEnabled()) {
                    Log.d(DesktopModeLauncherActivity.TAG, "Row focus change observer = " + focusedRow.rowId)
                }
                val rowId = focusedRow.rowId
                when(rowId) {
                    101 -> {
                        SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.listLayout, false)
                    }
                    102 -> {
                        SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.listLayout, false)
                        DesktopModeLauncherActivity.focusLocked = true
                    }
                    103 -> {
                        SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.listLayout, false)
                        DesktopModeLauncherActivity.focusLocked = true
                    }
                    104 -> {
                        SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.listLayout, false)
                    }
                    105 -> {
                        SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.listLayout, false)
                    }
                    106 -> {
                        SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.listLayout, false)
                        DesktopModeLauncherActivity.focusLocked = true
                    }
                    107 -> {
                        SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.listLayout, true)
                    }
                    108 -> {
                        SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.listLayout, false)
                        DesktopModeLauncherActivity.focusLocked = true
                    }
                    113 -> {
                        SidebarAnimator.INSTANCE.animateSelection(requireContext(), binding.emptyGrid.listLayout, false)
                    }
                }
            }
        }
    }

    /**
     * Resets the category to 1, then takes a new category from the launch mode extra when the
     * intent action is LAUNCH_DASHBOARD. For example, a mode that getCategoryId maps to 3 gives
     * category 3, while a result below 1 keeps category 1. The chosen category is saved to
     * preferences before the grid is built. The grid, the empty panel and the empty text are then
     * each fitted to the display width.
     */
    private fun handleLaunchIntent() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG,
                "launch intent = " + requireActivity().intent)
        }
        val viewModel = DesktopModeLauncherActivity.appListViewModelDesktopMode
        viewModel.category = 1
        if ("com.motorola.leanbacklauncher.desktop.LAUNCH_DASHBOARD" == requireActivity().intent.action) {
            val mode = requireActivity().intent
                .getStringExtra("com.motorola.leanbacklauncher.desktopLaunchMode")
            if (mode != null) {
                // Without the extra, launchMode keeps its earlier value, which is -1 on a fresh
                // fragment.
                launchMode = LauncherUtils.getCategoryId(mode)
            }
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "launch mode = $launchMode")
            }
            if (launchMode >= 1) {
                viewModel.category = launchMode
            }
        }
        mMLLPreferenceManager.setLauncherMode(viewModel.category)
        val contactsGrid: RecyclerView = binding.gridRecycler
        setupContactsList(contactsGrid)
        fitViewToDisplay(contactsGrid)
        val emptyLayout: View = binding.emptyGrid.listLayout
        fitViewToDisplay(emptyLayout)
        val emptyText: View = binding.emptyText
        fitViewToDisplay(emptyText)
    }

    /**
     * Inflates the binding, wires everything through setupObservers and adds 18 px spacing between
     * grid items. A new binding is made on each call, so the decoration is added once to each new
     * recycler.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreate(savedInstanceState)
        binding = GridContactsBaseBinding.inflate(inflater, container, false)
        // Data-binding LiveData expressions in the layout follow the fragment's lifecycle.
        binding.lifecycleOwner = this
        setupObservers()
        val recyclerView: RecyclerView = binding.gridRecycler
        recyclerView.addItemDecoration(SpacingItemDecoration(18))
        return binding.root
    }


}
