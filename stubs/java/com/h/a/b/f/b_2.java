// Replaces com.h.a.b.f.b_2, the obfuscated Universal-Image-Loader interface
// com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener (UIL 1.9.5). It extends the
// real interface; a(String, View, int, int) is the obfuscated onProgressUpdate.
package com.h.a.b.f;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public interface b_2 extends ImageLoadingProgressListener {

    /** onProgressUpdate(String, View, int, int) */
    default void a(String imageUri, View view, int current, int total) {
        onProgressUpdate(imageUri, view, current, total);
    }
}
