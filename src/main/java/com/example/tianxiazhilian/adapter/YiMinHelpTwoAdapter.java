/*
 * Backs a single-choice list of strings for the YiMinHelpTwo activity, with a check image marking
 * the chosen row. The index-to-Boolean selection map is supplied by the caller, cleared to false
 * for every index in the constructor, and updated on each tap. A tap marks only the tapped index
 * true, redraws, and passes the row's text alone to the activity's setCountry.
 */
package com.example.tianxiazhilian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.ui.activity.YiMinHelpTwo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YiMinHelpTwoAdapter extends BaseAdapter {
	private List<String> items = new ArrayList<String>();;
	/**
	 * The constructor replaces this with the caller's map, so both sides read and write one shared
	 * selection state.
	 */
	private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer,Boolean>();
	private LayoutInflater inflater;
	private int selected;
	private YiMinHelpTwo activity;

	public YiMinHelpTwoAdapter(YiMinHelpTwo activity, List<String> items,HashMap<Integer, Boolean> checkedMap) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		this.checkedMap = checkedMap;
		for (int i = 0; i < items.size(); i++) {
			checkedMap.put(i, false);
		}
	}

	/**
	 * Installs the given list and map and redraws; every index of the new list needs a map entry,
	 * because getView unboxes it.
	 */
	public void setData(List<String> items,HashMap<Integer, Boolean> checkedMap, int position) {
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
		
		holder.title.setText(items.get(position).toString());
		
		// Visibility comes only from the map, so it is set in both branches and a recycled row
		// cannot keep a stale checkmark.
		if (checkedMap.get(position)) {
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		
		// Set on each bind so the captured position matches the row the recycled view now shows.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the tapped index true and every other index false, keeping a single
				// selected row.
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						checkedMap.put(i, true);
					} else {
						checkedMap.put(i, false);
					}
					YiMinHelpTwoAdapter.this.notifyDataSetChanged();
				}
				// Only the text is passed, without the index, after the map has been updated.
				activity.setCountry(items.get(position).toString());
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
