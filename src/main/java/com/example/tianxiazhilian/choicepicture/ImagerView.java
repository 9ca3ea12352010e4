package com.example.tianxiazhilian.choicepicture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 预览大图用的 ImageView：图片可双指缩放、拖动、甩动，双击在几档之间缩放（见 ZoomablePhoto）。
 * 每换一张图就重新按 View 大小放好。
 */
public class ImagerView extends ImageView {

    private ZoomablePhoto zoomable;

    public ImagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomable = new ZoomablePhoto(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a picture from XML before the zoom helper exists.
        if (zoomable != null) {
            zoomable.update();
        }
    }
}
