/*
 * Orders pairs whose second element is a LauncherUtils.ContactItem by starred value, highest
 * first. Equal starred values compare as 0, so a stable sort keeps their earlier order, such as
 * the name order from queryContacts.
 */
package app.contacts;

import kotlin.Pair;

import kotlin.comparisons.ComparisonsKt;

import com.motorola.leanbacklauncher.ui.LauncherUtils;

import java.util.Comparator;

public final class StarredContactComparator implements Comparator<Pair<?, ?>> {
    // Arguments are swapped so the order is descending.
    public final int compare(Pair<?, ?> item, Pair<?, ?> otherItem) {
        return ComparisonsKt.compareValues(((LauncherUtils.ContactItem) otherItem.getSecond()).getStarred(),
                ((LauncherUtils.ContactItem) item.getSecond()).getStarred());
    }
}
