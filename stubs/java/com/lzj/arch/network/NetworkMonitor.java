// Replaces com.lzj.arch (private app framework, not on Maven Central): watches connectivity broadcasts and posts a NetworkEvent on the bus for each
// (started by ContextHolder.init).
package com.lzj.arch.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.lzj.arch.bus.EventBusHelper;

public final class NetworkMonitor extends BroadcastReceiver {

    public static void start(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new NetworkMonitor(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new NetworkMonitor(), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBusHelper.post(new NetworkEvent(!NetworkUtils.isConnected()));
    }
}
