/*
 * Queries the Contacts provider's Data table through the context's content resolver. Each query
 * filters by mime types that LauncherUtils.getMimeTypeForPackage gives for the package names in
 * callAccountTypes, or for a given account type. queryContacts builds the contact list keyed by
 * lookup key, and queryContactData groups one contact's entries by number. getDataId and
 * lookupPhoneContact each resolve a single row. Cursors are closed by use, and a null cursor
 * yields an empty map or null.
 */
package app.contacts

import android.content.Context
import android.provider.ContactsContract
import com.motorola.leanbacklauncher.ui.LauncherUtils
import contacts.MllContactsEntity

/**
 * Reads the phone's Contacts provider: the contacts that one of the video-call apps can call
 * (those whose account type has a call mime type), the numbers of a contact per account, and the
 * data row that opens a call.
 */
class ContactsRepository(private val context: Context) {

    /**
     * Order matters: queryContactData walks this list in order when no account types are given,
     * which fixes the order of items within each number's list.
     */
    private val callAccountTypes = listOf("com.whatsapp", "org.thoughtcrime.securesms", "com.google.android.apps.tachyon")

    /**
     * The contacts with at least one call entry of a video-call app, by lookup key, in name order.
     */
    fun queryContacts(context: Context, selectedLookUps: Set<String>): LinkedHashMap<Any, Any> {
        val contacts = LinkedHashMap<Any, Any>()
        val mimeTypes = callAccountTypes.map { LauncherUtils.getMimeTypeForPackage(it) }
        // One placeholder per mime type; with three package names the selection reads mimetype IN
        // (?,?,?), and the arguments follow the same order.
        val selection = ContactsContract.Data.MIMETYPE + " IN (" + mimeTypes.joinToString(",") { "?" } + ")"
        context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_URI, ContactsContract.Data.STARRED),
            selection, mimeTypes.toTypedArray(), ContactsContract.Data.DISPLAY_NAME + " ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a lookup key are skipped.
                val lookUp = cursor.getString(0) ?: continue
                // A contact can match through several data rows, one per app. Only the first row,
                // the earliest by display name, is kept; later rows with the same key do not
                // overwrite its name, photo or starred value.
                if (!contacts.containsKey(lookUp)) {
                    // A null display name becomes an empty string, while the photo may stay null.
                    // The last flag is true when the key is in selectedLookUps.
                    contacts[lookUp] = LauncherUtils.ContactItem(lookUp, cursor.getString(1) ?: "",
                        cursor.getString(2), cursor.getInt(3), selectedLookUps.contains(lookUp))
                }
            }
        }
        return contacts
    }

    /**
     * The call entries of a contact, by number: one item per raw contact of the given account
     * types (all video-call apps when none is given), selected when it is among the chosen ones.
     */
    fun queryContactData(
        context: Context,
        lookUp: String,
        accountTypes: Array<String>,
        selected: MutableList<MllContactsEntity>
    ): Map<String, MutableList<LauncherUtils.MimeItem>> {
        val numbers = LinkedHashMap<String, MutableList<LauncherUtils.MimeItem>>()
        // An empty array falls back to all three package names; a non-empty one is used as given.
        val types = if (accountTypes.isEmpty()) callAccountTypes else accountTypes.toList()
        for (accountType in types) {
            // One query per account type, so one number can collect items from several apps.
            context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(ContactsContract.Data.DATA1, ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.PHOTO_URI),
                ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                arrayOf(lookUp, LauncherUtils.getMimeTypeForPackage(accountType)), null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val number = cursor.getString(0) ?: continue
                    // An item is selected only when a chosen entity matches both its number and
                    // its account type; the same number under another app stays unselected.
                    val isSelected = selected.any { it.mobileNumber == number && it.accountType == accountType }
                    val item = LauncherUtils.MimeItem(
                        LauncherUtils.PhoneLookupItem(lookUp, cursor.getString(2) ?: "", cursor.getString(3)),
                        cursor.getString(1), accountType, isSelected)
                    // The LinkedHashMap keeps numbers in first-seen order. Example: a number found
                    // under two account types gets a list of two items, in the order of types.
                    numbers.getOrPut(number) { mutableListOf() }.add(item)
                }
            }
        }
        return numbers
    }

    /**
     * The id of the data row that calls the contact's number with its app, or null when the
     * contact has no such row any more.
     */
    fun getDataId(context: Context, item: ContactsItem): Long? {
        // Returns the id of the first matching row; the lookup key, mime type and number together
        // narrow it to one number under one app.
        context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data._ID),
            ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " +
                ContactsContract.Data.DATA1 + " = ?",
            arrayOf(item.lookUp, LauncherUtils.getMimeTypeForPackage(item.accountType), item.mobileNumber), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getLong(0)
        }
        return null
    }

    /**
     * The contact that now holds the raw contact's number for its app, or null when it is gone.
     */
    fun lookupPhoneContact(context: Context, entity: LauncherUtils.UnchangedEntity): LauncherUtils.PhoneLookupItem? {
        // Matches by raw contact id rather than lookup key, so the stored raw id, mime type and
        // number must all still agree with a row.
        context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.PHOTO_URI),
            ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND " +
                ContactsContract.Data.DATA1 + " = ?",
            arrayOf(entity.rawContactId, LauncherUtils.getMimeTypeForPackage(entity.accountType), entity.mobileNumber), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return LauncherUtils.PhoneLookupItem(cursor.getString(0), cursor.getString(1) ?: "", cursor.getString(2))
            }
        }
        return null
    }
}
