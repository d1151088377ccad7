/*
 * Static helpers: union merges two collections, building an order-keeping LinkedHashSet only when
 * neither input can be returned or extended as is, and filterNonNullScopes gathers the usable
 * member scopes into a SmartList.
 */
package collections;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;

import kotlin.reflect.jvm.internal.impl.utils.SmartList;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class CollectionUtils {
    /**
     * An empty second collection returns the first unchanged, even if it is null, and a null first
     * returns the second itself. A LinkedHashSet first is extended in place and returned.
     * Otherwise a new set is built: for example, list [a, b] with [b, c] gives the new set [a, b,
     * c].
     */
    public static final Collection union(Collection collection, Collection collection2) {
        Intrinsics.checkNotNullParameter(collection2, "collection");
        if (collection2.isEmpty()) {
            return collection;
        }
        if (collection == null) {
            return collection2;
        }
        if (collection instanceof LinkedHashSet) {
            collection.addAll(collection2);
            return collection;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet(collection);
        linkedHashSet.addAll(collection2);
        return linkedHashSet;
    }

    /**
     * Keeps the scopes in their original order, dropping null entries and the shared
     * MemberScope.Empty.INSTANCE.
     */
    public static final SmartList filterNonNullScopes(Iterable iterable) {
        Intrinsics.checkNotNullParameter(iterable, "scopes");
        SmartList scopeList = new SmartList();
        Iterator it = iterable.iterator();
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                MemberScope scope = (MemberScope) next;
                if (scope != null && scope != MemberScope.Empty.INSTANCE) {
                    scopeList.add(next);
                }
            } else {
                return scopeList;
            }
        }
    }
}
