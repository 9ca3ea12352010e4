/*
 * Keeps a horizontally scrolling row of tab labels in step with a ViewPager. setViewPager swaps
 * the page listener and fills the inner SlidingTabStrip with one bold, centred TextView per
 * adapter page. A tap on a tab finds its index among the strip's children and turns the pager to
 * that page. While pages scroll, InternalViewPagerListener passes the position and fraction to the
 * strip for its indicator and scrolls the bar with scrollToTab. setViewPager needs the pager's
 * adapter already set, because populateTabStrip reads it straight away.
 */
package com.example.tianxiazhilian.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方可横向滚动的标签栏：每页一个标签（文字取 getPageTitle），点标签翻到那一页，
 * 翻页时 SlidingTabStrip 在标签下画的指示条跟着滑，标签栏滚动让当前标签留在可见处。
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/** Colour of the indicator under the tab at a position. */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private static final int TITLE_OFFSET_DIPS = 24;
	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 14;

	private final SlidingTabStrip tabStrip;
	private final int titleOffset;
	private ViewPager viewPager;
	private InternalViewPagerListener pageListener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Makes the strip stretch to the bar's width when its tabs are narrower, so the weighted
		// tabs can share that width.
		setFillViewport(true);
		// 24 dp is converted to pixels once, e.g. 48 px at density 2, and is used to keep the
		// previous tab partly in view.
		titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
		tabStrip = new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}

	/** Builds one tab per page of the pager's adapter and follows the pager from now on. */
	public void setViewPager(ViewPager viewPager) {
		// The old tabs are removed first so a second call leaves none behind, and the old listener
		// is dropped so the previous pager no longer moves this bar.
		tabStrip.removeAllViews();
		if (this.viewPager != null && pageListener != null) {
			this.viewPager.removeOnPageChangeListener(pageListener);
		}
		this.viewPager = viewPager;
		if (viewPager != null) {
			pageListener = new InternalViewPagerListener();
			viewPager.addOnPageChangeListener(pageListener);
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		final OnClickListener tabClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves every tab, so the tapped view's index in the strip is its
				// page number; a view not found there is ignored.
				for (int i = 0; i < tabStrip.getChildCount(); i++) {
					if (v == tabStrip.getChildAt(i)) {
						viewPager.setCurrentItem(i);
						return;
					}
				}
			}
		};
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tabView = createTabView(getContext());
			tabView.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(tabClickListener);
			// Tabs share the width when they fit; otherwise the bar scrolls.
			tabStrip.addView(tabView, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private TextView createTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setSingleLine(true);
		// 16 dp on every side, in pixels for this screen.
		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (viewPager != null) {
			// Once attached, the bar scrolls to the pager's current page, so a page chosen before
			// the bar was shown is already in view.
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		// Out-of-range indexes are ignored, and so is every index while the strip has no tabs.
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}
		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// The target is the tab's left edge plus how far the page has been dragged, in pixels;
			// e.g. a tab at 300 px with offset 50 and titleOffset 48 gives 302.
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			// The first tab at rest is not shifted, so the bar stays at its start.
			if (tabIndex > 0 || positionOffset > 0) {
				// Leave part of the previous tab showing.
				targetScrollX -= titleOffset;
			}
			// HorizontalScrollView.scrollTo clamps to the scrollable range, so negative or
			// too-large targets settle at an end.
			scrollTo(targetScrollX, 0);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		/**
		 * The pager's last scroll state, which onPageSelected reads to tell a drag from a direct
		 * jump.
		 */
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
				return;
			}
			// The indicator follows the fraction, e.g. 0.5 when halfway from page 2 to page 3.
			tabStrip.onPagePositionChanged(position, positionOffset);
			View selectedTitle = tabStrip.getChildAt(position);
			// The fraction becomes pixels using the width of the tab being left; e.g. 0.25 of a
			// 200 px tab is 50 px.
			int extraOffset = selectedTitle != null
					? (int) (positionOffset * selectedTitle.getWidth())
					: 0;
			scrollToTab(position, extraOffset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
		}

		@Override
		public void onPageSelected(int position) {
			// A jump without dragging (a tab tap) moves the indicator straight there.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				// An offset of 0 puts the indicator squarely on the new tab; during a drag,
				// onPageScrolled moves it instead.
				tabStrip.onPagePositionChanged(position, 0f);
				scrollToTab(position, 0);
			}
		}
	}
}
