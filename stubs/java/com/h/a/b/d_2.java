// Replaces com.h.a.b.d_2, the obfuscated Universal-Image-Loader class
// com.nostra13.universalimageloader.core.ImageLoader (UIL 1.9.5). Same class as
// com.h.a.b.ImageLoader under its obfuscated name; forwards to the one real UIL singleton.
// a(String, ImageView, c_2) is the inherited a(String, ImageView, DisplayImageOptions).
package com.h.a.b;

import android.widget.ImageView;

import com.image.loader.core.Loader;

public class d_2 extends ImageLoader {

    private static volatile d_2 instance;

    protected d_2() {
    }

    /** getInstance() */
    public static d_2 a() {
        if (instance == null) {
            synchronized (d_2.class) {
                if (instance == null) {
                    instance = new d_2();
                }
            }
        }
        return instance;
    }

    /** init(ImageLoaderConfiguration) */
    public void a(e_2 configuration) {
        Loader.getInstance().init(configuration);
    }

    /** displayImage(String, ImageView, DisplayImageOptions, ImageLoadingListener, ImageLoadingProgressListener) */
    public void a(String uri, ImageView imageView, c_2 options, com.h.a.b.f.a_2 listener,
            com.h.a.b.f.b_2 progressListener) {
        real().displayImage(uri, imageView, DisplayImageOptions.toReal(options), listener, progressListener);
    }

    /** clearMemoryCache() */
    public void d() {
        real().clearMemoryCache();
    }

    /** clearDiskCache() */
    public void h() {
        real().clearDiskCache();
    }
}
