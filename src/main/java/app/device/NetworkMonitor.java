/*
 * Wraps ConnectivityManager for two jobs: point-in-time checks of whether the active network has
 * cellular, Wi-Fi or any internet capability, and a single network callback that passes events to
 * two optional listeners. Available events go to availableListener; lost and unavailable events
 * both go to lostListener. The registered flag makes register act only while the callback is not
 * registered and unregister act only while it is. The callback reads the listeners when each event
 * arrives, so listeners can be set before or after register.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import callback.AvailableListener;

import kotlin.ExceptionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkMonitor {
    public static final Companion Companion = new Companion(null);
    private static final String tag = LogConfig.getTag();
    private final ConnectivityManager connectivityManager;
    /**
     * Tracks whether networkCallback is currently registered, so repeated register or unregister
     * calls do nothing.
     */
    private boolean registered;
    /**
     * Both listeners may be null; the callback checks each for null before calling onChange.
     */
    private AvailableListener availableListener;
    private AvailableListener lostListener;
    /**
     * A single callback instance is built in the constructor. unregister must pass the same object
     * that register passed.
     */
    private final ConnectivityManager.NetworkCallback networkCallback;

    public NetworkMonitor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.connectivityManager = context.getSystemService(ConnectivityManager.class);

        // The anonymous callback reaches the listeners through NetworkMonitor.this at event time,
        // so a listener set after register still receives later events.
        this.networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Intrinsics.checkNotNullParameter(network, "network");
                super.onAvailable(network);
                if (LogConfig.Companion.isEnabled()) {
                    Log.d(NetworkMonitor.getTag(), "networkCallback: Network available");
                }
                AvailableListener availableListener = NetworkMonitor.this.getAvailableListener();
                if (availableListener != null) {
                    availableListener.onChange();
                }
            }

            @Override
            public void onLost(Network network) {
                Intrinsics.checkNotNullParameter(network, "network");
                super.onLost(network);
                if (LogConfig.Companion.isEnabled()) {
                    Log.d(NetworkMonitor.getTag(), "networkCallback: Network lost");
                }
                // Lost and unavailable both go to the same listener, so a listener cannot tell the
                // two events apart.
                AvailableListener lostListener = NetworkMonitor.this.getLostListener();
                if (lostListener != null) {
                    lostListener.onChange();
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                if (LogConfig.Companion.isEnabled()) {
                    Log.d(NetworkMonitor.getTag(), "networkCallback: Network unavailable");
                }
                // Same handling as onLost: the unavailable case is reported through lostListener.
                AvailableListener lostListener = NetworkMonitor.this.getLostListener();
                if (lostListener != null) {
                    lostListener.onChange();
                }
            }
        };
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker ignored) {
            this();
        }
    }

    public static final String getTag() {
        return tag;
    }

    /**
     * Checks only the active network for the internet capability, on any transport. No active
     * network, or null capabilities, gives false.
     */
    private final boolean isInternetAvailable() {
        Network activeNetwork = this.connectivityManager.getActiveNetwork();
        boolean hasInternet = false;
        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities = this.connectivityManager.getNetworkCapabilities(activeNetwork);
            if (LogConfig.Companion.isEnabled()) {
                Log.d(tag, "isInternetAvailable- capabilities: " + networkCapabilities);
            }
            if (networkCapabilities != null) {
                // This capability says the network is meant to reach the internet; it does not say
                // that access was validated.
                hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        if (LogConfig.Companion.isEnabled()) {
            Log.d(tag, "isInternetAvailable- internet: " + hasInternet);
        }
        return hasInternet;
    }

    /**
     * Both the cellular transport and the internet capability are required, and only on the active
     * network. For example, when Wi-Fi is the active network this returns false even if mobile
     * data is also up.
     */
    private final boolean isMobileDataAvailable() {
        boolean hasTransport;
        boolean hasCapability;
        Network activeNetwork = this.connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities = this.connectivityManager.getNetworkCapabilities(activeNetwork);
            if (LogConfig.Companion.isEnabled()) {
                Log.d(tag, "isMobileDataAvailable- capabilities: " + networkCapabilities);
            }
            if (networkCapabilities != null) {
                hasTransport = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            } else {
                hasTransport = false;
            }
            if (networkCapabilities != null) {
                hasCapability = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } else {
                hasCapability = false;
            }
            // Success returns here after its own log. All failure cases reach the shared log
            // below.
            if (hasTransport && hasCapability) {
                if (LogConfig.Companion.isEnabled()) {
                    Log.d(tag, "isMobileDataAvailable- Conn: " + hasTransport + ", internet: " + hasCapability);
                }
                return true;
            }
        } else {
            // With no active network both flags are set false, so the final log still has values
            // to print.
            hasCapability = false;
            hasTransport = false;
        }
        if (LogConfig.Companion.isEnabled()) {
            Log.d(tag, "isMobileDataAvailable- Conn: " + hasTransport + ", internet: " + hasCapability);
        }
        return false;
    }

    /**
     * Same steps as isMobileDataAvailable, with the Wi-Fi transport in place of cellular.
     */
    private final boolean isWiFiAvailable() {
        boolean hasTransport;
        boolean hasCapability;
        Network activeNetwork = this.connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities = this.connectivityManager.getNetworkCapabilities(activeNetwork);
            if (LogConfig.Companion.isEnabled()) {
                Log.d(tag, "isWiFiAvailable- capabilities: " + networkCapabilities);
            }
            if (networkCapabilities != null) {
                hasTransport = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            } else {
                hasTransport = false;
            }
            if (networkCapabilities != null) {
                hasCapability = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } else {
                hasCapability = false;
            }
            if (hasTransport && hasCapability) {
                if (LogConfig.Companion.isEnabled()) {
                    Log.d(tag, "isWiFiAvailable- Conn: " + hasTransport + ", internet: " + hasCapability);
                }
                return true;
            }
        } else {
            hasCapability = false;
            hasTransport = false;
        }
        if (LogConfig.Companion.isEnabled()) {
            Log.d(tag, "isWiFiAvailable- Conn: " + hasTransport + ", internet: " + hasCapability);
        }
        return false;
    }

    public final AvailableListener getAvailableListener() {
        return this.availableListener;
    }

    public final AvailableListener getLostListener() {
        return this.lostListener;
    }

    /**
     * Picks a check by transport value. Each check turns a SecurityException, such as one from
     * missing network-state permission, into false instead of throwing.
     */
    public final boolean isTransportAvailable(int transportType) {
        switch (transportType) {
            case NetworkCapabilities.TRANSPORT_CELLULAR:
                try {
                    return isMobileDataAvailable();
                } catch (SecurityException e) {
                    if (LogConfig.Companion.isEnabled()) {
                        Log.d(tag, ExceptionsKt.stackTraceToString(e));
                    }
                    return false;
                }
            case NetworkCapabilities.TRANSPORT_WIFI:
                try {
                    return isWiFiAvailable();
                } catch (SecurityException e) {
                    if (LogConfig.Companion.isEnabled()) {
                        Log.d(tag, ExceptionsKt.stackTraceToString(e));
                    }
                    return false;
                }
            // The value 10 selects the transport-independent internet check; register treats the
            // same value as no transport filter.
            case 10:
                try {
                    return isInternetAvailable();
                } catch (SecurityException e) {
                    if (LogConfig.Companion.isEnabled()) {
                        Log.d(tag, ExceptionsKt.stackTraceToString(e));
                    }
                    return false;
                }
            // Any other value, including other NetworkCapabilities transport constants such as
            // ethernet, yields false.
            default:
                return false;
        }
    }

    /**
     * Builds a request that requires internet, optionally limited to one transport, and registers
     * the shared callback. A second call while registered is ignored even with a different
     * transport, so changing transport needs unregister first.
     */
    public final void register(int transport) {
        if (LogConfig.Companion.isEnabled()) {
            Log.d(tag, "registerNetworkCallback: " + transport);
        }
        // The value 100 returns before anything is registered, leaving the registered flag
        // unchanged.
        if (transport == 100) {
            return;
        }
        if (!this.registered) {
            if (LogConfig.Companion.isEnabled()) {
                Log.d(tag, "NetworkCallback Registered");
            }
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            // With 10 the request has no transport filter, so any network with internet triggers
            // the callbacks.
            if (transport != 10) {
                builder.addTransportType(transport);
            }
            this.connectivityManager.registerNetworkCallback(builder.build(), this.networkCallback);
            // The flag is set only after registration returns. If registerNetworkCallback throws,
            // it stays false.
            this.registered = true;
        }
    }

    /**
     * Replaces any earlier listener; passing null silences available events.
     */
    public final void setAvailableListener(AvailableListener listener) {
        this.availableListener = listener;
    }

    public final void setLostListener(AvailableListener listener) {
        this.lostListener = listener;
    }

    /**
     * Does nothing unless registered. Clearing the flag lets a later register call register the
     * callback again.
     */
    public final void unregister() {
        if (this.registered) {
            if (LogConfig.Companion.isEnabled()) {
                Log.d(tag, "NetworkCallback Unregistered");
            }
            this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
            this.registered = false;
        }
    }
}
