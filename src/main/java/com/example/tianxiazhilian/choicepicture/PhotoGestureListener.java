/*
 * Turns double taps and confirmed single taps into zoom and tap callbacks on a ZoomablePhoto. A
 * double tap steps the scale up to medium, then to maximum, then back to minimum, anchored at the
 * tap point. A single tap on the displayed image reports its position as fractions of the image;
 * otherwise the view tap listener gets raw view coordinates. With no photo view set, neither tap
 * is handled.
 */
package com.example.tianxiazhilian.choicepicture;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoGestureListener implements GestureDetector.OnDoubleTapListener{

    private ZoomablePhoto photoView;

    public PhotoGestureListener(ZoomablePhoto photoView){
        setPhotoView(photoView);
    }

    public void setPhotoView(ZoomablePhoto photoView){
        this.photoView = photoView;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        boolean handled = true;
        // Returning false tells the detector this double tap was not consumed.
        if (this.photoView == null) {
            handled = false;
        }else{
            // With minimum 1, medium 2 and maximum 3, a scale of 1 goes to 2, 2 goes to 3, and 3
            // goes to 1. An ArrayIndexOutOfBoundsException from these calls is ignored and the tap
            // still counts as handled.
            try {
                float scale = this.photoView.getScale();
                float x = ev.getX();
                float y = ev.getY();

                if (scale < this.photoView.getMediumScale()) {
                    this.photoView.setScale(this.photoView.getMediumScale(), x, y, true);
                } else if (scale >= this.photoView.getMediumScale() && scale < this.photoView.getMaximumScale()) {
                    this.photoView.setScale(this.photoView.getMaximumScale(), x, y, true);
                } else {
                    this.photoView.setScale(this.photoView.getMinimumScale(), x, y, true);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }

        }
        return handled;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean handled = false;

        if(this.photoView!=null){
            ImageView imageView = this.photoView.getImageView();

            if (this.photoView.getOnPhotoTapListener() != null) {
                RectF displayRect = this.photoView.getDisplayRect();
                if (null != displayRect) {
                    float x = e.getX(), y = e.getY();

                    // Check to see if the user tapped on the photo
                    if (displayRect.contains(x, y)) {

                        // A tap at x 300 on an image with left 100 and width 400 gives 0.5.
                        float xResult = (x - displayRect.left)
                                / displayRect.width();
                        float yResult = (y - displayRect.top)
                                / displayRect.height();

                        this.photoView.getOnPhotoTapListener().onPhotoTap(imageView, xResult,
                                yResult);
                        return true;
                    }
                }
            }

            // Reached when there is no photo tap listener, no display rect, or the tap missed the
            // image; this path returns false even when the listener runs.
            if (this.photoView.getOnViewTapListener() != null) {
                this.photoView.getOnViewTapListener().onViewTap(imageView,
                        e.getX(), e.getY());
            }
        }

        return handled;
    }

}
