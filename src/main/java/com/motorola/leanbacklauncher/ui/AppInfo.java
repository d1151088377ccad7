/*
 * Value object with final fields that describes one app for a user: display name, package, the
 * icon as Base64 text and as a Drawable, and a category code. Equality and hashing use all six
 * fields, so two entries that differ only in their icon are distinct. The category is read only by
 * equals, hashCode and toString.
 */
package com.motorola.leanbacklauncher.ui;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    private final String base64Icon;
    private final int category;
    private final Drawable icon;
    private final String name;
    private final String packageName;
    private final int userId;

    /**
     * name, pkg and base64Icon must be non-null or the Kotlin check throws; the Drawable may be
     * null.
     */
    public AppInfo(String name, int userId, String pkg, String base64Icon, Drawable drawable, int category) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        Intrinsics.checkNotNullParameter(base64Icon, "base64Icon");
        this.name = name;
        this.userId = userId;
        this.packageName = pkg;
        this.base64Icon = base64Icon;
        this.icon = drawable;
        this.category = category;
    }

    public final String getBase64Icon() {
        return this.base64Icon;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getUserId() {
        return this.userId;
    }

    /**
     * Fields are compared in declaration order, and the first mismatch returns false; the icons
     * are compared with Drawable equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppInfo)) {
            return false;
        }
        AppInfo appInfo = (AppInfo) obj;
        return !Intrinsics.areEqual(this.name, appInfo.name) ? false : this.userId != appInfo.userId ? false : !Intrinsics.areEqual(this.packageName, appInfo.packageName) ? false : !Intrinsics.areEqual(this.base64Icon, appInfo.base64Icon) ? false : !Intrinsics.areEqual(this.icon, appInfo.icon) ? false : this.category == appInfo.category;
    }

    /**
     * Folds the fields in declaration order with multiplier 31, letting int overflow wrap around;
     * a null icon adds 0.
     */
    public int hashCode() {
        int result = ((((((this.name.hashCode() * 31) + Integer.hashCode(this.userId)) * 31) + this.packageName.hashCode()) * 31) + this.base64Icon.hashCode()) * 31;
        Drawable icon = this.icon;
        return ((result + (icon == null ? 0 : icon.hashCode())) * 31) + Integer.hashCode(this.category);
    }

    /**
     * Leaves out both icon fields, so two unequal entries can print the same text.
     */
    public String toString() {
        return "Name = " + this.name + " UserId = " + this.userId + " packageName = " + this.packageName + " category = " + this.category;
    }
}
