/*
 * Passes contact operations straight through to MllContactsDao. It checks the Kotlin non-null
 * contracts on its arguments and writes debug logs when LogConfig is enabled. Every method except
 * getLastUsedMllContact blocks the calling thread. That method returns the suspend-style result
 * from the DAO and finishes through the given continuation.
 */
package contacts;

import android.util.Log;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import app.device.LogConfig;

public final class MllContactsRepository {
    private final MllContactsDao dao;
    private final String tag;

    public MllContactsRepository(MllContactsDao mllContactsDAO) {
        Intrinsics.checkNotNullParameter(mllContactsDAO, "mllContactsDAO");
        this.dao = mllContactsDAO;
        // The tag is fixed at construction from LogConfig's tag at that moment.
        this.tag = "DC_" + LogConfig.getTag();
    }

    public final void deleteContact(MllContactsEntity deleteEntity) {
        Intrinsics.checkNotNullParameter(deleteEntity, "deleteEntity");
        if (LogConfig.isEnabled()) {
            Log.d(this.tag, "delete: " + deleteEntity);
        }
        // Delete matches on lookUp, mobileNumber and accountType, so the entity only needs those
        // three fields right for the delete to hit the stored row.
        this.dao.delete(deleteEntity);
    }

    public final List<MllContactsEntity> getAllMllContacts() {
        if (LogConfig.isEnabled()) {
            Log.d(this.tag, "getAllMllContacts");
        }
        return this.dao.getAll();
    }

    public final List<MllContactsEntity> getMllContactsByLookUp(String lookUp) {
        // Rejecting null here means this path never reaches the DAO's NULL binding, which would
        // return an empty list.
        Intrinsics.checkNotNullParameter(lookUp, "lookUp");
        if (LogConfig.isEnabled()) {
            Log.d(this.tag, "getAllMllContacts");
        }
        return this.dao.getByLookUp(lookUp);
    }

    public final Object getLastUsedMllContact(Continuation<? super MllContactsEntity> completion) {
        // Neither checks its argument nor logs. The Object result is either the entity, null, or a
        // suspension marker.
        return this.dao.getLastUsedContact(completion);
    }

    public final void incrementLaunchCount(String lookup, String accountType) {
        Intrinsics.checkNotNullParameter(lookup, "lookup");
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        if (LogConfig.isEnabled()) {
            Log.d(this.tag, "incrementLaunchCount");
        }
        // Every stored mobile number for this lookup and account type is incremented.
        this.dao.incrementLaunchCount(lookup, accountType);
    }

    public final void insertContact(MllContactsEntity insertEntity) {
        Intrinsics.checkNotNullParameter(insertEntity, "insertEntity");
        if (LogConfig.isEnabled()) {
            Log.d(this.tag, "insert: " + insertEntity);
        }
        this.dao.insert(insertEntity);
    }

    public final void updateLastUsedTime(String lookUp, String mobileNumber, String accountType, long lastUsedTime) {
        Intrinsics.checkNotNullParameter(lookUp, "lookUp");
        Intrinsics.checkNotNullParameter(mobileNumber, "mobileNumber");
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        // Not logged. Passing -1 as lastUsedTime removes the contact from getLastUsedMllContact
        // results.
        this.dao.updateLastUsedTime(lookUp, mobileNumber, accountType, lastUsedTime);
    }
}
