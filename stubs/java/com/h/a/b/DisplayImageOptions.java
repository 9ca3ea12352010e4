// Replaces com.h.a.b.DisplayImageOptions (and its Builder), the obfuscated Universal-Image-Loader class
// com.nostra13.universalimageloader.core.DisplayImageOptions (UIL 1.9.5) under its plain name. The app's
// chains mix obfuscated and plain member names; each one sets the real UIL builder.
// com.h.a.b.c_2 / c_2.a_2 (the obfuscated names) extend these.
package com.h.a.b;

import android.graphics.Bitmap;

public class DisplayImageOptions {

    private final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    protected DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    static com.nostra13.universalimageloader.core.DisplayImageOptions toReal(DisplayImageOptions options) {
        return options == null ? null : options.options;
    }

    public static class Builder {

        protected final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder() {
        }

        /** showImageOnLoading(int) */
        public Builder b(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** showImageForEmptyUri(int) */
        public Builder c(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        /** showImageOnFail(int) */
        public Builder d(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        /** cacheInMemory(boolean) */
        public Builder b(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** cacheOnDisk(boolean) */
        public Builder d(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        /** bitmapConfig(Bitmap.Config) */
        public Builder a(Bitmap.Config bitmapConfig) {
            builder.bitmapConfig(bitmapConfig);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            return a(bitmapConfig);
        }

        /** build() */
        public DisplayImageOptions d() {
            return new DisplayImageOptions(builder.build());
        }

        public DisplayImageOptions build() {
            return d();
        }
    }
}
