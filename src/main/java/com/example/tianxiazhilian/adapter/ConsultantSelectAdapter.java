/*
 * Shows a single-choice list of Advisor entries, marks the chosen row with an image and reports
 * the choice to ZiXunGuWenActivity. The checked state lives in a position-to-Boolean map shared
 * with the caller by reference, so both sides see every change. A tap sets only the tapped index
 * to true, refreshes the rows, then passes the advisor's getPhone() text and position to
 * setCountry.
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
import com.example.tianxiazhilian.ui.activity.ZiXunGuWenActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsultantSelectAdapter extends BaseAdapter {
	private ZiXunGuWenActivity activity;
	private LayoutInflater inflater;
	private List<Advisor> items = new ArrayList<Advisor>();
	private HashMap<Integer, Boolean> checkedState = new HashMap<Integer, Boolean>();

	public ConsultantSelectAdapter(ZiXunGuWenActivity activity,
			List<Advisor> items, HashMap<Integer, Boolean> checkedState) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		this.checkedState = checkedState;

		// Every index starts unchecked; getView unboxes checkedState.get(position), so each
		// position must have an entry.
		for (int i = 0; i < items.size(); i++) {
			checkedState.put(i, false);
		}
	}

	public void setData(List<Advisor> items,
			HashMap<Integer, Boolean> checkedState) {
		// The map is not reset here, so the map given must already hold a value for every index of
		// the new list.
		this.items = items;
		this.checkedState = checkedState;
		notifyDataSetChanged();
	}

	class ConsultantSelectViewHolder {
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
		ConsultantSelectViewHolder holder;
		if (view == null) {
			holder = new ConsultantSelectViewHolder();
			view = inflater.inflate(R.layout.matchalladapter, null);

			holder.text = (TextView) view.findViewById(R.id.match_text);
			holder.image = (ImageView) view.findViewById(R.id.match_img);
			holder.container = (RelativeLayout) view
					.findViewById(R.id.xuexiao_relative);

			view.setTag(holder);
		} else {
			holder = (ConsultantSelectViewHolder) view.getTag();
		}
		holder.text.setText(items.get(position).getPhone().toString());
		if (checkedState.get(position)) {
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// False is written to every other index, so at most one row stays marked; for
				// example, tapping row 2 of 4 leaves {0:false, 1:false, 2:true, 3:false}.
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						checkedState.put(i, true);
					} else {
						checkedState.put(i, false);
					}
					notifyDataSetChanged();
				}

				activity.setCountry(items.get(position).getPhone().toString(),
						position);
			}

		});
		return view;
	}

}
