package app.contacts;

import coroutines.ContactsContinuation;

import android.content.Context;

import runtime.Intrinsics;

import com.motorola.leanbacklauncher.database.MllContactsManager;

import contacts.MllContactsEntity;

import java.util.List;

public final class ContactsListUpdater {
    private final Context context;
    private final MllContactsManager database;

    public ContactsListUpdater(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // All calls below delegate to this database instance fetched with the given context.
        this.database = MllContactsManager.Companion.getInstance(context);
    }

    public final void addContact(MllContactsEntity mllContactsEntity) {
        Intrinsics.checkNotNullParameter(mllContactsEntity, "mllContactsEntity");
        this.database.deleteContact(mllContactsEntity);
    }

    public final List<MllContactsEntity> getAllContacts() {
        return this.database.getAllContacts();
    }

    /**
     * Returns whatever rows the database matches for lookUp; the list may be empty.
     */
    public final List<MllContactsEntity> findContacts(String lookUp) {
        Intrinsics.checkNotNullParameter(lookUp, "lookUp");
        return this.database.getContactsByLookUp(lookUp);
    }

    /**
     * The return is Object, not a List. Callers must handle whatever getContactsSuspend returns
     * for this continuation.
     */
    public final Object loadContacts(ContactsContinuation continuation) {
        return this.database.getContactsSuspend(continuation);
    }

    /**
     * Matches on the lookup and account type together.
     */
    public final void removeContacts(String lookup, String accountType) {
        Intrinsics.checkNotNullParameter(lookup, "lookup");
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        this.database.deleteByLookUpAndAccount(lookup, accountType);
    }

    public final void updateContact(MllContactsEntity mllContactsEntity) {
        Intrinsics.checkNotNullParameter(mllContactsEntity, "mllContactsEntity");
        this.database.insertContact(mllContactsEntity);
    }

    /**
     * Passes the timestamp through unchanged as the last-used value for this lookup, number and
     * account.
     */
    public final void updateContactDetails(String lookUp, String mobileNumber, String accountType, long timestamp) {
        Intrinsics.checkNotNullParameter(lookUp, "lookUp");
        Intrinsics.checkNotNullParameter(mobileNumber, "mobileNumber");
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        this.database.updateLastUsed(lookUp, mobileNumber, accountType, timestamp);
    }
}
