// Replaces com.h.a.b.a.b_2, the obfuscated Universal-Image-Loader class
// com.nostra13.universalimageloader.core.assist.FailReason (UIL 1.9.5).
package com.h.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b_2 extends FailReason {

    public b_2(FailType type, Throwable cause) {
        super(type, cause);
    }
}
