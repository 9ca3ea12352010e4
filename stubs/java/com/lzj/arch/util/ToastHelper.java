// Replaces com.lzj.arch (private app framework, not on Maven Central): second name of ToastUtils.
package com.lzj.arch.util;

public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(String text) {
        ToastUtils.show(text);
    }
}
