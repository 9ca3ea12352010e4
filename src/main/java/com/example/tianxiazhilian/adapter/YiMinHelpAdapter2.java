/*
 * Presents a list of strings as a single-choice list, marks the chosen row with an image and
 * reports it to YiMinHelp.setDegree. Checked state is a position-to-Boolean map shared by
 * reference with the caller. The constructor marks every index false. A tap marks only the tapped
 * index true, refreshes the rows and then passes the row's text and position to the activity.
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

public class YiMinHelpAdapter2 extends BaseAdapter {
	private YiMinHelp activity;
	private LayoutInflater inflater;
	private List<String> items = new ArrayList<String>();

	private HashMap<Integer, Boolean> checkedState = new HashMap<Integer, Boolean>();

	private int selectedIndex;

	public YiMinHelpAdapter2(YiMinHelp activity, List<String> items,
			HashMap<Integer, Boolean> checkedState) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		this.checkedState = checkedState;
		
		for (int i = 0; i < items.size(); i++) {
			/**
			 * 初始化状态
			 */
			this.checkedState.put(i, false);
		}
		
		// Logs the list size at debug level under tag "smss".
		Log.d("smss", "listsize=="+items.size());
	}

	public void setData(List<String> items,
			HashMap<Integer, Boolean> checkedState, int selectedIndex) {
		
		this.items = items;
		// The map is not reset here, so it must already hold an entry for every index of the new
		// list, because getView unboxes checkedState.get(position).
		this.checkedState = checkedState;
		
		notifyDataSetChanged();
	}

	class YiMinHelpViewHolder {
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
		YiMinHelpViewHolder holder;
		if (view == null) {
			holder = new YiMinHelpViewHolder();
			view = inflater.inflate(R.layout.matchalladapter, null);

			holder.text = (TextView) view.findViewById(R.id.match_text);
			holder.image = (ImageView) view.findViewById(R.id.match_img);
			holder.container = (RelativeLayout) view
					.findViewById(R.id.xuexiao_relative);

			view.setTag(holder);
		} else {
			holder = (YiMinHelpViewHolder) view.getTag();
		}
		holder.text.setText(items.get(position).toString());
		// Visibility is set in both branches, so a recycled row does not keep another row's check
		// mark.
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
					} else {
						checkedState.put(i, false);
					}
					notifyDataSetChanged();
				}
				// Runs after the map is updated, so the activity sees the new selection if it
				// reads the shared map.
				activity.setDegree(items.get(position).toString(),
						position);
			}

		});
		return view;
	}

}
