// Replaces com.lzj.arch (private app framework, not on Maven Central): short toasts on the main thread.
package com.lzj.arch.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
            return;
        }
        Toast.makeText(ContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId, Object... args) {
        show(ResUtils.getString(resId, args));
    }
}
