// Replaces com.h.a.a.a.b.c, the obfuscated Universal-Image-Loader class
// com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator (UIL 1.9.5).
package com.h.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {

    public c() {
    }
}
