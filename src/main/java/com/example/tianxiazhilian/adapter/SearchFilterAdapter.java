/*
 * Supplies a fixed seven rows built from the advisor-row layout, caching each row's child views in
 * a holder on the first inflate. The position serves as both item and id. getView sets no content,
 * so each row shows what the layout itself defines.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;

public class SearchFilterAdapter extends BaseAdapter {


	private LayoutInflater inflater;
	private Context context;

	public SearchFilterAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	@Override
	public int getCount() {
		// The count does not depend on any data, so the ListView asks getView for positions 0
		// through 6.
		return 7;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchFilterViewHolder holder;
		// A new row inflates the layout and caches its views. A recycled row takes the holder back
		// from its tag.
		if (convertView == null) {
			holder = new SearchFilterViewHolder();
			convertView = inflater.inflate(R.layout.chazhaogunwen_serach, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.img);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.country = (TextView) convertView.findViewById(R.id.country);
			holder.experience = (TextView) convertView.findViewById(R.id.jingyan);
			holder.location = (TextView) convertView.findViewById(R.id.didian);
			convertView.setTag(holder);
		} else {
			holder = (SearchFilterViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class SearchFilterViewHolder {
		ImageView avatar;
		TextView name;
		TextView country;
		TextView experience;
		TextView location;
		TextView organization;
	}

}
