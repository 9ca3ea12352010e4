// Replaces com.h.a.b.d.a_2, the obfuscated Universal-Image-Loader class
// com.nostra13.universalimageloader.core.download.BaseImageDownloader (UIL 1.9.5).
package com.h.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class a_2 extends BaseImageDownloader {

    public a_2(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}
