// Replaces com.h.a.b.c.c, the obfuscated Universal-Image-Loader class
// com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer (UIL 1.9.5).
package com.h.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c extends RoundedBitmapDisplayer {

    public c(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
