/*
 * Helpers around Glide's bitmap pool and disk cache; the cache size is measured through FileUtils.
 */
package com.cq.ssjhs.timeplan.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.lzj.arch.util.ContextHolder;
import com.lzj.arch.util.FileUtils;

import java.io.File;

public class GlideCache {
    public static BitmapPool getBitmapPool2() {
        return Glide.get(ContextHolder.getContext()).getBitmapPool();
    }


    /**
     * Returns 0 when Glide has no photo cache directory.
     */
    public static long getCacheSize(Context context) {
        long size = 0;
        File cacheDir = Glide.getPhotoCacheDir(context);
        if (cacheDir != null)
            size = FileUtils.getSize(cacheDir);
        return size;
    }

    /**
     * Glide expects clearDiskCache to be called on a background thread.
     */
    public static void clearCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

}
