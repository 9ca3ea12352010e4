// Replaces com.lzj.arch (private app framework, not on Maven Central): file helpers.
package com.lzj.arch.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** Size in bytes of a file, or of all files under a directory; 0 if it does not exist. */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
