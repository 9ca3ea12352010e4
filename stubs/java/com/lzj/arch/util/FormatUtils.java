// Replaces com.lzj.arch (private app framework, not on Maven Central): formatting helpers.
package com.lzj.arch.util;

import java.util.Locale;

public final class FormatUtils {

    private FormatUtils() {
    }

    /** A byte count as megabytes with two decimals, e.g. 1572864 -> "1.50". */
    public static String formatSize(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0));
    }
}
