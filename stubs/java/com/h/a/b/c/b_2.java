// Replaces com.h.a.b.c.b_2, the obfuscated Universal-Image-Loader class
// com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer (UIL 1.9.5).
package com.h.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b_2 extends FadeInBitmapDisplayer {

    public b_2(int durationMillis) {
        super(durationMillis);
    }
}
