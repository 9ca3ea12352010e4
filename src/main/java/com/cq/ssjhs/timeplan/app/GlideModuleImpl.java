/*
 * Configures Glide before first use: a disk cache in app-internal cache storage, a custom view tag
 * id and a reduced memory footprint.
 */
package com.cq.ssjhs.timeplan.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.cq.ssjhs.timeplan.R;

public class GlideModuleImpl implements GlideModule {

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_SIZE));

        // Glide keeps its request in the view tag under R.id.glide, so a view's plain setTag stays
        // free for other code.
        ViewTarget.setTagId(R.id.glide);

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // LOW halves the memory cache and bitmap pool sizes compared with the default.
        glide.setMemoryCategory(MemoryCategory.LOW);
    }
}
