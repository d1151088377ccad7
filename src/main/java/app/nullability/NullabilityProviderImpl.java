package app.nullability;

import P2.c_2;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NullabilityProviderImpl implements NullabilityProvider {

    private final g3.f_2 storageManager;

    private final Map states;

    // Caches the looked-up state per fully qualified name
    private final g3.h_2 statesByFqName;

    public NullabilityProviderImpl(Map states) {
        Intrinsics.checkNotNullParameter(states, "states");
        // The map is stored as passed in, not copied. Results already cached for a name will not
        // follow later changes to the map.
        this.states = states;
        g3.f_2 manager = new g3.f_2("Java nullability annotation states");
        this.storageManager = manager;
        g3.h_2 memoizedLookup = manager.a(new StateLookup());
        Intrinsics.checkNotNullExpressionValue(memoizedLookup, "storageManager.createMem\u2026cificFqname(states)\n    }");
        this.statesByFqName = memoizedLookup;
    }

    public final Map getStates() {
        return this.states;
    }

    @Override
    public Object findState(c_2 fqName) {
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        return this.statesByFqName.n(fqName);
    }

    /**
     * One-argument function handed to the storage manager. Passing invoke an argument that is not
     * a c_2 fails with ClassCastException.
     */
    private final class StateLookup extends Lambda implements Function1 {
        StateLookup() {
            super(1);
        }

        public final Object resolveState(c_2 fqName) {
            Intrinsics.checkNotNullExpressionValue(fqName, "it");
            // Reads the map through the outer instance at call time, not at construction.
            return P2.e_2.a(fqName, NullabilityProviderImpl.this.getStates());
        }

        @Override
        public Object invoke(Object p1) {
            return this.resolveState((c_2) p1);
        }
    }
}
