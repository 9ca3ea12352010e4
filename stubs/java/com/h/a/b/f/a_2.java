// Replaces com.h.a.b.f.a_2, the obfuscated Universal-Image-Loader interface
// com.nostra13.universalimageloader.core.listener.ImageLoadingListener (UIL 1.9.5). It extends the real
// interface, so UIL calls its implementers directly; a(String, View, b_2) is the obfuscated onLoadingFailed.
package com.h.a.b.f;

import android.view.View;

import com.h.a.b.a.b_2;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener {

    /** onLoadingFailed(String, View, FailReason) */
    default void a(String imageUri, View view, b_2 failReason) {
        onLoadingFailed(imageUri, view, failReason);
    }
}
