package app.nullability;

import kotlin.collections.MapsKt;
import kotlin.reflect.jvm.internal.impl.name.FqName;

public interface NullabilityProvider {
    public static final Holder HOLDER = Holder.INSTANCE;

    Object findState(FqName fqName);

    public static final class Holder {
        static final Holder INSTANCE = new Holder();

        private static final NullabilityProvider defaultProvider;

        private Holder() {
        }

        static {
            // Runs once, when Holder is first initialized. Every getDefaultProvider call returns
            // this one instance, built from an empty map.
            defaultProvider = new NullabilityProviderImpl(MapsKt.emptyMap());
        }

        public final NullabilityProvider getDefaultProvider() {
            return defaultProvider;
        }
    }
}
