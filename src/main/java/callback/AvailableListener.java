/*
 * onChange has no arguments, so the listener is not told whether the network came or went.
 */
package callback;

/**
 * Told by NetworkMonitor when a network becomes available or is lost.
 */
public interface AvailableListener {
    void onChange();
}
