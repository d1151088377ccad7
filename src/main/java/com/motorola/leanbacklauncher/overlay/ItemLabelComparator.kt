/*
 * Orders picker items by label with compareValues, so a null label sorts before any other label.
 */
package com.motorola.leanbacklauncher.overlay

import app.picker.SelectableItem
import kotlin.comparisons.compareValues

public class ItemLabelComparator() : Comparator<Any?> {
    /**
     * Both arguments must be SelectableItem; null or any other type throws.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o1 as SelectableItem).getLabel(), (o2 as SelectableItem).getLabel())
    }
}
