// Replaces com.image.loader.core.LoaderConfiguration, a renamed copy of Universal-Image-Loader's
// com.nostra13.universalimageloader.core.ImageLoaderConfiguration (UIL 1.9.5). Holds the real
// configuration; com.h.a.b.e_2 (the obfuscated name of the same class) extends this one.
package com.image.loader.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LoaderConfiguration {

    private final ImageLoaderConfiguration configuration;

    protected LoaderConfiguration(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static LoaderConfiguration createDefault(Context context) {
        return new LoaderConfiguration(ImageLoaderConfiguration.createDefault(context));
    }

    /** The real UIL configuration this one stands for. */
    ImageLoaderConfiguration toConfiguration() {
        return configuration;
    }
}
