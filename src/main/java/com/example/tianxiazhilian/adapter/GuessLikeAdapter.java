/*
 * Binds GuessLikeItem objects to rows that show an image, content text, a formatted time and a
 * tag. Image URLs get a fixed suffix before going to ImageLoader, and timestamps pass through
 * formatDate. updateData swaps the list and context and then redraws.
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
import com.cq.ssjhs.timeplan.app.ImageLoader;
import com.example.tianxiazhilian.view.GuessLikeItem;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GuessLikeAdapter extends BaseAdapter {
	

	List<GuessLikeItem> items = new ArrayList<GuessLikeItem>();
	private LayoutInflater inflater;
	private Context context;

	public GuessLikeAdapter(Context context, List<GuessLikeItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}
	public void updateData(Context context, List<GuessLikeItem> items) {
		this.items = items;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GuessLikeViewHolder holder;
		if (convertView == null) {
			holder = new GuessLikeViewHolder();
			convertView = inflater.inflate(R.layout.cainixihuan, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.guessimgView);
			holder.content = (TextView) convertView
					.findViewById(R.id.content);
			holder.time = (TextView) convertView
					.findViewById(R.id.time);
			holder.tag = (TextView) convertView
					.findViewById(R.id.tag);
			convertView.setTag(holder);
		} else {
			holder = (GuessLikeViewHolder) convertView.getTag();
		}
		// With no URL, the drawable is cleared and the default goes in as the background, so a
		// recycled row drops its earlier picture.
		if(items.get(position).getImageUrl()==null || items.get(position).getImageUrl().isEmpty()) {
			holder.image.setImageDrawable(null);
			holder.image.setBackgroundResource(R.drawable.defaultss);
		} else
			ImageLoader.loadFailPlaceholder(context, holder.image, items.get(position).getImageUrl()+"@!169lg");
		 
		holder.content.setText(items.get(position).getContent());
		// getTimestamp() is treated as milliseconds since the epoch.
		holder.time.setText(formatDate(items.get(position).getTimestamp()));
		holder.tag.setText(items.get(position).getTag());
		return convertView;
	}
	/**
	 * Formats epoch milliseconds as "yyyy.MM.dd HH:mm" in the device's default time zone. For
	 * example, 0 gives "1970.01.01 00:00" when the zone is UTC. Each call builds its own
	 * SimpleDateFormat, so no formatter is shared between calls.
	 */
	public String formatDate(long t) {
		// The value of time is the same as t.
		long time = Long.valueOf(t);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		Date d1 = new Date(time);
		return format.format(d1);
	}
	class GuessLikeViewHolder {
		ImageView image;
		TextView content;
		TextView time;
		TextView tag;
	}

}
