/*
 * Shows the user's saved items as two swipeable pages, news at index 0 and schools at index 1,
 * with tab labels that switch pages. newsSelected tracks the current page, and both swipes
 * (onPageSelected) and tab taps repaint the highlight colour on the active tab's text and
 * underline. The top bar's left button closes the screen. Its right button opens a separate
 * activity for deleting saved entries.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.elvarex.ui.DeleteListViewMainActivity;
import com.example.tianxiazhilian.adapter.TabPagerAdapter;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.ui.fragment.CollectFragment;
import com.example.tianxiazhilian.ui.fragment.MyCollectSchoolFragment;

import java.util.ArrayList;

public class MyCollectActivity extends FragmentActivity implements OnPageChangeListener,OnClickListener {
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private TextView newsTab;
	private TextView schoolTab;
	private View newsLine;
	private View schoolLine;
	/**
	 * Mirrors the current page: true matches page 0, the ViewPager's starting page. Tab clicks use
	 * it to ignore taps on the tab already shown.
	 */
	private boolean newsSelected = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect);
		
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, "我的收藏", 0);
		// onClick tells these top-bar buttons apart by the ids btn_top_left and btn_top_right.
		topBarHelper.setLeftButton("返回",getResources().getDrawable(R.drawable.ic_back),0).setOnClickListener(this);
		topBarHelper.setRightTextButton("编辑").setOnClickListener(this);

		fragments = new ArrayList<Fragment>();
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		newsLine=(View) findViewById(R.id.news_line);
		newsTab = (TextView) findViewById(R.id.news);
		schoolLine=(View) findViewById(R.id.school_line);
		schoolTab = (TextView) findViewById(R.id.school);
		newsTab.setOnClickListener(this);
		schoolTab.setOnClickListener(this);
		
		
		CollectFragment collectFragment = new CollectFragment(this);
		MyCollectSchoolFragment schoolFragment = new MyCollectSchoolFragment(this);
		
		// Insertion order fixes the page indices (0 is the collect fragment, 1 the school
		// fragment), which onPageSelected and the tab click cases rely on.
		fragments.add(collectFragment);
		fragments.add(schoolFragment);
		TabPagerAdapter adapter = new TabPagerAdapter(
				getSupportFragmentManager(), fragments);

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		

	}

	@Override
	public void onPageSelected(int arg0) {
       // Any index other than 0 is treated as the school page, which holds because the adapter has
       // exactly two fragments.
       if(arg0==0){
    	   newsSelected=true;
    	   newsTab.setTextColor(getResources().getColor(R.color.caolvse));
   		newsLine.setBackgroundColor(getResources().getColor(R.color.caolvse));
   		schoolTab.setTextColor(getResources().getColor(R.color.gray_deep_font));
   		schoolLine.setBackgroundColor(getResources().getColor(R.color.white));
       }else{
    	   newsSelected=false;   	  
    	   schoolTab.setTextColor(getResources().getColor(R.color.caolvse));
      		schoolLine.setBackgroundColor(getResources().getColor(R.color.caolvse));
      		newsTab.setTextColor(getResources().getColor(R.color.gray_deep_font));
       		newsLine.setBackgroundColor(getResources().getColor(R.color.white));
       }

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.btn_top_right:// 编辑收藏的资讯：滑动删除
			startActivity(new Intent(this, DeleteListViewMainActivity.class));
			break;
		case R.id.news:
			if (!newsSelected) {
				newsSelected = true;
				
				// setCurrentItem also fires onPageSelected when the page changes, which reapplies
				// the same colours and flag value set here.
				viewPager.setCurrentItem(0);
				newsTab.setTextColor(getResources().getColor(R.color.caolvse));
		   		newsLine.setBackgroundColor(getResources().getColor(R.color.caolvse));
		   		schoolTab.setTextColor(getResources().getColor(R.color.gray_deep_font));
		   		schoolLine.setBackgroundColor(getResources().getColor(R.color.white));
			}
			break;
		case R.id.school:
			if (newsSelected) {
				newsSelected = false;
				viewPager.setCurrentItem(1);
				schoolTab.setTextColor(getResources().getColor(R.color.caolvse));
				schoolLine.setBackgroundColor(getResources().getColor(R.color.caolvse));
				newsTab.setTextColor(getResources().getColor(R.color.gray_deep_font));
				newsLine.setBackgroundColor(getResources().getColor(R.color.white));
			}
			break;
		}
	}

}
