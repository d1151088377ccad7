/*
 * Shows a dialog-width picker listing one contact's phone numbers in an expandable list and turns
 * each check or uncheck into an add or remove on the view model. onCreate sets the window width,
 * inflates the binding and reads the chosen contact from a JSON intent extra. onResume subscribes
 * to contact details and asks the view model to load them for that contact's lookup key. Each
 * emitted map goes to ExpandListAdapter and every group is then expanded, and the adapter reports
 * checks and group clicks back through ContactsChangeListener.
 */
package com.motorola.leanbacklauncher.ui.manage.contacts

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.google.gson.Gson
import app.binding.ExpandableListBinding
import app.contacts.ContactsChangeListener
import app.contacts.ContactsListUpdater
import app.contacts.ContactsRepository
import app.contacts.ContactsViewModel
import app.contacts.ContactsViewModelFactory
import contacts.ExpandListAdapter
import app.freeform.DimenIds
import app.freeform.IdRes
import app.freeform.LayoutIds
import com.motorola.leanbacklauncher.ui.LauncherUtils
import contacts.MllContactsEntity
import app.device.LogConfig
import java.util.ArrayList
import java.util.LinkedHashMap

class PickerDialogActivity : PickerDialogActivityBase(), ContactsChangeListener {

    private val logTag = "DC_" + LogConfig.getTag()
    private lateinit var binding: ExpandableListBinding
    private lateinit var selectedContact: LauncherUtils.ContactItem
    lateinit var contactsRepository: ContactsRepository
    lateinit var contactsListUpdater: ContactsListUpdater
    /**
     * The factory reads both lateinit fields when viewModel is first used, so they must be
     * assigned before onResume.
     */
    private val viewModel: ContactsViewModel by viewModels {
        ContactsViewModelFactory(contactsRepository, contactsListUpdater)
    }
    private val contactsObserver = Observer<LinkedHashMap<Any, Any>> {
        updateContacts(it)
    }

    private fun initContactList() {
        // The "lookup" extra must hold a JSON ContactItem. onResume and onNumberChecked read
        // selectedContact without checking it.
        selectedContact = Gson().fromJson(
            intent.getStringExtra("lookup"),
            LauncherUtils.ContactItem::class.java
        )
        // Registering this activity as listener is what routes the adapter's checks and group
        // clicks to onNumberChecked and onGroupClicked.
        val contactDialogListAdapter = ExpandListAdapter(context = this)
        contactDialogListAdapter.setChangeListener(this)
        binding.expandableList.setAdapter(contactDialogListAdapter)
        val cancelBtn = findViewById<Button>(IdRes.cancel_button)
        // Cancel only finishes, since each check was already passed to the view model as it
        // happened.
        cancelBtn.setOnClickListener { finish() }
    }

    private fun updateContacts(mapItems: LinkedHashMap<Any, Any>) {
        // Every group is expanded after each update, so a refreshed map reopens groups the user
        // had collapsed.
        val contactAdapter = binding.expandableList.expandableListAdapter as ExpandListAdapter
        contactAdapter.setItems(mapItems)
        val count = contactAdapter.groupCount
        for (i in 0 until count) binding.expandableList.expandGroup(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This layout is replaced by the binding root a few lines below, and the
        // picker_dialog_width value is applied to the window in between.
        setContentView(LayoutIds.picker_dialog)
        val window = window
        val params = window.attributes
        params.width = resources.getDimension(DimenIds.picker_dialog_width).toInt()
        window.attributes = params
        binding = ExpandableListBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)
        binding.lifecycleOwner = this
        initContactList()
    }

    override fun onResume() {
        super.onResume()
        viewModel.contactDetails().observe(this, contactsObserver)
        // selectedContact was set in onCreate, and its lookup key chooses which contact's details
        // load.
        viewModel.loadContactDetails(this, selectedContact.lookUpKey)
    }

    override fun onNumberChecked(
        mobileNumber: String,
        isChecked: Boolean,
        mimeTypeList: ArrayList<Any?>
    ) {
        // One entity is built per MimeItem and other list elements are skipped, e.g. two MimeItems
        // for one number give two add or remove calls, each with its own rawContactId and
        // accountType.
        mimeTypeList.filterIsInstance<LauncherUtils.MimeItem>().forEach {
            val mllContactEntity = MllContactsEntity(
                selectedContact.lookUpKey, it.rawContactId,
                selectedContact.displayName, selectedContact.photoUri,
                selectedContact.starred, mobileNumber,
                it.accountType, 0L, 0, -1L
            )
            if (LogConfig.isEnabled()) Log.d(
                logTag, "Number: $mobileNumber, state:" +
                        "$isChecked, mllContactEntity: $mllContactEntity"
            )
            if (isChecked) viewModel.addContact(mllContactEntity) else viewModel.removeContact(mllContactEntity)
        }
    }

    /**
     * isExpand is the group's current state, so a click collapses an open group and expands a
     * closed one.
     */
    override fun onGroupClicked(groupPosition: Int, isExpand: Boolean) {
        if (isExpand) {
            binding.expandableList.collapseGroup(groupPosition)
        } else {
            binding.expandableList.expandGroup(groupPosition)
        }
    }
}
