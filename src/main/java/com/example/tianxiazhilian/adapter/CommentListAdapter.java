/*
 * Shows a list of Notification comments with the sender's avatar, display name, advisor identity,
 * time and text, and lets the current user delete their own comments. The phone number read from
 * SharedPrefsHelper at construction decides which rows show a delete button. deleteComment posts
 * the removal with the stored phone and token. On a successful reply it drops the row, redraws and
 * sends the add-comment broadcast. Tapping an avatar opens LookPersonHomeActivity with the sender.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.ui.activity.LookPersonHomeActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Scratch reference to the row being bound, overwritten on every getView call, so the click
	 * handlers read comments.get(position) instead.
	 */
	private Notification currentComment = new Notification();
	private List<Notification> comments = new ArrayList<Notification>();
	private String phoneNo;
	/**
	 * Action of the broadcast sent after a successful delete.
	 */
	private String addCommentAction="app.broadcast.action.addcomment";

	public CommentListAdapter(Context context, List<Notification> comments) {
		this.context = context;
		this.comments = comments;
		// Must be non-null, since getView calls equals on it for every row.
		phoneNo = SharedPrefsHelper.getString3(context, "phoneNo");
	}

	public void updateData(Context context, List<Notification> comments) {
		this.context = context;
		this.comments = comments;
		notifyDataSetChanged();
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

		CommentViewHolder holder;

		currentComment = comments.get(position);
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.school_comment_item, null);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.school_comment_img);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.school_comment_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.school_comment_time);
			holder.guwenIcon = (ImageView) convertView
					.findViewById(R.id.school_comment_guwen);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.school_comment_shanchu);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.school_comment_content);
			holder.companyView = (TextView) convertView
					.findViewById(R.id.school_comment_shenfen_company);
			holder.identityLayout = (LinearLayout) convertView
					.findViewById(R.id.school_comment_shenfen_relative);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// The comment time is taken from getTargetId as epoch milliseconds.
		holder.timeView
				.setText(formatTime(currentComment.getTargetId()));

		// The sender's getName holds the avatar URL here. When it is null or empty the default
		// user icon is set directly, and a failed load falls back to the same icon.
		if (currentComment.getSender().getName()!=null&&!currentComment.getSender().getName().isEmpty()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnFail(R.drawable.app_icon_user)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance()
					.displayImage(currentComment.getSender().getName()+"@!sq-md",
							holder.avatarView, options);
		} else {
			holder.avatarView.setImageResource(R.drawable.app_icon_user);
		}

		// The display name uses getCity when it is present and falls back to the phone number.
		if (currentComment.getSender().getCity()!=null&&!currentComment.getSender().getCity().isEmpty()) {
			holder.nameView.setText(currentComment.getSender().getCity());
		}else{
			holder.nameView.setText(currentComment.getSender().getPhone());
		}

		// A present profile must have a non-null name, since isEmpty is called on it. A profile
		// with an empty name hides the identity block, the same as a missing profile.
		if (currentComment.getSender().getProfile() != null && !currentComment.getSender().getProfile().getName().isEmpty()) {

			holder.identityLayout.setVisibility(View.VISIBLE);

			holder.companyView.setText(" | "
					+ currentComment.getSender().getProfile().getName());

			if (currentComment.getSender().getProfile().getRemark() != null
					&& !currentComment.getSender().getProfile().getRemark().isEmpty()) {
				// Only the three advisor titles change the icon; any other remark leaves the icon
				// the reused view already had.
				switch (currentComment.getSender().getProfile().getRemark()) {
				case "留学顾问":
					holder.guwenIcon
							.setImageResource(R.drawable.guwen_liuxue);
					break;
				case "移民顾问":
					holder.guwenIcon
							.setImageResource(R.drawable.guwen_yimin);
					break;
				case "游学顾问":
					holder.guwenIcon
							.setImageResource(R.drawable.guwen_youxue);
					break;

				default:
					break;
				}
			}

		} else {
			holder.companyView.setText("");
			holder.identityLayout.setVisibility(View.GONE);
		}

		holder.contentView.setText(currentComment.getDescription());

		holder.avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						LookPersonHomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity",comments.get(position).getSender());
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			}
		});

		// The delete button appears only on the current user's own comments, matched by phone
		// number.
		if (phoneNo.equals(currentComment.getSender().getPhone())) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteComment(position);
			}
		});

		return convertView;
	}

	class CommentViewHolder {
		ImageView avatarView; // 头像
		TextView nameView; // 姓名
		TextView timeView; // 时间
		TextView contentView; // 评论内容
		TextView companyView; // 公司
		LinearLayout identityLayout; // 身份信息 整体
		ImageView guwenIcon; // 顾问图标
		Button deleteButton; // 删除
	}

	/**
	 * @des 评论时间格式化
	 */
	private String formatTime(long millionSeconds) {
		Long timelong = Long.valueOf(millionSeconds);
		// For example, 0 ms formats as 1970.01.01 00:00 when the default time zone is UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		Date date = new Date(timelong);
		return sdf.format(date);
	}

	/**
	 * Sends user_id and token from SharedPrefsHelper, plus the comment's getTitle as comment_id,
	 * with the same id appended to the delete path. A JSON reply with success true removes the row
	 * at the captured position, refreshes and broadcasts. A reply with success false shows a
	 * failure toast. A body without a boolean success field raises JSONException, which is only
	 * printed.
	 */
	private void deleteComment(final int position) {

		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefsHelper.getString3(context, "phoneNo"));
		params.put("token", SharedPrefsHelper.getString3(context, "AUTH"));
		Log.d("smss", "删除位置=="+position);
		params.put("comment_id", comments.get(position).getTitle());
		httpClient.post("https://api.example/us/api/client/comment/del/"
				+ comments.get(position).getTitle(), params,
				new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						super.onFailure(error);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.d("DemoApp", "删除学校评论response==" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (Boolean.valueOf(jsonObject
									.getBoolean("success"))) {
								ToastUtil.show("删除成功");
								comments.remove(position);
								notifyDataSetChanged();

								// Receivers of addCommentAction get isNew set to "new".
								Intent intent = new Intent(addCommentAction);
								intent.putExtra("isNew", "new");
								context.sendBroadcast(intent);

							} else {
								ToastUtil.show("删除失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
