/*
 * Converts between dp and pixels using the display density, scales sizes from a 480×800 design to
 * the screen size kept in public static fields, and caches the status bar height. The screen
 * fields must be filled in by a caller before scaleWidth or scaleHeight is used.
 */
package com.example.tianxiazhilian.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * 适配屏幕<br>
 */
public class Densityer {
    private static final String TAG = "Densityer";
    private static final float DESIGN_WIDTH = 480f;
    private static final float DESIGN_HEIGHT = 800f;

    public static int screenWidthPx;
    public static int screenHeightPx;
    public static int statusBarHeight = -1;

    /**
     * Adding 0.5 before the int cast rounds to nearest: 11 dp at density 1.5 is 16.5, plus 0.5
     * gives 17.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns 0 while screenWidthPx is unset. With a 1080 px width, 1080 / 480 × 100 gives 225.
     */
    public static int scaleWidth(int value) {
    return (int) (Densityer.screenWidthPx / DESIGN_WIDTH * value);
  }

  public static int scaleHeight(int value) {
  	return (int) (Densityer.screenHeightPx / DESIGN_HEIGHT * value);
  }
  
  public static int getStatusBarHeight(Activity activity) {
  	// -1 marks the height as not yet measured. A result of 0 is measured again on the next call.
  	if (statusBarHeight <= 0) {
	      Rect frame = new Rect();
	      // frame.top of the window's visible display frame is taken as the status bar height.
	      activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	      statusBarHeight = frame.top;
  	}
    	AppLogger.log(TAG, "getStatusHeight", statusBarHeight);
    	return statusBarHeight;
    }
}
