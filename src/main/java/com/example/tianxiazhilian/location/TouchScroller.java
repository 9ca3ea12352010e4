package com.example.tianxiazhilian.location;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Handles touch and fling scrolling of the wheel and reports it to a ScrollListener.
 */
public class TouchScroller {

    /** Scrolling duration */
    private static final int DEFAULT_DURATION = 400;

    public static final int MSG_STOP = 1;

    public interface ScrollListener {

        void onScroll2(int distance);

        void onJustify();

        void onScrollStarted();

        void onScrollFinished();
    }

    // Listener
    private ScrollListener listener;

    // Context
    private Context context;

    // Handler
    private Handler handler;

    // Touch gesture处理触摸事件
    private GestureDetector gestureDetector;

    // Scrolling
    private Scroller scroller;
    // 最后一个y坐标
    private int lastY;
    // 最后一个触摸y坐标
    private float lastTouchY;
    // 是否正在滑动
    private boolean isScrolling;

    // Gesture listener
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 飞 startScroll scroller.fling类似startScroll
            lastY = 0;
            scroller.fling(0, lastY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            scheduleMessage(MSG_SCROLL);
            return true;
        }
    };

    // Message codes
    private final int MSG_SCROLL = 0;
    private final int MSG_FINISH = 1;

    /**
     * Constructor
     *
     * @param context     the current context
     * @param listener    the scrolling listener
     */
    public TouchScroller(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        this.listener = listener;
        this.context = context;
    }

    /**
     * Set the the specified interpolator for the scroller
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scroll the wheel
     *
     * @param distance the scrolling distance
     * @param time     the scrolling duration
     */
    public void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        lastY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : DEFAULT_DURATION);
        scheduleMessage(MSG_SCROLL);

        notifyScrollStarted();
    }

    /**
     * Stops scrolling
     */
    public void stopScroll() {
        scroller.forceFinished(true);
    }

    /**
     * Handles Touch event
     *
     * @param event the motion event
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                cancelMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                // perform scrolling
                int distanceY = (int) (event.getY() - lastTouchY);
                if (distanceY != 0) {
                    notifyScrollStarted();
                    listener.onScroll2(distanceY);
                    lastTouchY = event.getY();
                }
                break;
            default:
        }

        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScroll();
        }

        return true;
    }

    // Messages
    /**
     * Schedules message
     *
     * @param message the message to be scheduled
     */
    private void scheduleMessage(int message) {
        cancelMessages();
        handler.sendEmptyMessage(message);
    }

    /**
     * Cancels messages
     */
    private void cancelMessages() {
        handler.removeMessages(MSG_SCROLL);
        handler.removeMessages(MSG_FINISH);
    }

    /**
     * Finishes scrolling
     */
    private void finishScroll() {
        listener.onJustify();
        scheduleMessage(MSG_FINISH);
    }

    /**
     * Notifies scrolling state listener about scrolling started
     */
    private void notifyScrollStarted() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStarted();
        }
    }

    /**
     * Notifies scrolling state listener about scrolling finished
     */
    void notifyScrollFinished() {
        if (isScrolling) {
            listener.onScrollFinished();
            isScrolling = false;
        }
    }

    /**
     * Handler
     */
    {
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                scroller.computeScrollOffset();

                int currY = scroller.getCurrY();
                int delta = lastY - currY;
                lastY = currY;

                if (delta != 0) {
                    listener.onScroll2(delta);
                }

                if (Math.abs(currY - scroller.getFinalY()) < 1) {
                    currY = scroller.getFinalY();
                    scroller.forceFinished(true);
                }

                if (!scroller.isFinished()) {
                    handler.sendEmptyMessage(message.what);
                } else if (message.what == MSG_SCROLL) {
                    finishScroll();
                } else {
                    notifyScrollFinished();
                }
            }
        };
    }
}
