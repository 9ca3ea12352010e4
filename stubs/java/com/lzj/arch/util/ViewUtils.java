// Replaces com.lzj.arch (private app framework, not on Maven Central): view helpers (null-safe).
package com.lzj.arch.util;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** VISIBLE or GONE; does nothing for a null view. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
