// Replaces com.h.a.b.e_2 and e_2.a_2, the obfuscated Universal-Image-Loader classes
// com.nostra13.universalimageloader.core.ImageLoaderConfiguration and its Builder (UIL 1.9.5).
// Same class as com.image.loader.core.LoaderConfiguration under its obfuscated name; each setter
// sets the real UIL builder.
package com.h.a.b;

import android.content.Context;

import com.image.loader.core.LoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class e_2 extends LoaderConfiguration {

    e_2(ImageLoaderConfiguration configuration) {
        super(configuration);
    }

    public static class a_2 {

        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** memoryCacheExtraOptions(int, int) */
        public a_2 a(int maxImageWidthForMemoryCache, int maxImageHeightForMemoryCache) {
            builder.memoryCacheExtraOptions(maxImageWidthForMemoryCache, maxImageHeightForMemoryCache);
            return this;
        }

        /** threadPoolSize(int) */
        public a_2 a(int threadPoolSize) {
            builder.threadPoolSize(threadPoolSize);
            return this;
        }

        /** threadPriority(int) */
        public a_2 b(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        /** denyCacheImageMultipleSizesInMemory() */
        public a_2 a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        /** memoryCache(MemoryCache) */
        public a_2 a(MemoryCache memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        /** memoryCacheSize(int) */
        public a_2 c(int memoryCacheSize) {
            builder.memoryCacheSize(memoryCacheSize);
            return this;
        }

        /** diskCacheSize(int) */
        public a_2 f(int maxCacheSize) {
            builder.diskCacheSize(maxCacheSize);
            return this;
        }

        /** diskCache(DiskCache) */
        public a_2 b(DiskCache diskCache) {
            builder.diskCache(diskCache);
            return this;
        }

        /** diskCacheFileNameGenerator(FileNameGenerator) */
        public a_2 b(FileNameGenerator fileNameGenerator) {
            builder.diskCacheFileNameGenerator(fileNameGenerator);
            return this;
        }

        /** tasksProcessingOrder(QueueProcessingType) */
        public a_2 a(com.h.a.b.a.g tasksProcessingType) {
            builder.tasksProcessingOrder(tasksProcessingType.toType());
            return this;
        }

        /** imageDownloader(ImageDownloader) */
        public a_2 a(ImageDownloader imageDownloader) {
            builder.imageDownloader(imageDownloader);
            return this;
        }

        /** writeDebugLogs() */
        public a_2 b() {
            builder.writeDebugLogs();
            return this;
        }

        /** build() */
        public e_2 c() {
            return new e_2(builder.build());
        }
    }
}
