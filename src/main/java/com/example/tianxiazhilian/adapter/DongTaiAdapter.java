/*
 * Binds a list of Circle posts to feed rows, showing each owner's avatar, name and profile badge,
 * the post body, an image grid, the likers' names and a preview of recent comments, and wires row
 * buttons to like, comment, open the owner's page or open the detail screen. Likes, comments and
 * deletes are sent with AsyncHttpClient. A successful like, or a "dianzan.action" broadcast,
 * appends a Notification to that post's list and redraws. Commenting takes two stages: the fayan
 * button records selectedPosition and opens CommentInputPopup, then submitComment receives the
 * text and image ids. With several ids, it uploads images through UploadPathBuilder, and
 * onPathReady gathers the URLs in photoUrls before postCommentToServer sends everything.
 */
package com.example.tianxiazhilian.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.torralia.tianxiazhilian.helper.data.MyGridView;
import com.example.tianxiazhilian.mylist.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.UploadPathBuilder;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.Result;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.ui.activity.DongTaiDetail;
import com.example.tianxiazhilian.ui.activity.LookPersonHomeActivity;
import com.example.tianxiazhilian.view.CommentInputPopup;
import com.example.tianxiazhilian.view.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongTaiAdapter extends BaseAdapter implements UploadPathBuilder.UploadCallback{
	/**
	 * Holds the caller's list object itself, because the constructor and updatePosts only assign
	 * the reference, so likes, broadcasts and deletes made here also change the caller's list.
	 */
	private List<Circle> postList ;
	private List<Notification> commentList ;
	private Activity activity;
	private String commentText ;
	/**
	 * Overwritten at the start of every getView call, so it only describes the row currently being
	 * bound.
	 */
	private Circle currentPost;
	/**
	 * Set by the like and comment clicks; deletePost builds its request path from this post's
	 * name.
	 */
	private Circle selectedPost;
	private ArrayList<String> imageList;
	/**
	 * Counts upload callbacks for the comment in progress; it is reset to 0 when uploads start and
	 * again after the comment is posted.
	 */
	private int count = 0;
	/**
	 * Row index from the last comment-button tap; postCommentToServer and deletePost both index
	 * postList with it, so it must be set before either runs.
	 */
	private int selectedPosition;
	private DeletePopup popupMenu;
	private CommentInputPopup commentInputView;
	private ChatPreviewAdapter commentAdapter;
	/**
	 * Set on a comment tap to whatever commentAdapter held at that moment, which is the adapter
	 * from the most recent getView call.
	 */
	private ChatPreviewAdapter activeCommentAdapter;
	private String photoListText;
	/**
	 * A TreeMap keyed by image index, so uploaded URLs come out in upload order no matter which
	 * order they arrive in; it is created on first use in submitComment and cleared after a
	 * successful comment.
	 */
	private Map<Integer, String> photoUrls;
	
	/**
	 * The given list replaces the empty list made just above it, and the receiver is registered on
	 * the activity for "dianzan.action" so like broadcasts reach refreshReceiver.
	 */
	public DongTaiAdapter(Activity activity,List<Circle> CircleId ) {
		 commentList = new ArrayList<>();
		 this.activity = activity;
	     popupMenu = new DeletePopup(activity);
		 imageList = new ArrayList<String>();
		 postList = new ArrayList<Circle>();
		 this.postList =  CircleId;
		 commentInputView = new CommentInputPopup(this,activity);
		IntentFilter intentFilter = new IntentFilter("dianzan.action");
		 activity.registerReceiver(refreshReceiver,intentFilter);
	}
	
	/**
	 * Also called internally with the same postList after local edits, where its job is just to
	 * trigger notifyDataSetChanged so visible rows rebind.
	 */
	public void updatePosts(Activity activity, List<Circle> CircleId ) {
		this.activity = activity;
        this.postList = CircleId;
        notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return postList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable once rows are removed or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Standard holder pattern: child views are looked up once per inflated row and cached in
		// the tag. Recycled rows keep their old state, so every branch below sets visibility and
		// content explicitly.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.dongtaiadapter, null);
			viewHolder.zanlinearlayout = (LinearLayout) convertView.findViewById(R.id.zanlinearlayout);
			viewHolder.mygridview = (MyGridView) convertView.findViewById(R.id.gridview);
			viewHolder.myListView = (MyListView) convertView.findViewById(R.id.listview);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.zanshuo = (TextView) convertView.findViewById(R.id.shuodianzan);
			viewHolder.quanwen = (TextView) convertView.findViewById(R.id.quanwen);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.dongtai_img);
			viewHolder.guwen = (ImageView) convertView.findViewById(R.id.dtguwen);
			viewHolder.fayan = (ImageView) convertView.findViewById(R.id.fayan);
			viewHolder.dianzan = (Button) convertView.findViewById(R.id.dianzan);
			viewHolder.timer = (TextView) convertView.findViewById(R.id.time);
			viewHolder.company = (TextView) convertView.findViewById(R.id.shenfen_company);
			viewHolder.relative_content = (RelativeLayout) convertView.findViewById(R.id.relative_content);
			viewHolder.dtshenfen_relative = (LinearLayout) convertView.findViewById(R.id.dtshenfen_relative);
			viewHolder.dianzan_relative = (RelativeLayout) convertView.findViewById(R.id.dianzan_relative1);
			viewHolder.text_all = (TextView) convertView.findViewById(R.id.text_quanbupinglun);
			viewHolder.relative_quanbupinglun = (RelativeLayout) convertView.findViewById(R.id.relative_quanbupinglun);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag(); 
		}
		currentPost = postList.get(position);
		// Without a stored auth token the like button always shows the not-liked drawable and
		// featured is left untouched.
		if ((SharedPrefsHelper.getString3(activity,"AUTH").equals(""))||(SharedPrefsHelper.getString3(activity,"AUTH").isEmpty())||(SharedPrefsHelper.getString3(activity,"AUTH") == null)) {
			viewHolder.dianzan.setBackgroundResource(R.drawable.meidianzan);
		}else{
			// Marks the post as liked by the current user when any sender's display value
			// (getCity) matches the stored "name" or its phone matches the stored "userId". A
			// match breaks the loop, so for likers [A, me, B] featured ends true. The flag is read
			// by the like click to block repeat likes.
			if (postList.get(position).getNotifications().size()>0&&postList.get(position).getNotifications()!=null) {
				for (int i = 0; i < postList.get(position).getNotifications().size(); i++) {
					if ((SharedPrefsHelper.getString3(activity,"name").trim().equals(postList.get(position).getNotifications().get(i).getSender().getCity().trim()))||(SharedPrefsHelper.getString3(activity,"userId").trim()
							.equals(postList.get(position).getNotifications().get(i).getSender().getPhone().trim()))) {
						viewHolder.dianzan.setBackgroundResource(R.drawable.dianzanle);
						postList.get(position).setFeatured(true);
						break;
					}else{
						viewHolder.dianzan.setBackgroundResource(R.drawable.meidianzan);
						postList.get(position).setFeatured(false);
					}
				}
			}else{
				viewHolder.dianzan.setBackgroundResource(R.drawable.meidianzan);
				postList.get(position).setFeatured(false);
			}
		}
		//用户身份判断
		if (postList.get(position).getOwner().getProfile() == null) {
			viewHolder.guwen.setVisibility(View.GONE);
		}else{
			viewHolder.guwen.setVisibility(View.VISIBLE);
			if (postList.get(position).getOwner().getProfile().getRemark() == null) {
			} else if(postList.get(position).getOwner().getProfile().getRemark().equals("留学顾问")) {
				viewHolder.guwen.setBackgroundResource(R.drawable.guwen_liuxue);
			}else if(postList.get(position).getOwner().getProfile().getRemark().equals("移民顾问")) {
				viewHolder.guwen.setBackgroundResource(R.drawable.guwen_yimin);
			}else if(postList.get(position).getOwner().getProfile().getRemark().equals("游学顾问")) {
				viewHolder.guwen.setBackgroundResource(R.drawable.guwen_youxue);
			}else {
				viewHolder.guwen.setBackgroundResource(R.drawable.app_icon_user);
			}
		}
		//点赞
		if ((postList.get(position).getNotifications()==null)||postList.get(position).getNotifications().size()<=0) {
			viewHolder.dianzan_relative.setVisibility(View.GONE);
		}else{
			viewHolder.dianzan_relative.setVisibility(View.VISIBLE);
			if (postList.get(position).getNotifications().size()>0&&postList.get(position).getNotifications()!=null) {
				viewHolder.zanlinearlayout.setVisibility(View.VISIBLE);
					// Collects one name per liker, using the sender's getCity value and falling
					// back to the phone when it is null or empty.
					List<String> zanList = new ArrayList<>();
					for (int j = 0; j < postList.get(position).getNotifications().size(); j++) {
						if ((postList.get(position).getNotifications().get(j).getSender().getCity()==null)||(postList.get(position).getNotifications().get(j).getSender().getCity().isEmpty())) {
							zanList.add(postList.get(position).getNotifications().get(j).getSender().getPhone());
						}else{
							zanList.add(postList.get(position).getNotifications().get(j).getSender().getCity());
						}
					}
					// Joins names with "、": ["Li", "Wang", "Zhao"] becomes "Li、Wang、Zhao", and
					// only the final name is trimmed. A single name is used as is.
					String idList = "";
					if (zanList.size()==0) {
					}else{
						if (zanList.size()==1) {
							idList=zanList.get(0).toString();
						}else{
							for (int j = 0; j < zanList.size()-1; j++) {
								idList = idList+zanList.get(j)+"、";
							}
							idList=idList+zanList.get(zanList.size()-1).toString().trim();
						}
					}
					viewHolder.zanshuo.setText(idList);
			}else {
				viewHolder.zanlinearlayout.setVisibility(View.GONE);
			}
		}
		//评论
		if ((postList.get(position).getLatestNotifications()!=null&&postList.get(position).getLatestNotifications().size()>0)||(postList.get(position).getNotifications()!=null&&postList.get(position).getNotifications().size()>0)) {
			viewHolder.zanlinearlayout.setVisibility(View.VISIBLE);
		}else {
			viewHolder.zanlinearlayout.setVisibility(View.GONE);
		}
		//点赞事件
		viewHolder.dianzan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SharedPrefsHelper.getString3(activity,"AUTH").equals("")) {
	        		Intent intent = new Intent(activity, LoginActivity.class);
	        		activity.startActivity(intent);
	        	}else{
					selectedPost = postList.get(position);
					if (!postList.get(position).getFeatured()) {
						likePost(postList.get(position).getName(),position);
					}
	        	}
			}
		});
		// The owner's getName value is used as the avatar image URL, with a fixed suffix appended.
		// Images are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of
		// four.
		if ((postList.get(position).getOwner().getName().isEmpty())||(postList.get(position).getOwner().getName()==null)) {
			viewHolder.img.setImageResource(R.drawable.app_icon_user);
		}else{
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.app_icon_user)
				     .bitmapConfig(Bitmap.Config.RGB_565).build();
			 ImageLoader.getInstance().displayImage(currentPost.getOwner().getName()+"@!sq-md", viewHolder.img, 
					 options);
		}
		// Shows the owner's getCity value as the name, or the phone when that value is empty.
		if ((currentPost.getOwner().getCity().isEmpty())||(currentPost.getOwner().getCity()==null)) {
			viewHolder.name.setText(currentPost.getOwner().getPhone());
		}else{
			viewHolder.name.setText(currentPost.getOwner().getCity());
		}
		// Company text is prefixed with " | ", and the whole identity row is hidden when there is
		// no profile or its name is empty.
		if ((currentPost.getOwner().getProfile()==null)||currentPost.getOwner().getProfile().getName().isEmpty()) {
			viewHolder.company.setText("");
			viewHolder.dtshenfen_relative.setVisibility(View.GONE);
		}else {
			viewHolder.dtshenfen_relative.setVisibility(View.VISIBLE);
			viewHolder.company.setText(" | "+currentPost.getOwner().getProfile().getName());
		}
		if (currentPost.getBody() == null) {
			viewHolder.content.setText("");
		}else {
			viewHolder.content.setText(currentPost.getBody());
		}
		// Whether the "full text" label shows can only be decided after layout, so it is deferred
		// to a pre-draw callback.
		toggleFullTextVisibility(viewHolder,viewHolder.content);
		viewHolder.timer.setText(formatTime(currentPost.getCreateDate()));
		//添加图片
		if ((currentPost.getTags()==null)||(currentPost.getTags().size()<=0)) {
			viewHolder.mygridview.setVisibility(View.GONE);
		}else {
			viewHolder.mygridview.setVisibility(View.VISIBLE);
			viewHolder.mygridview.setAdapter(new ImageGridAdapter(activity, currentPost.getTags()));
		}
		//添加评论
		if ((currentPost.getLatestNotifications() == null)||(currentPost.getLatestNotifications().size()<=0)) {
			commentAdapter = new ChatPreviewAdapter(activity, currentPost.getLatestNotifications(),postList.get(position));
			viewHolder.myListView.setVisibility(View.GONE);
			viewHolder.relative_quanbupinglun.setVisibility(View.GONE);
		}else {
			viewHolder.myListView.setVisibility(View.VISIBLE);
			commentAdapter = new ChatPreviewAdapter(activity, currentPost.getLatestNotifications(),postList.get(position));
			viewHolder.myListView.setAdapter(commentAdapter);
			if (currentPost.getLatestNotifications().size()<=3) {
				viewHolder.relative_quanbupinglun.setVisibility(View.GONE);
			}else {
				viewHolder.relative_quanbupinglun.setVisibility(View.VISIBLE);
				viewHolder.text_all.setText("查看全部"+currentPost.getReplyCount()+"条评论");
			}
		}
		//条目点击事件列表
		viewHolder.fayan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SharedPrefsHelper.getString3(activity,"AUTH").equals("")) {
	        		Intent intent = new Intent(activity, LoginActivity.class);
	        		activity.startActivity(intent);
	        	}else{
					commentInputView.showAt(R.id.fayan);
					
					selectedPosition = position;
					selectedPost = postList.get(position);
					activeCommentAdapter = commentAdapter;
	        	}
			}
		});
		// Opens the owner's home screen, passing the owner as a Serializable under "entity" inside
		// a Bundle stored as "data".
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, LookPersonHomeActivity.class);  
		        Bundle bundle = new Bundle();  
				bundle.putSerializable("entity", (Serializable) postList.get(position).getOwner());
				intent.putExtra(
	                    "data", bundle);
		        activity.startActivity(intent);
			}
		});
		//详情
		viewHolder.relative_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DongTaiDetail.class);
				intent.putExtra("entity",(Serializable)postList.get(position));
				intent.putExtra("position", position);
				activity.startActivity(intent);
			}
		});
		viewHolder.relative_quanbupinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DongTaiDetail.class);
				intent.putExtra("entity",(Serializable)postList.get(position));
				intent.putExtra("position", position);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	// 显示软键盘
    private void showSoftInput() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) activity.getApplicationContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        handler.postDelayed(r, 10);
    }
    
	/**
	 * Formats epoch milliseconds as "yyyy.MM.dd HH:mm" in the device's default time zone, so 0
	 * gives "1970.01.01 00:00" on a UTC device.
	 */
	public String formatTime(long time) {
		Long l = Long.valueOf(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		String dateString = sdf.format(new Date(l));
		return dateString;
	}
    
	
	/**
	 * The line count is only valid after layout. The listener removes itself so it fires once per
	 * bind, shows quanwen at 5 or more lines, and returns true so the frame still draws.
	 */
	private void toggleFullTextVisibility(final ViewHolder holder,
			final TextView textView) {
		textView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						textView.getViewTreeObserver().removeOnPreDrawListener(this);
						if (textView.getLineCount() < 5) {
							holder.quanwen.setVisibility(View.GONE);
						} else {
							holder.quanwen.setVisibility(View.VISIBLE);
						}
						return true;
					}
				});
	}
	
	/**
	 * Copies the ids into imageList and trims the text. More than one id starts image uploads, and
	 * posting waits for onPathReady. With one id or none, only non-empty text is posted right
	 * away. Example: ["a", p1, p2] uploads p1 as index 0 and p2 as index 1, and onPathReady waits
	 * for 2 results.
	 */
	public void submitComment(String commentText, ArrayList<String> serverIds) {
		Log.d("smss", "进入  DongTaiAdapter ！！！"+serverIds.size());
		imageList.clear();
		imageList.addAll(serverIds); 
		this.commentText = commentText.trim();
		if (serverIds.size()>1) {
			ToastUtil.show("正在发布中...");
			Log.d("smss-DongTaiAdapter", "发图片");
			// Constructs the builder with this adapter as its UploadCallback before the static
			// buildUploadName calls that follow.
			new UploadPathBuilder(this);
			// Reset before any upload is issued so onPathReady counts this batch from zero.
			count = 0;
			if (photoUrls == null) {
				photoUrls = new TreeMap<>();
			}
			// a leading "a" entry is a placeholder, not an image to upload
			if (imageList.get(0).equals("a")) {
				for (int j = 1; j < imageList.size(); j++) {
					Log.d("smss-DongTaiAdapter", "ImageUrlSend no a==="+":"+imageList.get(j).toString());
					// The last argument is the image's zero-based index among real images, which
					// skips the placeholder at slot 0.
					UploadPathBuilder.buildUploadName(imageList.get(j).toString(), activity, 2,j-1);
				}
			}else{
				for (int j = 0; j < imageList.size(); j++) {
					Log.d("smss-DongTaiAdapter", "ImageUrlSend have a==="+":"+imageList.get(j).toString());
					UploadPathBuilder.buildUploadName(imageList.get(j).toString(), activity, 2,j);
				}
			}
		} else{
			if (!this.commentText.equals("")) {
				postCommentToServer();
			}
		}
	}
	/**
	 * Action sent as a broadcast after a comment is accepted by the server.
	 */
	private String commentBroadcastAction = "demo.broadcast.action";
	// 帖子回复
	private void postCommentToServer() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefsHelper.getString3(activity,"phoneNo"));
		params.put("token",SharedPrefsHelper.getString3(activity,"AUTH"));
		params.put("posts_id", postList.get(selectedPosition).getName());
		params.put("body", commentText);
		if (photoUrls!=null) {
			photoListText = "";
			// A single uploaded URL is sent as it is, without separators.
			if (photoUrls.size()==1) {
				photoListText=photoUrls.get(0).toString();
				params.put("photo_list", photoListText);
			}
			if (photoUrls.size()>1) {
				for (int i = 0; i < photoUrls.size()-1; i++) {
					photoListText=photoListText+photoUrls.get(i)+"::";
				}
				photoListText=photoListText+photoUrls.get(photoUrls.size()-1);
				params.put("photo_list", photoListText);
				Log.d("smss-upload urls", photoListText);
			}
		}

		httpClient.post("https://api.example/us/api/client/comment/add/circle/"+postList.get(selectedPosition).getName(),params, new AsyncHttpResponseHandler() {
			@Deprecated
			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.d("SampleApp", "对某条动态发表评论"+"response=="+response);
				try {
					JSONObject et=new JSONObject(response);
					boolean success=et.getBoolean("success");
					if (success) {
						ToastUtil.show("评论成功");
						if (photoUrls!=null) {
							photoUrls.clear();
						}
						Application.retryCount=0;
						Application.pageIndex=0;
						JSONObject jsonObject= et.getJSONObject("object");
						String commentId=jsonObject.getString("id");
						Notification newComment = new Notification();
						// photoList may be JSON null, and then the comment gets an empty tag list
						// instead.
						if (!jsonObject.isNull("photoList")) {
							List<String> list = new ArrayList<>();
							JSONArray photoJsonArray =jsonObject.getJSONArray("photoList");
							for (int i = 0; i < photoJsonArray.length(); i++) {
								list.add(photoJsonArray.getString(i));
							}
							newComment.setTags(list);
						}else{
							newComment.setTags(new ArrayList<String>());
						}
						newComment.setContent(SharedPrefsHelper.getString3(activity,"phoneNo"));
						User newUser = new User();
						newUser.setPhone(SharedPrefsHelper.getString3(activity,"phoneNo"));
						if (SharedPrefsHelper.getString3(activity,"name").equals("")||(SharedPrefsHelper.getString3(activity,"name")==null)) {
							newUser.setCity(SharedPrefsHelper.getString3(activity,"phoneNo"));
						}else{
							newUser.setCity(SharedPrefsHelper.getString3(activity,"name"));
						}
						newUser.setName(SharedPrefsHelper.getString3(activity,"photo"));
						
						Profile profile = new Profile();
						profile.setName(SharedPrefsHelper.getString3(activity, "company"));
						newUser.setProfile(profile);
						newComment.setTitle(commentId);
						newComment.setSender(newUser);
						newComment.setTargetId(System.currentTimeMillis());
						// The sender's city is rewritten to empty when no name is stored,
						// replacing the phone fallback set a few lines earlier.
						if (SharedPrefsHelper.getString3(activity,"name").equals("")||(SharedPrefsHelper.getString3(activity,"name")==null)) {
							newComment.getSender().setCity("");
						}else{
							newComment.getSender().setCity(SharedPrefsHelper.getString3(activity,"name"));
						}
						Intent intent= new Intent(commentBroadcastAction);  
						activity.sendBroadcast(intent);  
					}else{
						ToastUtil.show("评论失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Handles "dianzan.action": appends a Notification for the current user to the post at the
	 * intent's "position" (default 0), then redraws. The display value falls back to phoneNo when
	 * no name is stored, and the position must be a valid index in postList.
	 */
	public BroadcastReceiver refreshReceiver =new BroadcastReceiver() {  
		  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	int position=intent.getIntExtra("position", 0);
        	Notification notification = new Notification();
        	User user = new User();
			if (SharedPrefsHelper.getString3(activity,"name").equals("")||(SharedPrefsHelper.getString3(activity,"name")==null)) {
				user.setCity(SharedPrefsHelper.getString3(activity,"phoneNo"));
			}else{
				user.setCity(SharedPrefsHelper.getString3(activity,"name"));
			}
			user.setName(SharedPrefsHelper.getString3(activity,"photo"));
			notification.setSender(user);
			// The post's own list is changed in place, and setNotifications stores that same list
			// back.
			List<Notification> Notifications = postList.get(position).getNotifications();
			Notifications.add(notification);
			postList.get(position).setNotifications(Notifications);
			updatePosts(activity, postList);
        }  
    };
    
	@Override
	public void onPathReady(String imageUrl) {//图片上传完成返回地址
		Log.d("smss-DongTaiAdapter", "ReturnImageUrl==:"+imageUrl);
			String[] result = imageUrl.split("\\.");
			String tmp= result[result.length-2];
			int nowIndex=Integer.parseInt(tmp.substring(tmp.length()-1, tmp.length()));
			photoUrls.put(nowIndex,imageUrl);
			count++;
			// The expected total is imageList.size()-1 when slot 0 holds the "a" placeholder, and
			// imageList.size() otherwise. Reaching it posts the comment and resets count for the
			// next batch.
			if (imageList.get(0).equals("a")) {
				if (count==imageList.size()-1) {
					postCommentToServer();
					count=0;
				}
			}else{
				if (count==imageList.size()) {
					postCommentToServer();
					count=0;
				}
			}
	}
	// 为帖子点赞
	private void likePost(String postId,final int position) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("posts_id", postId);
		params.put("user_id", SharedPrefsHelper.getString3(activity,"phoneNo"));
		params.put("token",SharedPrefsHelper.getString3(activity,"AUTH"));
		httpClient.post("https://api.example/us/api/client/circle/like/"+postId,params, new AsyncHttpResponseHandler(){
			@Deprecated
			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject et=new JSONObject(response);
					boolean success=et.getBoolean("success");
					if (success) {
						ToastUtil.show("点赞成功");
						Notification notification = new Notification();
						User user = new User();
						user.setPhone(SharedPrefsHelper.getString3(activity,"phoneNo"));
						user.setCity(SharedPrefsHelper.getString3(activity,"name"));
						user.setName(SharedPrefsHelper.getString3(activity,"photo"));
						notification.setSender(user);
						List<Notification> Notifications = postList.get(position).getNotifications();
						Notifications.add(notification);
						postList.get(position).setNotifications(Notifications);
						postList.get(position).setFeatured(true);
						updatePosts(activity, postList);
					}else{
						ToastUtil.show("点赞失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	// 删除我的动态
	private void deletePost() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefsHelper.getString3(activity,"phoneNo"));
		params.put("token", SharedPrefsHelper.getString3(activity,"AUTH"));
		
		httpClient.post("https://api.example/us/api/client/circle/del/" + selectedPost.getName(),params, new AsyncHttpResponseHandler() {
			@Deprecated
			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<Result<Boolean>>() {
				}.getType();
				Result<Boolean> result = gson.fromJson(t, type);
				if (result.getValue()==true) {
					ToastUtil.show("删除成功");
				}else{
					ToastUtil.show("删除失败");
				}
				postList.remove(selectedPosition);
			    notifyDataSetChanged();
			}
		});
	}
	/**
	 * 删除我的动态.
	 *
	 */
	public class DeletePopup implements View.OnClickListener {
		private Context context;
		private PopupWindow popupWindow;

		public DeletePopup(Context context) {
			this.context = context;
		}

		/** 删除菜单 */
		private void showDeleteMenu(View anchor) {
			View contentView = LayoutInflater.from(context).inflate(R.layout.det_pop, null);

			View button = contentView.findViewById(R.id.btn_del);
			button.setOnClickListener(this);
			button = contentView.findViewById(R.id.cancel_del);
			button.setOnClickListener(this);
			// Full width and wrap height. It is focusable and closes on outside taps, with a
			// transparent background drawable, which older Android versions need before outside
			// taps dismiss a PopupWindow.
			popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.showByDown);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.update();
		}

		/** 显示菜单 */
		public void showMenuAt(int anchorId) {
			// Dismisses any earlier popup first so only one menu exists at a time; the anchor view
			// is looked up in a freshly inflated row layout.
			dismissMenu();
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = layoutInflater.inflate(R.layout.dongtaiadapter, null);
			View anchor = contentView.findViewById(anchorId);
			showDeleteMenu(anchor);
		}

		/** 当前popWindow是否显示 */
		public boolean isMenuShowing() {
			if (popupWindow == null) {
				return false;
			}
			return popupWindow.isShowing();
		}

		/** 关闭popupwindow */
		public void dismissMenu() {
			// The field is nulled even when nothing was showing, so isMenuShowing returns false
			// afterwards.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				// The popup closes before the delete request is sent, and deletePost uses
				// selectedPost and selectedPosition as they stand at that moment.
				case R.id.btn_del:
					dismissMenu();
					deletePost();
					break;
				case R.id.cancel_del:
					dismissMenu();
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Caches a row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		TextView quanwen;
		RelativeLayout relative_content;
		TextView content;
		ImageView img;
		MyListView myListView;
		TextView timer;
		TextView company;
		ImageView guwen;
		ImageView fayan;
		TextView name;
		Button dianzan;
		TextView zanshuo;
		LinearLayout zanlinearlayout;
		RelativeLayout dianzan_relative;
		TextView text_all;
		RelativeLayout relative_quanbupinglun;
		LinearLayout dtshenfen_relative;
		MyGridView mygridview;
	}
}
