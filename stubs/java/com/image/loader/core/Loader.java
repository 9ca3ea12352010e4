// Replaces com.image.loader.core.Loader, a renamed copy of Universal-Image-Loader's
// com.nostra13.universalimageloader.core.ImageLoader (UIL 1.9.5). Every image-loader name of the
// app (this one, com.h.a.b.ImageLoader, com.h.a.b.d_2) works on the one UIL singleton.
package com.image.loader.core;

import com.nostra13.universalimageloader.core.ImageLoader;

public class Loader {

    private static volatile Loader instance;

    protected Loader() {
    }

    public static Loader getInstance() {
        if (instance == null) {
            synchronized (Loader.class) {
                if (instance == null) {
                    instance = new Loader();
                }
            }
        }
        return instance;
    }

    /** Initializes the shared UIL loader; like UIL, a second call keeps the first configuration. */
    public void init(LoaderConfiguration configuration) {
        ImageLoader.getInstance().init(configuration.toConfiguration());
    }
}
