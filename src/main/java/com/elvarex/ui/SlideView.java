/*
 * A horizontal LinearLayout holding a full-width content holder followed by a fixed-width delete
 * button. The row opens by scrolling its own contents left by up to the button's width. The owner
 * must forward every event of a gesture, from down through up or cancel, because each call
 * measures movement against the lastX and lastY saved at the end of the previous one. Drags use
 * scrollTo directly, while settling uses the Scroller, which computeScroll advances on each
 * redraw.
 */
package com.elvarex.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.cq.ssjhs.R;

/**
 * 可左滑的列表行：左边是行内容（setContentView），右边藏着一个“删除”按钮（R.id.delete）。
 * 列表把按下后的触摸事件交给 handleTouchEvent，行跟着手指滑；松手时滑过按钮宽度的四分之一就停在打开，
 * 否则收回。打开、收回和开始滑动都通知 OnSlideListener。
 */
public class SlideView extends LinearLayout {

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		/** view is the SlideView, status one of the SLIDE_STATUS values. */
		void onSlideChanged(View view, int status);
	}

	/**
	 * init converts this to pixels. For example, at density 2.0 the button is 160 px wide, which
	 * is also the furthest the row can scroll.
	 */
	private static final int HOLDER_WIDTH_DP = 80;
	/** A move counts as horizontal only when it is this many times wider than high. */
	private static final int TAN = 2;

	private FrameLayout contentHolder;
	private TextView deleteButton;
	private Scroller scroller;
	private OnSlideListener onSlideListener;
	private int holderWidth;
	private int lastX;
	private int lastY;

	public SlideView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		scroller = new Scroller(getContext());
		holderWidth = Math.round(HOLDER_WIDTH_DP * getResources().getDisplayMetrics().density);

		contentHolder = new FrameLayout(getContext());
		addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		deleteButton = new TextView(getContext());
		deleteButton.setId(R.id.delete);
		deleteButton.setText("删除");
		deleteButton.setGravity(Gravity.CENTER);
		deleteButton.setTextColor(Color.WHITE);
		deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		deleteButton.setBackgroundColor(0xFFE84C3D);
		// Fixed width: it sits just past the right edge until the row slides left.
		addView(deleteButton, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view) {
		contentHolder.removeAllViews();
		contentHolder.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	/** Slides the row back closed. */
	public void close() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	public void handleTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch during a settle animation stops it where it is, so the drag continues
				// from the current offset.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				notifyListener(OnSlideListener.SLIDE_STATUS_START_SCROLL);
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = x - lastX;
				int deltaY = y - lastY;
				// Mostly vertical moves are skipped so the list can scroll. For example, deltaX 10
				// with deltaY 6 gives 10 < 12 and is skipped, while deltaX 13 moves the row. lastX
				// and lastY still update below, so a skipped distance is not applied later.
				if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
					break;
				}
				// A finger moving left gives a negative deltaX, which raises scrollX and reveals
				// the button; the result is kept within 0..holderWidth.
				int newScrollX = scrollX - deltaX;
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > holderWidth) {
					newScrollX = holderWidth;
				}
				scrollTo(newScrollX, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The choice uses the offset at release. With holderWidth 160 the threshold is 40:
				// a release at 41 px opens the row, and at 40 px or less it closes.
				int target = scrollX - holderWidth * 0.25 > 0 ? holderWidth : 0;
				smoothScrollTo(target);
				// The listener is told the target state as the settle starts, not when the
				// animation ends.
				notifyListener(target == 0 ? OnSlideListener.SLIDE_STATUS_OFF : OnSlideListener.SLIDE_STATUS_ON);
				break;
		}
		lastX = x;
		lastY = y;
	}

	private void notifyListener(int status) {
		if (onSlideListener != null) {
			onSlideListener.onSlideChanged(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is 3 ms per pixel, so closing from 160 px takes 480 ms.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current position and asks for another frame until
		// computeScrollOffset reports the scroll is finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
