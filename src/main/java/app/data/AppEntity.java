/*
 * Holds one app's record for one user as the union of an info row and a mode row, with modes kept
 * as a set of ints. createFromInfo builds it from an AppInfoEntity and a ModeEntity for the same
 * package and user by parsing the comma-separated mode string, and AppDao splits it back into
 * those two rows when storing. Every field except packageName has a setter. Equality and hashing
 * cover all seven fields, so changing an instance held in a hash-based collection changes its
 * hash.
 */
package app.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class AppEntity {
    public static final Companion Companion = new Companion();
    private final String packageName;
    private int userId;
    private int category;
    private Set<Integer> modes;
    private long lastUsedTime;
    private int counter;
    private Date installTime;

    /**
     * The modes set is stored as passed, so later changes to that set show through this entity and
     * its hash.
     */
    public AppEntity(String packageName, int userId, int category, Set<Integer> modes, long lastUsedTime,
            int counter, Date installTime) {
        this.packageName = packageName;
        this.userId = userId;
        this.category = category;
        this.modes = modes;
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

    public final Set<Integer> getModes() {
        return modes;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final int getUserId() {
        return userId;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setCounter(int counter) {
        this.counter = counter;
    }

    public final void setInstallTime(Date installTime) {
        this.installTime = installTime;
    }

    public final void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public final void setModes(Set<Integer> modes) {
        this.modes = modes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppEntity)) {
            return false;
        }
        AppEntity other = (AppEntity) o;
        if (!Objects.equals(packageName, other.packageName)) {
            return false;
        }
        if (userId != other.userId) {
            return false;
        }
        if (category != other.category) {
            return false;
        }
        if (!Objects.equals(modes, other.modes)) {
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
        // Applies the 31-multiplier scheme to the fields in declaration order. packageName and
        // modes are dereferenced directly, so both must be non-null here, while a null installTime
        // adds 0.
        int result = (((((packageName.hashCode() * 31 + Integer.hashCode(userId)) * 31 + Integer.hashCode(category)) * 31
                + modes.hashCode()) * 31 + Long.hashCode(lastUsedTime)) * 31 + Integer.hashCode(counter)) * 31;
        Date installTime = this.installTime;
        return result + (installTime == null ? 0 : installTime.hashCode());
    }

    @Override
    public String toString() {
        return "AppEntity(packageName=" + packageName + ", userId=" + userId + ", category=" + category + ", modes="
                + modes + ", lastUsedTime=" + lastUsedTime + ", counter=" + counter + ", installTime=" + installTime
                + ")";
    }

    /**
     * Static shortcut to the Companion method for Java callers.
     */
    public static final AppEntity createFromInfo(AppInfoEntity info, ModeEntity mode) {
        return Companion.createFromInfo(info, mode);
    }

    public static final class Companion {
        private Companion() {}

        public final AppEntity createFromInfo(AppInfoEntity info, ModeEntity mode) {
            // Both rows must describe the same package and user; a mismatch throws
            // IllegalArgumentException with both rows in the message.
            if (!Objects.equals(info.getPackageName(), mode.getPackageName()) || info.getUserId() != mode.getUserId()) {
                throw new IllegalArgumentException("cannot get AppEntity from appInfo: " + info + " mode: " + mode);
            }
            List<String> list = StringsKt.split(mode.getModes(), new String[]{","}, false, 0);
            HashSet<Integer> modes;
            // A blank mode string gives an empty set instead of parsing an empty token, which
            // would throw NumberFormatException.
            if (!StringsKt.isBlank(mode.getModes()) && !list.isEmpty()) {
                // Duplicate tokens are dropped before parsing, so "2,5,2" becomes {"2","5"} and
                // then {2, 5}. Tokens are not trimmed, so "2, 5" throws NumberFormatException on "
                // 5".
                Iterable<String> distinct = CollectionsKt.toHashSet(list);
                Collection<Integer> parsed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinct, 10));
                for (String s : distinct) {
                    parsed.add(Integer.parseInt(s));
                }
                modes = CollectionsKt.toHashSet(parsed);
            } else {
                modes = new HashSet<>();
            }
            return new AppEntity(
                    info.getPackageName(),
                    info.getUserId(),
                    info.getCategory(),
                    modes,
                    info.getLastUsedTime(),
                    info.getCounter(),
                    info.getInstallTime());
        }
    }
}
