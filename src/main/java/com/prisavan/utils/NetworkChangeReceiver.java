/*
 * Reports the kind of connection to a listener each time a matching broadcast arrives. The
 * two-argument constructor registers the instance itself, and unregister undoes this through the
 * stored context. onReceive recomputes networkType and passes it to the listener.
 */
package com.prisavan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public NetworkListener listener;
    private Context context;

    /**
     * 0 means mobile, 1 Wi-Fi and -1 no active connection; it reads 0 before the first broadcast.
     */
    public int networkType;

    public interface NetworkListener {
        void onNetworkTypeChanged(int netType);
    }

    /**
     * Leaves context null, so unregister does nothing for an instance built this way.
     */
    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context context, NetworkListener listener) {
        this.context = context;
        this.listener = listener;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Broadcasts sent with this custom action string also trigger onReceive.
        filter.addAction("com.prisavan_meconomist");
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        try {
            if (context != null) {
                context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//移动网络
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//无线网络
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns without updating or notifying when either type reports no info.
        if (mobileInfo == null || wifiInfo == null) return;
        if (mobileInfo != null && wifiInfo != null) {
            if (info != null && info.isConnected()) {
                // Mobile is checked first, so it wins if both report connected. If the active
                // network is connected but neither is, networkType keeps its old value.
                if (mobileInfo.isConnected()) {
                    networkType = 0;
                } else if (wifiInfo.isConnected()) {
                    networkType = 1;
                }
            } else {
                networkType = -1;
            }
        }
        // The listener is called on every broadcast that gets this far, even if the value did not
        // change.
        if (listener != null) {
            listener.onNetworkTypeChanged(networkType);
        }
    }
}
