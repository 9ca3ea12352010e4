/*
 * Hosts two pages in a ViewPager: AbroadCircleFragment first and FollowGroupFragment second. Each
 * page is selected by tapping its tab text view. onCreateView inflates the layout and wires the
 * tabs, then builds the pager with a TabPagerAdapter on the child fragment manager.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.adapter.TabPagerAdapter;

import java.util.ArrayList;

/**
 * 广场小组
 *
 */
public class PlazaGroupFragment extends LoadStateFragment implements
		View.OnClickListener {

	private View rootView;
	private Resources resources;

	private TextView tabOne;// 选项卡1

	private ViewPager viewPager;// 滑动页卡

	private AbroadCircleFragment groupFragment;// 第一个
	// 用于存储所有的Fragment

	private ArrayList<Fragment> fragments;
	private int currentTab = 0;
	private int previousTab = 0;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.guangchangxiaozu, null);
		resources = this.getResources();

		initTabs(rootView);
		initPager(rootView);
		return rootView;
	}


	/**
	 * 初始化选项卡
	 */
	private void initTabs(View view) {
		tabOne = (TextView) view.findViewById(R.id.tv_tab_1);
		// Each tab gets its own listener carrying the page index it selects. Indexes 0 and 1 match
		// the order in which initPager adds the fragments.
		tabOne.setOnClickListener(new TabClickListener(0));
		view.findViewById(R.id.tv_tab_2).setOnClickListener(new TabClickListener(1));
	}

	/**
	 * 初始化ViewPager
	 */

	private void initPager(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.vPager);

		fragments = new ArrayList<Fragment>();
		groupFragment = new AbroadCircleFragment();

		fragments.add(groupFragment);
		fragments.add(new FollowGroupFragment());

		// The child fragment manager ties the page fragments to this fragment rather than to the
		// activity.
		viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),
				fragments));
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(0);
	}

	/**
	 * 页面切换监听器
	 *
	 */
	public class PageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	public class TabClickListener implements View.OnClickListener {
		/**
		 * Page index to show, fixed by the constructor.
		 */
		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;
		}

		@Override
		public void onClick(View v) {
			// Pages switch only through ViewPager. PageChangeListener does nothing on selection,
			// so the tab views keep their look.
			viewPager.setCurrentItem(tabIndex);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
