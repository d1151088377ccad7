package app.nullability;

import P2.c_2;
import java.util.Map;

public interface NullabilityProvider {
    public static final Holder HOLDER = Holder.INSTANCE;

    Object findState(c_2 fqName);

    public static final class Holder {
        static final Holder INSTANCE = new Holder();

        private static final NullabilityProvider defaultProvider;

        private Holder() {
        }

        static {
            // Runs once, when Holder is first initialized. Every getDefaultProvider call returns
            // this one instance built from that map.
            Map states = P1.H_2.h();
            NullabilityProviderImpl nullabilityProviderImpl = new NullabilityProviderImpl(states);
            defaultProvider = nullabilityProviderImpl;
        }

        public final NullabilityProvider getDefaultProvider() {
            return defaultProvider;
        }
    }
}
