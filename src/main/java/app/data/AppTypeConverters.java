/*
 * Converts between stored values and in-memory types: int pairs and int sets as comma-separated
 * strings, and dates as millisecond timestamps, with null passing through both date conversions.
 */
package app.data;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class AppTypeConverters {
    public final Pair<Integer, Integer> stringToPair(String string) {
        Pair<Integer, Integer> pair;
        if (string != null && !StringsKt.isBlank(string)) {
            List<String> list = StringsKt.split(string, new String[]{","}, false, 0);
            // Reads only the first two tokens: "3,7" gives (3, 7) and extra tokens are ignored,
            // while a string with no comma throws IndexOutOfBoundsException.
            pair = new Pair<>(Integer.parseInt(list.get(0)), Integer.parseInt(list.get(1)));
        } else {
            pair = new Pair<>(-1, -1);
        }
        return pair;
    }

    public final String pairToString(Pair<Integer, Integer> pair) {
        // A null pair is written as "-1,-1", which stringToPair reads back as (-1, -1), the same
        // value it returns for null or blank input.
        return pair == null ? "-1,-1" : pair.getFirst() + "," + pair.getSecond();
    }

    public final Set<Integer> stringToIntSet(String string) {
        HashSet<Integer> set = new HashSet<>();
        // Duplicate tokens collapse in the set, so "4,4,9" gives {4, 9}, and a blank string gives
        // an empty set.
        if (!StringsKt.isBlank(string)) {
            Iterator<String> iterator = StringsKt.split(string, new String[]{","}, false, 0).iterator();
            while (iterator.hasNext()) {
                set.add(Integer.parseInt(iterator.next()));
            }
        }
        return set;
    }

    public final Date timestampToDate(Long value) {
        return value != null ? new Date(value.longValue()) : null;
    }

    public final Long dateToTimestamp(Date date) {
        return date != null ? Long.valueOf(date.getTime()) : null;
    }
}
