// Replaces com.h.a.b.ImageLoader, the obfuscated Universal-Image-Loader class
// com.nostra13.universalimageloader.core.ImageLoader (UIL 1.9.5) under its plain name, with both
// member naming styles the app calls. Forwards to the one real UIL singleton.
package com.h.a.b;

import android.widget.ImageView;

public class ImageLoader {

    private static volatile ImageLoader instance;

    protected ImageLoader() {
    }

    /** Obfuscated name of getInstance(). */
    public static ImageLoader a() {
        return getInstance();
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** Obfuscated name of displayImage(String, ImageView, DisplayImageOptions). */
    public void a(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        real().displayImage(uri, imageView, DisplayImageOptions.toReal(options));
    }

    /** The shared UIL loader all the app's loader names work on. */
    static com.nostra13.universalimageloader.core.ImageLoader real() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }
}
