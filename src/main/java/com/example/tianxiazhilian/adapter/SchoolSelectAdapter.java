/*
 * Lets the user pick entries from a list of Advisor objects, showing each getPhone() value as row
 * text with a check mark on picked rows. Picked state lives in a position-keyed map shared with
 * the caller, and picked texts collect in selectedNames. Each click reports the names to
 * LiuXueHelp: setCountriesAndDismiss once three are held, and setCountries otherwise.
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
import com.example.tianxiazhilian.ui.activity.LiuXueHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchoolSelectAdapter extends BaseAdapter {

	List<Advisor> schools = new ArrayList<Advisor>();
	private LayoutInflater inflater;
	private LiuXueHelp activity;
	/**
	 * Keyed by row position. The constructor sets every position to false in the caller's map, and
	 * getView unboxes each entry, so every position needs an entry.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	/**
	 * Holds the texts picked so far, in click order and without duplicates. Nothing in this
	 * adapter removes an entry.
	 */
	private List<String> selectedNames = new ArrayList<String>();
	/**
	 * Used by the duplicate check in the click handler and reset to true after each check, so it
	 * starts each click as true.
	 */
	boolean canAdd = true;

	public SchoolSelectAdapter(LiuXueHelp mainTab, List<Advisor> schools, HashMap<Integer, Boolean> checkedStates) {
	
		this.activity = mainTab;
		inflater = LayoutInflater.from(mainTab);
		this.schools = schools;
		this.checkedStates = checkedStates;
		
		for (int i = 0; i < schools.size(); i++) {
			checkedStates.put(i, false);
		}
		
	}
	/**
	 * The map passed here is not reset, so it must already hold an entry for each position of the
	 * new list.
	 */
	public void updateData(List<Advisor> schools, HashMap<Integer, Boolean> checkedStates, int flag) {
		this.schools = schools;
		this.checkedStates = checkedStates;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return schools.size();
	}

	@Override
	public Object getItem(int position) {

		return schools.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		SchoolSelectViewHolder holder;
		if (convertView == null) {
			holder = new SchoolSelectViewHolder();
			convertView = inflater.inflate(R.layout.matchalladapter, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.match_text);
			holder.check = (ImageView) convertView
					.findViewById(R.id.match_img);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.xuexiao_relative);
			convertView.setTag(holder);
		} else {
			holder = (SchoolSelectViewHolder) convertView.getTag();
		}
		
		holder.text.setText(schools.get(position).getPhone().toString());
		// Unboxing a missing entry throws NullPointerException.
		if (checkedStates.get(position)){
			
			holder.check.setVisibility(View.VISIBLE);
		}else{
			
			holder.check.setVisibility(View.GONE);
		}
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the clicked row is set to true, and other rows keep their state, so picks
				// add up instead of replacing each other.
				for (int i = 0; i < schools.size(); i++) {
					if (i == position) {
						checkedStates.put(i, true);
						
						// add the name only if it has not been picked yet
						for (int j = 0; j < selectedNames.size(); j++) {
							// Compares by getPhone() text, so a second tap on a picked row, or on
							// another row with equal text, adds nothing.
							if(selectedNames.get(j).toString().equals(schools.get(position).getPhone().toString()))
								canAdd = false;
						}
						if(canAdd)
							selectedNames.add(schools.get(i).getPhone());
						
						canAdd = true;
					}
					notifyDataSetChanged();
				}
				// Example: after picks A and B, picking C makes the size 3 and calls
				// setCountriesAndDismiss. A repeat tap on A keeps the size at 2 and calls
				// setCountries.
				if(selectedNames.size() == 3){
					activity.setCountriesAndDismiss(selectedNames);
				}else{
					activity.setCountries(selectedNames);
				}

				
			}
		});

		
		
		return convertView;
	}
	class SchoolSelectViewHolder {
		TextView text;
		ImageView check;
		RelativeLayout container;
	}

}
