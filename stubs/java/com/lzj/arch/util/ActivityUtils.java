// Replaces com.lzj.arch (private app framework, not on Maven Central): activity helpers.
package com.lzj.arch.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Drops the references a destroyed activity's views keep through their drawables (whose
     * callbacks point back at the views), so cached drawables do not hold the activity.
     */
    public static void release(Activity activity) {
        if (activity.getWindow() != null) {
            release(activity.getWindow().peekDecorView());
        }
    }

    private static void release(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            if (image != null) {
                image.setCallback(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }
}
