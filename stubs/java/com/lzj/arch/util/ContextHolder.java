// Replaces com.lzj.arch (private app framework, not on Maven Central): holds the application context. init() also starts the framework's
// application-wide parts: the SimpleDelegate of plain activities and the network monitor.
package com.lzj.arch.util;

import android.app.Application;
import android.content.Context;

import com.lzj.arch.app.delegate.LifecycleManager;
import com.lzj.arch.network.NetworkMonitor;

public final class ContextHolder {

    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
        if (ContextHolder.context instanceof Application) {
            LifecycleManager.getInstance().attach((Application) ContextHolder.context);
        }
        NetworkMonitor.start(ContextHolder.context);
    }

    public static Context getContext() {
        return context;
    }
}
