package com.cq.ssjhs.timeplan.file;

import com.lzj.arch.util.ContextHolder;

/**
 * Where the app keeps its cache: the application's cache directory.
 */
public class CacheStats {

    public static String getCachePath() {
        return ContextHolder.getContext().getCacheDir().getAbsolutePath();
    }
}
