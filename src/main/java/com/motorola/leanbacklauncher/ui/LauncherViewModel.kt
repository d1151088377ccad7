/*
 * Holds the launcher screen's UI state as LiveData: the last used app or contact, the app list for
 * the selected category, the contacts list, focus flags, page-focus events, and chooser and launch
 * requests. The mutable category field is read by loadLastUsedApps and loadAppsForCategory, so it
 * must be set before either is called. App lists come from AppDataSource per category and pass
 * through a switchMap into a coroutine that sorts, filters and builds AppInfo items.
 * loadAllContacts checks each stored contact against ContactsRepository on the IO dispatcher,
 * writes changes back through ContactsListUpdater, and posts one sorted list. Request flags stay
 * true until the matching clear method resets them.
 */
package com.motorola.leanbacklauncher.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.contacts.ContactsItem
import app.contacts.ContactsListUpdater
import app.contacts.ContactsRepository
import app.data.AppEntity
import app.freeform.AppDataSource
import app.freeform.ToolkitPreferences
import contacts.MllContactsEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device.LogConfig

/**
 * Every app path reads labels, availability, icons, usage and category lists through
 * mAppsListUpdater; contact work uses updaters passed into each call instead.
 */
class LauncherViewModel(private val mAppsListUpdater: AppDataSource) : ViewModel() {

    private val tag: String = LauncherViewModel::class.java.simpleName
    /**
     * _appItem and _contactItem together describe the last used entry; loadLastUsedApps decides
     * which of them gets a value.
     */
    private val _appItem = MutableLiveData<AppInfo?>(null)
    private val _contactItem = MutableLiveData<ContactsItem?>(null)
    /**
     * Chooser and launch requests behave like events: requestX sets true and the value stays true
     * until clearX resets it, so an observer that never clears sees the same request again on
     * re-observe.
     */
    private val _chooserRequested = MutableLiveData<Boolean>(false)
    private val _launchRequested = MutableLiveData<Boolean>(false)
    private val _focusedRow = MutableLiveData<RowInfo?>(null)
    private val _focusUpper = MutableLiveData<Boolean>(false)
    /**
     * These four start with no value, unlike the others, so observers receive nothing until the
     * first set or post.
     */
    private val _contactsRemoved = MutableLiveData<Boolean>()
    private val _contactsList = MutableLiveData<List<ContactsItem>>()
    private val _focusLower = MutableLiveData<Boolean>(false)
    private val _appsPageFocused = MutableLiveData<Boolean>()
    private val _contactsPageFocused = MutableLiveData<Boolean>()

    var appsForCategory: LiveData<List<AppInfo>> = MutableLiveData()
        private set
    var selectedPosition = 0
    /**
     * Selects the app source: 1 games, 2 TV, 3 video conference; any other value has no source.
     * Only 3 also brings in the last used contact.
     */
    var category = 1

    /**
     * Runs on Dispatchers.Default inside viewModelScope and emits once per source list. Apps sort
     * by counter descending, then by label ascending, so counters 5, 5, 2 with labels B, A give
     * A(5), B(5), then 2. Unavailable and excluded apps are dropped after sorting, and each
     * survivor is built by the suspending buildAppItem.
     */
    private fun appItemsLiveDataFor(apps: List<AppEntity>): LiveData<List<AppInfo>> = liveData(viewModelScope.coroutineContext + Dispatchers.Default) {
        val appsItems: List<AppInfo> = apps
            .sortedWith(compareBy({ -it.counter }, { mAppsListUpdater.getAppLabel(it.packageName, it.userId) }))
            .filter { mAppsListUpdater.isAppAvailable(it.packageName, it.userId) }
            .filter { !mAppsListUpdater.isAppExcluded(it.packageName) }
            .map { buildAppItem(it) }
        emit(appsItems)
    }

    /**
     * Maps the category number to its LiveData source; null tells loadAppsForCategory to use an
     * empty LiveData.
     */
    private fun appsLiveDataFor(updater: AppDataSource, category: Int): LiveData<List<AppEntity>>? =
        when (category) {
            1 -> updater.gameApps()
            2 -> updater.tvApps()
            3 -> updater.videoConferenceApps()
            else -> null
        }

    /**
     * A null label becomes an empty string. The fallback drawable is fetched only when no usable
     * encoded icon exists; otherwise defaultIcon stays null and the encoded icon is used.
     */
    private suspend fun buildAppItem(appEntity: AppEntity): AppInfo {
        val appLabel: String = mAppsListUpdater.getAppLabel(appEntity.packageName, appEntity.userId) ?: ""
        val iconB64: String = mAppsListUpdater.fetchIcon(appEntity.packageName).iconB64
        var defaultIcon: Drawable? = null
        // An empty string and the literal values "retry" and "not_found" all count as having no
        // encoded icon.
        if (iconB64.isEmpty() || iconB64 == "retry" || iconB64 == "not_found") {
            if (LogConfig.isEnabled()) {
                Log.d(tag, "Show small icon for: ${appEntity.packageName}")
            }
            defaultIcon = mAppsListUpdater.getDefaultIcon(appEntity.packageName, appEntity.userId)
        }
        return AppInfo(appLabel, appEntity.userId, appEntity.packageName, iconB64, defaultIcon, appEntity.category)
    }

    /**
     * Copies the stored entity field by field into the UI item, in the order of the ContactsItem
     * constructor.
     */
    private fun buildContactItem(entity: MllContactsEntity): ContactsItem {
        Log.i(tag, "buildContactItem: "+ entity.displayName + " " + entity.accountType)
        return ContactsItem(
            entity.lookUp,
            entity.displayName,
            entity.mobileNumber,
            entity.photoUriString,
            entity.starred,
            entity.rawContactId,
            entity.accountType,
            entity.launchCount,
            entity.contactLastUpdatedTimestamp
        )
    }

    /**
     * Launches on viewModelScope's main dispatcher, so setValue is allowed here. The last used
     * contact is looked up only when category is 3, so other categories always clear the contact
     * item.
     */
    fun loadLastUsedApps(mContactsListUpdater: ContactsListUpdater) {
        viewModelScope.launch {
            val lastUsedApp: AppEntity? = mAppsListUpdater.lastUsedApp(category)
            var contactsEntity: MllContactsEntity? = null
            if (category == 3) {
                contactsEntity = mContactsListUpdater.lastUsedContact()
            }
            Log.d(tag, "Last used app for category ${category} = ${lastUsedApp}")

            if(lastUsedApp == null){
                _appItem.setValue(null)
            }
            if(contactsEntity == null){
                _contactItem.setValue(null)
            }
            if (lastUsedApp != null && contactsEntity != null) {
                // Ties go to the contact: with both lastUsedTime values at 1000, the contact is
                // shown and the app item is cleared.
                if(contactsEntity.lastUsedTime >= lastUsedApp.lastUsedTime ){
                    _appItem.setValue(null)
                    _contactItem.setValue(buildContactItem(contactsEntity))
                }else{
                    // The app was used more recently but is no longer available, so only the app
                    // item is cleared here.
                    if (!mAppsListUpdater.isAppAvailable(lastUsedApp.packageName, lastUsedApp.userId)) {
                        _appItem.setValue(null)
                    }else{
                        _contactItem.setValue(null)
                        _appItem.setValue(buildAppItem(lastUsedApp))
                    }
                }
            }
            // Only an app was found; it is shown when still available, otherwise cleared.
            if (lastUsedApp != null && contactsEntity == null) {
                if (!mAppsListUpdater.isAppAvailable(lastUsedApp.packageName, lastUsedApp.userId)) {
                    _appItem.setValue(null)
                }else{
                    _appItem.setValue(buildAppItem(lastUsedApp))
                }
            }
            if (lastUsedApp == null && contactsEntity != null) {
                _contactItem.setValue(buildContactItem(contactsEntity))
            }
        }
    }

    /**
     * Runs on the IO dispatcher with no result reported back; callers cannot tell when the count
     * has been stored.
     */
    fun incrementLaunchCount(mContactsListUpdater: ContactsListUpdater, lookup: String, accountType: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mContactsListUpdater.incrementLaunchCount(lookup, accountType)
        }
    }

    /**
     * Compares name, account type and photo URI of each entry in the current list. The first match
     * only sets a flag, so true comes back only on a second match: a list holding the item twice
     * gives true, once gives false. A list with no value yet gives false.
     */
    fun containsContact(mllContactsItem: ContactsItem): Boolean {
        var alreadyContains = false
        getContactsList().value?.forEach {
            if (Triple(
                    it.name,
                    it.accountType,
                    it.photoUri
                ) == Triple(
                    mllContactsItem.name,
                    mllContactsItem.accountType,
                    mllContactsItem.photoUri
                )
            ) {
                if (!alreadyContains) {
                    alreadyContains = true
                } else {
                    if (LogConfig.isEnabled()) {
                        Log.d(tag, "Already contains: " + Triple(it.name, it.accountType, it.photoUri))
                    }
                    return true
                }
            }
        }
        return false
    }

    fun requestChooser() {
        _chooserRequested.setValue(true)
    }

    fun requestLaunch() {
        _launchRequested.setValue(true)
    }

    fun clearChooserRequest() {
        _chooserRequested.setValue(false)
    }

    fun clearLaunchRequest() {
        _launchRequested.setValue(false)
    }

    /**
     * Only logs the data source's try-attempted state; nothing is stored.
     */
    fun logTryAttempt() {
        val tryAttempted = mAppsListUpdater.isTryAttempted()
        Log.i(tag, "Is try attempted : " + tryAttempted)
    }

    /**
     * These getters expose the backing MutableLiveData as read-only LiveData, so only this class
     * can change the values.
     */
    fun getAppItemLiveData(): LiveData<AppInfo?> {
        return _appItem
    }

    fun getContactItemLiveData(): LiveData<ContactsItem?> {
        return _contactItem
    }

    fun getChooserRequested(): LiveData<Boolean> {
        return _chooserRequested
    }

    fun getLaunchRequested(): LiveData<Boolean> {
        return _launchRequested
    }

    fun getFocusedRow(): LiveData<RowInfo?> {
        return _focusedRow
    }

    fun getFocusUpper(): LiveData<Boolean> {
        return _focusUpper
    }

    fun getFocusLower(): LiveData<Boolean> {
        return _focusLower
    }

    fun getContactsRemoved(): LiveData<Boolean> {
        return _contactsRemoved
    }

    fun getContactsList(): LiveData<List<ContactsItem>> {
        return _contactsList
    }

    fun getAppsPageFocused(): LiveData<Boolean> {
        return _appsPageFocused
    }

    fun getContactsPageFocused(): LiveData<Boolean> {
        return _contactsPageFocused
    }

    /**
     * Records the focused row and derives the upper and lower focus flags from its row id.
     */
    fun onFocusChanged(
        context: Context?,
        rowInfo: RowInfo,
        view: View?,
        suppressFocusUpdate: Boolean = false
    ) {
        // Debug-only logging. getResourceEntryName throws when the view's id has no resource name,
        // such as View.NO_ID, which is why it sits in a try block.
        if (LogConfig.isEnabled() && context != null && view != null) {
            try {
                val focusId: String = context.resources.getResourceEntryName(view.id)
                if (LogConfig.isEnabled()) {
                    Log.i(tag, "Focused Id: \t" + focusId + "\tClass: \t" + view.javaClass.toString())
                }
            } catch (e: Exception) {
                if (LogConfig.isEnabled()) {
                    Log.i(tag, "Exception:$view")
                }
            }
        }
        // Re-focusing the same row id returns early, so the stored RowInfo is not replaced and
        // both flags keep their values.
        if(_focusedRow.value != null) {
            if (rowInfo.rowId == _focusedRow.value!!.rowId) {
                return
            }
        }

        _focusedRow.value = rowInfo
        // A suppressed update still stores the new row but leaves focusUpper and focusLower as
        // they were.
        if (suppressFocusUpdate) {
            return
        }

        if (LogConfig.isEnabled()) {
            Log.d(tag, "New focus:" + rowInfo.rowId)
        }

        // Row id 106 sets focusUpper and 108 sets focusLower; any other id sets both false, so
        // moving from 106 to 107 clears focusUpper.
        _focusUpper.value = _focusedRow.value!!.rowId == 106

        _focusLower.value = getFocusedRow().value!!.rowId == 108
    }

    /**
     * Only pages 0 (apps) and 1 (contacts) post an event; other values are ignored. postValue
     * keeps just the latest value posted before the main thread runs.
     */
    fun onPageFocused(pageIndex: Int) {
        if (pageIndex == 0) {
            _appsPageFocused.postValue(true)
        }

        if (pageIndex == 1) {
            _contactsPageFocused.postValue(true)
        }
    }

    /**
     * Runs on the IO dispatcher. A found data id opens the contact in the app named by
     * accountType; a missing one removes the stored contact.
     */
    fun openContact(
        context: Context,
        contactsRepository: ContactsRepository,
        item: ContactsItem,
        mContactsListUpdater: ContactsListUpdater,
        mMLLPreferenceManager: ToolkitPreferences
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val dataId = contactsRepository.getDataId(context, item)
            if (LogConfig.isEnabled()) { Log.d(tag, "Data ID: ${dataId}") }
            if (LogConfig.isEnabled()) { Log.d(tag, "${item.accountType} ${item.mobileNumber} ${item.name}") }
            if (dataId != null) {
                val viewContactIntent = Intent()
                viewContactIntent.action = Intent.ACTION_VIEW
                // The URI points at one data row of the contacts provider, and the MIME type is
                // chosen from the account type.
                val contactUri = Uri.parse("content://com.android.contacts/data/$dataId")
                viewContactIntent.setDataAndType(
                    contactUri,
                    LauncherUtils.getMimeTypeForPackage(item.accountType)
                )
                if (LogConfig.isEnabled()) { Log.d(tag, "$contactUri, ${item.rawContactId}, ${item.lookUp}") }
                viewContactIntent.setPackage(item.accountType)
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Context that
                // is not an Activity.
                viewContactIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val options = LauncherUtils.createLaunchOptions()
                context.startActivity(
                    viewContactIntent,
                    options.toBundle()
                )
                // After the launch, the time-update flag is cleared, the contact's last-used time
                // is stored as the current time, and an event is recorded.
                mMLLPreferenceManager.setTimeUpdateFlag(false)
                mContactsListUpdater.updateContactDetails(item.lookUp, item.mobileNumber, item.accountType, System.currentTimeMillis())
                LauncherUtils.recordEvent(context, "mll_co_la_dc")
            } else {
                // With no data id, every contact found for the lookup key is deleted, and the
                // contacts-removed flag is raised.
                val findContacts = mContactsListUpdater.findContacts(item.lookUp)
                for (contact in findContacts) {
                    mContactsListUpdater.deleteContact(contact)
                }
                _contactsRemoved.postValue(true)
            }
        }
    }

    /**
     * Runs on IO and rebuilds the displayed list from scratch. Each stored contact is kept,
     * refreshed, replaced or deleted, and the result is posted once after the loop.
     */
    fun loadAllContacts(context: Context, mContactsListUpdater: ContactsListUpdater, contactsRepository: ContactsRepository) {
        Log.i(tag, "getAllMllLiveContacts")
        viewModelScope.launch(Dispatchers.IO) {
            val allContacts = mContactsListUpdater.getAllContacts()
            Log.i(tag, "getAllMllLiveContacts:" + allContacts.size)
            val mllContacts: MutableList<ContactsItem> = mutableListOf()
            // Resets the removed flag before checking, so a true value later in this run means
            // this pass deleted something.
            _contactsRemoved.postValue(false)

            for (contact in allContacts) {
                val accountType = arrayOf<String>(contact.accountType)
                val lookupContacts: Map<String, MutableList<LauncherUtils.MimeItem>> = contactsRepository.queryContactData(context, contact.lookUp, accountType, mutableListOf())
                // A contact with no matching data whose account package is not installed is
                // deleted and left out of the displayed list.
                if (lookupContacts.isEmpty() && !LauncherUtils.isPackageInstalled(context.packageManager, contact.accountType)) { // not found, not installed
                    if (LogConfig.isEnabled()) { Log.d(tag, "Contact change DELETED uninstalled for: $contact") }
                    mContactsListUpdater.deleteContact(contact)
                } else if (lookupContacts.isNotEmpty() && lookupContacts.keys.contains(contact.mobileNumber)) {
                    // An entry with the same account type counts as the same contact, so only its
                    // name or photo is refreshed.
                    if (lookupContacts[contact.mobileNumber]!!.firstOrNull { it.accountType == contact.accountType } != null) {
                        // found contact
                        if (lookupContacts[contact.mobileNumber]!!.firstOrNull { it.phoneLookupItem.displayName == contact.displayName } != null) {
                            if (lookupContacts[contact.mobileNumber]!!.firstOrNull { it.phoneLookupItem.photoUri == contact.photoUriString } == null) {
                                if (LogConfig.isEnabled()) {
                                    Log.d(tag, "Contact change updated photo for: ${contact.displayName}, ${contact.accountType}")
                                }
                                contact.photoUriString = lookupContacts[contact.mobileNumber]!![0].phoneLookupItem.photoUri
                            }
                        } else {
                            if (LogConfig.isEnabled()) {
                                Log.d(tag, "Contact change updated name for: ${contact.displayName}, ${contact.accountType}")
                            }
                            contact.displayName = lookupContacts[contact.mobileNumber]!![0].phoneLookupItem.displayName
                        }
                        // The contact is written back even when nothing changed, and it always
                        // stays in the displayed list.
                        mContactsListUpdater.insertContact(contact)
                        mllContacts.add(buildContactItem(contact))
                    } else { // lookup value (phone number) found, but account type differs
                        // Falls back to a lookup by raw contact id, number and account type; no
                        // result means the contact is gone.
                        val unchangedEntity = LauncherUtils.UnchangedEntity(contact.rawContactId, contact.mobileNumber, contact.accountType)
                        val contactEntity = contactsRepository.lookupPhoneContact(context, unchangedEntity)
                        if (contactEntity == null) {
                            if (LogConfig.isEnabled()) { Log.d(tag, "Contact change DELETED lookup for: $contact") }
                            _contactsRemoved.postValue(true)
                            mContactsListUpdater.deleteContact(contact)
                        } else {
                            if (LogConfig.isEnabled()) { Log.d(tag, "Contact change UPDATED lookup for: $contact") }
                            // The stored row is deleted before its updated copy is inserted, so
                            // the copy replaces the old one.
                            mContactsListUpdater.deleteContact(contact)
                            val newContact = LauncherUtils.copyEntityFields(contact, contactEntity)
                            mContactsListUpdater.insertContact(newContact)
                            mllContacts.add(buildContactItem(newContact))
                        }
                    }
                } else { // doesn't contain match
                    val unchangedEntity = LauncherUtils.UnchangedEntity(contact.rawContactId, contact.mobileNumber, contact.accountType)
                    val contactEntity = contactsRepository.lookupPhoneContact(context, unchangedEntity)
                    if (contactEntity == null) {
                        if (LogConfig.isEnabled()) { Log.d(tag, "Contact change DELETED lookup for: $contact") }
                        _contactsRemoved.postValue(true)
                        mContactsListUpdater.deleteContact(contact)
                    } else {
                        if (LogConfig.isEnabled()) { Log.d(tag, "Contact change UPDATED lookup for: $contact") }
                        mContactsListUpdater.deleteContact(contact)
                        val newContact = LauncherUtils.copyEntityFields(contact, contactEntity)
                        mContactsListUpdater.insertContact(newContact)
                        mllContacts.add(buildContactItem(newContact))
                    }
                }
            }
            // Sorts by name descending, since the arguments are swapped: Ann and Bob come out as
            // Bob, Ann.
            val sortedContacts = mllContacts.sortedWith { contact1, contact2 -> compareValues(contact2.name, contact1.name) }
            // Deleted contacts were never added, so the posted list holds only kept or replaced
            // contacts.
            _contactsList.postValue(sortedContacts)
        }
    }

    /**
     * The new LiveData is assigned when the main-dispatcher coroutine runs, not during this call.
     */
    fun loadAppsForCategory() {
        Log.i(tag, "getAppsForSelectedCategory : "+ category)
        viewModelScope.launch {
            // The cast relies on switchMap returning a MutableLiveData subtype. Observers must
            // re-read appsForCategory after this runs, because the property is replaced rather
            // than updated. A category without a source shows no apps.
            appsForCategory = appsLiveDataFor(mAppsListUpdater, category)?.switchMap { appItemsLiveDataFor(it) } as MutableLiveData<List<AppInfo>>? ?: MutableLiveData()
        }
    }

    /**
     * The last-played panel's button and picture: the screen opens the last used app, or calls the
     * last contact, once getLaunchRequested turns true.
     */
    fun onActionClicked() {
        // Only raises the launch request; the observer does the launch and must call
        // clearLaunchRequest afterwards.
        requestLaunch()
    }
}
