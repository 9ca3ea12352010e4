/*
 * ScrollView that never auto-scrolls to bring a focused child into view. It declines to intercept
 * a gesture once the gesture's total horizontal movement exceeds its total vertical movement,
 * leaving such gestures to child views. The four float fields carry the running totals and last
 * position between calls to onInterceptTouchEvent.
 */
package com.example.tianxiazhilian.mylist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 不拦截以横向为主的滑动，也不自动滚动到获得焦点的子View。
 * 用变量totalDelta来保存XY轴的总位移量。
 */

public class MyScrollView extends ScrollView {

    private float totalDeltaY;

    private float totalDeltaX;

    private float lastY;

    private float lastX;

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 means a focused child or a child's rectangle request never scrolls this
        // view.
        return 0;
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart on each down event, so the comparison covers only the current
                // gesture.
                totalDeltaY = 0;
                totalDeltaX = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                // Absolute values are summed, so back-and-forth motion still counts; moves of +10
                // then -10 in X add 20.
                totalDeltaX += Math.abs(curX - lastX);
                totalDeltaY += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                // X轴移动距离大于Y轴，则为横向滑动，ScrollView不处理
                if (totalDeltaX > totalDeltaY) {
                    // Returning without calling super keeps this move away from ScrollView's own
                    // drag detection, so children keep receiving the event.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
