package com.example.tianxiazhilian.choicepicture;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Scales pictures for the preview screen.
 */
public class BitmapHelper {

    /**
     * Returns bitmap scaled to fit inside width x height, keeping its aspect ratio.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
