// Replaces com.h.a.a.b.a.g, the obfuscated Universal-Image-Loader class
// com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache (UIL 1.9.5).
package com.h.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;

public class g extends UsingFreqLimitedMemoryCache {

    public g(int sizeLimit) {
        super(sizeLimit);
    }
}
