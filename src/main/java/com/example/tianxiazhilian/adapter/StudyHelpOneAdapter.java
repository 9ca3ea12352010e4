/*
 * A single-choice list of strings for LiuXueHelp: each row shows its text, plus a check mark when
 * its entry in the shared position-keyed map is true. A click sets the clicked position true and
 * every other position false, redraws, and passes the text and position to setDegree. Because the
 * map belongs to the caller, the caller sees each change.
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
import com.example.tianxiazhilian.ui.activity.LiuXueHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudyHelpOneAdapter extends BaseAdapter {

	List<String> items = new ArrayList<String>();
	private LayoutInflater inflater;
	private LiuXueHelp activity;

	/**
	 * The constructor writes false for positions 0 to size-1 into the caller's map. getView
	 * unboxes the entries, so a position with no entry throws NullPointerException.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	private int selectedIndex;

	public StudyHelpOneAdapter(LiuXueHelp mainTab, List<String> items, HashMap<Integer, Boolean> checkedStates) {
		this.activity = mainTab;
		inflater = LayoutInflater.from(mainTab);
		this.items = items;
		this.checkedStates = checkedStates;
		for (int i = 0; i < items.size(); i++) {
			checkedStates.put(i, false);
		}
		// Logs the item count at debug level under the tag "smss".
		Log.d("smss", "listsize==" + items.size());
	}
	/**
	 * The map is not reset here, so the caller must pass one with an entry for each position of
	 * the new list.
	 */
	public void updateData(List<String> items, HashMap<Integer, Boolean> checkedStates, int flag) {
		this.items = items;
		this.checkedStates = checkedStates;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		StudyHelpOneViewHolder holder;
		if (convertView == null) {
			holder = new StudyHelpOneViewHolder();
			convertView = inflater.inflate(R.layout.matchalladapter, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.match_text);
			holder.check = (ImageView) convertView
					.findViewById(R.id.match_img);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.xuexiao_relative);
			convertView.setTag(holder);
		} else {
			holder = (StudyHelpOneViewHolder) convertView.getTag();
		}
		
		holder.text.setText(items.get(position).toString());
		// The mark comes from the shared map, not from view state, so a recycled row shows its own
		// position's state.
		if (checkedStates.get(position)){
			
			holder.check.setVisibility(View.VISIBLE);
		}else{
			
			holder.check.setVisibility(View.GONE);
		}
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rewrites every entry so that only the clicked one is true. For example, with
				// three items and a click on row 1, the map becomes {0:false, 1:true, 2:false}.
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						checkedStates.put(i, true);
					} else {
						checkedStates.put(i, false);
					}
					notifyDataSetChanged();
				}
				// Runs after the map is updated, so the activity sees the new selection if it
				// reads the shared map.
				activity.setDegree(items.get(position).toString(),position);

				
			}
		});

		
		
		return convertView;
	}
	class StudyHelpOneViewHolder {
		TextView text;
		ImageView check;
		RelativeLayout container;
	}

}
