// Replaces com.h.a.a.a.a.c, the obfuscated Universal-Image-Loader class
// com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache (UIL 1.9.5).
package com.h.a.a.a.a;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

public class c extends UnlimitedDiskCache {

    public c(File cacheDir) {
        super(cacheDir);
    }
}
