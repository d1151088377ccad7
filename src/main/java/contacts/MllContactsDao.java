/*
 * Declares the contact-table operations: a lookup of the most recently used contact that is
 * finished through a Continuation, plus blocking insert, delete, two queries and two targeted
 * column updates.
 */
package contacts;

import java.util.List;

import kotlin.coroutines.Continuation;

public abstract class MllContactsDao {
    public abstract void delete(MllContactsEntity mllContactsEntity);

    public abstract Object getLastUsedContact(Continuation<? super MllContactsEntity> continuation);

    public abstract void incrementLaunchCount(String lookup, String accountType);

    public abstract void insert(MllContactsEntity mllContactsEntity);

    public abstract List<MllContactsEntity> getAll();

    public abstract List<MllContactsEntity> getByLookUp(String lookUp);

    public abstract void updateLastUsedTime(String lookUp, String mobileNumber, String accountType, long lastUsedTime);
}
