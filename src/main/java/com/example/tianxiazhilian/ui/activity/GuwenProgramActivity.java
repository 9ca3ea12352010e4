/*
 * Builds a two-tab screen for the user's custom programs. A ViewPager holds the unfinished
 * fragment at index 0 and the finished fragment at index 1. Each tab has a text label and an
 * underline view. Tapping a tab moves the pager and recolors the tabs. Swiping reaches
 * onPageSelected, which applies the same coloring, so waitSelected and the colors follow the
 * visible page either way.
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
import com.example.tianxiazhilian.ui.fragment.MyFinishedProgramFragment;
import com.example.tianxiazhilian.ui.fragment.MyUnfinishedProgramFragment;

import java.util.ArrayList;

public class GuwenProgramActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

	/**
	 * True while page 0, the unfinished list, is shown. It starts true to match the pager's
	 * initial item.
	 */
	private boolean waitSelected = true;
	private ViewPager viewPager;
	private TextView waitTab, doneTab;
	private View waitLine, doneLine;
	private ArrayList<Fragment> fragments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guwen_program);
		TopBarHelper tbh = TopBarHelper.getInstance();
		tbh.setTitle(this, "我的定制方案", 0);
		tbh.setLeftButton("", getResources().getDrawable(R.drawable.icon_fanhui), 0)
				.setOnClickListener(this);
		waitLine = findViewById(R.id.news_line);
		doneLine = findViewById(R.id.school_line);
		waitTab = (TextView) findViewById(R.id.wait_giveprogram);
		doneTab = (TextView) findViewById(R.id.already_giveprogram);

		viewPager = (ViewPager) findViewById(R.id.guwenprogram_viewpager);
		waitTab.setOnClickListener(this);
		doneTab.setOnClickListener(this);

		MyFinishedProgramFragment mfpf = new MyFinishedProgramFragment(this);
		MyUnfinishedProgramFragment mupf = new MyUnfinishedProgramFragment(this);
		// The order of adding sets the page index. Unfinished is page 0, tied to the wait tab;
		// finished is page 1, tied to the done tab.
		fragments.add(mupf);
		fragments.add(mfpf);

		TabPagerAdapter mainPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(mainPagerAdapter);
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wait_giveprogram:
			// Tapping the tab that is already selected does nothing. setCurrentItem also
			// dispatches onPageSelected when the page changes, and that applies the same colors.
			if (!waitSelected) {
				waitSelected = true;
				viewPager.setCurrentItem(0);
				waitTab.setTextColor(getResources().getColor(R.color.caolvse));
				waitLine.setBackgroundColor(getResources().getColor(R.color.caolvse));
				doneTab.setTextColor(getResources().getColor(R.color.gray_deep_font));
				doneLine.setBackgroundColor(getResources().getColor(R.color.white));
			}
			break;
		case R.id.already_giveprogram:
			// This mirrors the wait-tab branch for page 1: the done tab and its underline take the
			// highlight color, and the wait tab turns gray with a white underline.
			if (waitSelected) {
				waitSelected = false;
				viewPager.setCurrentItem(1);
				doneTab.setTextColor(getResources().getColor(R.color.caolvse));
				doneLine.setBackgroundColor(getResources().getColor(R.color.caolvse));
				waitTab.setTextColor(getResources().getColor(R.color.gray_deep_font));
				waitLine.setBackgroundColor(getResources().getColor(R.color.white));
			}
			break;
		case R.id.btn_top_left:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Any position other than 0 is treated as the done tab. With two fragments, that can only
		// be position 1.
		if (arg0 == 0) {
			waitSelected = true;
			waitTab.setTextColor(getResources().getColor(R.color.caolvse));
			waitLine.setBackgroundColor(getResources().getColor(R.color.caolvse));
			doneTab.setTextColor(getResources().getColor(R.color.gray_deep_font));
			doneLine.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			waitSelected = false;
			doneTab.setTextColor(getResources().getColor(R.color.caolvse));
			doneLine.setBackgroundColor(getResources().getColor(R.color.caolvse));
			waitTab.setTextColor(getResources().getColor(R.color.gray_deep_font));
			waitLine.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}
}
