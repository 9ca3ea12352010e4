/*
 * Turns a ListView into a pull-to-refresh list with a load-more footer. Touch moves in
 * onTouchEvent change the header box height or the footer's bottom margin by the finger distance
 * divided by OFFSET_RATIO. On release, the same method decides whether to start a refresh or a
 * load-more, then resetHeaderHeight or resetFooterHeight starts the shared Scroller, and
 * computeScroll writes its values back into the row that scrollBack names. The refreshing and
 * loading flags stay set until the host calls stopRefresh or stopLoadMore, which keeps repeat
 * callbacks from firing. Scroll events pass through this view first, so it can record
 * totalItemCount before handing them to the outer listener.
 */
package com.example.tianxiazhilian.listviewrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉（或点底部）加载更多的 ListView。
 * 头部占第 0 行，所以适配器的第 i 项在列表里是第 i+1 行。
 * 下拉超过头部高度后松手调用 onRefresh()；开启加载更多后，在底部上拉超过 50dp 松手或点底部调用 onLoadMore()。
 * 数据回来后调用 stopRefresh() / stopLoadMore() 收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新与加载更多的回调。 */
	public interface OnXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The same listener under the name some pages use. */
	public interface IXListViewListener extends OnXListViewListener {
	}

	/** The same listener under the name some pages use. */
	public interface XListViewListener extends OnXListViewListener {
	}

	/**
	 * Values of scrollBack, which tell computeScroll whether the Scroller's current value is a
	 * header height or a footer margin.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	/**
	 * Length in milliseconds of every snap-back animation started by resetHeaderHeight and
	 * resetFooterHeight.
	 */
	private static final int SCROLL_DURATION = 400;
	/** Pulls move the header/footer this many times less than the finger. */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Footer pull distance, in dp, that arms load-more. dp() converts it, so it is 50 px at
	 * density 1 and 150 px at density 3.
	 */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;

	/**
	 * Receives onRefresh and onLoadMore. It may stay null, in which case the indicators still
	 * change but nothing is called.
	 */
	private OnXListViewListener listener;
	/**
	 * The listener given to setOnScrollListener. This view stays the real scroll listener and
	 * forwards each event to this one.
	 */
	private OnScrollListener outerScrollListener;
	private Scroller scroller;
	/**
	 * Set right before each startScroll, so a newer reset redirects computeScroll to its own row.
	 */
	private int scrollBack;
	/**
	 * Raw Y of the previous touch event, or -1 between gestures so the next event re-seeds it. Raw
	 * screen coordinates keep deltas steady while the list content itself moves.
	 */
	private float lastY = -1;

	private Header header;
	private Footer footer;
	/**
	 * Lets setAdapter add the footer only on its first call.
	 */
	private boolean footerAdded;

	private boolean pullRefreshEnabled = true;
	private boolean refreshing;
	/**
	 * Off until setPullLoadEnable(true). The footer stays hidden and startLoadMore does nothing
	 * while it is false.
	 */
	private boolean pullLoadEnabled;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(true). It blocks repeated
	 * onLoadMore calls during one load.
	 */
	private boolean loading;
	/**
	 * Last count reported by onScroll, which includes the header and footer rows. Touch handling
	 * compares getLastVisiblePosition with this minus one to tell that the list is at its bottom.
	 */
	private int totalItemCount;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// One Scroller serves both rows; starting a new scroll replaces any running one.
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Calls the superclass directly, because the overridden setOnScrollListener only stores an
		// outer listener.
		super.setOnScrollListener(this);
		header = new Header(context);
		// Neither row is a list item, so item clicks never report them.
		addHeaderView(header, null, false);
		footer = new Footer(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content starts GONE and unclickable until setPullLoadEnable(true) shows it.
		footer.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the adapter, so it always is the last row.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(OnXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		// Only the content's visibility changes. Touch handling stops resizing the header because
		// the flag is false.
		header.content.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (enable) {
			// Clears loading, so load-more can start again even if stopLoadMore was never called.
			loading = false;
			footer.show();
			footer.setState(Footer.STATE_NORMAL);
		} else {
			footer.hide();
		}
	}

	/** Ends a running refresh and hides the header again. */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// Now that refreshing is false, the reset animates the header all the way to 0.
			resetHeaderHeight();
		}
	}

	/** Ends a running load-more and puts the footer back to "查看更多". */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(Footer.STATE_NORMAL);
		}
	}

	/** Ends whichever of refresh and load-more is running. */
	public void b() {
		stopRefresh();
		stopLoadMore();
	}

	/**
	 * ChaZhaoGuWenActivity's name for ending the indicator when its reply comes (it pairs this
	 * one with a refresh and onRefresh() with a load): ends whichever is running.
	 */
	public void onLoadMore() {
		b();
	}

	/** See onLoadMore(): ends whichever of refresh and load-more is running. */
	public void onRefresh() {
		b();
	}

	/** Shows the time of the last refresh (milliseconds since 1970) in the header. */
	public void setLastFlushTime(long time) {
		// Uses a month-day hour:minute pattern with no year.
		header.timeView.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the listener instead of replacing this view as the scroll listener, so
		// totalItemCount keeps being updated.
		outerScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose ACTION_DOWN this view did not see, so the first MOVE gives a delta
		// of 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: a 90 px finger move gives deltaY 90, and the header grows by 90 / 1.8 =
				// 50 px.
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// At the top, the header takes the move when the finger pulls down or while the
				// header is already open. Pushing up therefore shrinks an open header before the
				// list scrolls.
				if (pullRefreshEnabled && getFirstVisiblePosition() == 0
						&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RATIO);
				} else if (getLastVisiblePosition() == totalItemCount - 1
						&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
					updateFooterHeight(-deltaY / OFFSET_RATIO);
				}
				break;
			// UP, CANCEL and any other action end the gesture.
			default:
				lastY = -1;
				if (getFirstVisiblePosition() == 0) {
					if (pullRefreshEnabled && !refreshing
							&& header.getVisibleHeight() > header.contentHeight) {
						refreshing = true;
						header.setState(Header.STATE_REFRESHING);
						if (listener != null) {
							listener.onRefresh();
						}
					}
					// Runs even right after a refresh starts; in that case it shrinks the header
					// to contentHeight instead of 0.
					resetHeaderHeight();
				}
				if (getLastVisiblePosition() == totalItemCount - 1) {
					// Load-more starts only past 50dp of margin; smaller pulls just snap back.
					if (pullLoadEnabled && footer.getBottomMargin() > dp(PULL_LOAD_MORE_DELTA_DP)) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// The superclass still gets every event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset turns false once the animation ends. Each true step writes the
		// current value and posts another redraw, which drives the next step.
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLL_BACK_HEADER) {
				header.setVisibleHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private void updateHeaderHeight(float delta) {
		// Adds the delta to the current height, and setVisibleHeight clamps negatives to 0. The
		// cast truncates the delta, so a move under 1 px after division changes nothing.
		header.setVisibleHeight((int) delta + header.getVisibleHeight());
		// While refreshing, the spinner stays whatever the height.
		if (!refreshing) {
			header.setState(header.getVisibleHeight() > header.contentHeight
					? Header.STATE_READY : Header.STATE_NORMAL);
		}
		// Keeps the header row at the top of the list while its height changes.
		setSelection(0);
	}

	/** Slides the header back: to its full height while refreshing, else out of sight. */
	private void resetHeaderHeight() {
		int height = header.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its content height stays where it is; only an
		// over-pulled header shrinks.
		if (refreshing && height <= header.contentHeight) {
			return;
		}
		// Example at density 3 (contentHeight 180): while refreshing, a height of 240 scrolls by
		// -60 to end at 180; otherwise it scrolls by -240 to end at 0.
		int finalHeight = refreshing ? header.contentHeight : 0;
		scrollBack = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// A negative result is dropped by setBottomMargin, so the margin never goes below 0.
		int height = footer.getBottomMargin() + (int) delta;
		// The hint changes only while load-more is on and idle, so a running load keeps its
		// spinner.
		if (pullLoadEnabled && !loading) {
			footer.setState(height > dp(PULL_LOAD_MORE_DELTA_DP) ? Footer.STATE_READY : Footer.STATE_NORMAL);
		}
		footer.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollBack = SCROLL_BACK_FOOTER;
			// Animates the margin down to 0 over SCROLL_DURATION.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Both a release and a footer click end up here. The flag check makes a second trigger
		// during a load do nothing.
		if (!pullLoadEnabled || loading) {
			return;
		}
		loading = true;
		footer.setState(Footer.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel. For example, 50 at density 1.5 gives 75 + 0.5, which
		// truncates to 75.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Arrow pointing down; turned up when a release would refresh. */
	private static class ArrowView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		ArrowView(Context context) {
			super(context);
			paint.setColor(0xFF999999);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Draws everything in fractions of the view size: a shaft from 15% to 85% of the
			// height and a V meeting at its bottom tip. The arrow therefore scales with its box,
			// and the stroke is a tenth of the width.
			float w = getWidth();
			float h = getHeight();
			paint.setStrokeWidth(w / 10f);
			path.reset();
			path.moveTo(w / 2f, h * 0.15f);
			path.lineTo(w / 2f, h * 0.85f);
			path.moveTo(w * 0.25f, h * 0.6f);
			path.lineTo(w / 2f, h * 0.85f);
			path.lineTo(w * 0.75f, h * 0.6f);
			canvas.drawPath(path, paint);
		}
	}

	/** Header row: its height grows with the pull; content shows arrow/spinner, hint and time. */
	private class Header extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		final LinearLayout content;
		/** Holds content; its height is the visible height (a list row of height 0 would be measured whole). */
		final LinearLayout box;
		/**
		 * Full height of the content row. It is also the pull needed for STATE_READY and the
		 * height kept during a refresh.
		 */
		final int contentHeight = dp(60);
		final ArrowView arrow;
		final ProgressBar progress;
		final TextView hintView;
		final TextView timeView;
		private int state = STATE_NORMAL;

		Header(Context context) {
			super(context);
			// Bottom gravity here and in box pins the content to the bottom edge, so a partly
			// opened header shows the content's lower part first.
			setGravity(Gravity.BOTTOM);
			content = new LinearLayout(context);
			content.setOrientation(HORIZONTAL);
			content.setGravity(Gravity.CENTER);

			FrameLayout iconBox = new FrameLayout(context);
			arrow = new ArrowView(context);
			iconBox.addView(arrow, new FrameLayout.LayoutParams(dp(24), dp(30), Gravity.CENTER));
			progress = new ProgressBar(context);
			progress.setVisibility(INVISIBLE);
			iconBox.addView(progress, new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.CENTER));
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(35), dp(35));
			iconParams.rightMargin = dp(12);
			content.addView(iconBox, iconParams);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			hintView = new TextView(context);
			hintView.setText("下拉刷新");
			hintView.setTextColor(0xFF666666);
			hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			texts.addView(hintView);
			timeView = new TextView(context);
			timeView.setText("最近更新：刚刚");
			timeView.setTextColor(0xFF999999);
			timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			texts.addView(timeView);
			content.addView(texts);

			box = new LinearLayout(context);
			box.setGravity(Gravity.BOTTOM);
			box.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
			// Starts folded away: the box is 0 high until pulled.
			addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			// WRAP_CONTENT lets the row follow the box height that setVisibleHeight changes.
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}

		void setState(int newState) {
			// A repeated state returns early, so text and visibility are not rewritten on every
			// move.
			if (newState == state) {
				return;
			}
			if (newState == STATE_REFRESHING) {
				arrow.setVisibility(INVISIBLE);
				progress.setVisibility(VISIBLE);
				hintView.setText("正在加载...");
			} else {
				arrow.setVisibility(VISIBLE);
				progress.setVisibility(INVISIBLE);
				// A 180-degree rotation turns the downward arrow upward.
				arrow.setRotation(newState == STATE_READY ? 180f : 0f);
				hintView.setText(newState == STATE_READY ? "松开刷新数据" : "下拉刷新");
			}
			state = newState;
		}

		void setVisibleHeight(int height) {
			if (height < 0) {
				height = 0;
			}
			LayoutParams params = (LayoutParams) box.getLayoutParams();
			params.height = height;
			box.setLayoutParams(params);
			// Back at height 0 with no refresh running, the header returns to the pull-down hint
			// and arrow.
			if (height == 0 && !refreshing) {
				setState(STATE_NORMAL);
			}
		}

		int getVisibleHeight() {
			return box.getLayoutParams().height;
		}
	}

	/** Footer row: "查看更多", "松开载入更多" or a spinner; a bottom margin lifts it while pulled. */
	private class Footer extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		final LinearLayout content;
		final ProgressBar progress;
		final TextView hintView;

		Footer(Context context) {
			super(context);
			setOrientation(VERTICAL);
			content = new LinearLayout(context);
			content.setOrientation(HORIZONTAL);
			content.setGravity(Gravity.CENTER);
			int padding = dp(10);
			content.setPadding(padding, padding, padding, padding);
			progress = new ProgressBar(context);
			progress.setVisibility(GONE);
			LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(24), dp(24));
			progressParams.rightMargin = dp(8);
			content.addView(progress, progressParams);
			hintView = new TextView(context);
			hintView.setText("查看更多");
			hintView.setTextColor(0xFF666666);
			hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			content.addView(hintView);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		void setState(int state) {
			// Unlike the header, there is no early return: every call rewrites the text and the
			// spinner visibility.
			progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
			if (state == STATE_LOADING) {
				hintView.setText("正在加载...");
			} else if (state == STATE_READY) {
				hintView.setText("松开载入更多");
			} else {
				hintView.setText("查看更多");
			}
		}

		void setBottomMargin(int margin) {
			// A negative margin is dropped rather than clamped, so the previous margin stays in
			// place.
			if (margin < 0) {
				return;
			}
			LayoutParams params = (LayoutParams) content.getLayoutParams();
			params.bottomMargin = margin;
			content.setLayoutParams(params);
		}

		int getBottomMargin() {
			return ((LayoutParams) content.getLayoutParams()).bottomMargin;
		}

		void hide() {
			// Only the content is hidden; the footer row itself stays the list's last row.
			content.setVisibility(GONE);
			setClickable(false);
		}

		void show() {
			content.setVisibility(VISIBLE);
			setClickable(true);
		}
	}
}
