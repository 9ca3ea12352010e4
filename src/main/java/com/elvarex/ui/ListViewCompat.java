/*
 * Extends ListView with a pull-to-refresh header, a load-more footer and touch forwarding to
 * swipeable rows. Dragging down while the first item is visible moves the header through idle,
 * pulling, releasing and loading states by changing its top padding; letting go past the threshold
 * calls the refresh listener, and onRefreshComplete or startRefresh returns it to idle. When
 * scrolling stops with the footer as the last visible position, onLoad fires once and later loads
 * wait until finishLoad clears the loading flag, while setResultSize decides from each batch size
 * whether more loads are allowed. The row pressed at ACTION_DOWN is found through its adapter
 * item's slideView and receives every event of that gesture.
 */
package com.elvarex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.SlideHolder;

public class ListViewCompat extends ListView implements AbsListView.OnScrollListener{
	public static final int MODE_REFRESH = 0;
	public static final int MODE_LOAD = 1;
	private static final String LOG_TAG = "ListViewCompat";

	private LayoutInflater inflater;

	// header view
	private View headerView;

	private ProgressBar headerProgress;
	private TextView tipText;
	private TextView lastUpdateText;
	private ImageView arrowView;

	// header view距顶部的距离
	private int headerTopPadding;
	// header view高度
	private int headerHeight;

	/**
	 * Rotate the arrow 180 degrees about its centre in 100 ms and keep the end angle; flip-up is
	 * used on entering releasing, flip-down on pulling.
	 */
	private RotateAnimation flipUpAnim;
	private RotateAnimation flipDownAnim;


	// 刷新与加载listener
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;


	// 拖动开始时的y坐标
	private int touchStartY;


	// 是否记录了touchStartY
	private boolean touching;
	/**
	 * Set when onLoad is sent and cleared only by finishLoad; while set no further load fires.
	 */
	private boolean loading;
	/**
	 * Set by setResultSize; true stops load-more until a batch of at least pageSize arrives.
	 */
	private boolean noMoreData;
	// 是否开启onLoad事件
	private boolean loadEnabled = true;
	// 一页数据的数量
	private int pageSize = 10;
	
	// footer view
	private View footerView;
	private TextView loadFullText;
	private TextView noDataText;
	private TextView moreText;
	private ProgressBar footerProgress;
	
	// 当前按下的slideItemView
	private SlideView focusedSlide;

	/**
	 * Extra pixels beyond the header height a drag must pass to arm the refresh; e.g. with a 60 px
	 * header the drag must exceed 80 px.
	 */
	private static final int PULL_THRESHOLD = 20;

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASING = 2;
	private static final int STATE_LOADING = 3;

	/**
	 * One of the STATE_ values; changed only in handlePull, on ACTION_UP and in onRefreshComplete.
	 */
	private int pullState;

	// 第一个可见item下标
	private int firstVisibleItem;
	/**
	 * Last scroll state; handlePull arms the refresh only during a touch scroll.
	 */
	private int scrollState;

	// 注册Load事件的接口
	public interface OnLoadListener {
		public void onLoad();
	}

	// 注册Refresh事件的接口
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public ListViewCompat(Context context) {
		super(context);
		init(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	/**
	 * Takes a child index among the views now on screen, not an adapter position; a null child is
	 * skipped and a child that is not a SlideView, such as the header or footer, is caught and
	 * logged.
	 */
	public void closeSlideAt(int positions) {
		View view = getChildAt(positions);
		try {
			if (view != null) {
				((SlideView) view).close();
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 判断用户按下时按在哪个item上
			int postion=pointToPosition((int) ev.getX(), (int)ev.getY());
			Log.e(LOG_TAG, "postion=" + postion);
			// Header and footer carry no data, so getItemAtPosition returns null there and
			// focusedSlide stays null.
			focusedSlide = null;
			if (postion != INVALID_POSITION) {
				SlideHolder holder = (SlideHolder) getItemAtPosition(postion);
				// header与footer没有对应的数据
				if (holder != null) {
					focusedSlide = holder.slideView;
				}
				Log.e(LOG_TAG, "FocusedItemView=" + focusedSlide);
			}
			// 开始记录按下的坐标
			if (firstVisibleItem == 0) {
				// Only a press with the first item (the header) visible arms the pull; otherwise
				// handlePull ignores moves.
				touching = true;
				touchStartY = (int) ev.getY();
			}
			break;

		case MotionEvent.ACTION_UP:
			// Letting go before the threshold hides the header; letting go past it shows the
			// loading header and calls the refresh listener. A release in idle or loading changes
			// nothing.
			if (pullState == STATE_PULLING) {
				pullState = STATE_IDLE;
				updateHeaderState();
			} else if (pullState == STATE_RELEASING) {
				pullState = STATE_LOADING;
				updateHeaderState();
				notifyRefresh();
			}
			touching = false;
			break;

		case MotionEvent.ACTION_MOVE:
			handlePull(ev);
			break;
		}
		// The pressed row gets every event of the gesture, including ACTION_DOWN, before
		// ListView's own handling.
		if (focusedSlide != null) {
			focusedSlide.handleTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		// Registering a listener also turns load-more back on.
		loadEnabled = true;
		loadListener = listener;
	}

	// 是否设置onLoad事件
	public boolean isLoadEnabled() {
		return loadEnabled;
	}

	// 设置是否开启onLoad事件
	public void setLoadEnable(boolean enable) {
		loadEnabled = enable;
		// Both values remove the footer view; nothing in this class adds it back.
		removeFooterView(footerView);
	}

	// 设置一页数据的数量
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	// 初始化界面
	private void init(Context context) {
		// 设置箭头图标的转动动画
		flipUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(100);
		flipUpAnim.setFillAfter(true);
		flipDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(100);
		flipDownAnim.setFillAfter(true);
	
		inflater = LayoutInflater.from(context);
		// =========footer==============
		footerView = inflater.inflate(R.layout.listview_footer, null);
		// 全部加载完毕
		loadFullText = (TextView) footerView.findViewById(R.id.loadFull);
		// 没有数据
		noDataText = (TextView) footerView.findViewById(R.id.noData);
        // 加载更多
		moreText = (TextView) footerView.findViewById(R.id.more);
		// loading条
		footerProgress = (ProgressBar) footerView.findViewById(R.id.loading);
	
		//===========================
		headerView = inflater.inflate(R.layout.pull_to_refresh_header, null);
		arrowView = (ImageView) headerView.findViewById(R.id.arrow);
		tipText = (TextView) headerView.findViewById(R.id.tip);
		lastUpdateText = (TextView) headerView.findViewById(R.id.lastUpdate);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.refreshing);

		// 初始化headerView的padding值，便于记录和还原
		headerTopPadding = headerView.getPaddingTop();
		// 计算header view的高度
		measureView(headerView);
		// Measured before layout by measureView; hiding the header uses a negative top padding of
		// this size.
		headerHeight = headerView.getMeasuredHeight();
		
		// 将padding top置负  刚开始隐藏headerview
		setHeaderPadding(-headerHeight);

		// 在listview顶部添加header
		addHeaderView(headerView);

		// 在listview底部添加footer
		addFooterView(footerView);
		
		// 设置滚动事件监听器，记录滚动位置
		setOnScrollListener(this);
	}

	// 通知刷新
	public void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	// 通知加载更多
	public void notifyLoad() {
		if (loadListener != null) {
			loadListener.onLoad();
		}
	}

	// 刷新完毕，还原listview状态，并显示更新时间
	public void onRefreshComplete(String time) {
		// Sets the last-update text from a format string with the time, then returns the header to
		// idle, which hides it.
		lastUpdateText.setText(getContext().getString(R.string.lastUpdateTime, time));
		pullState = STATE_IDLE;
		updateHeaderState();
	}

	// 以当前时间结束刷新
	public void startRefresh() {
		onRefreshComplete(DateFormatUtil.now());
	}

	// 加载完毕
	public void finishLoad() {
		// Must be called after each onLoad, on success or failure, or load-more stays blocked.
		loading = false;
	}
	// 该方法目前主要用于记录列表滚过的位置
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A press only arms a pull while this is 0.
		this.firstVisibleItem = firstVisibleItem;
	}

	// 记录滚动状态
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		this.checkLoadMore(view, scrollState);
	}

	private void checkLoadMore(AbsListView view, int scrollState) {
		// 除了开启加载标志，还必须达到滚动到底部停顿不动了的状态，且不在加载中、仍有更多数据
		if (loadEnabled && scrollState == SCROLL_STATE_IDLE) {
			try {
				// The footer counts as reached when it is the last visible position; loading is
				// set after notifyLoad returns, so finishLoad must arrive later, as it does when
				// posted through a handler. Any exception from the position lookup is swallowed
				// and no load fires.
				if (!loading && view.getLastVisiblePosition() == view.getPositionForView(footerView) && !noMoreData) {
					notifyLoad();
					loading = true;
				}
			} catch (Exception e) {
			}
		}
	}

	// 处理拖动事件
	private void handlePull(MotionEvent ev) {
		if (!touching) 
			return;
		int y = (int) ev.getY();
		// 计算偏移量
		int offset = y - touchStartY;
		// Top padding follows the finger, e.g. header height 60 and drag 85 give padding 25, the
		// header fully shown plus 25 px.
		int topPadding = offset - headerHeight;
		switch (pullState) 
		{
		case STATE_IDLE:
			// Any downward drag starts pulling; the padding moves only from the next move.
			if (offset > 0) {
				pullState = STATE_PULLING;
				updateHeaderState();
			}
			break;
		case STATE_PULLING:
			// 更新header top
			setHeaderPadding(topPadding);
			// Arms the refresh only past header height plus threshold while the list reports a
			// touch scroll.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL && offset > headerHeight + PULL_THRESHOLD) {
				pullState = STATE_RELEASING;
				updateHeaderState();
			}
			break;
		case STATE_RELEASING:
			setHeaderPadding(topPadding);
			// Dragging back below the threshold returns to pulling, back to or above the start
			// point returns to idle; exactly at the threshold it stays releasing.
			if (offset > 0 && offset < headerHeight + PULL_THRESHOLD) {
				pullState = STATE_PULLING;
				updateHeaderState();
			} else if (offset <= 0) {
				pullState = STATE_IDLE;
				updateHeaderState();
			}
			break;
		}
	}
	
	// 设置header view距顶部的距离
	private void setHeaderPadding(int top) {
		// Negative top padding shifts the header content up out of view; -headerHeight hides it
		// entirely.
		headerView.setPadding(
			headerView.getPaddingLeft(), 
			top, 
			headerView.getPaddingRight(), 
			headerView.getPaddingBottom());
		headerView.invalidate();
	}
	/**
	 * 设置结果数量
	 * 
	 * @param size
	 * 0<size<pageSize loadFullText
	 * size = pageSize loading
	 * size = 0 noDataText
	 */
	public void setResultSize(int size) {
		// Branches on size against pageSize, e.g. pageSize 10: 0 shows no data and 1 to 9 shows
		// all loaded, both stopping load-more; 10 shows progress and more; above 10 hides all
		// footer texts but keeps loading on. A negative size changes nothing.
		if (size == 0) 
		{
			noMoreData = true;
			loadFullText.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
			moreText.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		} 
		else if (size > 0 && size < pageSize) 
		{
			noMoreData = true;
			loadFullText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			moreText.setVisibility(View.GONE);
			noDataText.setVisibility(View.GONE);
		} 
		else if (size == pageSize) 
		{
			noMoreData = false;
			loadFullText.setVisibility(View.GONE);
			footerProgress.setVisibility(View.VISIBLE);
			moreText.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		}
		else if (size > pageSize) 
		{
			noMoreData = false;
			loadFullText.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
			moreText.setVisibility(View.GONE);
			noDataText.setVisibility(View.GONE);
		}
	}
	// 根据当前状态，调整header view
	private void updateHeaderState() {
		switch (pullState) {
		case STATE_IDLE:
			// 隐藏该隐藏的，显示该显示的
			setHeaderPadding(-headerHeight);
			tipText.setText(R.string.pull_to_refresh);
			headerProgress.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.default_ptr_rotate);
			break;
		case STATE_PULLING:
			arrowView.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.VISIBLE);
			lastUpdateText.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			tipText.setText(R.string.pull_to_refresh);
			arrowView.clearAnimation();
			arrowView.setAnimation(flipDownAnim);
			break;
		case STATE_RELEASING:
			arrowView.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.VISIBLE);
			lastUpdateText.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			tipText.setText(R.string.pull_to_refresh);

		
			// Overwrites the pull text set above, so releasing shows the release text.
			tipText.setText(R.string.release_to_refresh);
			arrowView.clearAnimation();
			arrowView.setAnimation(flipUpAnim);
			break;
		case STATE_LOADING:
			// Restores the padding read in init so the header stays visible while the refresh
			// listener works.
			setHeaderPadding(headerTopPadding);
			headerProgress.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(R.string.more);
			lastUpdateText.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 计算出header view的真实高度
	private void measureView(View view) {
		// Uses the view's layout params or, when it has none yet, match-parent width and
		// wrap-content height.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		// A fixed positive height is measured exactly; match or wrap values are measured
		// unconstrained to get the content's own height.
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}
}
