/*
 * Shows adapter items as full-width pages laid side by side and scrolled horizontally, keeping as
 * children only a window of up to sideBuffer pages on each side of the current one. resetFocus
 * builds that window around a position. A drag or the timed runnable starts the Scroller through
 * snapToScreen, and computeScroll runs the animation frame by frame. When the animation ends,
 * postViewSwitched slides the window one page, and the page that drops out becomes the convertView
 * for the next one loaded. currentScreen and currentBufferIndex index the children,
 * currentAdapterIndex indexes the adapter, and each switch is reported to the indicator and the
 * OnViewSwitchListener.
 */
package com.example.tianxiazhilian.viewflow.wiget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 横向翻页的轮播：每页占满宽度，手指左右滑或定时自动翻到下一页。
 * 只在内存里保留当前页左右各 sideBuffer 页。sideBuffer 也是真实的条目数：
 * 适配器的 getCount() 可以很大（循环轮播），圆点指示器画 sideBuffer 个点，当前点是 位置 % sideBuffer。
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface OnViewSwitchListener {
		/** view is the page now shown and position its adapter position. */
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 1000;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int INVALID_SCREEN = -1;

	/**
	 * Pages that are currently children, in adapter order; currentBufferIndex points at the one
	 * shown.
	 */
	private final LinkedList<View> loadedViews = new LinkedList<View>();
	/**
	 * Views dropped from the window, which go back to the adapter as convertView; the list is
	 * cleared after each rebuild or step.
	 */
	private final ArrayList<View> recycledViews = new ArrayList<View>();
	private int currentBufferIndex;
	private int currentAdapterIndex;
	private int sideBuffer = 2;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchState = TOUCH_STATE_REST;
	private float lastMotionX;
	private int touchSlop;
	private int maximumVelocity;
	/**
	 * Index among the children of the page the scroll rests on; while the Scroller animates,
	 * nextScreen holds the target.
	 */
	private int currentScreen;
	private int nextScreen = INVALID_SCREEN;
	private boolean firstLayout = true;
	/**
	 * Width at the last measure; when it changes, the view scrolls again so the current page stays
	 * aligned.
	 */
	private int lastWidth = -1;

	private Adapter adapter;
	private DataSetObserver dataSetObserver;
	private CircleFlowIndicator indicator;
	private OnViewSwitchListener viewSwitchListener;

	private long timeSpan = 3000;
	private boolean autoFlow;
	/**
	 * Bound to the main looper, so the runnable runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable flowRunnable = new Runnable() {
		@Override
		public void run() {
			// The flow advances only when no finger is dragging and a page is loaded to the right;
			// either way the runnable reschedules itself, so the timer keeps running.
			if (touchState == TOUCH_STATE_REST && loadedViews.size() > currentBufferIndex + 1) {
				snapToScreen(currentScreen + 1);
			}
			scheduleAutoFlow();
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * The number of real items: pages kept on each side of the current one and dots the indicator
	 * draws.
	 */
	public void setSideBuffer(int buffer) {
		// resetFocus and postViewSwitched both read this, so it must be set before setAdapter for
		// the first window to use it.
		sideBuffer = buffer;
	}

	public int getViewsCount() {
		return sideBuffer;
	}

	/** Milliseconds between automatic page turns. */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/** Turns to the next page every timeSpan until the view goes away; a touch pauses it. */
	public void startAutoFlow() {
		autoFlow = true;
		scheduleAutoFlow();
	}

	public void startAutoScroll() {
		startAutoFlow();
	}

	private void scheduleAutoFlow() {
		// Removing the runnable first keeps at most one page turn pending, however often this is
		// called.
		handler.removeCallbacks(flowRunnable);
		if (autoFlow) {
			handler.postDelayed(flowRunnable, timeSpan);
		}
	}

	public void setOnViewSwitchListener(OnViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// The indicator takes its dot count from getViewsCount, so it is given the flow before the
		// position.
		indicator.setViewFlow(this);
		indicator.onSwitched(currentAdapterIndex);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The old adapter's observer is removed so that adapter's changes no longer rebuild this
		// view.
		if (this.adapter != null && dataSetObserver != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			dataSetObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					// On a change, the window is rebuilt around the current index clamped into the
					// new count; e.g. index 7 with 5 items becomes 4. An empty adapter clamps to
					// 0, and resetFocus then only clears the pages.
					resetFocus(Math.max(0, Math.min(currentAdapterIndex, ViewFlow.this.adapter.getCount() - 1)));
				}
			};
			adapter.registerDataSetObserver(dataSetObserver);
		}
		if (adapter == null || adapter.getCount() == 0) {
			removeAllViewsInLayout();
			loadedViews.clear();
			return;
		}
		// A new adapter always starts at its first item.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		// Returns null while no pages are loaded.
		return currentBufferIndex < loadedViews.size() ? loadedViews.get(currentBufferIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		// Cancels any running snap, so computeScroll does not switch pages after the rebuild.
		nextScreen = INVALID_SCREEN;
		scroller.forceFinished(true);
		if (adapter == null) {
			return;
		}
		position = Math.max(position, 0);
		// Clamps into range; e.g. 9 with 5 items becomes 4.
		position = Math.min(position, adapter.getCount() - 1);
		resetFocus(position);
		if (viewSwitchListener != null && getSelectedView() != null) {
			viewSwitchListener.onSwitched(getSelectedView(), currentAdapterIndex);
		}
	}

	/** Rebuilds the pages around position: up to sideBuffer on each side. */
	private void resetFocus(int position) {
		// Every old page goes to the recycle list so makeAndAddView can reuse it below.
		for (View view : loadedViews) {
			recycledViews.add(view);
		}
		loadedViews.clear();
		removeAllViewsInLayout();
		if (adapter == null || adapter.getCount() == 0) {
			requestLayout();
			return;
		}
		int count = adapter.getCount();
		int start = Math.max(0, position - sideBuffer);
		// Long arithmetic keeps position + sideBuffer from overflowing. With position 3,
		// sideBuffer 2 and 10 items, pages 1 to 5 load and the current page sits at buffer index
		// 2; at position 0, only pages 0 to 2 load and it sits at index 0.
		int end = (int) Math.min((long) count - 1, (long) position + sideBuffer);
		for (int i = start; i <= end; i++) {
			View view = makeAndAddView(i, true);
			loadedViews.addLast(view);
			if (i == position) {
				currentBufferIndex = loadedViews.size() - 1;
			}
		}
		currentAdapterIndex = position;
		// Recycled views that were not reused are dropped rather than kept.
		recycledViews.clear();
		currentScreen = currentBufferIndex;
		requestLayout();
		// Jumps the scroller to the current page with no animation.
		setVisibleView(currentBufferIndex, false);
		if (indicator != null) {
			indicator.onSwitched(currentAdapterIndex);
		}
	}

	private View makeAndAddView(int position, boolean addToEnd) {
		// The oldest recycled view, if there is one, becomes the convertView.
		View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(0);
		View child = adapter.getView(position, convertView, this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends the page and index 0 prepends it, keeping the children in adapter
		// order.
		addViewInLayout(child, addToEnd ? -1 : 0, params, true);
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every page gets exactly the view's width; the height follows the tallest page unless the
		// height spec is exact.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), params.height);
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// On the first measure or a width change, the view scrolls to currentScreen's left edge;
		// e.g. screen 2 at 720 px is scrollX 1440.
		if (firstLayout || width != lastWidth) {
			lastWidth = width;
			firstLayout = false;
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each visible page starts where the previous one ends, and scrollX decides which page is
		// shown.
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, getPaddingTop(), childLeft + childWidth,
						getPaddingTop() + child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/** A finger down stops any scroll and the auto flow until it lifts. */
	private void startTouch(float x) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		lastMotionX = x;
		touchState = TOUCH_STATE_REST;
		// Cancels the pending automatic turn; ACTION_UP or ACTION_CANCEL schedules it again.
		handler.removeCallbacks(flowRunnable);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(x);
				break;
			case MotionEvent.ACTION_MOVE:
				// Once horizontal travel passes the touch slop, the view takes the gesture and
				// stops its parents from intercepting it.
				if (Math.abs(x - lastMotionX) > touchSlop) {
					touchState = TOUCH_STATE_SCROLLING;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchState = TOUCH_STATE_REST;
				scheduleAutoFlow();
				break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent.
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(x);
				break;
			case MotionEvent.ACTION_MOVE:
				// A positive deltaX means the finger moved left, so the content scrolls right.
				int deltaX = (int) (lastMotionX - x);
				if (touchState != TOUCH_STATE_SCROLLING && Math.abs(deltaX) > touchSlop) {
					touchState = TOUCH_STATE_SCROLLING;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (touchState == TOUCH_STATE_SCROLLING) {
					lastMotionX = x;
					int scrollX = getScrollX();
					// A drag is clamped so it never scrolls before the first page or past the last
					// child's right edge; e.g. scrollX 30 with deltaX -50 scrolls back only 30.
					if (deltaX < 0 && scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					} else if (deltaX > 0) {
						int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (touchState == TOUCH_STATE_SCROLLING) {
					// Velocity is in pixels per second, capped at the platform maximum. A fling
					// faster than 1000 moves one page (rightward to the previous page), and a
					// slower release snaps to the nearest page.
					velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
					int velocityX = (int) velocityTracker.getXVelocity();
					if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
						snapToScreen(currentScreen - 1);
					} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
						snapToScreen(currentScreen + 1);
					} else {
						snapToDestination();
					}
				}
				// The tracker is released at every gesture end, so the next gesture starts a fresh
				// one.
				releaseVelocity();
				touchState = TOUCH_STATE_REST;
				scheduleAutoFlow();
				break;
			case MotionEvent.ACTION_CANCEL:
				snapToDestination();
				releaseVelocity();
				touchState = TOUCH_STATE_REST;
				scheduleAutoFlow();
				break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void releaseVelocity() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null && getWidth() > 0) {
			// Position in adapter terms, with the fraction of the page dragged so far.
			float offset = (h - currentScreen * getWidth()) / (float) getWidth();
			// e.g. adapter index 4 on screen 2 at width 720 and scrollX 1800 reports 4.5.
			indicator.onScrolled(currentAdapterIndex + offset);
		}
	}

	private void snapToDestination() {
		int screenWidth = getWidth();
		if (screenWidth == 0) {
			return;
		}
		// Adding half a width before dividing rounds to the nearest page; e.g. scrollX 1100 at
		// width 720 gives (1100+360)/720 = 2.
		snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		nextScreen = whichScreen;
		int newX = whichScreen * getWidth();
		int delta = newX - getScrollX();
		// The duration is twice the distance in milliseconds, at least 300; e.g. 720 px takes 1440
		// ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.max(Math.abs(delta) * 2, 300));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// While the animation runs, each frame moves scrollX and asks for another frame.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen != INVALID_SCREEN) {
			// The page change is applied after the animation ends; a snap back to the same screen
			// gives a direction of 0, and postViewSwitched then does nothing.
			int direction = nextScreen - currentScreen;
			currentScreen = Math.max(0, Math.min(nextScreen, getChildCount() - 1));
			nextScreen = INVALID_SCREEN;
			postViewSwitched(direction);
		}
	}

	/**
	 * Moves the window of loaded pages one step after a page turn: drops the page that fell out
	 * on one side and loads the next one on the other.
	 */
	private void postViewSwitched(int direction) {
		if (direction == 0 || adapter == null) {
			return;
		}
		if (direction > 0) {
			currentAdapterIndex++;
			currentBufferIndex++;
			// The left side drops a page only once the index passes sideBuffer; e.g. with
			// sideBuffer 2 and a new index of 3, the page for 0 goes and the buffer index stays 2.
			if (currentAdapterIndex > sideBuffer) {
				recycle(loadedViews.removeFirst());
				currentBufferIndex--;
			}
			long newIndex = (long) currentAdapterIndex + sideBuffer;
			if (newIndex < adapter.getCount()) {
				loadedViews.addLast(makeAndAddView((int) newIndex, true));
			}
		} else {
			currentAdapterIndex--;
			currentBufferIndex--;
			// The rightmost page is dropped only when more than sideBuffer pages lie beyond the
			// new index, mirroring the forward case.
			if (adapter.getCount() - 1 - currentAdapterIndex > sideBuffer) {
				recycle(loadedViews.removeLast());
			}
			int newIndex = currentAdapterIndex - sideBuffer;
			if (newIndex > -1) {
				loadedViews.addFirst(makeAndAddView(newIndex, false));
				// Prepending a page shifts the current page one slot right, so the buffer index
				// moves with it.
				currentBufferIndex++;
			}
		}
		recycledViews.clear();
		requestLayout();
		// Realigns scrollX at once, because the children shifted under the scroll position.
		setVisibleView(currentBufferIndex, true);
		if (indicator != null) {
			indicator.onSwitched(currentAdapterIndex);
		}
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(loadedViews.get(currentBufferIndex), currentAdapterIndex);
		}
	}

	/** Takes a page out of the layout and keeps it to be handed back to the adapter. */
	private void recycle(View view) {
		removeViewInLayout(view);
		recycledViews.add(view);
	}

	private void setVisibleView(int indexInBuffer, boolean uiThread) {
		// A 0 ms startScroll lands on the target at the next computeScroll.
		currentScreen = Math.max(0, Math.min(indexInBuffer, getChildCount() - 1));
		int dx = currentScreen * getWidth() - scroller.getCurrX();
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), dx, 0, 0);
		// With no movement, no scroll callback fires, so onScrollChanged is called directly to
		// update the indicator.
		if (dx == 0) {
			onScrollChanged(scroller.getCurrX() + dx, scroller.getCurrY(), scroller.getCurrX() + dx, scroller.getCurrY());
		}
		if (uiThread) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so no page turns are posted while the view is detached.
		handler.removeCallbacks(flowRunnable);
		super.onDetachedFromWindow();
	}
}
