/*
 * Holds one package's icon record: a package name that never changes, plus iconURL and iconB64
 * strings that can be replaced through null-checked setters. equals, hashCode and toString use all
 * three fields, so calling either setter changes the entity's hash and equality.
 */
package app.data;

import kotlin.jvm.internal.Intrinsics;

public final class ImageEntity {
    private final String packageName;
    private String iconURL;
    private String iconB64;

    public ImageEntity(String packageName, String iconURL, String iconB64) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(iconURL, "iconURL");
        Intrinsics.checkNotNullParameter(iconB64, "iconB64");
        this.packageName = packageName;
        this.iconURL = iconURL;
        this.iconB64 = iconB64;
    }

    public final String getIconB64() {
        return this.iconB64;
    }

    public final String getIconURL() {
        return this.iconURL;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setIconB64(String iconB64) {
        // "<set-?>" is the parameter label put into the exception thrown when null is passed.
        Intrinsics.checkNotNullParameter(iconB64, "<set-?>");
        this.iconB64 = iconB64;
    }

    public final void setIconURL(String iconURL) {
        Intrinsics.checkNotNullParameter(iconURL, "<set-?>");
        this.iconURL = iconURL;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageEntity)) {
            return false;
        }
        ImageEntity imageEntity = (ImageEntity) obj;
        return Intrinsics.areEqual(this.packageName, imageEntity.packageName) && Intrinsics.areEqual(this.iconURL, imageEntity.iconURL) && Intrinsics.areEqual(this.iconB64, imageEntity.iconB64);
    }

    @Override
    public int hashCode() {
        // Hashes packageName, iconURL and iconB64 in that order with a multiplier of 31. The value
        // changes after setIconURL or setIconB64, so avoid mutating an entity while it is stored
        // in a hash-based collection.
        return (((this.packageName.hashCode() * 31) + this.iconURL.hashCode()) * 31) + this.iconB64.hashCode();
    }

    @Override
    public String toString() {
        // iconB64 is printed in full, however long it is.
        return "ImageEntity(packageName=" + this.packageName + ", iconURL=" + this.iconURL + ", iconB64=" + this.iconB64 + ")";
    }
}
