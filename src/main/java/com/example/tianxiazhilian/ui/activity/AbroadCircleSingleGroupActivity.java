/*
 * Shows one circle group: a header with the group's image, name and follow status, and a paged
 * feed of its posts loaded from the server into an XListView through GroupFeedAdapter. The group,
 * its follow flag and a list position arrive as Intent extras. onCreate builds the views, reads
 * those extras, starts the first load and registers a receiver that reloads from page one on any
 * of three broadcast actions. Refresh, load-more, the search button and the receiver all funnel
 * into loadPosts, whose success path hands the JSON to parsePosts; parsePosts builds Circle
 * objects and advances page according to loadMode. Follow and unfollow requests toggle isFollowed,
 * and on destroy any change from the value at entry is reported by broadcast together with the
 * stored position.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.GroupFeedAdapter;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.model.Comment;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.Subject;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出国圈单个小组的动态列表Activity。
 */
public class AbroadCircleSingleGroupActivity extends NetBaseActivity implements
		View.OnClickListener, XListView.OnXListViewListener {


	private LinearLayout emptyView;
	private GroupFeedAdapter adapter;
	private List<Circle> posts;
	private Button searchButton, backButton;
	private TextView titleView, groupNameView, groupStatusView, groupInstructionView;
	private XListView listView;
	private ImageView groupImage, sendButton;
	private RelativeLayout noNetworkLayout;
	private View headerView;

	/**
	 * 向服务器请求的页码。
	 */
	private int page = 1;
	/**
	 * 向服务器请求的每页条数。
	 */
	private int pageSize = 20;
	/**
	 * Marks the first load started from initData. parsePosts treats it like load-more, appending
	 * the results and advancing page. Its value only needs to differ from MODE_LOAD_MORE and
	 * MODE_REFRESH.
	 */
	private final int MODE_INITIAL = 322;
	/**
	 * 列表加载方式，是刷新还是加载更多，还是初始化状态。
	 */
	private int loadMode = MODE_INITIAL;
	private final int MODE_LOAD_MORE = 0;
	private final int MODE_REFRESH = 1;
	/**
	 * Set by every refresh trigger and cleared by parsePosts, so page advances once per refresh:
	 * page 1 is fetched, and page then becomes 2 for the next load-more.
	 */
	private boolean isRefreshing;
	/**
	 * The activity's own action among the three the receiver listens for; a broadcast with any of
	 * them reloads the list from page one.
	 */
	private String broadcastAction = "single.broadcast.action";

	/**
	 * Group taken from the group extra. Its getName() is sent as category_id when loading posts
	 * and as group_id for follow calls, and its getContent() fills the title, name and instruction
	 * views.
	 */
	private Comment group;
	/**
	 * Current follow state, changed only by a follow or unfollow response whose success flag is
	 * true.
	 */
	private boolean isFollowed;
	/**
	 * Follow state at entry. onDestroy compares it with isFollowed to decide whether to broadcast
	 * a change.
	 */
	private boolean wasFollowed;
	/**
	 * List position supplied by the caller, 1000 when the extra is missing, and echoed back in the
	 * follow-change broadcast.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abroad_circle_single_group);
		// initViews must run first, because initData writes into the header views and attaches the
		// adapter to listView, and both are created there.
		initViews();
		initData();

		// Registered here and unregistered in onDestroy, so reloads can be triggered for the whole
		// life of the activity.
		IntentFilter mFilter = new IntentFilter(broadcastAction);
		mFilter.addAction("demo.broadcast.action");
		mFilter.addAction("jason.broadcast.action");
		registerReceiver(refreshReceiver, mFilter);
	}

	private void initData() {
		posts = new ArrayList<Circle>();
		
		// Extras are read only when the group extra is present. Otherwise group stays null, the
		// header is left unfilled and isFollowed stays false.
		if(getIntent().getSerializableExtra("group") != null) {
			group = (Comment) getIntent().getSerializableExtra("group");
			isFollowed = getIntent().getBooleanExtra("isAlGuanZu", false);
			wasFollowed = isFollowed;
			position = getIntent().getIntExtra("position", 1000);
		}

		if (group != null) {

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// The suffix is appended to the location from getLocation() before loading. RGB_565
			// uses two bytes per pixel, and the memory and disk caches let the header image be
			// reused.
			ImageLoader.getInstance().displayImage(group.getLocation() + "@!sq-sm", groupImage, options);
			groupNameView.setText(group.getContent());
			
			if(isFollowed) {
				groupStatusView.setText("已关注");
			} else {
				groupStatusView.setText("+关注");
			}
			groupInstructionView.setText(group.getContent());
			titleView.setText(group.getContent());
		}

		// The adapter starts on the same empty list as posts; parsePosts later passes new contents
		// to it through updateAdapter.
		adapter = new GroupFeedAdapter(this, posts);
		listView.setAdapter(adapter);
		// 添加listHead
		listView.addHeaderView(headerView);
		listView.setXListViewListener(this);
		
		// Runs with loadMode still MODE_INITIAL and page 1, so the response is appended and page
		// moves to 2. loadPosts reads group.getName(), so this call depends on the group extra
		// having been supplied.
		loadPosts();
	}

	private void initViews() {
		// The header is inflated without a parent, so its child views are looked up through
		// headerView rather than through findViewById on the activity layout.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.abroadcircle_group_headerview, null);
		searchButton = (Button) findViewById(R.id.group_ssbutton);
		backButton = (Button) findViewById(R.id.abroad_singlegroup_back);
		groupImage = (ImageView) headerView.findViewById(R.id.group_img);
		titleView = (TextView) findViewById(R.id.singgroup_titlename);
		groupNameView = (TextView) headerView.findViewById(R.id.group_name);
		groupStatusView = (TextView) headerView.findViewById(R.id.group_status);
		sendButton = (ImageView) findViewById(R.id.abroad_singlegroup_sendmymess);
		groupInstructionView = (TextView) headerView
				.findViewById(R.id.group_instruction);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.chuguoquan_group_nonetwork);
		listView = (XListView) findViewById(R.id.chuguoquan_singlegroup_list);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// The status text doubles as the follow and unfollow button.
		groupStatusView.setOnClickListener(this);
		initEmptyView();
	}

	/* 空白界面 */

	private void initEmptyView() {
		// A view inflated without a parent has no list layout params, so full-width, wrap-content
		// AbsListView params are set here before it becomes a list header.
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		((LinearLayout) headerView).setGravity(Gravity.TOP);

		// The empty view is hidden and added as a sibling of the list inside the list's parent.
		// setEmptyView then lets the list show it whenever the adapter has no items.
		emptyView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_empty, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		scheduleEmptyTimeout();
	}

	// 5秒后列表仍显示空白界面，则改为显示无网络界面
	private void scheduleEmptyTimeout() {
		// A one-shot timer: after 5000 ms it cancels itself, and if the empty view is still
		// visible it posts message 1. The swap to the no-network layout then happens on the
		// handler's thread instead of the timer's.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				if (emptyView.getVisibility() == View.VISIBLE) {
					Message message = new Message();
					message.what = 1;
					timeoutHandler.sendMessage(message);
				}
			}
		}, 5000);
	}

	/**
	 * Handles only what == 1. It shows the no-network layout, hides the empty view and makes the
	 * no-network layout the list's empty view, so that layout stays up until the list gets items.
	 * Tapping it calls loadPosts again.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				noNetworkLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				listView.setEmptyView(noNetworkLayout);
				break;
			default:
				break;
			}
			super.handleMessage(message);
		}

	};

	@Override
	public void onDestroy() {
		// A broadcast goes out only when the state differs from the one at entry, so following and
		// then unfollowing in one visit sends nothing. The type is "add" for a new follow and
		// "cancle" for a dropped one.
		if(wasFollowed != isFollowed) {
			Log.d("smss", "分组里发送了广播！");
			if(isFollowed) {
				sendFollowBroadcast("add");
			} else {
				sendFollowBroadcast("cancle");
			}
		}
		
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

		String userName = SharedPrefsHelper.getString3(this,
				"AUTH");
		// A non-empty AUTH value counts as logged in, and only then is the adapter told to redraw
		// its rows on each return to this screen.
		if (!userName.equals("")) {
			adapter.notifyDataSetChanged();
		}

		MobclickAgent.onResume(this);
	}

	private void updateAdapter() {
		// Passes the current posts list to the adapter, which was built on the first list object;
		// refreshes assign a new list to posts rather than clearing the old one.
		adapter.updatePosts(this, posts);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.abroad_singlegroup_back:
			finish();
			break;
		case R.id.group_ssbutton:
			// The search button performs a full refresh. Mode, page and list are reset, the first
			// page is requested, and the list scrolls back to the top without waiting for the
			// response.
			loadMode = MODE_REFRESH;
			isRefreshing = true;
			page = 1;
			posts = new ArrayList<Circle>();
			loadPosts();
			listView.smoothScrollToPositionFromTop(0, 0);
			break;
		case R.id.abroad_singlegroup_sendmymess:
			
			String userName = SharedPrefsHelper.getString3(
					this, "AUTH");
			// Without an AUTH value the user is sent to login. Otherwise the post editor opens
			// with the group and the address to publish to.
			if (userName.equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent toFabuAbroadActivity = new Intent(
						this, FaBuDongtai.class);
				toFabuAbroadActivity.putExtra("flag", "chuguoquan");
				toFabuAbroadActivity.putExtra("path",
						"https://service.example/us/api/client/circle/add");
				toFabuAbroadActivity.putExtra("group",
						group);
				startActivity(toFabuAbroadActivity);
			}
			break;
		case R.id.chuguoquan_group_nonetwork:
			// Retries with whatever loadMode and page are current.
			loadPosts();
			break;
		case R.id.group_status:
			// Toggling follow also needs a login, and the request sent depends on isFollowed at
			// the moment of the tap.
			String userToken = SharedPrefsHelper.getString3(this, "AUTH");
			if(userToken.equals("")) {
				startActivity(new Intent(AbroadCircleSingleGroupActivity
						.this, LoginActivity.class));
			} else if(isFollowed) {
				cancelFollow();
			} else {
				followGroup();
			}
			break;
		default:
		}
	}

	private void cancelFollow() {
		// Posts the group id, the stored AUTH token and the stored phoneNo to the unfollow
		// service. Only a response whose success value is true clears isFollowed and resets the
		// status text. A false success is only logged, and unparseable JSON is printed and
		// ignored.
		com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("group_id", group.getName());
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		params.put("user_id", SharedPrefsHelper.getString3(this, "phoneNo"));

		httpClient.post("https://service.example/us/api/client/group/follow/cancel", params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (t != null) {
							try {
								JSONObject czResultJsonObject = new JSONObject(t);
								Boolean suc = czResultJsonObject
										.getBoolean("success");
								if (suc) {
									ToastUtil.show("取消关注成功！");
									isFollowed = false;
									groupStatusView.setText("+关注");
								} else {
									Log.d("smss", "取消关注失败！ == " + t);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	private void sendFollowBroadcast(String action) {
		// Sends ACTION_TEMP with the stored position and the given type, so anything listening for
		// that action receives both values.
		Intent intent = new Intent();
		intent.setAction(ACTION_TEMP);
		intent.putExtra("position", position);
		intent.putExtra("type", action);
		sendBroadcast(intent);
	}

	public static final String ACTION_TEMP = "action.temp";
	/**
	 * 列表刷新的广播接收器。
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any of the three registered actions triggers the same reset as pull-to-refresh, but
			// without the network check.
			posts = new ArrayList<Circle>();
			page = 1;
			loadMode = MODE_REFRESH;
			isRefreshing = true;
			loadPosts();
		}
	};

	@Override
	public void onRefresh() {
		// Without a network the pull indicator is stopped at once and no request is made, so page
		// and posts keep their old values.
		if (isNetworkAvailable()) {
			loadMode = MODE_REFRESH;
			page = 1;
			posts = new ArrayList<Circle>();
			isRefreshing = true;
			loadPosts();
		} else {
			listView.stopRefresh();
			ToastUtil.show(getString(R.string.no_network));
		}
	}

	@Override
	public void onLoadMore() {
		// page is not changed here, because the previous successful load already advanced it to
		// the next unrequested page. Example: after the first 20 posts arrive page is 2, so this
		// call requests page 2.
		if (isNetworkAvailable()) {
			loadMode = MODE_LOAD_MORE;
			loadPosts();
		} else {
			listView.stopLoadMore();
			ToastUtil.show("网络链接失败，请检查你的网络设置！");
		}
	}

	/**
	 * 向服务器请求小组的动态列表。
	 */
	private void loadPosts() {
		// Sends page, size and category_id as a GET, with page and size as strings. Each callback
		// stops the refresh or load-more indicator that matches loadMode; in MODE_INITIAL neither
		// indicator is stopped.
		com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("page", page + "");
		params.put("size", pageSize + "");
		params.put("category_id", group.getName());

		httpClient
				.get("http://service.example/us/api/client/circle/list",
						params, new AsyncHttpResponseHandler() {
							@Override
							@Deprecated
							public void onFailure(Throwable t) {
								super.onFailure(t);
								ToastUtil
										.show("服务器无法连接");
								// On failure only the indicator is stopped. posts, page and
								// loadMode stay as they were, so a retry repeats the same request.
								if (loadMode == MODE_REFRESH) {
									listView.stopRefresh();
								} else if (loadMode == MODE_LOAD_MORE) {
									listView.stopLoadMore();
								}
							}

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Log.d("CircleFeed", "==小组 出国圈 结果=" + t);
								// The indicator is stopped before parsing, so it ends even when
								// parsing fails. A null body is skipped without touching the list.
								if (loadMode == MODE_REFRESH) {
									listView.stopRefresh();
								} else if (loadMode == MODE_LOAD_MORE) {
									listView.stopLoadMore();
								}
								if (t != null) {
									parsePosts(t);
								}
							}
						});
	}

	/**
	 * 解析服务器返回的动态列表Json。
	 * 
	 * @param jsonString
	 */
	private void parsePosts(String jsonString) {
		// Parses the whole page before changing any state. If a required key is missing or has the
		// wrong type (comment, createDate or user on a post), getLong or getJSONObject throws, the
		// catch prints the error, and posts, page and the adapter stay unchanged. A success value
		// of false also leaves everything as it was.
		try {
			JSONObject postsJsonObject = new JSONObject(jsonString);
			Boolean suc = postsJsonObject.getBoolean("success");
			if (suc) {
				List<Circle> thesePosts = new ArrayList<Circle>();
				JSONArray arrayPosts = postsJsonObject.getJSONArray("objects");
				for (int i = 0; i < arrayPosts.length(); i++) {
					JSONObject postJSonObject = arrayPosts.getJSONObject(i);
					Circle post = new Circle();

					// comment is read as the reply count. likeList entries become Notification
					// objects, and an absent or empty likeList gives an empty list.
					post.setReplyCount(postJSonObject.getLong("comment"));
					if (postJSonObject.isNull("likeList")
							|| postJSonObject.getJSONArray("likeList")
									.length() <= 0) {
						post.setNotifications(new ArrayList<Notification>());
					} else {
						JSONArray arrayZAN = postJSonObject
								.getJSONArray("likeList");
						List<Notification> tempZans = new ArrayList<Notification>();
						for (int j = 0; j < arrayZAN.length(); j++) {
							JSONObject benzaneeJsonObject = arrayZAN
									.getJSONObject(j);
							Notification likeEntity = new Notification();
							// Each like entry takes photoList as tags, id as title, body as
							// description, and toUserId. Missing photos and body become an empty
							// list and an empty string, while title and toUserId are left unset
							// when absent.
							if (benzaneeJsonObject.isNull("photoList")) {
								likeEntity.setTags(new ArrayList<String>());
							} else {
								List<String> imagesPost = new ArrayList<String>();
								JSONArray arrayImagesPost = benzaneeJsonObject
										.getJSONArray("photoList");
								for (int z = 0; z < arrayImagesPost.length(); z++) {
									imagesPost
											.add(arrayImagesPost.getString(z));
								}
								likeEntity.setTags(imagesPost);
							}

							if (benzaneeJsonObject.isNull("id")) {

							} else {
								likeEntity.setTitle(benzaneeJsonObject.getString("id"));
							}

							if (benzaneeJsonObject.isNull("body")) {
								likeEntity.setDescription("");
							} else {
								likeEntity
										.setDescription(benzaneeJsonObject.getString("body"));
							}
							if (benzaneeJsonObject.isNull("toUserId")) {

							} else {
								likeEntity.setToUserId(benzaneeJsonObject
										.getString("toUserId"));
							}

							// The nested user maps id, phone, image, name, sex, city and
							// description onto setPhone, setPassword, setName, setCity,
							// setNickname, setAvatar and setDescription, with empty strings for
							// absent keys except id. The sender is set only when a user object
							// exists, and the same mapping is repeated for post owners and comment
							// authors below.
							User liker = new User();
							if (benzaneeJsonObject.isNull("user")) {
							} else {
								JSONObject userJsonObject = benzaneeJsonObject
										.getJSONObject("user");
								if (userJsonObject.isNull("id")) {

								} else {
									liker.setPhone(userJsonObject.getString("id"));
								}
								if (userJsonObject.isNull("phone")) {
									liker.setPassword("");
								} else {
									liker.setPassword(userJsonObject.getString("phone"));
								}
								if (userJsonObject.isNull("image")) {
									liker.setName("");
								} else {
									liker.setName(userJsonObject.getString("image"));
								}
								if (userJsonObject.isNull("name")) {
									liker.setCity("");
								} else {
									liker.setCity(userJsonObject.getString("name"));
								}
								if (userJsonObject.isNull("sex")) {
									liker.setNickname("");
								} else {
									liker.setNickname(userJsonObject.getString("sex"));
								}
								if (userJsonObject.isNull("city")) {
									liker.setAvatar("");
								} else {
									liker.setAvatar(userJsonObject.getString("city"));
								}
								if (userJsonObject.isNull("description")) {
									liker.setDescription("");
								} else {
									liker.setDescription(userJsonObject
											.getString("description"));
								}
								if (userJsonObject.isNull("advisor")) {

								} else {
									// An advisor becomes a Profile: company to name, countryList
									// to tags, seaYears to age, resume to city, cases to address
									// and businessType to remark. company and businessType are
									// first checked through optString, which returns an empty
									// string for a missing key, so either key may be absent
									// without throwing.
									JSONObject advisorJsonObject = userJsonObject
											.getJSONObject("advisor");
									Profile advisorProfile = new Profile();
									if (advisorJsonObject
											.optString("businessType") == null
											|| advisorJsonObject.optString(
													"businessType").isEmpty()) {
										advisorProfile.setRemark("");
									} else {
										advisorProfile
												.setRemark(advisorJsonObject
														.getString("businessType"));
									}
									if (advisorJsonObject.optString("company") == null
											|| advisorJsonObject.optString(
													"company").isEmpty()) {
										advisorProfile.setName("");
									} else {
										advisorProfile
												.setName(advisorJsonObject
														.getString("company"));
									}
									if (advisorJsonObject
											.isNull("countryList")) {

									} else {
										List<String> countryList = new ArrayList<String>();
										JSONArray countryArray = advisorJsonObject
												.getJSONArray("countryList");
										for (int z = 0; z < countryArray
												.length(); z++) {
											countryList.add(countryArray
													.getString(z));
										}
										advisorProfile.setTags(countryList);
									}

									if (advisorJsonObject.isNull("seaYears")) {

									} else {
										advisorProfile
												.setAge(advisorJsonObject
														.getInt("seaYears"));
									}

									if (advisorJsonObject.isNull("resume")) {

									} else {
										advisorProfile
												.setCity(advisorJsonObject
														.getString("resume"));
									}
									if (advisorJsonObject.isNull("cases")) {

									} else {
										advisorProfile
												.setAddress(advisorJsonObject
														.getString("cases"));
									}
									if (advisorJsonObject
											.isNull("businessType")) {

									} else {
										advisorProfile
												.setRemark(advisorJsonObject
														.getString("businessType"));
									}
									liker.setProfile(advisorProfile);
								}
								likeEntity.setSender(liker);
							}

							// createDate is stored through setTargetId.
							if (benzaneeJsonObject.isNull("createDate")) {

							} else {
								likeEntity
										.setTargetId(benzaneeJsonObject
												.getLong("createDate"));
							}

							// A toComment object contributes only its body, wrapped in a new
							// Notification that is set as original. That body key is read without
							// a check, so if it is absent the call throws and the whole page is
							// dropped.
							if (benzaneeJsonObject.isNull("toComment")) {

							} else {
								JSONObject toCommentJsonObject = benzaneeJsonObject
										.getJSONObject("toComment");
								String commentText = toCommentJsonObject
										.getString("body");
								Notification comment = new Notification();
								comment.setDescription(commentText);
								likeEntity.setOriginal(comment);
							}

							// toUser is read with only the id, phone, image and name keys, using
							// the same setter mapping as the sender.
							if (benzaneeJsonObject.isNull("toUser")) {

							} else {
								JSONObject userJsonObject = benzaneeJsonObject
										.getJSONObject("toUser");
								User userZAN = new User();
								if (userJsonObject.isNull("id")) {

								} else {
									userZAN.setPhone(userJsonObject.getString("id"));
								}
								if (userJsonObject.isNull("phone")) {
									userZAN.setPassword("");
								} else {
									userZAN.setPassword(userJsonObject.getString("phone"));
								}
								if (userJsonObject.isNull("image")) {
									userZAN.setName("");
								} else {
									userZAN.setName(userJsonObject
											.getString("image"));
								}
								if (userJsonObject.isNull("name")) {
									userZAN.setCity("");
								} else {
									userZAN.setCity(userJsonObject.getString("name"));
								}
								likeEntity.setReceiver(userZAN);
							}
							tempZans.add(likeEntity);
						}
						post.setNotifications(tempZans);
					}

					// Post-level fields: id goes to name and body to body, both empty when absent.
					// category and photoList are set only when present, so a post without them
					// keeps whatever Circle defaults to.
					if (postJSonObject.isNull("id")) {
						post.setName("");
					} else {
						post.setName(postJSonObject.getString("id"));
					}
					if (postJSonObject.isNull("body")) {
						post.setBody("");
					} else {
						post.setBody(postJSonObject.getString("body"));
					}
					if (postJSonObject.isNull("category")) {

					} else {
						Subject category = new Subject();
						JSONObject categoryJsonObject = postJSonObject
								.getJSONObject("category");
						if (categoryJsonObject.isNull("name")) {

						} else {
							category.setName(categoryJsonObject.getString("name"));
						}
						post.setCategory(category);
					}
					if (postJSonObject.isNull("photoList")) {

					} else {
						List<String> images = new ArrayList<String>();
						JSONArray arrayImages = postJSonObject
								.getJSONArray("photoList");
						for (int j = 0; j < arrayImages.length(); j++) {
							images.add(arrayImages.getString(j));
						}
						post.setTags(images);
					}
					// createDate and user are read without a null check, so every post must carry
					// both.
					post.setCreateDate(postJSonObject.getLong("createDate"));
					
					User posUser = new User();
					JSONObject userJsonObject = postJSonObject
							.getJSONObject("user");
					if (userJsonObject.isNull("id")) {

					} else {
						posUser.setPhone(userJsonObject.getString("id"));
					}
					if (userJsonObject.isNull("phone")) {
						posUser.setPassword("");
					} else {
						posUser.setPassword(userJsonObject.getString("phone"));
					}
					if (userJsonObject.isNull("name")) {
						posUser.setCity("");
					} else {
						posUser.setCity(userJsonObject.getString("name"));
					}
					if (userJsonObject.isNull("image")) {
						posUser.setName("");
					} else {
						posUser.setName(userJsonObject.getString("image"));
					}
					if (userJsonObject.isNull("sex")) {
						posUser.setNickname("");
					} else {
						posUser.setNickname(userJsonObject.getString("sex"));
					}
					if (userJsonObject.isNull("city")) {
						posUser.setAvatar("");
					} else {
						posUser.setAvatar(userJsonObject.getString("city"));
					}
					if (userJsonObject.isNull("description")) {
						posUser.setDescription("");
					} else {
						posUser.setDescription(userJsonObject.getString("description"));
					}
					// The owner's advisor uses the same key mapping as the liker's, except that
					// remark comes only from businessType through isNull.
					if (userJsonObject.isNull("advisor")) {

					} else {
						JSONObject advisorJsonObject = userJsonObject
								.getJSONObject("advisor");
						Profile posAdvisor = new Profile();
						if (advisorJsonObject.optString("company") == null
								|| advisorJsonObject.optString("company")
										.isEmpty()) {
							posAdvisor.setName("");
						} else {
							posAdvisor.setName(advisorJsonObject.getString("company"));
						}
						if (advisorJsonObject.isNull("countryList")) {

						} else {
							List<String> countryList = new ArrayList<String>();
							JSONArray countryArray = advisorJsonObject
									.getJSONArray("countryList");
							for (int z = 0; z < countryArray.length(); z++) {
								countryList.add(countryArray.getString(z));
							}
							posAdvisor.setTags(countryList);
						}

						if (advisorJsonObject.isNull("seaYears")) {

						} else {
							posAdvisor.setAge(advisorJsonObject.getInt("seaYears"));
						}

						if (advisorJsonObject.isNull("resume")) {

						} else {
							posAdvisor.setCity(advisorJsonObject.getString("resume"));
						}
						if (advisorJsonObject.isNull("cases")) {

						} else {
							posAdvisor.setAddress(advisorJsonObject.getString("cases"));
						}
						if (advisorJsonObject.isNull("businessType")) {

						} else {
							posAdvisor.setRemark(advisorJsonObject
									.getString("businessType"));
						}
						posUser.setProfile(posAdvisor);
					}
					post.setOwner(posUser);

					// get commentList

					if (postJSonObject.isNull("commentList")
							|| postJSonObject.getJSONArray("commentList")
									.length() <= 0) {
						post.setLatestNotifications(new ArrayList<Notification>());
					} else {
						// commentList entries are parsed into the latest notifications with the
						// same rules as likeList entries. An absent key or an empty array gives an
						// empty list.
						JSONArray arrayComments = postJSonObject
								.getJSONArray("commentList");
						List<Notification> tempComments = new ArrayList<Notification>();
						for (int j = 0; j < arrayComments.length(); j++) {
							JSONObject commentJsonObject = arrayComments
									.getJSONObject(j);
							Notification comment = new Notification();
							if (commentJsonObject.isNull("photoList")) {
								comment.setTags(new ArrayList<String>());
							} else {
								List<String> imagesComment = new ArrayList<String>();
								JSONArray arrayImagesComment = commentJsonObject
										.getJSONArray("photoList");
								for (int z = 0; z < arrayImagesComment.length(); z++) {
									imagesComment.add(arrayImagesComment
											.getString(z));
								}
								comment.setTags(imagesComment);
							}

							if (commentJsonObject.isNull("id")) {

							} else {
								comment.setTitle(commentJsonObject.getString("id"));
							}

							if (commentJsonObject.isNull("body")) {
								comment.setDescription("");
							} else {
								comment.setDescription(commentJsonObject.getString("body"));
							}
							if (commentJsonObject.isNull("toUserId")) {

							} else {
								comment.setToUserId(commentJsonObject
										.getString("toUserId"));
							}
							if (commentJsonObject.isNull("user")) {
							} else {
								JSONObject commentUserJsonObject = commentJsonObject
										.getJSONObject("user");
								User userComment = new User();
								if (commentUserJsonObject.isNull("id")) {

								} else {
									userComment.setPhone(commentUserJsonObject.getString("id"));
								}
								if (commentUserJsonObject.isNull("phone")) {
									userComment.setPassword("");
								} else {
									userComment.setPassword(commentUserJsonObject
											.getString("phone"));
								}
								if (commentUserJsonObject.isNull("image")) {
									userComment.setName("");
								} else {
									userComment.setName(commentUserJsonObject
											.getString("image"));
								}
								if (commentUserJsonObject.isNull("name")) {
									userComment.setCity("");
								} else {
									userComment.setCity(commentUserJsonObject
											.getString("name"));
								}
								if (commentUserJsonObject.isNull("sex")) {
									userComment.setNickname("");
								} else {
									userComment
											.setNickname(commentUserJsonObject.getString("sex"));
								}
								if (commentUserJsonObject.isNull("city")) {
									userComment.setAvatar("");
								} else {
									userComment
											.setAvatar(commentUserJsonObject.getString("city"));
								}
								if (commentUserJsonObject.isNull("description")) {
									userComment.setDescription("");
								} else {
									userComment
											.setDescription(commentUserJsonObject
													.getString("description"));
								}
								if (commentUserJsonObject.isNull("advisor")) {

								} else {
									JSONObject advisorJsonObject = commentUserJsonObject
											.getJSONObject("advisor");
									Profile advisorProfile = new Profile();
									if (advisorJsonObject.optString("company") == null
											|| advisorJsonObject.optString(
													"company").isEmpty()) {
										advisorProfile.setName("");
									} else {
										advisorProfile
												.setName(advisorJsonObject
														.getString("company"));
									}
									if (advisorJsonObject
											.isNull("countryList")) {

									} else {
										List<String> countryList = new ArrayList<String>();
										JSONArray countryArray = advisorJsonObject
												.getJSONArray("countryList");
										for (int z = 0; z < countryArray
												.length(); z++) {
											countryList.add(countryArray
													.getString(z));
										}
										advisorProfile.setTags(countryList);
									}

									if (advisorJsonObject.isNull("seaYears")) {

									} else {
										advisorProfile
												.setAge(advisorJsonObject
														.getInt("seaYears"));
									}

									if (advisorJsonObject.isNull("resume")) {

									} else {
										advisorProfile
												.setCity(advisorJsonObject
														.getString("resume"));
									}
									if (advisorJsonObject.isNull("cases")) {

									} else {
										advisorProfile
												.setAddress(advisorJsonObject
														.getString("cases"));
									}
									if (advisorJsonObject
											.isNull("businessType")) {

									} else {
										advisorProfile
												.setRemark(advisorJsonObject
														.getString("businessType"));
									}
									userComment.setProfile(advisorProfile);
								}
								comment.setSender(userComment);
							}

							if (commentJsonObject.isNull("createDate")) {

							} else {
								comment.setTargetId(commentJsonObject
										.getLong("createDate"));
							}

							if (commentJsonObject.isNull("toComment")) {

							} else {
								JSONObject toCommentJsonObject = commentJsonObject
										.getJSONObject("toComment");
								String commentText = toCommentJsonObject
										.getString("body");
								Notification commentT = new Notification();
								commentT.setDescription(commentText);
								comment.setOriginal(commentT);
							}

							if (commentJsonObject.isNull("toUser")) {

							} else {
								JSONObject toUserJsonObject = commentJsonObject
										.getJSONObject("toUser");
								User userZAN = new User();
								if (toUserJsonObject.isNull("id")) {

								} else {
									userZAN.setPhone(toUserJsonObject.getString("id"));
								}
								if (toUserJsonObject.isNull("phone")) {
									userZAN.setPassword("");
								} else {
									userZAN.setPassword(toUserJsonObject.getString("phone"));
								}
								if (toUserJsonObject.isNull("image")) {
									userZAN.setName("");
								} else {
									userZAN.setName(toUserJsonObject
											.getString("image"));
								}
								if (toUserJsonObject.isNull("name")) {
									userZAN.setCity("");
								} else {
									userZAN.setCity(toUserJsonObject.getString("name"));
								}
								comment.setReceiver(userZAN);
							}
							tempComments.add(comment);
						}
						post.setLatestNotifications(tempComments);
					}
					thesePosts.add(post);
				}
				// How the page is merged depends on loadMode. A refresh replaces posts and
				// advances page only while isRefreshing is set, so a refresh that returns page 1
				// leaves page at 2. Load-more and the initial load both append and advance page by
				// one.
				if (loadMode == MODE_REFRESH) {
					posts = thesePosts;
					if (isRefreshing) {
						page++;
						isRefreshing = false;
					}
				} else if (loadMode == MODE_LOAD_MORE) {
					posts.addAll(thesePosts);
					page++;
				} else {
					posts.addAll(thesePosts);
					page++;
				}

				// A full page suggests more may follow. With pageSize 20, a response of 20 posts
				// enables pull-to-load and a response of 7 disables it; an empty objects array
				// also disables it and, after a refresh, empties the list.
				if (thesePosts.size() >= pageSize) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}

				updateAdapter();

				// Only reached after a successful parse, so a failed or unparseable load keeps the
				// earlier refresh time.
				listView.setLastFlushTime(System.currentTimeMillis());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only forwards to the superclass and saves neither page nor posts, so a recreated
		// activity goes through onCreate again and reloads from page 1.
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void followGroup(){
		// Works like cancelFollow but calls the follow service with the same three parameters. A
		// true success value sets isFollowed and changes the status text, while a false one shows
		// the same toast as a connection failure.
		com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("group_id", group.getName());
		params.put("token", SharedPrefsHelper.getString3(this,
				"AUTH"));
		params.put("user_id", SharedPrefsHelper.getString3(this,
				"phoneNo"));

		httpClient.post("https://service.example/us/api/client/group/follow",
				params, new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (t != null) {
							try {
								JSONObject czResultJsonObject = new JSONObject(t);
								Boolean suc = czResultJsonObject
										.getBoolean("success");
								if (suc) {
									Log.d("smss-follow", "关注成功！");
									ToastUtil.show("关注成功！");
									isFollowed = true;
									groupStatusView.setText("已关注");
								} else {
									ToastUtil.show("服务器无法连接");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
