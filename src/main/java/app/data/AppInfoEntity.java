/*
 * Holds one app's stored info for one user: category, last-use time, a counter and the install
 * date, without the modes that the mode row keeps. No setters are shown, so values are fixed at
 * construction, and equality and hashing cover all six fields.
 */
package app.data;

import java.util.Date;
import java.util.Objects;

public final class AppInfoEntity {
    private final String packageName;
    private int userId;
    private int category;
    private long lastUsedTime;
    private int counter;
    /**
     * May be null; equals, hashCode and toString all accept that.
     */
    private Date installTime;

    public AppInfoEntity(String packageName, int userId, int category, long lastUsedTime, int counter,
            Date installTime) {
        this.packageName = packageName;
        this.userId = userId;
        this.category = category;
        this.lastUsedTime = lastUsedTime;
        this.counter = counter;
        this.installTime = installTime;
    }

    public final int getCategory() {
        return category;
    }

    public final int getCounter() {
        return counter;
    }

    public final Date getInstallTime() {
        return installTime;
    }

    public final long getLastUsedTime() {
        return lastUsedTime;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final int getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppInfoEntity)) {
            return false;
        }
        AppInfoEntity other = (AppInfoEntity) o;
        // Fields are compared in declaration order. Objects of other classes, AppEntity included,
        // are never equal to this one.
        if (!Objects.equals(packageName, other.packageName)) {
            return false;
        }
        if (userId != other.userId) {
            return false;
        }
        if (category != other.category) {
            return false;
        }
        if (lastUsedTime != other.lastUsedTime) {
            return false;
        }
        if (counter != other.counter) {
            return false;
        }
        if (!Objects.equals(installTime, other.installTime)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The same 31-multiplier chain as AppEntity without the modes term. packageName must be
        // non-null, and a null installTime adds 0.
        int result = ((((packageName.hashCode() * 31 + Integer.hashCode(userId)) * 31 + Integer.hashCode(category)) * 31
                + Long.hashCode(lastUsedTime)) * 31 + Integer.hashCode(counter)) * 31;
        Date installTime = this.installTime;
        return result + (installTime == null ? 0 : installTime.hashCode());
    }

    @Override
    public String toString() {
        return "AppInfoEntity(packageName=" + packageName + ", userId=" + userId + ", category=" + category
                + ", lastUsedTime=" + lastUsedTime + ", counter=" + counter + ", installTime=" + installTime + ")";
    }
}
