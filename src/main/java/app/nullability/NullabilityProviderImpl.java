/*
 * Answers nullability-state lookups by fully qualified name from a map supplied at construction.
 * findState goes through a memoized function built by a LockBasedStorageManager. Each distinct
 * FqName is therefore resolved once by StateLookup, and later calls return the cached result,
 * including a null one. The map is kept by reference, and answers are cached, so changing the map
 * after a name has been looked up does not change that name's answer.
 */
package app.nullability;

import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.FqNamesUtilKt;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;
import kotlin.reflect.jvm.internal.impl.storage.MemoizedFunctionToNullable;

public final class NullabilityProviderImpl implements NullabilityProvider {

    private final LockBasedStorageManager storageManager;

    private final Map states;

    // Caches the looked-up state per fully qualified name
    private final MemoizedFunctionToNullable statesByFqName;

    public NullabilityProviderImpl(Map states) {
        Intrinsics.checkNotNullParameter(states, "states");
        this.states = states;
        LockBasedStorageManager manager = new LockBasedStorageManager("Java nullability annotation states");
        this.storageManager = manager;
        // StateLookup reads states through the outer instance when it is invoked, not when it is
        // created. The storage manager only runs it for names it has not yet cached.
        MemoizedFunctionToNullable memoizedLookup = manager.createMemoizedFunctionWithNullableValues(new StateLookup());
        Intrinsics.checkNotNullExpressionValue(memoizedLookup, "storageManager.createMem\u2026cificFqname(states)\n    }");
        this.statesByFqName = memoizedLookup;
    }

    public final Map getStates() {
        return this.states;
    }

    @Override
    public Object findState(FqName fqName) {
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        // Returns the cached state for fqName, computing and storing it on the first request. It
        // may be null when no map entry applies.
        return this.statesByFqName.invoke(fqName);
    }

    /**
     * One-argument function handed to the storage manager. Passing invoke an argument that is not
     * a FqName fails with ClassCastException.
     */
    private final class StateLookup extends Lambda implements Function1 {
        StateLookup() {
            super(1);
        }

        public final Object resolveState(FqName fqName) {
            Intrinsics.checkNotNullExpressionValue(fqName, "it");
            // Delegates the choice to findValueForMostSpecificFqname, passing fqName and the whole
            // states map.
            return FqNamesUtilKt.findValueForMostSpecificFqname(fqName, NullabilityProviderImpl.this.getStates());
        }

        @Override
        public Object invoke(Object p1) {
            return this.resolveState((FqName) p1);
        }
    }
}
