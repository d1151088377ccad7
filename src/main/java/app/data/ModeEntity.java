/*
 * Ties a package name and an int userId to a modes string. None of the three has a setter, so all
 * are fixed once constructed. equals and hashCode cover all three, so the same package under two
 * userIds gives two unequal entities.
 */
package app.data;

import kotlin.jvm.internal.Intrinsics;

public final class ModeEntity {
    private final String packageName;
    private int userId;
    private String modes;

    public ModeEntity(String packageName, int userId, String modes) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(modes, "modes");
        this.packageName = packageName;
        this.userId = userId;
        this.modes = modes;
    }

    public final String getModes() {
        return this.modes;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getUserId() {
        return this.userId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModeEntity)) {
            return false;
        }
        ModeEntity modeEntity = (ModeEntity) obj;
        if (!Intrinsics.areEqual(this.packageName, modeEntity.packageName)) {
            return false;
        }
        // The cheap userId comparison runs before the modes string comparison.
        return this.userId == modeEntity.userId && Intrinsics.areEqual(this.modes, modeEntity.modes);
    }

    @Override
    public int hashCode() {
        // Example: packageName "a" (hash 97), userId 0 and modes "b" (hash 98) give (97 * 31 + 0)
        // * 31 + 98 = 93315.
        return (((this.packageName.hashCode() * 31) + Integer.hashCode(this.userId)) * 31) + this.modes.hashCode();
    }

    @Override
    public String toString() {
        return "ModeEntity(packageName=" + this.packageName + ", userId=" + this.userId + ", modes=" + this.modes + ")";
    }
}
