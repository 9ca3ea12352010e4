// Replaces com.lzj.arch (private app framework, not on Maven Central): obfuscated alias of util.ViewUtils: b(view, visible) = setVisible.
package com.lzj.arch.e;

import android.view.View;

import com.lzj.arch.util.ViewUtils;

public final class aa {

    private aa() {
    }

    public static void b(View view, boolean visible) {
        ViewUtils.setVisible(view, visible);
    }
}
