/*
 * Shows two lists of the user's comments, one per page of a ViewPager, under two tab headers that
 * are each a TextView with an underline view. The selected tab gets the caolvse color on both its
 * text and its line, while the other tab gets gray text and a white line. A swipe (onPageSelected)
 * and a tab tap (onClick) both apply this styling, and newsSelected records which tab is current
 * so the two paths agree. Clicks on the top bar's back button are also routed to onClick.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.adapter.TabPagerAdapter;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.ui.fragment.MyCommentsFragment;
import com.example.tianxiazhilian.ui.fragment.MyUniversityCommentsFragment;

import java.util.ArrayList;

public class MyPingLunActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, android.view.View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * Page order matters: index 0 must stay the news-tab page and index 1 the school-tab page,
	 * because onPageSelected and onClick map those indexes to the two tabs.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private View newsLine;
	private View schoolLine;
	private TextView newsTab;
	private TextView schoolTab;
	/**
	 * Starts true to match the pager opening on page 0, and lets onClick ignore a tap on the tab
	 * that is already shown.
	 */
	private boolean newsSelected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mycomment);

		TopBarHelper topBar = TopBarHelper.getInstance();
		topBar.setTitle(this, "我的评论", 0);
		topBar.setLeftButton("返回",
				this.getResources().getDrawable(R.drawable.ic_back),
				0).setOnClickListener(this);

		/* 初始化view */
		viewPager = (ViewPager) this.findViewById(R.id.mycomment_viewpager);
		newsLine = this.findViewById(R.id.mycomment_news_line);
		newsTab = (TextView) this.findViewById(R.id.mycomment_news);
		schoolLine = this.findViewById(R.id.mycomment_school_line);
		schoolTab = (TextView) this.findViewById(R.id.mycomment_school);
		newsTab.setOnClickListener(this);
		schoolTab.setOnClickListener(this);

		MyCommentsFragment select = new MyCommentsFragment(this);
		MyUniversityCommentsFragment product = new MyUniversityCommentsFragment(
				this);
		// Added in tab order, so MyCommentsFragment becomes page 0 (news tab) and
		// MyUniversityCommentsFragment page 1 (school tab).
		fragments.add(select);
		fragments.add(product);

		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(tabPagerAdapter);
		// Swipes reach onPageSelected, which recolors the tabs; taps on the headers go through
		// onClick instead.
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Any index other than 0 is treated as the school tab, which holds while the adapter has
		// just two pages.
		if (index == 0) {
			newsSelected = true;
			newsTab.setTextColor(getResources().getColor(R.color.caolvse));
			newsLine.setBackgroundColor(getResources().getColor(
					R.color.caolvse));

			schoolTab.setTextColor(getResources().getColor(
					R.color.gray_deep_font));
			schoolLine.setBackgroundColor(getResources().getColor(
					R.color.white));
		} else {
			newsSelected = false;
			schoolTab.setTextColor(getResources().getColor(R.color.caolvse));
			schoolLine.setBackgroundColor(getResources().getColor(
					R.color.caolvse));

			newsTab.setTextColor(getResources().getColor(R.color.gray_deep_font));
			newsLine.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mycomment_news:
			if (!newsSelected) {
				newsSelected = true;
				// setCurrentItem also fires onPageSelected when the page changes, and that applies
				// the same colors, so both paths end in the same tab state.
				viewPager.setCurrentItem(0);
				newsTab.setTextColor(getResources().getColor(R.color.caolvse));
				newsLine.setBackgroundColor(getResources().getColor(
						R.color.caolvse));

				schoolTab.setTextColor(getResources().getColor(
						R.color.gray_deep_font));
				schoolLine.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			break;
		case R.id.mycomment_school:
			if (newsSelected) {
				newsSelected = false;
				viewPager.setCurrentItem(1);
				schoolTab.setTextColor(getResources().getColor(R.color.caolvse));
				schoolLine.setBackgroundColor(getResources().getColor(
						R.color.caolvse));

				newsTab.setTextColor(getResources().getColor(
						R.color.gray_deep_font));
				newsLine.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			break;
		case R.id.btn_top_left:
			this.finish();
			break;
		default:
			break;
		}
	}

}
