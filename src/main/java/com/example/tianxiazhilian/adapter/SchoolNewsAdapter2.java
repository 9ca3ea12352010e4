package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.tianxiazhilian.model.ActivityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list of SchoolNewsAdapter (same rows, same tap to SchoolDetailActivity) for screens
 * that swap in a new list later through setData/updateData. The rows are drawn by a
 * SchoolNewsAdapter over the current list.
 */
public class SchoolNewsAdapter2 extends BaseAdapter {

	private List<ActivityItem> items = new ArrayList<ActivityItem>();
	private SchoolNewsAdapter rows;

	public SchoolNewsAdapter2(Context context, List<ActivityItem> items) {
		this.items = items;
		this.rows = new SchoolNewsAdapter(context, items);
	}

	public void setData(Context context, List<ActivityItem> items) {
		updateData(context, items);
	}

	/**
	 * Keeps the caller's list itself, not a copy, and redraws.
	 */
	public void updateData(Context context, List<ActivityItem> items) {
		this.items = items;
		this.rows = new SchoolNewsAdapter(context, items);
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
	public int getItemViewType(int position) {
		return rows.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return rows.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return rows.getView(position, convertView, parent);
	}
}
