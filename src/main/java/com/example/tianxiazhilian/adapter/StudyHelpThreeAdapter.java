/*
 * A single-choice list of strings for LiuXueHelpThreeActivity, with the check mark of each row
 * driven by a position-keyed map shared with the caller. A click makes the clicked position the
 * only true entry, redraws the list, and reports the text and position through setBudgetText. The
 * caller's map shows the same selection, since the adapter writes straight into it.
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
import com.example.tianxiazhilian.ui.activity.LiuXueHelpThreeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudyHelpThreeAdapter extends BaseAdapter {

	List<String> items = new ArrayList<String>();
	private LayoutInflater inflater;
	private LiuXueHelpThreeActivity activity;

	/**
	 * The constructor fills this caller-owned map with false for every index. Each later bind
	 * unboxes the entry for its position, so a missing key throws NullPointerException.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	private int selectedIndex;

	public StudyHelpThreeAdapter(LiuXueHelpThreeActivity mainTab, List<String> items, HashMap<Integer, Boolean> checkedStates) {
		this.activity = mainTab;
		inflater = LayoutInflater.from(mainTab);
		this.items = items;
		this.checkedStates = checkedStates;
		for (int i = 0; i < items.size(); i++) {
			checkedStates.put(i, false);
		}
		// Writes the item count to the debug log under the tag "smss".
		Log.d("smss", "listsize==" + items.size());
	}
	/**
	 * Only the references are swapped. Entries are not written into the new map, so it must
	 * already cover every position of the new list.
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
		StudyHelpThreeViewHolder holder;
		if (convertView == null) {
			holder = new StudyHelpThreeViewHolder();
			convertView = inflater.inflate(R.layout.matchalladapter, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.match_text);
			holder.check = (ImageView) convertView
					.findViewById(R.id.match_img);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.xuexiao_relative);
			convertView.setTag(holder);
		} else {
			holder = (StudyHelpThreeViewHolder) convertView.getTag();
		}
		
		holder.text.setText(items.get(position).toString());
		// The check mark follows the map and not the recycled view, so scrolling cannot carry a
		// mark to the wrong row.
		if (checkedStates.get(position)){
			
			holder.check.setVisibility(View.VISIBLE);
		}else{
			
			holder.check.setVisibility(View.GONE);
		}
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears every other entry and sets the clicked one. For example, four items with
				// a tap on row 3 leave only key 3 true.
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						checkedStates.put(i, true);
					} else {
						checkedStates.put(i, false);
					}
					notifyDataSetChanged();
				}
				// The map is already updated when this runs, so the activity reading it sees the
				// new choice.
				activity.setBudgetText(items.get(position).toString(),position);

				
			}
		});

		
		
		return convertView;
	}
	class StudyHelpThreeViewHolder {
		TextView text;
		ImageView check;
		RelativeLayout container;
	}

}
