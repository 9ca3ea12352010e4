// Replaces com.lzj.arch (private app framework, not on Maven Central): memory helpers.
package com.lzj.arch.util;

public final class MemoryUtils {

    private MemoryUtils() {
    }

    /** Asks the VM to reclaim the memory of released objects. */
    public static void trim() {
        System.gc();
    }
}
