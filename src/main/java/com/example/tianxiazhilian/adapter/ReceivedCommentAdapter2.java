/*
 * Shows comments left by other users, one Notification per row. Each row has a sender avatar that
 * opens that sender's home page, a sender line, an optional identity tag, the description, a body
 * text and a formatted time. Every sender-dependent view is set in each branch, so a recycled row
 * never shows the previous sender's data. Views are inflated once per row and reused through a
 * tagged holder.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.ui.activity.LookPersonHomeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/* !
 *  manage received comments data.
 */

public class ReceivedCommentAdapter2 extends BaseAdapter {
	private Context context;
	private List<Notification> comments = new ArrayList<Notification>();
	@SuppressWarnings("unused")
	private Notification selectedComment;

	public ReceivedCommentAdapter2(Context context,
			List<Notification> comments) {
		this.context = context;
		this.comments = comments;

	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReceivedCommentViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ReceivedCommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shoudaopinglun_item, null);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.img);
			 viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.bodyView = (TextView) convertView
					.findViewById(R.id.zhengwen);
			viewHolder.identityView = (TextView) convertView
					.findViewById(R.id.shenfen_company);
			viewHolder.containerView = (RelativeLayout) convertView
					.findViewById(R.id.relative);
			viewHolder.identityLayout = (LinearLayout) convertView
					.findViewById(R.id.shenfen_relative);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReceivedCommentViewHolder) convertView.getTag();
		}

		// With no sender or an empty sender name, the row gets the default icon and the click
		// listener is cleared, so a recycled row cannot open an earlier sender's page. Otherwise
		// the value from the sender's getName is loaded as the image URI.
		if (comments.get(position).getSender() == null) {
			viewHolder.avatarView
					.setImageResource(R.drawable.app_icon_user);
			viewHolder.avatarView.setOnClickListener(null);
		} else if (comments.get(position).getSender().getName() != null
				&& !comments.get(position).getSender().getName().isEmpty()) {
			 // The default icon covers loading, an empty URI and failure. RGB_565 uses two bytes
			 // per pixel instead of four.
			 DisplayImageOptions displayImageOptions = new
			 DisplayImageOptions.Builder()
			 .showImageOnLoading(R.drawable.app_icon_user)
			 .showImageForEmptyUri(R.drawable.app_icon_user)
			 .showImageOnFail(R.drawable.app_icon_user)
			 .bitmapConfig(Bitmap.Config.RGB_565).build();
			 ImageLoader.getInstance().displayImage(comments.get(position).getSender().getName(),
			 viewHolder.avatarView,displayImageOptions );
			// Opens LookPersonHomeActivity with the sender stored under "entity" in a Bundle, and
			// that Bundle passed as the "data" extra.
			viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							LookPersonHomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("entity",comments.get(position)
							.getSender());
					intent.putExtra("data", bundle);
					context.startActivity(intent);

				}
			});

		} else {
			viewHolder.avatarView
					.setImageResource(R.drawable.app_icon_user);
			viewHolder.avatarView.setOnClickListener(null);
		}
		// Shows the city unless it is null, empty or the literal text "null", and falls back to
		// the phone number otherwise. A missing sender leaves the line blank.
		if(comments.get(position).getSender()==null){
			viewHolder.nameView.setText("");
		}else if(comments.get(position).getSender().getCity()!=null&&!comments.get(position).getSender().getCity().isEmpty()&&!comments.get(position).getSender().getCity().equals("null")){
			viewHolder.nameView.setText(comments.get(position).getSender().getCity());
		}else{
			viewHolder.nameView.setText(comments.get(position).getSender().getPhone());
		}
		// The tag shows " | " plus the profile name only when there is a sender with a profile and
		// a non-empty name; otherwise the whole tag layout is hidden. getProfile().getName() must
		// not return null.
		if(comments.get(position).getSender()==null||comments.get(position).getSender().getProfile()==null||
				comments.get(position).getSender().getProfile().getName().isEmpty()){
			viewHolder.identityView.setText("");
            viewHolder.identityLayout.setVisibility(View.GONE);
		}else{
			viewHolder.identityLayout.setVisibility(View.VISIBLE);
			viewHolder.identityView.setText( " | "+comments.get(position).getSender().getProfile().getName());
		}

		// The description goes to the content view and the url value to the body view. Both must
		// be non-null because toString is called on them.
		viewHolder.contentView.setText(comments.get(position).getDescription()
				.toString());
		// The notification's target id is read as epoch milliseconds for the time column.
		viewHolder.timeView.setText(formatTime(comments.get(position)
				.getTargetId()));
		viewHolder.bodyView.setText(comments.get(position).getUrl()
				.toString());
		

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

	class ReceivedCommentViewHolder {
		TextView timeView;
		TextView bodyView;
		ImageView avatarView;
		TextView nameView;
		TextView contentView;
		TextView identityView;
		RelativeLayout containerView;
		LinearLayout identityLayout;
	}
}
