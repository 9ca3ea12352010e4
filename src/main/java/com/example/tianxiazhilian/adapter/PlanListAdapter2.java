/*
 * Binds CommentEntity items to rows of the fanganxiangqing_item layout. Each row shows the
 * author's avatar, display name, company, comment text and formatted time, and reuses recycled
 * rows through a tagged ViewHolder. Tapping an avatar starts LookPersonHomeActivity with that
 * author's user object. updateData swaps the context and list and redraws.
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
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.entity.CommentEntity;
import com.example.tianxiazhilian.ui.activity.LookPersonHomeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PlanListAdapter2 extends BaseAdapter {

	/**
	 * Every item needs a non-null user, because getView reads getUser() without a check.
	 */
	private List<CommentEntity> items = new ArrayList<CommentEntity>();
	private String text;
	private int selectedPosition;
	private Context context;

	public PlanListAdapter2(Context context, List<CommentEntity> items) {
		this.context = context;
		this.items = items;
	}

	public void updateData(Context context, List<CommentEntity> items) {
		this.context = context;
		this.items = items;
		this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fanganxiangqing_item, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.dongtai_img);// 头像
			holder.nameView = (TextView) convertView.findViewById(R.id.name);// 名称
			holder.contentView = (TextView) convertView.findViewById(R.id.content);// 内容
			holder.timeView = (TextView) convertView.findViewById(R.id.time);// 时间
			holder.identityView = (TextView) convertView.findViewById(R.id.shenfen_company);// 身份、公司
			holder.identityLayout = (LinearLayout) convertView.findViewById(R.id.shenfen_relative);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar is loaded asynchronously by the Universal Image Loader singleton, with
		// app_icon_user shown while loading, for an empty URI and on failure. With no avatar, the
		// drawable is cleared so a recycled row does not show another user's picture.
		if (items.get(position).getUser().getAvatar() != null && !items.get(position).getUser().getAvatar().isEmpty()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon_user).showImageForEmptyUri(R.drawable.app_icon_user)
					.showImageOnFail(R.drawable.app_icon_user).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(items.get(position).getUser().getAvatar(), holder.avatarView, options);
		} else {
			holder.avatarView.setImageDrawable(null);
			holder.avatarView.setBackgroundResource(R.drawable.app_icon_user);
		}

		holder.timeView.setText(formatDate(items.get(position).getTime()));
		// Shows the nickname when it is set, otherwise the username; for example, a nickname of ""
		// with a username of "li" shows "li".
		if (items.get(position).getUser().getNickname() != null && !items.get(position).getUser().getNickname().isEmpty()) {
			holder.nameView.setText(items.get(position).getUser().getNickname());
		} else {
			holder.nameView.setText(items.get(position).getUser().getUsername());
		}

		// Checks for a null profile before reading the company. A company "ACME" shows as " |
		// ACME"; otherwise the text is cleared and the whole identity layout is hidden.
		if (items.get(position).getUser().getProfile() != null
				&& items.get(position).getUser().getProfile().getCompany() != null
				&& !items.get(position).getUser().getProfile().getCompany().isEmpty()) {
			holder.identityLayout.setVisibility(View.VISIBLE);
			holder.identityView.setText(" | " + items.get(position).getUser().getProfile().getCompany());
		} else {
			holder.identityView.setText("");
			holder.identityLayout.setVisibility(View.GONE);
		}

		holder.contentView.setText(items.get(position).getContent());

        // 头像
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is stored in a field and read back at once, so the handler uses the
                // position this row was bound with.
                selectedPosition = position;
                Intent intent = new Intent(context,
                        LookPersonHomeActivity.class);
                Bundle xueshengBundle = new Bundle();
                // The user is put under "entity" inside a Bundle, which is itself placed under
                // "data", so the user type must be Serializable.
                xueshengBundle.putSerializable("entity", items
                        .get(selectedPosition).getUser());
                intent.putExtra("data", xueshengBundle);
                context.startActivity(intent);
            }
        });

		return convertView;
	}

	class ViewHolder {
		ImageView avatarView;
		TextView nameView;
        TextView extraView;
		TextView identityView;
		TextView contentView;
		TextView timeView;
		LinearLayout identityLayout;
	}


	// 转换成标准时间格式
	public String formatDate(long currentTime) {
		// Formats epoch milliseconds as year.month.day hour:minute in the device's default time
		// zone and locale.
		String formatType = "yyyy.MM.dd HH:mm";
		Long time = Long.valueOf(currentTime);
		SimpleDateFormat format = new SimpleDateFormat(formatType);
		// java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it. For example, a
		// value of 0 prints "1970.01.01 00:00" when the zone is UTC.
		Date date = new Date(time);
		return format.format(date);
	}
}
