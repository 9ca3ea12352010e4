/*
 * Feeds a fixed list of fragments to a view pager, and titles the tabs from a two-entry array.
 */
package com.example.tianxiazhilian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Fragment> fragments;
	/**
	 * getPageTitle indexes this array directly, so each position must be 0 or 1.
	 */
	private String[] titles = new String[] {"资讯", "学校"};
	
	/**
	 * This constructor leaves fragments null, so getCount and getItem only work with the
	 * list-taking constructor.
	 */
	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returns PagerAdapter's default, POSITION_UNCHANGED, so notifyDataSetChanged does not
		// recreate existing pages.
		return super.getItemPosition(object);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
