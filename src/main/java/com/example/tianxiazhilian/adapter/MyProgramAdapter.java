/*
 * Lists Scheme records as cards whose text depends on a status string fixed at construction.
 * getView colours a side bar according to the scheme's logo, and joins the non-null photo entries
 * with "、" to form the country line. It then finds the item whose content equals the stored user
 * id and uses it to compute the hours left in a 24-hour window. For "unfinished" it shows that
 * countdown; for "finished" it hides it and shows the first item's formatted time; any other
 * status sets only the content line. Tapping a card opens MyProgramDetailActivity with the scheme
 * and the status.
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
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Scheme;
import com.example.tianxiazhilian.ui.activity.MyProgramDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyProgramAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Scheme> solutions = new ArrayList<Scheme>();
	private Context context;
	/**
	 * Read once in the constructor, so a user id stored after the adapter exists is not picked up.
	 */
	private String userId;
	/**
	 * Must be non-null, because getView calls equals on it for every row.
	 */
	private String status = "";
	
	public MyProgramAdapter(Context context, List<Scheme> solutions, String status) {
		this.status = status;
		this.context = context;
		this.solutions = solutions;
		inflater = LayoutInflater.from(context);
		this.userId = SharedPrefsHelper.getString3(context, "userId");
	}

	@Override
	public int getCount() {
		return solutions.size();
	}
	
	@Override
	public Object getItem(int position) {
		return solutions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myfinishedprogram_listadapter_item, null);
			viewHolder.itemLine = (View) convertView.findViewById(R.id.item_line);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.myfinishedprogram_time);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.myfinishedprogram_content);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.myfinishedprogram_address);
			viewHolder.countryView = (TextView) convertView.findViewById(R.id.myfinishedprogram_country);
			viewHolder.hoursView = (TextView) convertView.findViewById(R.id.abroadprogramListadapter_hours);
			viewHolder.haveMuchView = (TextView) convertView.findViewById(R.id.abroadprogramListadapter_havemuch);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null logo throws NullPointerException in a String switch. A logo outside the three
		// cases leaves the bar colour untouched, so a recycled row keeps its earlier colour.
		switch (solutions.get(position).getLogo()) {
		case "留学方案":
			viewHolder.itemLine.setBackgroundColor(context.getResources().getColor(R.color.app_match_yellow));
			break;
		case "游学方案":
			viewHolder.itemLine.setBackgroundColor(context.getResources().getColor(R.color.app_match_red));
			break;
		case "移民方案":
			viewHolder.itemLine.setBackgroundColor(context.getResources().getColor(R.color.app_match_blue));
			break;
		}
		// Null entries are skipped and separators go only between kept entries. For example,
		// photos ["A", null, "B"] give "A" at i=0, nothing at i=1, and "A、B" at i=2.
		StringBuffer buffer = new StringBuffer();
		if (solutions.get(position).getPhotos() != null) {
			boolean first = true;
			for (int i = 0; i < solutions.get(position).getPhotos().size(); i++) {
				if (solutions.get(position).getPhotos().get(i) != null && first) {
					buffer.append(solutions.get(position).getPhotos().get(i));
					first = false;
				} else if (solutions.get(position).getPhotos().get(i) != null && !first) {
					buffer.append("、" + solutions.get(position).getPhotos().get(i));
				}
			}
		} else {
			buffer.append("");
		}
		viewHolder.countryView.setText("意向国家" + ": " + buffer.toString());
		viewHolder.addressView.setText("所在地" + ": " + solutions.get(position).getProcess());
		// Stays 0 when no item matches the user. The elapsed time is then the whole epoch span,
		// hours goes far below zero, and the clamp below shows 0.
		long timestamp = 0l;
		if (solutions.get(position).getItems() != null && solutions.get(position).getItems().size() != 0) {
			for (int i = 0; i < solutions.get(position).getItems().size(); i++) {
				// The loop does not stop at a match, so when several items carry the user id the
				// last one's targetId wins.
				if (solutions.get(position).getItems().get(i).getContent().equals(userId)) {
					timestamp = solutions.get(position).getItems().get(i).getTargetId();
				}
			}
		}
		long currentTimeStamp = System.currentTimeMillis();
		long distanceTimeStamp = currentTimeStamp - timestamp;
		// Integer division drops partial hours. For example, 5.5 hours elapsed gives 5 and shows
		// 19; 30 hours elapsed gives -6, which is clamped to 0.
		long hours = 24 - distanceTimeStamp / (1000 * 60 * 60);
		if (hours < 0) {
			hours = 0;
		}
		if (status.equals("unfinished")) {
			viewHolder.contentView.setText("***" + "寻求" + solutions.get(position).getLogo());
			viewHolder.timeView.setText("距名额释放还有");
			viewHolder.haveMuchView.setText("" + hours);
			viewHolder.hoursView.setVisibility(View.VISIBLE);
			viewHolder.haveMuchView.setVisibility(View.VISIBLE);
		} else if (status.equals("finished")) {
			viewHolder.hoursView.setVisibility(View.GONE);
			// The count field becomes INVISIBLE and keeps its space in the layout, while the label
			// becomes GONE and collapses.
			viewHolder.haveMuchView.setVisibility(View.INVISIBLE);
			// The finished view needs at least one item and a non-null user, because it formats
			// item 0's targetId and reads the user's city without checks.
			viewHolder.timeView.setText(SharedPrefsHelper.formatTimestamp(solutions.get(position).getItems().get(0).getTargetId()));
			viewHolder.contentView.setText("为" + solutions.get(position).getUser().getCity() + "出了一份" + solutions.get(position).getLogo());
		} else {
			viewHolder.contentView.setText("***" + "寻求" + solutions.get(position).getLogo());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyProgramDetailActivity.class);
				// Scheme must implement Serializable, or this cast throws ClassCastException when
				// the card is tapped.
				intent.putExtra("solution", (Serializable) solutions.get(position));
				intent.putExtra("who", status);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		View itemLine;
		TextView timeView, contentView, addressView, countryView, hoursView, haveMuchView;
	}
}
