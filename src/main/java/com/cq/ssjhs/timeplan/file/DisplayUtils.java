package com.cq.ssjhs.timeplan.file;

import android.content.Context;

/**
 * Screen measurements.
 */
public class DisplayUtils {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
