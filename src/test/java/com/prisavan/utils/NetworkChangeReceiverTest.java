/*
 * Drives NetworkChangeReceiver through Robolectric's connectivity shadow and collects what its
 * listener is given in told. Each connect call sets the active and per-type network info,
 * broadcasts CONNECTIVITY_ACTION and idles the main looper, so the receiver has handled one state
 * before the next is set. The test checks the type reported for each state and that nothing
 * arrives after unregister.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    private final List<Integer> told = new ArrayList<>();

    private void connect(boolean mobile, boolean wifi) {
        NetworkInfo mobileInfo = network(ConnectivityManager.TYPE_MOBILE, mobile);
        NetworkInfo wifiInfo = network(ConnectivityManager.TYPE_WIFI, wifi);
        // Mobile is the active network whenever it is up, wifi only when mobile is down, and null
        // when neither is.
        connectivity.setActiveNetworkInfo(mobile ? mobileInfo : wifi ? wifiInfo : null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper runs the pending broadcast now, so told holds the result before
        // connect returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a NetworkInfo whose detailed and coarse states are both CONNECTED or both
     * DISCONNECTED, with subtype 0 and marked available.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void tellsTheListenerTheConnectionTypeUntilUnregistered() {
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(app, told::add);
        connect(true, false);
        connect(false, true);
        connect(false, false);
        connect(true, true);
        receiver.unregister();
        // A second unregister must pass without throwing.
        receiver.unregister();
        connect(false, true);
        // TYPE_MOBILE is 0 and TYPE_WIFI is 1, so this reads: mobile, wifi, none (-1), then 0 for
        // both up because mobile is active; the broadcast after unregister adds nothing.
        assertEquals(List.of(0, 1, -1, 0), told);
    }
}
