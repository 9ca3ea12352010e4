/*
 * Lets the user pinch-zoom, drag and fling the picture of one ImageView by drawing it through a
 * matrix that is baseMatrix (fit into the padded view) followed by suppMatrix (the user's zoom and
 * pan in view pixels). Each touch goes first to the ScaleGestureDetector and then to the
 * GestureDetector. Every change to suppMatrix ends in applyMatrix, which shifts the picture back
 * inside the view and hands the product to the ImageView. Zoom animations and flings are Runnables
 * posted to the view that repost themselves each frame, and update() refits the picture and drops
 * the zoom.
 */
package com.example.tianxiazhilian.choicepicture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * 让一个 ImageView 里的图片可以双指缩放、拖动、甩动和双击缩放（双击交给 PhotoGestureListener）。
 * 图片先按 FIT_CENTER 放进 View，缩放倍数以此为 1；拖动时图片边缘不会离开 View，比 View 小时居中。
 * 图片换了以后要调 update()。
 */
public class ZoomablePhoto implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        /** x and y are fractions (0..1) of the shown picture's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        /** x and y are in view pixels. */
        void onViewTap(View view, float x, float y);
    }

    /**
     * Scales are multiples of the fitted size. Pinching stops shrinking once the scale is at 0.5
     * or below, onTouch animates anything under MINIMUM_SCALE back up on release, and setScale
     * clamps to MINIMUM_SCALE..MAXIMUM_SCALE.
     */
    private static final float MINIMUM_SCALE = 1f;
    private static final float MEDIUM_SCALE = 1.75f;
    private static final float MAXIMUM_SCALE = 3f;
    /**
     * Milliseconds, since AnimatedZoom measures it against System.currentTimeMillis.
     */
    private static final int ZOOM_DURATION = 200;

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /** Fits the picture into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan on top of the fit. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix that getDrawMatrix overwrites on every call, so a caller must not keep it
     * across another call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * getDisplayRect returns this same instance each time, so a kept reference changes on the next
     * call.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    /**
     * The fling now moving the picture; the next ACTION_DOWN cancels it.
     */
    private FlingRunnable currentFling;

    public ZoomablePhoto(ImageView view) {
        imageView = view;
        // MATRIX is required, otherwise the ImageView ignores setImageMatrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        // The fit depends on the view's size, so size changes refit the picture through
        // onLayoutChange.
        imageView.addOnLayoutChangeListener(this);
        final Context context = view.getContext();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor would poison suppMatrix for good, so the event is
                // dropped.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // The limit is checked on the scale before this step: at 3 a factor of 1.1 is
                // refused but 0.9 passes, and at 0.5 a factor of 0.9 is refused; from 2.9 a factor
                // of 1.1 still goes through and reaches 3.19.
                if ((scale < MAXIMUM_SCALE || factor < 1f) && (scale > MINIMUM_SCALE / 2 || factor > 1f)) {
                    // Scaling about the focus keeps the point between the fingers in place.
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                // Returning true makes the detector measure the next factor from this event, so
                // refused steps are dropped rather than saved up.
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scale detector runs first in onTouch, so during a pinch the finger movement
                // zooms only and does not also pan.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX is the previous position minus the current one, so the negation moves
                // the picture with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // Each fling gets its own scroller; the old runnable stops once its scroller
                // finishes or is cancelled.
                currentFling = new FlingRunnable(context);
                // The scroller runs on the picture's offset, which moves against the finger.
                currentFling.fling((int) -velocityX, (int) -velocityY);
                imageView.post(currentFling);
                return true;
            }
        });
        gestureDetector.setOnDoubleTapListener(new PhotoGestureListener(this));
        // Before layout the view's size is 0, so baseMatrix stays identity until onLayoutChange
        // calls update again.
        update();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public float getMinimumScale() {
        return MINIMUM_SCALE;
    }

    public float getMediumScale() {
        return MEDIUM_SCALE;
    }

    public float getMaximumScale() {
        return MAXIMUM_SCALE;
    }

    /** Zoom relative to the fitted picture: 1 shows it whole. */
    public float getScale() {
        // Only suppMatrix is read, so the fit is not counted: a suppMatrix scaled by 2 gives
        // MSCALE_X 2 and MSKEW_Y 0, hence 2.
        suppMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /** Zooms to scale around (focalX, focalY) in view pixels, animated or at once. */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Clamped first, so asking for 5 zooms to 3 and asking for 0.2 zooms to 1.
        scale = Math.max(MINIMUM_SCALE, Math.min(MAXIMUM_SCALE, scale));
        if (animate) {
            imageView.post(new AnimatedZoom(getScale(), scale, focalX, focalY));
        } else {
            // setScale replaces suppMatrix, which also drops any pan before applyMatrix re-centres
            // or clamps the picture.
            suppMatrix.setScale(scale, scale, focalX, focalY);
            applyMatrix();
        }
    }

    /** Where the picture is drawn, in view pixels, or null without a picture. */
    public RectF getDisplayRect() {
        checkBounds();
        return getDisplayRect(getDrawMatrix());
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    /** Fits a new picture (or the same one in a resized view) and drops the zoom. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = viewWidth();
        int viewHeight = viewHeight();
        // Both matrices are cleared, so any zoom or pan is lost; without a drawable or with a zero
        // size the picture is drawn unscaled.
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales evenly and centres: a 1000×500 picture in a 400×400 view becomes
            // 400×200 at top 100.
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change refits; moving the view without resizing it keeps the zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a picture the touch is not consumed, so the view's other handlers still get it.
        if (imageView.getDrawable() == null) {
            return false;
        }
        int action = event.getActionMasked();
        // A new touch stops a running fling, so the picture does not drift under the finger.
        if (action == MotionEvent.ACTION_DOWN && currentFling != null) {
            currentFling.cancel();
            currentFling = null;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Pinched below the fitted size: grow back to it when the fingers lift.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && getScale() < MINIMUM_SCALE) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                // The zoom back to 1 is centred on the picture's current middle.
                imageView.post(new AnimatedZoom(getScale(), MINIMUM_SCALE, rect.centerX(), rect.centerY()));
            }
        }
        // Every event is consumed so both detectors see the whole gesture.
        return true;
    }

    private void applyMatrix() {
        // Bounds are corrected before the matrix is set, so the view never draws a frame with the
        // picture outside its limits.
        checkBounds();
        imageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after the fit, so its translations and focal points are in
        // view pixels.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The picture's intrinsic bounds mapped through the matrix give where it is drawn.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /** Keeps the picture's edges from leaving the view; a picture smaller than the view is centred. */
    private void checkBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return;
        }
        int viewWidth = viewWidth();
        int viewHeight = viewHeight();
        float deltaX = 0;
        float deltaY = 0;
        // Example, view height 400: a picture 200 high at top 50 gets deltaY 100 − 50 = 50 and is
        // centred; one 800 high at top 30 gets −30 so its top meets the view's top.
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        // The correction goes into suppMatrix, so it stays for later frames and gestures.
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Padding is taken off here and in viewHeight, the same size that update fits the picture
     * into.
     */
    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /** Steps the zoom from one scale to another over ZOOM_DURATION, one frame at a time. */
    private class AnimatedZoom implements Runnable {
        private final float fromScale;
        private final float toScale;
        private final float focalX;
        private final float focalY;
        /**
         * Taken when the zoom is created, which is when it is posted.
         */
        private final long startTime = System.currentTimeMillis();

        AnimatedZoom(float fromScale, float toScale, float focalX, float focalY) {
            this.fromScale = fromScale;
            this.toScale = toScale;
            this.focalX = focalX;
            this.focalY = focalY;
        }

        @Override
        public void run() {
            // Progress from 0 to 1, capped at 1: 100 ms into a 200 ms zoom gives 0.5.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
            float scale = fromScale + interpolator.getInterpolation(t) * (toScale - fromScale);
            // postScale multiplies the current scale, so the step is the ratio to the target: at
            // 1.2 heading for 1.5 this frame scales by 1.25.
            float delta = scale / getScale();
            suppMatrix.postScale(delta, delta, focalX, focalY);
            applyMatrix();
            // t is capped at 1, so the last frame lands exactly on toScale and nothing is posted
            // after it.
            if (t < 1f) {
                imageView.postOnAnimation(this);
            }
        }
    }

    /** Moves a zoomed picture on after a fling until the scroller stops or hits an edge. */
    private class FlingRunnable implements Runnable {
        private final OverScrollerFlinger scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(Context context) {
            scroller = new ScrollerIcs(context);
        }

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // The scroller works on the picture's offset, the negative of its left and top: left
            // −150 gives startX 150.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX = startX;
            int maxX = startX;
            int minY = startY;
            int maxY = startY;
            // Only an axis where the picture is wider than the view may move: width 1000 in a 400
            // view gives 0..600.
            if (viewWidth() < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth());
            }
            if (viewHeight() < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight());
            }
            currentX = startX;
            currentY = startY;
            // When the picture fits on both axes the scroller is not started.
            if (minX != maxX || minY != maxY) {
                // Overscroll is 0, so the fling stops at the picture's edges.
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                // The picture moves opposite to its offset: currentX 150 going to 170 translates
                // by −20, moving the picture 20 pixels left.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                applyMatrix();
                currentX = newX;
                currentY = newY;
                // The runnable reposts only while the scroller still reports movement.
                imageView.postOnAnimation(this);
            }
        }
    }
}
