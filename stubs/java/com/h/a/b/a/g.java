// Replaces com.h.a.b.a.g, the obfuscated Universal-Image-Loader enum
// com.nostra13.universalimageloader.core.assist.QueueProcessingType (UIL 1.9.5).
package com.h.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum g {
    LIFO;

    /** The real UIL value of the same name. */
    public QueueProcessingType toType() {
        return QueueProcessingType.valueOf(name());
    }
}
