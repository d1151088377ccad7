/*
 * Marker interface; NoneSentinel's private constructor leaves INSTANCE as its only object,
 * compared by identity.
 */
package app.provider;

public interface Sentinel {
    final class NoneSentinel implements Sentinel {
        public static final NoneSentinel INSTANCE = new NoneSentinel();

        private NoneSentinel() {}
    }
}
