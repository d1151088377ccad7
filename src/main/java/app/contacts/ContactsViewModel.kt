/*
 * Holds the screen's state in LiveData and runs reads and writes on Dispatchers.IO within
 * viewModelScope, so they are cancelled when the model is cleared. Loads combine the stored
 * favourites from ContactsListUpdater with provider rows from ContactsRepository. Results are
 * posted with postValue because they arrive off the main thread. The done flag is raised by
 * onActionClicked and lowered by saveChanges.
 */
package app.contacts

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import contacts.MllContactsEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Model of the manage-contacts screen and its picker dialog: the phone's video-call contacts
 * with the chosen ones marked, the numbers of one contact, the focused card and the done button.
 * A contact chosen or dropped in the dialog is written to the favourite-contacts store at once.
 */
class ContactsViewModel(
    private val repository: ContactsRepository,
    private val updater: ContactsListUpdater
) : ViewModel() {

    /**
     * Holds the map built by queryContacts, from lookup key to LauncherUtils.ContactItem.
     */
    private val contacts = MutableLiveData<LinkedHashMap<Any, Any>>()
    private val contactDetails = MutableLiveData<LinkedHashMap<Any, Any>>()
    /**
     * Starts false; it is true from onActionClicked until saveChanges resets it.
     */
    private val doneClicked = MutableLiveData(false)
    private val focusPosition = MutableLiveData(0)

    fun contacts(): LiveData<LinkedHashMap<Any, Any>> = contacts

    fun contactDetails(): LiveData<LinkedHashMap<Any, Any>> = contactDetails

    fun doneClicked(): LiveData<Boolean> = doneClicked

    fun getFocusPosition(): LiveData<Int> = focusPosition

    fun setFocusPosition(position: Int) {
        focusPosition.value = position
    }

    fun focusedPosition(): Int = focusPosition.value ?: 0

    fun loadContacts(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only the lookup keys of stored favourites are needed to mark contacts as selected.
            val chosen = updater.getAllContacts().map { it.lookUp }.toSet()
            contacts.postValue(repository.queryContacts(context, chosen))
        }
    }

    fun loadContactDetails(context: Context, lookUp: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The empty array makes the repository query all three account types in
            // callAccountTypes.
            val chosen = updater.findContacts(lookUp).toMutableList()
            contactDetails.postValue(LinkedHashMap(repository.queryContactData(context, lookUp, arrayOf(), chosen)))
        }
    }

    fun addContact(entity: MllContactsEntity) {
        viewModelScope.launch(Dispatchers.IO) { updater.insertContact(entity) }
    }

    fun removeContact(entity: MllContactsEntity) {
        viewModelScope.launch(Dispatchers.IO) { updater.deleteContact(entity) }
    }

    fun onActionClicked() {
        // Uses setValue rather than postValue, so it must run on the main thread; the binding's
        // click callback calls it from the button click.
        doneClicked.value = true
    }

    /**
     * The choices are already stored as they are made; this consumes the done click.
     */
    fun saveChanges() {
        doneClicked.value = false
    }
}
