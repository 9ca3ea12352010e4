// Replaces com.h.a.b.c_2 and c_2.a_2, the obfuscated Universal-Image-Loader classes
// com.nostra13.universalimageloader.core.DisplayImageOptions and DisplayImageOptions.Builder (UIL 1.9.5).
// Same class as com.h.a.b.DisplayImageOptions under its obfuscated name; the setters return c_2.a_2.
package com.h.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class c_2 extends DisplayImageOptions {

    c_2(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        super(options);
    }

    public static class a_2 extends DisplayImageOptions.Builder {

        public a_2() {
        }

        @Override
        public a_2 b(int imageRes) {
            super.b(imageRes);
            return this;
        }

        @Override
        public a_2 c(int imageRes) {
            super.c(imageRes);
            return this;
        }

        @Override
        public a_2 d(int imageRes) {
            super.d(imageRes);
            return this;
        }

        @Override
        public a_2 b(boolean cacheInMemory) {
            super.b(cacheInMemory);
            return this;
        }

        @Override
        public a_2 d(boolean cacheOnDisk) {
            super.d(cacheOnDisk);
            return this;
        }

        @Override
        public a_2 a(Bitmap.Config bitmapConfig) {
            super.a(bitmapConfig);
            return this;
        }

        /** resetViewBeforeLoading(boolean) */
        public a_2 a(boolean resetViewBeforeLoading) {
            builder.resetViewBeforeLoading(resetViewBeforeLoading);
            return this;
        }

        /** displayer(BitmapDisplayer) */
        public a_2 a(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        /** build() */
        @Override
        public c_2 d() {
            return new c_2(builder.build());
        }
    }
}
