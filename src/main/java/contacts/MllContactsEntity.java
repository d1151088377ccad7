/*
 * Holds one row of mll_contacts_table. The constructor rejects null for every string field except
 * photoUriString. Equality and hashing cover all ten fields. lookUp, displayName and
 * photoUriString can be changed through setters, which changes hashCode, so an instance should not
 * be mutated while it sits in a hash-based collection. The SQL updates in the DAO change stored
 * rows only, not entities already loaded.
 */
package contacts;

import kotlin.jvm.internal.Intrinsics;

public final class MllContactsEntity {

    /**
     * Forms the key for delete and both updates, together with lookUp and either mobileNumber or
     * nothing else.
     */
    private final String accountType;

    private long contactLastUpdatedTimestamp;

    private String displayName;

    /**
     * The value -1 means the contact never qualifies for the last-used query, which filters
     * `last_used_time != -1`.
     */
    private long lastUsedTime;

    private String lookUp;

    /**
     * Incremented only in SQL by incrementLaunchCount, and there is no setter, so a loaded entity
     * keeps the count it was read with.
     */
    private int launchCount;

    private final String mobileNumber;

    /**
     * The only string field that may be null, both in the constructor and in its setter.
     */
    private String photoUriString;

    private final String rawContactId;

    /**
     * Stored as an INTEGER column and bound with bindLong.
     */
    private final int starred;

    public MllContactsEntity(String lookup, String rawContactId, String displayName, String photoUriString, int starred,
                             String mobileNumber, String accountType, long contactLastUpdatedTimestamp, int launchCount,
                             long lastUsedTime) {
        // Each check throws before any field is assigned, so a partly built entity never exists.
        Intrinsics.checkNotNullParameter(lookup, "lookUp");
        Intrinsics.checkNotNullParameter(rawContactId, "rawContactId");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(mobileNumber, "mobileNumber");
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        this.lookUp = lookup;
        this.rawContactId = rawContactId;
        this.displayName = displayName;
        this.photoUriString = photoUriString;
        this.starred = starred;
        this.mobileNumber = mobileNumber;
        this.accountType = accountType;
        this.contactLastUpdatedTimestamp = contactLastUpdatedTimestamp;
        this.launchCount = launchCount;
        this.lastUsedTime = lastUsedTime;
    }

    public final String getAccountType() {
        return this.accountType;
    }

    public final long getContactLastUpdatedTimestamp() {
        return this.contactLastUpdatedTimestamp;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final long getLastUsedTime() {
        return this.lastUsedTime;
    }

    public final String getLookUp() {
        return this.lookUp;
    }

    public final int getLaunchCount() {
        return this.launchCount;
    }

    public final String getMobileNumber() {
        return this.mobileNumber;
    }

    public final String getPhotoUriString() {
        return this.photoUriString;
    }

    public final String getRawContactId() {
        return this.rawContactId;
    }

    public final int getStarred() {
        return this.starred;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MllContactsEntity)) {
            return false;
        }
        MllContactsEntity mllContactsEntity = (MllContactsEntity) obj;
        // Intrinsics.areEqual is null-safe, which matters only for photoUriString because the
        // other strings are never null.
        return Intrinsics.areEqual(this.lookUp, mllContactsEntity.lookUp) && Intrinsics.areEqual(this.rawContactId, mllContactsEntity.rawContactId) && Intrinsics.areEqual(this.displayName, mllContactsEntity.displayName) && Intrinsics.areEqual(this.photoUriString, mllContactsEntity.photoUriString) && this.starred == mllContactsEntity.starred && Intrinsics.areEqual(this.mobileNumber, mllContactsEntity.mobileNumber) && Intrinsics.areEqual(this.accountType, mllContactsEntity.accountType) && this.contactLastUpdatedTimestamp == mllContactsEntity.contactLastUpdatedTimestamp && this.launchCount == mllContactsEntity.launchCount && this.lastUsedTime == mllContactsEntity.lastUsedTime;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier fold over the fields in declaration order. Only
        // photoUriString is null-checked, and a null photo contributes 0.
        int hashCode = ((((this.lookUp.hashCode() * 31) + this.rawContactId.hashCode()) * 31) + this.displayName.hashCode()) * 31;
        String photo = this.photoUriString;
        return ((((((((((((hashCode + (photo == null ? 0 : photo.hashCode())) * 31) + Integer.hashCode(this.starred)) * 31) + this.mobileNumber.hashCode()) * 31) + this.accountType.hashCode()) * 31) + Long.hashCode(this.contactLastUpdatedTimestamp)) * 31) + Integer.hashCode(this.launchCount)) * 31) + Long.hashCode(this.lastUsedTime);
    }

    public final void setDisplayName(String displayName) {
        // Keeps displayName non-null after construction, the same rule the constructor enforces.
        Intrinsics.checkNotNullParameter(displayName, "<set-?>");
        this.displayName = displayName;
    }

    public final void setLookUp(String lookUp) {
        Intrinsics.checkNotNullParameter(lookUp, "<set-?>");
        this.lookUp = lookUp;
    }

    public final void setPhotoUriString(String photoUriString) {
        this.photoUriString = photoUriString;
    }

    @Override
    public String toString() {
        // The repository logs this text for inserts and deletes. Some labels use column names,
        // such as mll_launch_count.
        return "MllContactsEntity(lookUp=" + this.lookUp + ", rawContactId=" + this.rawContactId + ", displayName=" + this.displayName + ", photo_uri_string=" + this.photoUriString + ", starred=" + this.starred + ", mobileNumber=" + this.mobileNumber + ", accountType=" + this.accountType + ", contact_last_updated_timestamp=" + this.contactLastUpdatedTimestamp + ", mll_launch_count=" + this.launchCount + ", lastUsedTime=" + this.lastUsedTime + ")";
    }

}
