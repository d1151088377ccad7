/*
 * A picker row with package name, user id and label fixed at construction, plus a selected flag
 * that starts false.
 */
package app.picker;

import java.util.Objects;

/**
 * One app row of the picker checklist: the app of a user and its label. Two items of the same
 * app, user and label are equal; whether one is selected is kept apart from that.
 */
public final class SelectableItem {
    private final String packageName;
    private final int userId;
    private final String label;
    /**
     * Kept out of equals and hashCode, so toggling it leaves an item's place in a HashSet or
     * HashMap unchanged.
     */
    private boolean selected;

    public SelectableItem(String packageName, int userId, String label) {
        this.packageName = packageName;
        this.userId = userId;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return userId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SelectableItem)) {
            return false;
        }
        SelectableItem item = (SelectableItem) other;
        // Objects.equals lets a null package name or label match another null.
        return userId == item.userId && Objects.equals(packageName, item.packageName) && Objects.equals(label, item.label);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal items share a hash code
        // whatever their selection.
        return Objects.hash(packageName, userId, label);
    }
}
