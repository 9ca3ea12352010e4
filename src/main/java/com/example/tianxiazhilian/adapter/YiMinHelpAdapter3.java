/*
 * Lists advisors by phone and collects up to three distinct phones chosen by tapping rows,
 * reporting them to YiMinHelp. The constructor marks every row index false in the caller's shared
 * selection map. Each tap ticks its row, adds its phone to selectedNames if it is not already
 * there, and sends the whole list to the activity: setCountriesAndClose once it holds three
 * entries, setCountries otherwise.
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
import com.example.tianxiazhilian.ui.activity.YiMinHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YiMinHelpAdapter3 extends BaseAdapter {

	List<Advisor> items = new ArrayList<Advisor>();

	/**
	 * Tick state by row index, shared with the caller; it must hold an entry for every row,
	 * because getView unboxes the value directly.
	 */
	private HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	private LayoutInflater inflater;
	private YiMinHelp activity;
	/**
	 * Chosen phones in tap order, kept free of duplicates by the string check in the click
	 * handler.
	 */
	private List<String> selectedNames = new ArrayList<String>();
	/**
	 * Scratch flag for the duplicate check, reset to true after each tap.
	 */
	boolean canAdd=true;

	public YiMinHelpAdapter3(YiMinHelp activity, List<Advisor> items,
			HashMap<Integer, Boolean> selectedMap) {
		this.activity=activity;
		inflater = LayoutInflater.from(activity);
		this.items = items;
		this.selectedMap = selectedMap;
		for (int i = 0; i < items.size(); i++) {
			this.selectedMap.put(i, false);
		}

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
		final MatchAllViewHolder holder;
		if (convertView == null) {
			holder = new MatchAllViewHolder();
			convertView = inflater.inflate(R.layout.matchalladapter, null);
			holder.text = (TextView) convertView.findViewById(R.id.match_text);
			holder.check = (ImageView) convertView.findViewById(R.id.match_img);
			holder.container=(RelativeLayout)convertView.findViewById(R.id.xuexiao_relative);
			convertView.setTag(holder);
		} else {
			holder = (MatchAllViewHolder) convertView.getTag();
		}
		holder.text.setText(items.get(position).getPhone().toString());

		if (selectedMap.get(position)) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}
		
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the tapped index changes, and its tick is never cleared here; the redraw
				// inside the loop shows the new tick.
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						selectedMap.put(i, true);
						for(int j=0; j<selectedNames.size(); j++){

							if(selectedNames.get(j).toString().equals(items.get(position).getPhone().toString())){
								canAdd = false;
							}
						}
						if(canAdd){
							selectedNames.add(items.get(i).getPhone());
						}
						canAdd = true;
					}
					notifyDataSetChanged();
				}
				// Example: taps on three different rows give size 3 and close; tapping an
				// already-chosen row again leaves the size unchanged and resends the same list.
				if(selectedNames.size()==3){
					activity.setCountriesAndClose(selectedNames);
				}else{

					activity.setCountries(selectedNames);
				}
			}
		});
		return convertView;
	}

	class MatchAllViewHolder {
		TextView text;
		ImageView check;
		RelativeLayout container;
	}
}
