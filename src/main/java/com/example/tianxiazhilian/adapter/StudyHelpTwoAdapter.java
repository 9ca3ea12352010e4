/*
 * A single-choice list of strings for LiuXueHelpTwoActivity. Each row shows its text and shows the
 * check mark only when its entry in the shared position-keyed map is true. A click marks the
 * clicked row as the only true entry, refreshes the list, and hands the row's text and position to
 * selectGrade. The caller owns the map, so it holds the same selection the rows show.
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
import com.example.tianxiazhilian.ui.activity.LiuXueHelpTwoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudyHelpTwoAdapter extends BaseAdapter {

	List<String> items = new ArrayList<String>();
	private LayoutInflater inflater;
	private LiuXueHelpTwoActivity activity;

	/**
	 * The constructor sets false for each index 0 to size-1 in the caller's map. getView unboxes
	 * entries, so a position with no key throws NullPointerException.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	private int selectedIndex;

	public StudyHelpTwoAdapter(LiuXueHelpTwoActivity mainTab, List<String> items, HashMap<Integer, Boolean> checkedStates) {
		this.activity = mainTab;
		inflater = LayoutInflater.from(mainTab);
		this.items = items;
		this.checkedStates = checkedStates;
		for (int i = 0; i < items.size(); i++) {
			checkedStates.put(i, false);
		}
		// Logs the item count at debug level with the tag "smss".
		Log.d("smss", "listsize==" + items.size());
	}
	/**
	 * The map is taken as given and not reset, so it needs an entry for every position of the new
	 * list before the redraw.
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
		StudyHelpTwoViewHolder holder;
		if (convertView == null) {
			holder = new StudyHelpTwoViewHolder();
			convertView = inflater.inflate(R.layout.matchalladapter, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.match_text);
			holder.check = (ImageView) convertView
					.findViewById(R.id.match_img);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.xuexiao_relative);
			convertView.setTag(holder);
		} else {
			holder = (StudyHelpTwoViewHolder) convertView.getTag();
		}
		
		holder.text.setText(items.get(position).toString());
		// Reading the mark from the map instead of the view keeps a recycled row from showing
		// another row's mark.
		if (checkedStates.get(position)){
			
			holder.check.setVisibility(View.VISIBLE);
		}else{
			
			holder.check.setVisibility(View.GONE);
		}
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Writes every entry so that exactly one is true. For example, with two items and
				// a tap on row 0, the map becomes {0:true, 1:false}.
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						checkedStates.put(i, true);
					} else {
						checkedStates.put(i, false);
					}
					notifyDataSetChanged();
				}
				// Called after the map update, so the activity sees the new choice if it reads the
				// shared map.
				activity.selectGrade(items.get(position).toString(),position);

				
			}
		});

		
		
		return convertView;
	}
	class StudyHelpTwoViewHolder {
		TextView text;
		ImageView check;
		RelativeLayout container;
	}

}
