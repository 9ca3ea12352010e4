/*
 * Backs a multi-choice filter list of Category rows in which row 0 is exclusive. A tap marks the
 * row in the shared checkedState map and adds its getFather() text to selectedNames, which then
 * goes to MatchSchool.showStates. Tapping any row other than 0 unmarks row 0 and drops the "不限"
 * name. A tap never unmarks a row; only a tap on row 0 clears the other marks.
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
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.ui.fragment.MatchSchool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchSchoolAdapter2 extends BaseAdapter {
	List<Category> items = new ArrayList<Category>();
	private LayoutInflater inflater;
	private HashMap<Integer, Boolean> checkedState = new HashMap<Integer, Boolean>();
	/**
	 * Names picked so far; the list persists across taps and across setData calls, and showStates
	 * receives it by reference.
	 */
	private List<String> selectedNames = new ArrayList<String>();
	private MatchSchool fragment;
	/**
	 * Scratch flag for the duplicate check in onClick; it is reset to true after each use, so the
	 * next tap starts fresh.
	 */
	boolean shouldAdd = true;

	public MatchSchoolAdapter2(MatchSchool fragment, List<Category> items,
			HashMap<Integer, Boolean> checkedState) {
		this.fragment = fragment;
		// MatchSchool itself serves as the Context for inflating rows.
		this.inflater = LayoutInflater.from(fragment);
		this.items = items;
		this.checkedState = checkedState;
		
		for (int i = 0; i < items.size(); i++) {
			this.checkedState.put(i, false);
		}
	}

	public void setData(List<Category> items,
			HashMap<Integer, Boolean> checkedState, int selectedIndex) {
		
		this.items = items;
		this.checkedState = checkedState;
		
		notifyDataSetChanged();
	}

	class MatchSchoolViewHolder {
		TextView text;
		ImageView image;
		RelativeLayout container;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		MatchSchoolViewHolder holder;
		if (view == null) {
			holder = new MatchSchoolViewHolder();
			view = inflater.inflate(R.layout.matchalladapter, null);

			holder.text = (TextView) view.findViewById(R.id.match_text);
			holder.image = (ImageView) view.findViewById(R.id.match_img);
			holder.container = (RelativeLayout) view
					.findViewById(R.id.xuexiao_relative);

			view.setTag(holder);
		} else {
			holder = (MatchSchoolViewHolder) view.getTag();
		}
		holder.text.setText(items.get(position).getFather().toString());
		if (checkedState.get(position)) {
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						checkedState.put(i, true);
						// A name already in selectedNames is not added again, so tapping a marked
						// row twice leaves the list unchanged.
						for (int j = 0; j < selectedNames.size(); j++) {

							if (selectedNames.get(j)
									.toString()
									.equals(items.get(position).getFather()
											.toString())) {
								shouldAdd = false;
							}
						}

						if (shouldAdd) {
							selectedNames.add(items.get(i).getFather());
						}
						shouldAdd = true;

						// the first entry ("no limit") clears every other selection
						if (position == 0) {
							// Walks keys 0 to checkedState.size()-1, so it reaches every row only
							// while the map holds one entry per item.
							for (int j = 0; j < checkedState.size(); j++) {
								if (j == 0) {
									checkedState.put(0, true);
									selectedNames = new ArrayList<String>();
									selectedNames.add(items.get(0).getFather());
								} else {
									checkedState.put(j, false);
								}
							}
						} else {
							checkedState.put(0, false);
							// Example: with names [不限] after a row 0 tap, tapping row 1 "A" first
							// gives [不限, A], then this loop removes the literal match to leave
							// [A]; it clears row 0's name only when that text equals the literal.
							for (int j = 0; j < selectedNames.size(); j++) {
								if (selectedNames.get(j).toString()
										.equals("不限")) {
									selectedNames.remove(j);
								}
							}
						}
					}
					notifyDataSetChanged();

				}
				fragment.showStates(selectedNames);
			}

		});
		return view;
	}

}
