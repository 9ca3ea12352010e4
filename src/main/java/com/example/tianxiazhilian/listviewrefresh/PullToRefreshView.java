/*
 * Tracks one drag at a time. The intercept and touch handlers compare raw y with lastMotionY,
 * isRefreshViewScroll decides whether the content sits at its top or bottom and sets pullState,
 * and each move shifts the header's top margin by 30% of the finger's travel. The margin alone
 * encodes progress: 0 or more means the header is fully shown, and -(headerHeight + footerHeight)
 * or less means the footer is. On release the view either enters REFRESHING and calls the listener
 * or snaps back to -headerHeight. No new pull starts until the owner calls onHeaderRefreshComplete
 * or onFooterRefreshComplete.
 */
package com.example.tianxiazhilian.listviewrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 包住一个列表（AdapterView）或 ScrollView 的竖直布局：在顶端下拉出现头部，松手刷新；
 * 在底端上拉出现底部，松手加载更多。头部和底部由本类自己加在子 View 的前后。
 * 拉动是通过改头部的 topMargin 把整个内容往下或往上推。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Shared by headerState and footerState: below the threshold, past it, and busy until the
	 * owner reports completion.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Values of pullState; PULL_NONE holds between drags and while the content keeps the drag.
	 */
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_NONE = -1;

	private View headerView;
	private View footerView;
	private TextView headerTextView;
	private TextView headerUpdateTextView;
	private ProgressBar headerProgressBar;
	private TextView footerTextView;
	private ProgressBar footerProgressBar;
	private int headerHeight;
	private int footerHeight;

	private AdapterView<?> adapterView;
	private ScrollView scrollView;

	/**
	 * Screen y of the last handled point. Intercept leaves it at the touch-down value, but
	 * onTouchEvent moves it after every step, so deltaY there is incremental.
	 */
	private int lastMotionY;
	private int touchSlop;
	private int headerState = PULL_TO_REFRESH;
	private int footerState = PULL_TO_REFRESH;
	private int pullState = PULL_NONE;

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Heights in pixels, for example 60 dp gives 120 px at density 2.
		headerHeight = dp(60);
		footerHeight = dp(50);

		LinearLayout header = new LinearLayout(getContext());
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		headerProgressBar = new ProgressBar(getContext());
		headerProgressBar.setVisibility(GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(28), dp(28));
		progressParams.rightMargin = dp(10);
		header.addView(headerProgressBar, progressParams);
		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		headerTextView = newText("下拉刷新", 14, 0xFF666666);
		texts.addView(headerTextView);
		headerUpdateTextView = newText("", 12, 0xFF999999);
		headerUpdateTextView.setVisibility(GONE);
		texts.addView(headerUpdateTextView);
		header.addView(texts);
		headerView = header;
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// Hidden above the top edge until pulled.
		headerParams.topMargin = -headerHeight;
		// The constructor runs before inflation adds the XML children, so the header becomes child
		// 0, above the content.
		addView(headerView, headerParams);
	}

	private TextView newText(String text, int sp, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Built here rather than in init so the footer is added after the inflated children and
		// ends up last.
		LinearLayout footer = new LinearLayout(getContext());
		footer.setOrientation(HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		footerProgressBar = new ProgressBar(getContext());
		footerProgressBar.setVisibility(GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(24), dp(24));
		progressParams.rightMargin = dp(8);
		footer.addView(footerProgressBar, progressParams);
		footerTextView = newText("上拉加载更多", 14, 0xFF666666);
		footer.addView(footerTextView);
		footerView = footer;
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));

		// The pulled content is the first list or scroll view among the children.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) child;
				break;
			}
			if (child instanceof ScrollView) {
				scrollView = (ScrollView) child;
				break;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionY = y;
				// Each new touch starts with no direction until a move decides one.
				pullState = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning true takes the rest of the gesture from the child; later moves then
				// reach onTouchEvent with pullState already set.
				if (isRefreshViewScroll(y - lastMotionY)) {
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionY = y;
				pullState = PULL_NONE;
				// Claiming the down event makes this view receive the following moves when no
				// child took the touch.
				return true;
			case MotionEvent.ACTION_MOVE:
				int deltaY = y - lastMotionY;
				// A drag that started on this view itself (not on a child) decides here.
				if (pullState == PULL_NONE && !isRefreshViewScroll(deltaY)) {
					break;
				}
				if (pullState == PULL_DOWN) {
					headerPrepareToRefresh(deltaY);
				} else if (pullState == PULL_UP) {
					footerPrepareToRefresh(deltaY);
				}
				// Moving the reference point makes each step's deltaY only the travel since the
				// last move.
				lastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int topMargin = getHeaderTopMargin();
				if (pullState == PULL_DOWN) {
					// A margin of 0 or more means the header was pulled fully into view.
					if (topMargin >= 0) {
						headerRefreshing();
					} else {
						setHeaderTopMargin(-headerHeight);
					}
				} else if (pullState == PULL_UP) {
					// Example: with header 120 px and footer 100 px, a margin of -220 or lower
					// starts a load; anything less snaps back.
					if (Math.abs(topMargin) >= headerHeight + footerHeight) {
						footerRefreshing();
					} else {
						setHeaderTopMargin(-headerHeight);
					}
				}
				// Cleared so that the next gesture has to decide its direction again.
				pullState = PULL_NONE;
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A move is ours when the content sits at its top (pulling down) or its bottom (pulling up)
	 * and the matching listener is set.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// While either side is refreshing, no pull is recognised and the content scrolls normally.
		if (headerState == REFRESHING || footerState == REFRESHING) {
			return false;
		}
		// Moves shorter than the touch slop stay with the children, so taps and small jitters are
		// not taken for pulls.
		if (Math.abs(deltaY) < touchSlop) {
			return false;
		}
		if (adapterView != null) {
			if (deltaY > 0 && headerRefreshListener != null) {
				View first = adapterView.getChildAt(0);
				// An empty list counts as being at its top; otherwise the first row must be
				// position 0 with its top at or below the padding, that is, fully scrolled in.
				if (first == null || (adapterView.getFirstVisiblePosition() == 0
						&& first.getTop() >= adapterView.getPaddingTop())) {
					pullState = PULL_DOWN;
					return true;
				}
			} else if (deltaY < 0 && footerRefreshListener != null) {
				// An empty list gives a null last child, so pull-up needs at least one visible
				// row, and the last item must be showing with its bottom inside the list.
				View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
				if (last != null && last.getBottom() <= adapterView.getHeight()
						&& adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
					pullState = PULL_UP;
					return true;
				}
			}
		}
		if (scrollView != null) {
			View child = scrollView.getChildAt(0);
			if (deltaY > 0 && headerRefreshListener != null && scrollView.getScrollY() == 0) {
				pullState = PULL_DOWN;
				return true;
			} else if (deltaY < 0 && footerRefreshListener != null && child != null
					&& child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
				pullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Text and state change only when the threshold is crossed, not on every move.
		if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerTextView.setText("松开刷新");
			headerState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -headerHeight && headerState != PULL_TO_REFRESH) {
			headerTextView.setText("下拉刷新");
			headerState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
			footerTextView.setText("松开加载更多");
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < headerHeight + footerHeight && footerState != PULL_TO_REFRESH) {
			footerTextView.setText("上拉加载更多");
			footerState = PULL_TO_REFRESH;
		}
	}

	/** Moves the header by part of the finger's travel and returns the new top margin. */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// The 0.3 factor damps the pull: 100 px of finger travel moves the header 30 px, so a 120
		// px header needs 400 px to go from -120 to 0.
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		// Pulling down never shows the footer and pulling up never shows the header.
		if (deltaY > 0 && pullState == PULL_UP && Math.abs(params.topMargin) <= headerHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && pullState == PULL_DOWN && Math.abs(params.topMargin) >= headerHeight) {
			return params.topMargin;
		}
		// The cast truncates toward zero, so a margin of -119.1 becomes -119.
		params.topMargin = (int) newTopMargin;
		headerView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void headerRefreshing() {
		headerState = REFRESHING;
		// Margin 0 keeps the header fully shown during the refresh; the listener is called
		// synchronously, after the indicators are switched on.
		setHeaderTopMargin(0);
		headerProgressBar.setVisibility(VISIBLE);
		headerTextView.setText("正在刷新...");
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		footerState = REFRESHING;
		// This margin pushes the header out of view and lifts the content by footerHeight, so the
		// footer stays visible while loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerProgressBar.setVisibility(VISIBLE);
		footerTextView.setText("加载中...");
		if (footerRefreshListener != null) {
			footerRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	/** Hides the header after a refresh. */
	public void onHeaderRefreshComplete() {
		// Returns to the resting margin without checking the current state, so calling it early
		// simply cancels the display.
		setHeaderTopMargin(-headerHeight);
		headerProgressBar.setVisibility(GONE);
		headerTextView.setText("下拉刷新");
		headerState = PULL_TO_REFRESH;
	}

	/** Hides the header after a refresh and shows lastUpdated under its text. */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// The text is set first so it is already in place when the header next appears.
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/** Hides the footer after a load. */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		footerProgressBar.setVisibility(GONE);
		footerTextView.setText("上拉加载更多");
		footerState = PULL_TO_REFRESH;
	}

	/** Text under the header's hint, such as when the data was last updated; null hides it. */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			headerUpdateTextView.setVisibility(VISIBLE);
			headerUpdateTextView.setText(lastUpdated);
		} else {
			headerUpdateTextView.setVisibility(GONE);
		}
	}

	/**
	 * Same as setLastUpdated, as are setUpdatedText and showLastUpdated.
	 */
	public void setRefreshTime(String lastUpdated) {
		setLastUpdated(lastUpdated);
	}

	public void setUpdatedText(String lastUpdated) {
		setLastUpdated(lastUpdated);
	}

	public void showLastUpdated(String lastUpdated) {
		setLastUpdated(lastUpdated);
	}

	/**
	 * A null listener turns off pulling in that direction, since isRefreshViewScroll requires one.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerRefreshListener = listener;
	}

	private int dp(int value) {
		// Adding 0.5 rounds to the nearest pixel: 60 dp at density 1.33 gives 79.8 + 0.5, which
		// truncates to 80.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
