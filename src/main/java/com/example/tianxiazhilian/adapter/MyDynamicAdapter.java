/*
 * Shows the user's own Topic posts as rows of body text, category name, a formatted time and a
 * notification count. Tapping a row opens WendaDetailActivity with that Topic. Rows reuse views
 * through a tagged holder, and updateData swaps the list and redraws.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Topic;
import com.example.tianxiazhilian.ui.activity.WendaDetailActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/*!
 *  manager who is activity's data.
 */

public class MyDynamicAdapter extends BaseAdapter {
	/**
	 * Replaced by the caller's list in the constructor, so this empty list only serves as a
	 * default.
	 */
	List<Topic> dynamics = new ArrayList<Topic>();
	Context context;

	public MyDynamicAdapter(Context context, List<Topic> dynamics) {
		this.context = context;
		this.dynamics = dynamics;
	}

	public void updateData(Context context, List<Topic> dynamics) {
		this.context = context;
		this.dynamics = dynamics;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyDynamicViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MyDynamicViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myselfdongtai_adapter, null);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.myselfdongtai_time);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.myselfdongtai_content);
			viewHolder.groupView = (TextView) convertView
					.findViewById(R.id.myselfdongtai_fenzhu);
			viewHolder.commentCountView = (TextView) convertView
					.findViewById(R.id.myselfdongtai_comment_much);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyDynamicViewHolder) convertView.getTag();
		}

		if (dynamics.size() != 0) {
			viewHolder.contentView.setText(dynamics.get(position)
					.getBody());
			// A Topic with no category shows the fixed "未分组" label instead of a category name.
			if(dynamics.get(position).getCategory()!=null){
				viewHolder.groupView.setText(dynamics.get(position).getCategory().getName());
			}else{
				viewHolder.groupView.setText("未分组");
			}
			
			// The time column passes the value from getViewCount to formatTime, which reads it as
			// epoch milliseconds.
			viewHolder.timeView.setText(formatTime(dynamics.get(position)
					.getViewCount()));
			// Concatenating with an empty string turns the count into text. getNotifications must
			// return a non-null list.
			viewHolder.commentCountView.setText(""
					+ dynamics.get(position).getNotifications().size());
		}

		// Reattached on each bind so that a recycled row opens the Topic at its current position.
		// The Topic goes in the "entity" extra, which requires it to be Serializable or
		// Parcelable.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WendaDetailActivity.class);
				intent.putExtra("entity", dynamics.get(position));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Reads the value as epoch milliseconds and formats it as year.month.day hour:minute in the
	 * default time zone.
	 */
	public String formatTime(long times) {
		Long timesLong = Long.valueOf(times);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy.MM.dd HH:mm");
		Date date = new Date(timesLong.longValue());
		return simpleDateFormat.format(date);

	}

	class MyDynamicViewHolder {
		TextView timeView;
		TextView contentView;
		TextView groupView;
		TextView commentCountView;
	}
}
