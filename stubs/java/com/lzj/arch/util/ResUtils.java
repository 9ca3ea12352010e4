// Replaces com.lzj.arch (private app framework, not on Maven Central): resource strings from the application context.
package com.lzj.arch.util;

public final class ResUtils {

    private ResUtils() {
    }

    public static String getString(int resId, Object... args) {
        return ContextHolder.getContext().getString(resId, args);
    }
}
