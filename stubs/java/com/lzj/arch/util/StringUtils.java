// Replaces com.lzj.arch (private app framework, not on Maven Central): string helpers.
package com.lzj.arch.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
