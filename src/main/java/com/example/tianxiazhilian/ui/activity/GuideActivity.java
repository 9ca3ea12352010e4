/*
 * Shows six guide pages in a ViewPager with a row of indicator dots beneath them. The dot for the
 * visible page is disabled and all the others are enabled. initPages must run before initDots,
 * because the number of dots is taken from pages.size(). onPageSelected then moves the disabled
 * state from the old dot to the new one.
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private List<View> pages;

    /**
     * Each dot is matched by index to the page at the same index.
     */
    private ImageView[] dots;

    /**
     * Holds the index of the page whose dot is currently disabled.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huanying);
        initPages();
        initDots();
    }

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pages = new ArrayList<View>();
        pages.add(inflater.inflate(R.layout.view1, null));
        pages.add(inflater.inflate(R.layout.view2, null));
        pages.add(inflater.inflate(R.layout.view3, null));
        pages.add(inflater.inflate(R.layout.view4, null));
        pages.add(inflater.inflate(R.layout.view5, null));
        pages.add(inflater.inflate(R.layout.view6, null));
        pagerAdapter = new GuidePagerAdapter(pages, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    //初始化底部小圆点
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        dots = new ImageView[pages.size()];

        //循环取得小点图片
        for (int i = 0; i < pages.size(); i++) {
            // This expects the container R.id.ll to hold at least one ImageView child per page, in
            // page order. A non-ImageView child at one of these positions fails the cast.
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);
        }

        currentPage = 0;
        dots[currentPage].setEnabled(false);//设为选中状态
    }

    //当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    //当前页面被滑动时调用
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    //当新的页面被选中时调用
    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
    }

    private void setCurrentDot(int positon) {
        // Out-of-range positions and reselecting the current page return without changing
        // anything. Example: moving from page 0 to page 2 disables dot 2, re-enables dot 0 and
        // sets currentPage to 2.
        if (positon < 0 || positon > pages.size() - 1 || currentPage == positon) {
            return;
        }

        dots[positon].setEnabled(false);
        dots[currentPage].setEnabled(true);

        currentPage = positon;
    }

}
