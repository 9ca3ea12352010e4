/*
 * Lists the second-level comments under one circle post and handles replying to them, deleting
 * them and opening a commenter's home screen. A reply or delete button first stores the tapped row
 * in selectedPosition and selectedItem, then opens an input or confirm popup. The server calls
 * made next read those fields. publish either sends text alone or starts one image upload per
 * path. onPathReady gathers the returned paths in index order and calls submitComment once every
 * upload has reported. Each successful server response changes the shared items list and pushes it
 * back into the Circle and the activity.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.torralia.tianxiazhilian.helper.data.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.UploadPathBuilder;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.ui.activity.DongTaiDetail;
import com.example.tianxiazhilian.ui.activity.LookPersonHomeActivity;
import com.example.tianxiazhilian.view.CommentInputPopup;
import com.example.tianxiazhilian.view.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongTaiDetailAdapter extends BaseAdapter implements UploadPathBuilder.UploadCallback {
	CommentPopup commentPopup;
	private DongTaiDetail activity;
	Circle dataSource = new Circle();
	/**
	 * After construction this is the same List object as dataSource's latest notifications, so
	 * removals and additions here change the Circle directly.
	 */
	private List<Notification> items = new ArrayList<Notification>();// 存储二级评论数据
	Notification selectedItem = new Notification();
	private String defaultText = "";
	/**
	 * Set by the reply and delete buttons before any popup opens; deleteComment and submitComment
	 * read it later, including inside their async callbacks, so it must still index the same row
	 * when the response arrives.
	 */
	private int selectedPosition;
	
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Keys are upload indices parsed from each returned path; the TreeMap keeps them sorted so
	 * submitComment can read 0..n-1 in order.
	 */
	private Map<Integer, String> imageUrls;
	private CommentInputPopup popupHelper;
	/**
	 * Counts the upload results received for the current publish and is reset to 0 when all have
	 * arrived.
	 */
	private int uploadedCount = 0;

	private String content;
	private String photoList;

	public DongTaiDetailAdapter(DongTaiDetail dongTaiDetail,Circle dataSource) {
		this.activity = dongTaiDetail;
		this.dataSource = dataSource;
		commentPopup = new CommentPopup(dongTaiDetail);
		this.popupHelper = new CommentInputPopup(this, this.activity);
		
		this.items = dataSource.getLatestNotifications();
	}
	 
	/**
	 * Replaces the list reference and redraws; both server callbacks pass the same list they just
	 * changed.
	 */
	public void updateData(DongTaiDetail dongTaiDetail,
			List<Notification> items) {
		this.activity = dongTaiDetail;
		this.items = items;
		notifyDataSetChanged();
	}
	
	//弹窗
	public class CommentPopup implements View.OnClickListener {
		private Context context;
		private PopupWindow popupWindow;

		public CommentPopup(Context context) {
			this.context = context;
		}

		/**
		 * resId is not used: any earlier window is closed and the sheet is always anchored to the
		 * activity's decor view.
		 */
		public void showPopupForView(int resId) {
			dismiss();
			View root = activity.getWindow().getDecorView();
			showPopup(root);
		}

		private void showPopup(View root) {
			View view = LayoutInflater.from(this.context).inflate(
					R.layout.det_pop, null);
			view.findViewById(R.id.btn_del).setOnClickListener(this);
			view.findViewById(R.id.cancel_del).setOnClickListener(this);
			this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			this.popupWindow.setFocusable(true);
			this.popupWindow.setOutsideTouchable(true);
			this.popupWindow.setAnimationStyle(R.style.showByDown);
			// A transparent background drawable is set together with outside touch, so a tap
			// outside the sheet closes it.
			this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			this.popupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			this.popupWindow.update();
		}

		public boolean isShowing() {
			return this.popupWindow == null ? false : this.popupWindow
					.isShowing();
		}

		public void dismiss() {
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			// Clearing the reference makes isShowing return false until the next showPopup.
			this.popupWindow = null;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_del:
				dismiss();
				deleteComment();
				break;
			case R.id.cancel_del:
				dismiss();
				break;
			default:
				break;
			}

		}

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
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {


		final ItemViewHolder holder;
		if (view != null) {
			holder = (ItemViewHolder) view.getTag();
		} else {
			holder = new ItemViewHolder();
			view = LayoutInflater.from(this.activity).inflate(
					R.layout.dongtaixiangqing_item, null);
			holder.avatar = ((ImageView) view
					.findViewById(R.id.dongtai_img));
			holder.deleteButton = ((Button) view.findViewById(R.id.shanchu));
			holder.nameView = ((TextView) view.findViewById(R.id.name));
			holder.contentView = ((TextView) view.findViewById(R.id.content));
			holder.timeView = ((TextView) view.findViewById(R.id.time));
			holder.replyView = ((TextView) view.findViewById(R.id.huifu));
			holder.companyView = ((TextView) view
					.findViewById(R.id.shenfen_company));
			holder.replyButton = (Button) view.findViewById(R.id.fayan);
			holder.identityLayout = (LinearLayout) view.findViewById(R.id.shenfen_relative);
			holder.imageGrid=(MyGridView)view.findViewById(R.id.ddgridview);
			view.setTag(holder);
		}

		
		// Tags hold the image URLs attached to a comment; the grid is given a new adapter on every
		// bind and hidden when there are none.
		if(items.get(position).getTags()!=null&&items.get(position).getTags().size()>0){
			holder.imageGrid.setVisibility(View.VISIBLE);
			holder.imageGrid.setAdapter(new ImageGridAdapter(activity,items.get(position).getTags()));
		}else{
			holder.imageGrid.setVisibility(View.GONE);
		}
		
		
		// The sender's name field is passed to ImageLoader as the avatar image URI; the default
		// user icon covers loading, empty and failed cases.
		if (items.get(position).getSender().getName() != null
				&& !items.get(position).getSender().getName().isEmpty()) {
			 DisplayImageOptions options = new DisplayImageOptions.Builder()
             .showImageOnLoading(R.drawable.app_icon_user)
             .showImageForEmptyUri(R.drawable.app_icon_user)
             .showImageOnFail(R.drawable.app_icon_user)
             .bitmapConfig(Bitmap.Config.RGB_565)
             .build();
			 ImageLoader.getInstance().displayImage(
					 items.get(position).getSender().getName(),
					 holder.avatar, options);//进行显示
		} else {
			holder.avatar.setBackgroundResource(R.drawable.app_icon_user);
		}

		
		
		// targetId holds the comment time in epoch milliseconds, and submitComment fills it with
		// System.currentTimeMillis().
		holder.timeView.setText(formatTime(items.get(position).getTargetId()));
		// City serves as the display name, and the phone number is shown when it is empty.
		if (!items.get(position).getSender().getCity().isEmpty()
				&& items.get(position).getSender().getCity() != null) {
			holder.nameView
					.setText(items.get(position).getSender().getCity());
		} else {
			holder.nameView.setText(items.get(position).getSender().getPhone());
		}
		if(items.get(position).getSender().getProfile()!=null&&!items.get(position).getSender().getProfile().getName().isEmpty()){
			holder.identityLayout.setVisibility(View.VISIBLE);
			holder.companyView.setText(" | " + items.get(position).getSender().getProfile().getName());
		}else{
			holder.companyView.setText("");
			holder.identityLayout.setVisibility(View.GONE);
		}

		holder.contentView.setText(items.get(position).getDescription());

		// A non-null original means this comment is a reply; the line shows the replied-to user's
		// name (or phone) and the text they wrote.
		if (items.get(position).getOriginal() == null) {
			holder.replyView.setVisibility(View.GONE);
		} else {
			holder.replyView.setVisibility(View.VISIBLE);
			if (!items.get(position).getReceiver().getCity().isEmpty()
					&& items.get(position).getReceiver().getCity() != null) {
				holder.replyView.setText(items.get(position).getReceiver()
						.getCity()
						+ " : "
						+ items.get(position).getOriginal().getDescription());
			} else {
				holder.replyView.setText(items.get(position).getReceiver()
						.getPhone()
						+ " : "
						+ items.get(position).getOriginal().getDescription());
			}

		}
		
		// The delete button is shown only when the sender's phone equals the locally stored
		// userId.
		if(items.get(position).getSender().getPhone().equals(SharedPrefsHelper.getString3(activity, "userId"))){
			holder.deleteButton.setVisibility(View.VISIBLE);
		}else{
			holder.deleteButton.setVisibility(View.GONE);
		}
		holder.replyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedPosition= position;
				selectedItem=items.get(selectedPosition);
				 popupHelper.showPopupForView(R.id.fayan);
				
			}

		});
		
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition=position;
				Intent i=new Intent(activity,LookPersonHomeActivity.class);
				Bundle bundle=new Bundle();
				// Reads the sender from dataSource's list; deleteComment and submitComment keep
				// that list the same object as items.
				bundle.putSerializable("entity", dataSource.getLatestNotifications().get(selectedPosition).getSender());
				i.putExtra("data", bundle);
				activity.startActivity(i);
			}
		});
		
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedPosition=position;
				selectedItem=items.get(selectedPosition);
				commentPopup.showPopupForView(R.id.shanchu);
			}

		});

		return view;
	}

	class ItemViewHolder {
		ImageView avatar;
		Button deleteButton;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		TextView replyView;
		TextView extraView;
		TextView companyView;
		LinearLayout identityLayout;
		Button replyButton;
		MyGridView imageGrid;
	}
	
	
	/**
	 * Formats epoch milliseconds as year.month.day hour:minute in the device's default time zone.
	 */
	public String formatTime(long time) {
		SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		long sdf = Long.valueOf(time);
		Date date = new Date(sdf);
		return s.format(date);
	}
	
	
  
	/**
	 * 删除评论
	 */
	private void deleteComment() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefsHelper.getString3(activity, "phoneNo"));
		params.put("token", SharedPrefsHelper.getString3(activity, "AUTH"));
		// The comment's title holds its server id; it goes both in the form and at the end of the
		// request path.
		params.put("comment_id", items.get(selectedPosition).getTitle());
		Log.d("smss",
				"对某条动态进行删除评论接口URL=https://service.example/us/api/client/comment/del/?user_id="
						+ SharedPrefsHelper.getString3(activity, "phoneNo")
						+ "&id="
						+ selectedItem.getTitle()
						+"&token=***"
						);

		client.post("https://service.example/us/api/client/comment/del/"
				+ items.get(selectedPosition).getTitle(), params,
				new AsyncHttpResponseHandler() {
					@Deprecated
					@Override
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.d("NetLog", "对某条动态删除评论response==" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							
							if (jsonObject.getBoolean("success")) {
								ToastUtil.show("删除成功");
								// Only after the server confirms is the row removed at
								// selectedPosition; the shrunken list is then given back to the
								// Circle, this adapter and the activity.
								items.remove(selectedPosition);
								dataSource.setLatestNotifications(items);
								updateData(activity, dataSource.getLatestNotifications());
								activity.setNeedRefresh(true);
								activity.refreshComments(items);
							}else{
								ToastUtil.show("删除失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

/**
 * Copies the paths and trims the text. With more than one path every image is uploaded first and
 * submitComment runs from onPathReady. Otherwise only non-empty text is sent straight away, and
 * nothing is sent when the text is blank.
 */
public void publish(String content,ArrayList<String> imagePaths){
		Log.d("smss", "进入  DongTaiDetailAdapter ！！！");
		this.imagePaths.clear();
		this.imagePaths.addAll(imagePaths);
		this.content = content.trim();
		if (imagePaths.size()>1) {
			ToastUtil.show("正在发布中...");
			new UploadPathBuilder(this);
			// A fresh map and counter for each publish keep results from an earlier upload out of
			// this one.
			imageUrls= new TreeMap<Integer, String>();
			uploadedCount = 0;
			// A first entry equal to "a" is a placeholder: it is skipped and the indices shift
			// down, so ["a", p1, p2] uploads p1 as 0 and p2 as 1.
			if(!this.imagePaths.get(0).equals("a")){
				for (int i = 0; i < this.imagePaths.size(); i++) {
					Log.d("smss-DongTaiDetail", "ImageUrlSend have a===:" + this.imagePaths.get(i).toString());
					UploadPathBuilder.buildUploadName(this.imagePaths.get(i).toString(),activity,2,i);
				}
			}else{
				for (int i = 1; i < this.imagePaths.size(); i++) {
					Log.d("smss-DongTaiDetail", "ImageUrlSend no a===:" + this.imagePaths.get(i).toString());
					UploadPathBuilder.buildUploadName(this.imagePaths.get(i).toString(),activity,2,i-1);
				}
			}
			
		} else if (!this.content.equals("")) {
			submitComment();
		}
		
	}
	private void submitComment() {
		 AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefsHelper.getString3(activity, "phoneNo"));
			params.put("token", SharedPrefsHelper.getString3(activity, "AUTH"));
			// The body parameter is left out when the trimmed text is empty, as for an image-only
			// comment.
			if(!(content.isEmpty()||content.equals("")))
			{
				params.put("body", content);
			}
			// Joins the uploaded paths in key order with "::": keys 0,1,2 give "u0::u1::u2", while
			// a single path is sent on its own.
			if(imageUrls!=null){
				photoList="";
			if(imageUrls.size()==1){
				photoList= imageUrls.get(0).toString();
				params.put("photo_list", photoList);
			}
			if(imageUrls.size()>1)
			{
				for(int i=0;i<imageUrls.size()-1;i++){
					photoList +=imageUrls.get(i)+"::";
					
				}
				photoList += imageUrls.get(imageUrls.size()-1);
				params.put("photo_list", photoList);
				Log.d("smss-upload urls", photoList);
			}
			}
			
			
			// The reply target is the row chosen by the reply button; its title is sent as
			// comment_id, and the post is addressed by dataSource's name.
			params.put("comment_id", items.get(selectedPosition).getTitle());
			
			client.post("https://service.example/us/api/client/comment/add/circle/"
					+ dataSource.getName(), params, new AsyncHttpResponseHandler() {
				@Deprecated
				@Override
				public void onFailure(Throwable t) {
					super.onFailure(t);
					ToastUtil.show("服务器无法连接");
				}

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					Log.d("NetLog", "对某条动态发表评论response==" + response);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// On success a local Notification is built from the returned id and the
						// stored user fields, so the new reply appears without reloading the list.
						if (jsonObject.getBoolean("success")) {
							JSONObject object=jsonObject.getJSONObject("object");
							String commentId=object.getString("id");
							ToastUtil.show("评论成功");
							if(imageUrls!=null)
								imageUrls.clear();
							
							Application.retryCount = 0;
							Application.pageIndex = 0;
							
							//构造显示的评论数据并添加到集合中
							Notification item=new Notification();
							// The server's photoList array becomes the item's tags, which drive
							// the image grid in getView; a null field gives an empty list.
							if(!object.isNull("photoList")){
								
								List<String> tags=new ArrayList<String>();
								JSONArray jsonArray=object.getJSONArray("photoList");
								for(int i=0;i<jsonArray.length();i++){
									tags.add(jsonArray.getString(i));
								}
								
								item.setTags(tags);	
								
							}else{
								item.setTags(new ArrayList<String>());
							}
							
								
							item.setContent(SharedPrefsHelper.getString3(activity, "phoneNo"));
							User user=new User();
							user.setPhone(SharedPrefsHelper.getString3(activity, "phoneNo"));
						
							if(!SharedPrefsHelper.getString3(activity, "name").equals("")&&SharedPrefsHelper.getString3(activity, "name")!=null)
							{

								user.setCity(SharedPrefsHelper.getString3(activity, "name"));
							}
							else
							{

								user.setCity(SharedPrefsHelper.getString3(activity, "phoneNo"));
							}
							user.setName(SharedPrefsHelper.getString3(activity, "photo"));
							
							Profile profile=new Profile();
							profile.setName(SharedPrefsHelper.getString3(activity, "company"));
							user.setProfile(profile);
							
							// The receiver is the author of the replied-to row, named by city or
							// by phone when the city is empty, to match what getView shows on the
							// reply line.
							User receiver = new User();
							if (!items.get(selectedPosition).getSender().getCity()
									.isEmpty()
									&& items.get(selectedPosition).getSender()
											.getCity() != null) {
								receiver.setCity(items.get(selectedPosition).getSender()
										.getCity());
								item.setReceiver(receiver);
							} else {
								receiver.setCity(items.get(selectedPosition).getSender().getPhone());
								item.setReceiver(receiver);
							}
							
							item.setTitle(commentId);
							item.setSender(user);
							item.setTargetId(System.currentTimeMillis());
							if(!SharedPrefsHelper.getString3(activity, "name").equals("")&&SharedPrefsHelper.getString3(activity, "name")!=null)
							{
								item.getSender().setCity(SharedPrefsHelper.getString3(activity, "name"));
							}
							else
							{
								item.getSender().setCity("");
							}
							
							item.setDescription(content);
							// Only the description of the replied-to comment is copied into
							// original, which is all the reply line in getView reads.
							Notification notification=new Notification();
							notification.setDescription( items.get(selectedPosition).getDescription().toString());
							item.setOriginal(notification);
							// The reply is appended at the end of the shared list and then pushed
							// back through the Circle and updateData.
							items.add(item);
							dataSource.setLatestNotifications(items);
							updateData(activity, dataSource.getLatestNotifications());
							activity.setNeedRefresh(true);
						}
						else
						{
							ToastUtil.show("评论失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			});
	}

	@Override
	public void onPathReady(String path) {
		Log.d("smss-DongTaiDetail", "ReturnImageUrl==:" + path);
		// Takes the segment before the last dot and reads its final character as the index; for
		// "dir/x_2.jpg" this is "dir/x_2", giving 2. Only one digit is read, so indices 0 to 9 are
		// recovered.
		String str=path.split("\\.")[path.split("\\.").length-2];
		int num=Integer.parseInt(str.substring(str.length()-1, str.length()));
		imageUrls.put(num, path);
		uploadedCount+=1;
		// With a leading "a" placeholder one fewer result is expected, matching the uploads
		// started in publish.
		if(!imagePaths.get(0).equals("a")){
			if (uploadedCount == imagePaths.size()) {
				submitComment();
				uploadedCount = 0;
			}
		}else{
			if (uploadedCount == imagePaths.size()-1) {
				submitComment();
				uploadedCount = 0;
			}
		}
		
	}

}
