/*
 * Thin pass-through over the contacts manager database: each method forwards its arguments to one
 * call on the instance obtained at construction and returns what that call returns.
 * lastUsedContact bridges the manager's continuation-taking method into a suspend function.
 */
package app.contacts

import android.content.Context

import com.motorola.leanbacklauncher.database.MllContactsManager

import contacts.MllContactsEntity

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ContactsListUpdater(private val context: Context) {
    // All calls below delegate to this database instance fetched with the given context.
    private val database: MllContactsManager = MllContactsManager.getInstance(context)

    fun deleteContact(mllContactsEntity: MllContactsEntity) {
        database.deleteContact(mllContactsEntity)
    }

    fun getAllContacts(): List<MllContactsEntity> = database.allContacts

    /**
     * Returns whatever rows the database matches for lookUp; the list may be empty.
     */
    fun findContacts(lookUp: String): List<MllContactsEntity> = database.getContactsByLookUp(lookUp)

    /**
     * The last used contact, or null when no contact has been used yet.
     */
    suspend fun lastUsedContact(): MllContactsEntity? =
        suspendCoroutineUninterceptedOrReturn { database.getContactsSuspend(it) }

    /**
     * Matches on the lookup and account type together.
     */
    fun incrementLaunchCount(lookup: String, accountType: String) {
        database.incrementLaunchCount(lookup, accountType)
    }

    fun insertContact(mllContactsEntity: MllContactsEntity) {
        database.insertContact(mllContactsEntity)
    }

    /**
     * Passes the timestamp through unchanged as the last-used value for this lookup, number and
     * account.
     */
    fun updateContactDetails(lookUp: String, mobileNumber: String, accountType: String, timestamp: Long) {
        database.updateLastUsed(lookUp, mobileNumber, accountType, timestamp)
    }
}
