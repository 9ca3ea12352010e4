/*
 * Tracks whether the device has a connected active network in one static flag that any code can
 * read. register() first reads the current state and then installs a receiver on the application
 * context, and that receiver's onReceive re-reads the same state on each connectivity broadcast.
 * Until register runs, the flag keeps its default of false.
 */
package com.example.tianxiazhilian.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 网络状态：networkAvailable 在 register 时取当前连接状态，之后随 CONNECTIVITY_ACTION 广播更新。
 */
public class NetworkReceiver extends BroadcastReceiver {

    public static boolean networkAvailable;

    /**
     * Registers a receiver on the application context (once per process start) and reads the
     * current state at once.
     */
    public static void register(Context context) {
        // The application context ties the registration to the process rather than to a screen
        // that may be destroyed.
        Context app = context.getApplicationContext();
        networkAvailable = isConnected(app);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 a runtime receiver must state whether it is exported; NOT_EXPORTED limits it
        // to the system and this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(new NetworkReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new NetworkReceiver(), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        networkAvailable = isConnected(context);
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the state is unknown, so it reports false instead of
        // throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
