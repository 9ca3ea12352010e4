/*
 * An ImageView that reports its own size after each measure pass. onMeasure lets the normal
 * ImageView measuring run first, then hands the measured width and height to the listener if one
 * has been set.
 */
package com.example.tianxiazhilian.choicepicture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ChildView extends ImageView {
    private OnMeasureListener measureListener;

    public void setOnMeasureListener(OnMeasureListener measureListener) {
        this.measureListener = measureListener;
    }

    public ChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This can fire on every layout pass. It passes pixel sizes that super.onMeasure has
        // already fixed.
        if (measureListener != null) measureListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
    }

    public interface OnMeasureListener {
        void onMeasured(int width, int height);
    }
}
