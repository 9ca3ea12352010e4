/*
 * Wraps one OverScroller and forwards each call unchanged. A caller starts a fling with fling,
 * then calls computeScrollOffset once per frame and reads getCurrX and getCurrY until it returns
 * false. forceFinished stops the motion early.
 */
package com.example.tianxiazhilian.choicepicture;

import android.content.Context;
import android.widget.OverScroller;

/**
 * 图片甩动（fling）用的滚动器，包一个 OverScroller。ZoomablePhoto 用它算甩动中图片每一帧的位置。
 */
public class OverScrollerFlinger {

    /**
     * Protected so subclasses can reach OverScroller methods not forwarded here.
     */
    protected final OverScroller scroller;

    public OverScrollerFlinger(Context context) {
        scroller = new OverScroller(context);
    }

    /** Advances the fling; false once it has stopped. */
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public int getCurrX() {
        return scroller.getCurrX();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }
}
