/*
 * Checks NetworkMonitor against Robolectric's ConnectivityManager. The answer of
 * isTransportAvailable follows whatever capabilities the active network has at the moment of the
 * call, a registered callback's onLost reaches the lost listener, and with no active network
 * nothing is available. Tests change the active network through the shadow instead of building new
 * monitors, so a monitor made before a change must still see it.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);

    /**
     * Replaces the active network's capabilities with one transport, adding the internet
     * capability only when internet is true.
     */
    private void activeNetwork(int transport, boolean internet) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Test
    public void transportCheckFollowsTheActiveNetwork() {
        NetworkMonitor monitor = new NetworkMonitor(context);
        activeNetwork(NetworkCapabilities.TRANSPORT_WIFI, true);
        // With Wi-Fi and internet, arguments 1 and 10 answer true while 0 and 100 answer false.
        assertTrue(monitor.isTransportAvailable(1));
        assertTrue(monitor.isTransportAvailable(10));
        assertFalse(monitor.isTransportAvailable(0));
        assertFalse(monitor.isTransportAvailable(100));

        // Switching to cellular without internet turns 0 and 10 false on the same monitor, so it
        // reads the capabilities afresh on each call.
        activeNetwork(NetworkCapabilities.TRANSPORT_CELLULAR, false);
        assertFalse(monitor.isTransportAvailable(0));
        assertFalse(monitor.isTransportAvailable(10));
    }

    @Test
    public void lostNetworkReachesTheLostListener() {
        NetworkMonitor monitor = new NetworkMonitor(context);
        int[] lost = {0};
        monitor.setLostListener(() -> lost[0]++);
        monitor.register(NetworkCapabilities.TRANSPORT_WIFI);
        // Every callback registered with the connectivity shadow is told the active network was
        // lost; the count of one shows the listener ran exactly once.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
        assertEquals(1, lost[0]);
    }

    @Test
    public void noActiveNetworkMeansNothingIsAvailable() {
        // Both the default-network flag and the network info are cleared before the monitor is
        // built, leaving it no active network to read.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NetworkMonitor monitor = new NetworkMonitor(context);
        assertFalse(monitor.isTransportAvailable(10));
    }
}
