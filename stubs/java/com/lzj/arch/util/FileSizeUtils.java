// Replaces com.lzj.arch (private app framework, not on Maven Central): second name of FileUtils.getSize.
package com.lzj.arch.util;

import java.io.File;

public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    public static long getSize(File file) {
        return FileUtils.getSize(file);
    }
}
