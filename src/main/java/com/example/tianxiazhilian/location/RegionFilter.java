/*
 * Wraps RegionDbManager's region queries and removes excluded names from the top-level list. Only
 * the province methods apply the exclusion list; the child methods return the queried lists as
 * they are or reduced to their names. Every result is empty while the region database is not
 * ready.
 */
package com.example.tianxiazhilian.location;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class RegionFilter {
	/**
	 * Names are matched exactly, through List.contains.
	 */
	private List<String> excludedRegions = new ArrayList<String>();

	public RegionFilter(){
		excludedRegions.add("台湾");
		excludedRegions.add("香港");
		excludedRegions.add("澳门");
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list change the
	 * filtering.
	 */
	public RegionFilter(List<String> excludedRegionNames){
		excludedRegions = excludedRegionNames;
	}

	public void setExcludedRegions(List<String> excludedRegionNames) {
		excludedRegions = excludedRegionNames;
	}

	public List<String> getAvailableProvinceNames() {
		// Each province's name is tested once, and the order from the query is kept.
		List<RegionInfo> infos = RegionDbManager.queryProvinces();
		List<String> mProvinceNames = new ArrayList<>();

		for (RegionInfo info : infos) {
			if(!excludedRegions.contains(info.getName())){
				mProvinceNames.add(info.getName());
			}
		}
		return mProvinceNames;
	}

	
	/**
	 * Removes entries in place from the new list that queryProvinces builds on every call, so no
	 * other caller sees the removals.
	 */
	public List<RegionInfo> getAvailableProvinces() {
		ArrayList<RegionInfo> infos = RegionDbManager.queryProvinces();
		Log.d("sms", "fff==="+infos.size());
		for(ListIterator<RegionInfo> iterator = infos.listIterator(); iterator.hasNext(); ){
			RegionInfo info = (RegionInfo)iterator.next();
			if(excludedRegions.contains(info.getName())){
				iterator.remove();
			}
		}
		return infos;
	}

	public List<RegionInfo> getChildRegionsByName(String regionName) {
		List<RegionInfo> infos = RegionDbManager.queryChildrenByName(regionName);
		
		for(ListIterator<RegionInfo> iterator = infos.listIterator(); iterator.hasNext(); ){
			RegionInfo info = (RegionInfo)iterator.next();
		}
			
		return infos;
	}

	public List<RegionInfo> getChildRegionsById(String regionId) {
		List<RegionInfo> infos = RegionDbManager.queryChildrenById(regionId);
			
		return infos;
	}

	public List<String> getChildRegionNames(String regionId) {
		// The argument is passed to queryChildrenByName, so it is matched against REGION_NAME, not
		// REGION_ID.
		List<RegionInfo> infos = RegionDbManager.queryChildrenByName(regionId);
		List<String> mRegionNames = new ArrayList<>();

		for (RegionInfo info : infos) {
			mRegionNames.add(info.getName());
		}
		return mRegionNames;
	}

	/**
	 * Static, so it never sees any instance's exclusion list. Like the method above, it looks its
	 * argument up as a region name.
	 */
	public static List<String> getRegionNames(String regionId) {
		List<RegionInfo> infos = RegionDbManager.queryChildrenByName(regionId);
		List<String> mRegionNames = new ArrayList<>();

		for (RegionInfo info : infos) {
			mRegionNames.add(info.getName());
		}
		return mRegionNames;
	}

}
