/*
 * Backs a single-choice list of plain strings for the YiMinHelp activity, with a check image shown
 * only on the selected row. Selection is an index-to-Boolean map that the caller owns and this
 * adapter writes to. The constructor marks every index unchecked and logs the list size. A row tap
 * sets only that index true, redraws, and hands the tapped string and its index to the activity's
 * setPlanTime.
 */
package com.example.tianxiazhilian.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.ui.activity.YiMinHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YiMinHelpAdapter extends BaseAdapter {
	private List<String> items = new ArrayList<String>();;
	/**
	 * Replaced by the caller's map in the constructor, so selection written here is visible to the
	 * activity holding the same map.
	 */
	private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer,Boolean>();
	private LayoutInflater inflater;
	private int selected;
	private YiMinHelp activity;

	public YiMinHelpAdapter(YiMinHelp activity, List<String> items, HashMap<Integer, Boolean> checkedMap) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		this.checkedMap = checkedMap;
		for (int i = 0; i < items.size(); i++) {
			checkedMap.put(i, false);
		}
		Log.d("smss", "listsize=="+items.size());
	}

	/**
	 * Takes the new list and map as they are and redraws; the map must already hold an entry for
	 * each new index, since getView unboxes it.
	 */
	public void setData(List<String> items, HashMap<Integer, Boolean> checkedMap, int position) {
		this.items = items;
		this.checkedMap = checkedMap;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.matchalladapter, null);
			holder.title = (TextView) convertView.findViewById(R.id.match_text);
			holder.image = (ImageView) convertView.findViewById(R.id.match_img);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Shows the string itself; toString on a String returns the same text.
		holder.title.setText(items.get(position).toString());
		
		// A missing entry for this position would fail on unboxing; after tapping index 2 in four
		// rows only index 2 maps to true.
		if (checkedMap.get(position)) {
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rewrites every index, not just the old and new choice, so exactly one row ends
				// up true whatever the map held before.
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						checkedMap.put(i, true);
					} else {
						checkedMap.put(i, false);
					}
					YiMinHelpAdapter.this.notifyDataSetChanged();
				}
				// Runs after the map update, so the activity gets the text and index of the row
				// that is now marked.
				activity.setPlanTime(items.get(position).toString(),position);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		ImageView image;
		RelativeLayout layout;
	}
	
}
