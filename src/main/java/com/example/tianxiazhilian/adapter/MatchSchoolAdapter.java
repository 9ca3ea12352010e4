/*
 * Backs a single-choice list of Advisor rows for the MatchSchool fragment, showing each row's
 * phone value as text, with a check image visible only on the chosen row. Selection state is an
 * index-to-Boolean map that the caller passes in and this adapter writes to. The constructor marks
 * every index unchecked. A row tap sets only that index true, redraws, then reports the tapped
 * text and index back to the fragment.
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
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.ui.fragment.MatchSchool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchSchoolAdapter extends BaseAdapter{
	private List<Advisor> items = new ArrayList<Advisor>();;
	/**
	 * Same instance the caller passed in, so the constructor and the click handler change the
	 * owner's map directly rather than a private copy.
	 */
	private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer,Boolean>();
	private LayoutInflater inflater;
	private int selected;
	private MatchSchool fragment;

	public MatchSchoolAdapter(MatchSchool fragment, List<Advisor> items,HashMap<Integer, Boolean> checkedMap) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(fragment);
		this.items = items;
		this.checkedMap = checkedMap;
		for (int i = 0; i < items.size(); i++) {
			checkedMap.put(i, false);
		}
	}

	/**
	 * Swaps the list and map without filling in entries, so the supplied map must already hold a
	 * Boolean for every index of the new list, or getView fails when unboxing.
	 */
	public void setData(List<Advisor> items,HashMap<Integer, Boolean> checkedMap, int position) {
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
		
		holder.title.setText(items.get(position).getPhone().toString());
		
		// Unboxing needs an entry at this position; with three rows after tapping row 1 the map is
		// {0:false, 1:true, 2:false}, so only row 1 shows the image.
		if (checkedMap.get(position)) {
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		
		// Set again on every bind so a recycled row reports the position it shows now, captured
		// through the final parameter.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						checkedMap.put(i, true);
					} else {
						checkedMap.put(i, false);
					}
					MatchSchoolAdapter.this.notifyDataSetChanged();
				}
				// Called after the map is updated, so the fragment observes the new selection when
				// it is notified.
				fragment.selectCountry(items.get(position).getPhone().toString(),position);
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
