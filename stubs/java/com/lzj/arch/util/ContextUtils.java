// Replaces com.lzj.arch (private app framework, not on Maven Central): shortcuts to the application context.
package com.lzj.arch.util;

import android.content.Context;

public final class ContextUtils {

    private ContextUtils() {
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static Object getSystemService(String name) {
        return getContext().getSystemService(name);
    }
}
