/*
 * Binds a list of Scheme demands to rows that show the plan type sought, the intended countries,
 * the location, the remaining slots and a grab-status icon. Tapping a row opens
 * AbroadDemandDetailActivity with that Scheme. The current user's id is read once from
 * SharedPrefsHelper at construction. resolveStatus compares it against each Notification in a
 * scheme's items to decide whether this user has grabbed the scheme or completed it. Callers swap
 * in new data through updateData, which keeps the passed list reference and redraws.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Scheme;
import com.example.tianxiazhilian.ui.activity.AbroadDemandDetailActivity;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AbroadDemandListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared by every getView call for the current row's resolveStatus result, so it holds only
	 * the status of the last bound row.
	 */
	private String status = null;
	private List<Scheme> solutions = new ArrayList<Scheme>();
	private String userId;
	private LayoutInflater inflater;

	public AbroadDemandListAdapter(Context context,
			List<Scheme> solutions) {
		this.context = context;
		this.solutions = solutions;
		notifyDataSetChanged();
		inflater = LayoutInflater.from(context);
		// Read only here, so a later change to the stored userId is not seen until a new adapter
		// is built.
		userId = SharedPrefsHelper.getString3(context, "userId");
	}
   /**
    * The list must be non-null, since its size is logged before the refresh.
    */
   public void updateData(Context context,List<Scheme> solutions){
	   this.context=context;
	   this.solutions=solutions;
	   Log.d("smss-AbroatAdapter", ""+solutions.size());
	   notifyDataSetChanged();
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

		AbroadViewHolder holder;

		// Views are looked up only when a row is first inflated and are then cached in the tag.
		// Any property set below on one branch must also be set on the other, or a reused row
		// keeps the previous item's state.
		if (convertView == null) {
			holder = new AbroadViewHolder();
			convertView = inflater.inflate(R.layout.abroadprogram_listadapter_item, null);
			holder.lineView=(View) convertView.findViewById(R.id.item_line);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.abroadprogramListadapter_content);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.abroadprogramListadapter_status);
			holder.countryView = (TextView) convertView
					.findViewById(R.id.abroadprogramListadapter_country);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.abroadprogramListadapter_address);
			holder.remainView = (TextView) convertView
					.findViewById(R.id.abroadprogramListadapter_havemuch);
			// stateLabel and statusView are found by the same id, so both refer to one TextView.
			holder.stateLabel=(TextView) convertView.findViewById(R.id.abroadprogramListadapter_status);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.abroadprogramListadapter_imagestatus);
			convertView.setTag(holder);
		} else {
			holder = (AbroadViewHolder) convertView.getTag();
		}

		holder.contentView.setText("***寻求" + solutions.get(position).getLogo());
		// Only the three known plan names recolour the side line; any other logo leaves the line
		// colour unchanged.
		switch (solutions.get(position).getLogo()) {
		case "留学方案":
			holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.app_match_yellow));
			break;
		case "游学方案":
			holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.app_match_red));
			break;
		case "移民方案":
			holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.app_match_blue));
			break;
		default:

			break;
		}
		// Each scheme has three slots, so remaining is 3 minus the comment count, clamped at zero.
		// For example, 1 comment gives 2 and 5 comments give 0.
		int haveMuch = 3 - solutions.get(position).getCommentCount();
		if (haveMuch < 0) {
			haveMuch = 0;
		}
		holder.remainView.setText(haveMuch + "");
		Log.d("smss", "GrabSize========" + solutions.get(position).getCommentCount());
		
		StringBuffer buffer=new StringBuffer();
		String string;
		// Joins the photo entries as the country list. Null entries are skipped, and each non-null
		// entry after index 0 gets a leading "、", so ["A", null, "B"] becomes "A、B".
		if (solutions.get(position).getPhotos() != null) {
			for (int i = 0; i <solutions.get(position).getPhotos().size(); i++) {				
				string=(String) solutions.get(position).getPhotos().get(i);
				if(string!=null&&i==0){
					buffer.append(string);
				}else if(string!=null&&i!=0){
					buffer.append("、"+string);
				}
			}
		} else {
			buffer.append("");
		}
		
		holder.countryView.setText("意向国家: " + buffer.toString());
		holder.addressView.setText("所在地: " + solutions.get(position).getProcess());

		// 判断 已抢 还是未抢
		if (solutions.get(position).getItems() != null
				&& solutions.get(position).getItems().size() != 0) {
			// 判断 已抢 还是 抢光
			status = resolveStatus(solutions.get(position).getItems());
			Log.d("smss-AbroatAdapter", "statuss==" + status);
			// 判断已抢 和 抢光
			if (status != null&&"yiqiang".equals(status)) {
				Log.d("smss", "设置为已抢！");
				holder.statusIcon
						.setImageResource(R.drawable.icon_fanganguangchang_dai_2);
			} else if (status != null&&"yiwancheng".equals(status)) {
				holder.statusIcon
						.setImageResource(R.drawable.icon_fanganguangchang_wan_4);
			} else if (status != null&&"meiqiang".equals(status)) {
				if (1 < solutions.get(position).getPosition()) {
					holder.statusIcon
							.setImageResource(R.drawable.icon_fanganguangchang_noloot_3);
				} else {
					holder.statusIcon
							.setImageResource(R.drawable.icon_fanganguangchang_qiang_1);
				}
			}else if(status ==null){
				holder.statusIcon
				.setImageResource(R.drawable.icon_fanganguangchang_qiang_1);
			}

		} else {
			// With no items, resolveStatus is skipped and the row shows the grab icon.
			Log.d("smss", "没有commentList 第" + position);
			holder.statusIcon
					.setImageResource(R.drawable.icon_fanganguangchang_qiang_1);
		}

		// A position of 3 or more marks the scheme as ended. This runs after the logo switch, so
		// the title_focused line colour overrides it. The else branch restores visibility and the
		// label because reused rows may have been hidden.
		if (solutions.get(position).getPosition() >= 3) {
			holder.remainView.setVisibility(View.GONE);
			holder.stateLabel.setText("已结束");
			holder.statusIcon.setVisibility(View.GONE);
			holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.title_focused));
		}else{
			holder.remainView.setVisibility(View.VISIBLE);
			holder.stateLabel.setText("剩余名额");
			
			holder.statusIcon.setVisibility(View.VISIBLE);
		}

		// A new listener is set on each bind so that the captured position matches the row being
		// shown. Scheme must be Serializable, or the cast throws ClassCastException.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AbroadDemandDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("solution", (Serializable) solutions.get(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class AbroadViewHolder {
		TextView contentView; // 服务内容
		TextView statusView;
		TextView countryView; // 意向国家
		TextView addressView; // 所在地
		TextView remainView; // 剩余
		TextView stateLabel; //状态文字 
		ImageView statusIcon; // 状态 抢 ，已抢，已完成，抢光
		View lineView;
	}

	/**
	 * @des 判断方案的状态
	 * @param items
	 */
	private String resolveStatus(List<Notification> items) {
		// Checks only the first item whose content equals userId. It gives "yiqiang" when that
		// item's description is null, the text "null" or empty, and "yiwancheng" otherwise. It gives
		// "meiqiang" when no item matches. Every item's content must be non-null.
		Log.d("smss", "方案的个数 ："+items.size());
		String flag=null;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getContent().equals(userId)) {
				Log.d("smss-", "body" + items.get(i).getDescription());
				if (items.get(i).getDescription()==null||items.get(i).getDescription().equals("null")||items.get(i).getDescription().isEmpty()) {
					flag= "yiqiang";
					return flag;
				} else {
					flag= "yiwancheng";
					return flag;
				}
			} 
		}
		flag= "meiqiang";
		return flag;
	}

	/**
	 * Formats epoch milliseconds as "yyyy.MM.dd   HH:mm", with three spaces, in the default time
	 * zone.
	 */
	public String formatTime(long millionSeconds) {
		Long timelong = Long.valueOf(millionSeconds);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd   HH:mm");
		Date date = new Date(timelong);
		return sdf.format(date);
	}

}
