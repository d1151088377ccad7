package app.contacts;

import model.ContactsListItem;

import comparisons.NameComparisons;

import com.motorola.leanbacklauncher.ui.LauncherHelper;

import java.util.Comparator;

public final class ContactNameComparatorAlt implements Comparator<ContactsListItem> {
    // Arguments are swapped so the order is descending.
    public final int compare(ContactsListItem item, ContactsListItem otherItem) {
        return NameComparisons.compareNames(((LauncherHelper.ContactItem) otherItem.getContact()).getStarred(),
                ((LauncherHelper.ContactItem) item.getContact()).getStarred());
    }
}
