/*
 * Runs a screen for managing saved contacts. onCreate inflates a data-bound layout, wires the done
 * button and builds a five-column vertical grid. onResume subscribes to the view model's contacts
 * map and asks it to load. Each emitted map either switches the screen to an empty-state
 * background or fills the adapter. Focus coordination between the done button and the grid uses
 * two static companion flags, focusSuspended and focusAllowed, which outlive any one instance and
 * are exposed through companion getters and setters. A done click reported by the view model saves
 * changes, starts the launcher activity and finishes this one.
 */
package com.motorola.leanbacklauncher.ui.manage.contacts

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ManageContactsBinding
import app.contacts.ContactsRepository
import app.contacts.ContactsListUpdater
import app.contacts.ContactsViewModel
import app.contacts.ContactsViewModelFactory
import app.freeform.DimenIds
import app.freeform.DrawableIds
import app.freeform.LayoutIds
import com.motorola.leanbacklauncher.ui.DesktopModeLauncherActivity
import com.motorola.leanbacklauncher.ui.LauncherUtils
import app.device.LogConfig
import java.util.LinkedHashMap

class ManageContactsActivity : ManageContactsActivityBase() {
    private val logTag = "DC_" + LogConfig.getTag()
    private lateinit var contactsRecyclerView: RecyclerView
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var binding: ManageContactsBinding
    lateinit var contactsRepository: ContactsRepository
    lateinit var contactsListUpdater: ContactsListUpdater
    private lateinit var adapter: ContactsAdapter
    private val contactsMap = hashMapOf<Any, Any>()
    /**
     * Created lazily on first access, and the factory reads contactsRepository and
     * contactsListUpdater, so both lateinit fields must be assigned before viewModel is first
     * touched, which happens in initViews from onCreate.
     */
    private val viewModel: ContactsViewModel by viewModels {
        ContactsViewModelFactory(contactsRepository, contactsListUpdater)
    }
    /**
     * Kept as one field so the registration in every onResume reuses the same observer, and
     * LiveData ignores a repeat observe with the same observer and owner.
     */
    private val contactsObserver = Observer<LinkedHashMap<Any, Any>> {
        updateContacts(it)
    }

    /**
     * Must run after binding is assigned, and it assigns adapter and gridLayoutManager, which the
     * done button's focus listener reads.
     */
    private fun setupRecyclerView() {
        contactsRecyclerView = binding.contactsListManage
        val appsManageTitleView = binding.manageTitle
        contactsRecyclerView.requestFocus()
        adapter = ContactsAdapter(this, viewModel)
        // Stable IDs let RecyclerView match items by getItemId across full rebinds such as the
        // notifyDataSetChanged in the done focus listener.
        adapter.setHasStableIds(true)
        contactsRecyclerView.adapter = adapter
        applyDisplayPadding(contactsRecyclerView, appsManageTitleView)
        gridLayoutManager = GridLayoutManager(this, 5, RecyclerView.VERTICAL, false)
        contactsRecyclerView.layoutManager = gridLayoutManager
    }

    /**
     * The focus listener registered by setupListeners reads gridLayoutManager and adapter, which
     * setupRecyclerView assigns right after, so it relies on focus not leaving the done button
     * before then.
     */
    private fun initViews() {
        binding.viewModel = viewModel
        setupListeners()
        setupRecyclerView()
    }

    private fun updateContacts(mapItems: LinkedHashMap<Any, Any>) {
        showContacts(mapItems = mapItems)
    }

    private fun showContacts(mapItems: LinkedHashMap<Any, Any>) {
        // The two branches cover every size, since a map size is never negative.
        when {
            mapItems.isEmpty() -> {
                Log.i(logTag, "No contacts found")
                binding.rootContainer.setBackgroundResource(DrawableIds.no_contacts_background)
                binding.contactsContainer.visibility = View.GONE
                binding.contactsListManage.visibility = View.GONE
            }
            // The adapter is read back from the view, so the cast relies on setupRecyclerView
            // having installed a ContactsAdapter.
            mapItems.size > 0 -> {
                Log.i(logTag, "Number of contacts:${mapItems.size}")
                binding.rootContainer.background = null
                binding.contactsListManage.visibility = View.VISIBLE
                binding.loadingView.visibility = View.GONE
                (binding.contactsListManage.adapter as ContactsAdapter).setItems(mapItems)
            }
        }
    }

    private fun setupListeners() {
        // Hovering the pointer over the done button moves focus onto it and off again
        binding.doneButton.setOnHoverListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_HOVER_ENTER -> {
                    if (LogConfig.isEnabled()) Log.d(logTag, "Hover done: ENTER")
                    binding.doneButton.requestFocus()
                }
                MotionEvent.ACTION_HOVER_EXIT -> {
                    if (LogConfig.isEnabled()) Log.d(logTag, "Hover done: EXIT")
                    binding.doneButton.clearFocus()
                }
            }
            // Returning false leaves the hover event unconsumed, so the view's default hover
            // handling still runs.
            false
        }
        // Losing focus while focusSuspended is set scrolls the grid to the view model's remembered
        // position, clears focusAllowed and rebinds every item.
        binding.doneButton.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (LogConfig.isEnabled()) Log.d(logTag, "Done focus remove")
                if (focusSuspended) {
                    gridLayoutManager.smoothScrollToPosition(
                        contactsRecyclerView,
                        null,
                        viewModel.focusedPosition()
                    )
                    focusAllowed = false
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // Observed with the activity as owner, so only a true value acts and false or null are
        // ignored.
        viewModel.doneClicked().observe(this) { isDoneBtnClicked ->
            if (isDoneBtnClicked == true) {
                Log.d(logTag, "Done click")
                viewModel.saveChanges()
                // The launcher activity gets the dashboard action, a launch mode from
                // LauncherUtils.getCategoryName(3) and two boolean extras.
                val intent = Intent(
                    this@ManageContactsActivity,
                    DesktopModeLauncherActivity::class.java
                )
                intent.action = "com.motorola.leanbacklauncher.desktop.LAUNCH_DASHBOARD"
                intent.putExtra(
                    "com.motorola.leanbacklauncher.desktopLaunchMode",
                    LauncherUtils.getCategoryName(3)
                )
                intent.putExtra("is_contacts_screen", true)
                intent.putExtra("is_manage_screen", true)
                startActivity(intent)
                // Finishing removes this screen from the back stack, so Back from the launcher
                // does not return here.
                finish()
            }
        }
    }

    // Centers the list and title horizontally by padding both sides to the fixed list width
    private fun applyDisplayPadding(
        appsListRecyclerView: RecyclerView,
        appsManageTitleView: TextView
    ) {
        // With no display the list and title are sized to manage_list_width directly instead of
        // being padded.
        if (display == null) {
            Log.e(logTag, "Display is NULL. Setting Width to Fixed Size")
            val contactsRecyclerViewLayoutParams = appsListRecyclerView
                .layoutParams as ConstraintLayout.LayoutParams
            val contactManageTitleViewLayoutParams = appsManageTitleView
                .layoutParams as ConstraintLayout.LayoutParams
            contactsRecyclerViewLayoutParams.width =
                resources.getDimension(DimenIds.manage_list_width).toInt()
            contactManageTitleViewLayoutParams.width =
                resources.getDimension(DimenIds.manage_list_width).toInt()
            appsListRecyclerView.layoutParams = contactsRecyclerViewLayoutParams
            appsManageTitleView.layoutParams = contactManageTitleViewLayoutParams
            return
        }
        // getRealSize reports the full physical display size, including system decoration areas.
        val size = Point()
        display?.getRealSize(size)
        if (LogConfig.isEnabled()) Log.d(
            logTag,
            "Display Resolution ==>  ${size.x}" + " and " + size.y
        )
        // Half the leftover width goes to each side, e.g. a 1920-pixel display and a 1200-pixel
        // list width give (1920 - 1200) / 2 = 360.
        val recyclerPadding =
            (size.x - resources.getDimension(DimenIds.manage_list_width).toInt()) / 2
        if (LogConfig.isEnabled()) Log.d(
            logTag,
            "Apps List Padding : $recyclerPadding"
        )
        // A display no wider than the list gives zero or negative padding, and then the existing
        // padding is kept.
        if (recyclerPadding > 0) {
            appsListRecyclerView.setPadding(
                recyclerPadding,
                appsListRecyclerView.paddingTop,
                recyclerPadding,
                appsListRecyclerView.paddingBottom
            )
            appsManageTitleView.setPadding(
                recyclerPadding,
                appsManageTitleView.paddingTop,
                recyclerPadding,
                appsManageTitleView.paddingBottom
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new screen has not restored its focus yet, whatever an earlier one did.
        focusSuspended = false
        // Inflates and installs the layout in one call, and the lifecycleOwner set next lets
        // LiveData bound in the layout update the views.
        binding = DataBindingUtil.setContentView(
            this,
            LayoutIds.manage_contacts_activity
        )
        binding.lifecycleOwner = this
        initViews()
    }

    /**
     * Observing and loading run on every resume, so the list reloads each time the screen returns
     * to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (LogConfig.isEnabled()) Log.d(logTag, "onResume")
        viewModel.contacts().observe(this, contactsObserver)
        viewModel.loadContacts(this)
    }

    /**
     * Static, so all instances share them; in the shown code onCreate resets only focusSuspended,
     * and focusAllowed changes only through the done focus listener or the setter.
     */
    companion object {
        private var focusSuspended = false
        private var focusAllowed = true

        fun isFocusSuspended(): Boolean {
            return focusSuspended
        }

        fun isFocusAllowed(): Boolean {
            return focusAllowed
        }

        fun setFocusSuspended(suspended: Boolean) {
            focusSuspended = suspended
        }

        fun setFocusAllowed(allowed: Boolean) {
            focusAllowed = allowed
        }
    }
}
