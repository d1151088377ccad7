package app.contacts;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable value for one contact phone entry, with equals and hashCode both covering all nine
 * fields so that equal items hash alike in collections. The constructor rejects null for every
 * reference field except photoUri. That is why photoUri is the only field that hashCode guards
 * against null.
 */
public final class ContactsItem {
    private final String accountType;
    private final String  lookUp;
    private final String mobileNumber, name, photoUri;
    private final  int  launchCount;
    private final long lastUpdatedTimestamp;
    private final String rawContactId;
    private final int starred;

    public ContactsItem(
            String lookUp,
            String name,
            String mobileNumber,
            String photoUri,
            int starred,
            String rawContactId,
            String accountType,
            int launchCount,
            long lastUpdatedTimestamp
    ) {
        // Each check fails with the given name in its message. The rawContactId and accountType
        // checks report mRawContactId and mAccountType, not the parameter names.
        Intrinsics.checkNotNullParameter(lookUp, "lookUp");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(mobileNumber, "mobileNumber");
        Intrinsics.checkNotNullParameter(rawContactId, "mRawContactId");
        Intrinsics.checkNotNullParameter(accountType, "mAccountType");
        this.lookUp = lookUp;
        this.name = name;
        this.mobileNumber = mobileNumber;
        // photoUri is not checked and may be null.
        this.photoUri = photoUri;
        this.starred = starred;
        this.rawContactId = rawContactId;
        this.accountType = accountType;
        this.launchCount = launchCount;
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public final String getLookUp() {
        return this.lookUp;
    }

    public final String getAccountType() {
        return accountType;
    }

    public final String getRawContactId() {
        return rawContactId;
    }

    public final String getMobileNumber() {
        return mobileNumber;
    }

    public final String getName() {
        return name;
    }

    /**
     * Every field takes part, including launchCount and lastUpdatedTimestamp, so two items for the
     * same contact and number stop being equal once either value changes.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ContactsItem)) {
            return false;
        }
        ContactsItem contactsItem = (ContactsItem) other;
        // areEqual is null-safe; it only matters for photoUri, since the other reference fields
        // are never null.
        if (!Intrinsics.areEqual(this.lookUp, contactsItem.lookUp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, contactsItem.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mobileNumber, contactsItem.mobileNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoUri, contactsItem.photoUri)) {
            return false;
        }
        if (this.starred != contactsItem.starred) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rawContactId, contactsItem.rawContactId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.accountType, contactsItem.accountType)) {
            return false;
        }
        if (this.launchCount != contactsItem.launchCount) {
            return false;
        }
        return this.lastUpdatedTimestamp == contactsItem.lastUpdatedTimestamp;
    }

    public final String getPhotoUri() {
        return this.photoUri;
    }

    public int hashCode() {
        // Fields are folded in the same order as equals using the multiply-by-31 scheme. Overflow
        // wraps silently, which is harmless for a hash.
        int hashCode = ((((this.lookUp.hashCode() * 31) + this.name.hashCode()) * 31) + this.mobileNumber.hashCode()) * 31;
        String photoUri = this.photoUri;
        // A null photoUri adds 0. Two items that both have null photo URIs therefore hash the
        // same, just as areEqual treats them as equal.
        return ((((((((((hashCode + (photoUri == null ? 0 : photoUri.hashCode())) * 31) + Integer.hashCode(this.starred)) * 31) + this.rawContactId.hashCode()) * 31) + this.accountType.hashCode()) * 31) + Integer.hashCode(this.launchCount)) * 31) + Long.hashCode(this.lastUpdatedTimestamp);
    }

    public String toString() {
        // The output uses the label MllContactsItem and m-prefixed field names, so searches
        // through logs must match these strings, not the Java names.
        return "MllContactsItem(lookUp=" + this.lookUp + ", name=" + this.name + ", mobileNumber=" + this.mobileNumber + ", photoUri=" + this.photoUri + ", isStarred=" + this.starred + ", mRawContactId=" + this.rawContactId + ", mAccountType=" + this.accountType + ", mLaunchCount=" + this.launchCount + ", mLastUpdatedTimestamp=" + this.lastUpdatedTimestamp + ")";
    }
}
