/*
 * Single-choice list of country names for YouXueHelp. The constructor sets every row false in the
 * caller's map. Tapping a row makes its entry the only true one, redraws, and passes its text to
 * setCountry. updateData replaces the list and map as given, with no reset.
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
import com.example.tianxiazhilian.ui.activity.YouXueHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YouXueHelpAdapter  extends BaseAdapter{
	List<String> items = new ArrayList<String>();
	/**
	 * Tick state by row index, shared with the caller; each row needs an entry, since getView
	 * unboxes the value directly.
	 */
	private HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	private LayoutInflater inflater;
	private YouXueHelp activity;
	private List<String> pending = new ArrayList<String>();
	
	public YouXueHelpAdapter(YouXueHelp activity, List<String> items, HashMap<Integer, Boolean> selectedMap) {
		this.activity=activity;
		inflater = LayoutInflater.from(activity);
		this.items = items;
		this.selectedMap = selectedMap;
		for (int i = 0; i < items.size(); i++) {
			this.selectedMap.put(i, false);
		}

	}
	
	/**
	 * The map passed in is used unchanged, so it must cover every row of the new list.
	 */
	public void updateData(List<String> items,HashMap<Integer, Boolean> selectedMap, int selectedIndex) {
		this.items = items;
		this.selectedMap = selectedMap;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final YouXueViewHolder holder;
		if (convertView == null) {
			holder = new YouXueViewHolder();
			convertView = inflater.inflate(R.layout.matchalladapter, null);
			holder.text = (TextView) convertView.findViewById(R.id.match_text);
			holder.check = (ImageView) convertView.findViewById(R.id.match_img);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.xuexiao_relative);
			convertView.setTag(holder);
		} else {
			holder = (YouXueViewHolder) convertView.getTag();
		}
		holder.text.setText(items.get(position).toString());
		if (selectedMap.get(position)) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}
		
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Example: with rows A, B and C, tapping B sets 0 false, 1 true, 2 false, so only
				// B keeps its tick.
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						selectedMap.put(i, true);
					} else {
						selectedMap.put(i, false);
					}
					notifyDataSetChanged();
				}
				activity.setCountry(items.get(position).toString());
			}
		});
		return convertView;
	}
	
	class YouXueViewHolder {
		TextView text;
		ImageView check;
		RelativeLayout container;
	}
}
