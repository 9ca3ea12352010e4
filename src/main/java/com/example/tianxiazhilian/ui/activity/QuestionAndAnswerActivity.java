/*
 * Shows a paged question-and-answer feed in a pull-to-refresh list and keeps it in step with the
 * server. Each page is fetched by loadMoments and parsed into Topic objects with their users,
 * advisor profiles and comments. The page then either replaces the list (refresh mode) or is
 * appended to it (load-more mode), and the adapter is updated. A pull-down first asks the server
 * for a sequence number and reloads from page 1 only when that number exceeds the saved one, which
 * is stored after the reload succeeds. The fields pageNo, loadMode, pageAdvancePending and
 * pendingSequence are shared by these paths and decide how each response is merged.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.DynamicAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.Subject;
import com.example.tianxiazhilian.model.Topic;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.lzj.arch.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAndAnswerActivity extends NetBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private Button goBackButton;
	private ImageView shareButton;
	private Button secondButton;
	private XListView listView;
	/**
	 * Number of the next page to request, starting at 1. It moves forward only after a successful
	 * response, so a failed request leaves it unchanged and the same page is asked for again.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private final int modeLoadMore = 0;
	private final int modeRefresh = 1;
	/**
	 * Read by the response handlers to choose between replacing and appending. The first load from
	 * onCreate keeps the default, so page 1 is appended to the empty list and pageNo becomes 2.
	 */
	private int loadMode = modeLoadMore;
	/**
	 * Set by a page-1 reload so that its success moves pageNo from 1 to 2; without it the next
	 * load-more would fetch page 1 again.
	 */
	private boolean pageAdvancePending = false;
	/**
	 * Server sequence waiting to be saved. It is kept here rather than written at once, so a
	 * reload that fails does not mark the update as seen.
	 */
	private Long pendingSequence = null;
	private DynamicAdapter adapter;
	private List<Topic> posts = new ArrayList<Topic>();

	// 收到广播时从第一页重新加载
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A fresh list is assigned, but the adapter keeps showing the old rows until the
			// reload succeeds and refreshAdapter hands it the new list.
			posts = new ArrayList<Topic>();
			pageNo = 1;
			loadMode = modeRefresh;
			pageAdvancePending = true; // as checkForUpdates: the next load-more asks for page 2
			loadMoments();
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("smss", "问答restart");
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; leaving it out would keep the receiver
		// registered after the activity is gone.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongtai);
		initViews();
		setListeners();
		// FaBuDongtai (a new question) and WendaDetailActivity (answered or deleted) send this action
		registerReceiver(refreshReceiver, new IntentFilter("demo.broadcast.action"));
		// Initial load of page 1 in load-more mode.
		loadMoments();
	}

	private void initViews() {
		goBackButton = (Button) findViewById(R.id.matchbuttongoback);
		goBackButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.xqfenxiang);
		shareButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.cotact_list_rmark);
		listView.setPullLoadEnable(true);
		// Must run before the adapter is set, because it needs the list view's parent to attach
		// the placeholder.
		addEmptyView();
		// The adapter gets the posts list at creation, and later changes reach it only through
		// refreshAdapter.
		adapter = new DynamicAdapter(this, posts);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Adds a hidden placeholder next to the list and registers it as the list's empty view, so the
	 * list view shows it when the adapter has no rows.
	 */
	private void addEmptyView() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.listview_empty, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		view.setVisibility(View.GONE);
		view.setGravity(Gravity.CENTER);
		ViewGroup viewGroup = (ViewGroup) listView.getParent();
		viewGroup.addView(view);
		listView.setEmptyView(view);
	}

	private void setListeners() {
		listView.setXListViewListener(this);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A pull-down does not reload directly; it goes through the sequence check, which stops
		// the refresh animation itself when nothing changed.
		if (NetworkUtils.isConnected()) {// 如果有网络
			checkForUpdates();// 刷新
		} else {
			listView.stopRefresh();
			ToastUtil.showToast(QuestionAndAnswerActivity.this, getString(R.string.no_network));
		}

	}

	/**
	 * 上划时加载更多
	 */
	@Override
	public void onLoadMore() {
		if (isNetworkAvailable()) {// 判断有无网络
			// Switching back to load-more mode is needed because a previous refresh or broadcast
			// may have left loadMode in refresh mode.
			loadMode = modeLoadMore;
			loadMoments();
		} else {
			listView.stopLoadMore();
			ToastUtil.showToast(QuestionAndAnswerActivity.this, "网络链接失败，请检查你的网络设置！");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.matchbuttongoback:
			finish();
			break;
		case R.id.xqfenxiang:
			// The share icon opens the posting screen in question mode when an AUTH value is
			// stored, and otherwise sends the user to log in.
			if (!SharedPrefsHelper.getString3(QuestionAndAnswerActivity.this, "AUTH").equals("")) {
				Intent intent = new Intent(QuestionAndAnswerActivity.this,FaBuDongtai.class);
				intent.putExtra("flag", "wenda");
				intent.putExtra("path", "https://api.example/us/api/client/moment/add");
				startActivity(intent);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	/**
	 * 滚动加载或者刷新操作
	 */
	private void loadMoments() {
		// A new client is created per call, and nothing blocks overlapping calls, so each response
		// merges according to loadMode as it stands when that response arrives.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Log.d("smss", "pageTo==" + pageNo);
		params.put("page", pageNo + "");
		params.put("size", pageSize + "");
		Log.d("WYCG", "动态列表请求接口=" + "http://api.example/us/api/client/moment/list" + "?page=" + pageNo
				+ "&size=" + pageSize);
		httpClient.get("http://api.example/us/api/client/moment/list", params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// Only the animation of the current mode is stopped; pageNo, posts and the pending
				// fields stay as they were.
				if (loadMode == modeRefresh) {// 下拉刷新
					listView.stopRefresh();
				} else if (loadMode == modeLoadMore) {// 滑动操作
					listView.stopLoadMore();
				}
				ToastUtil.showMessage("服务器无法连接");
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.d("WYCG", "朋友圈response=" + response);				
				// The animation is stopped before parsing, so it ends even when the JSON fails to
				// parse.
				if (loadMode == modeRefresh) {// 下拉刷新
					listView.stopRefresh();
				} else if (loadMode == modeLoadMore) {// 滑动操作
					listView.stopLoadMore();
				}
				try {
					JSONObject jo = new JSONObject(response);
					Boolean success = jo.getBoolean("success");
					// When success is false, nothing in the list, page number or pending fields
					// changes.
					if (success) {
						List<Topic> to = new ArrayList<Topic>();
						JSONArray ja1 = jo.getJSONArray("objects");
						int count = ja1.length();
						for (int i = 0; i < count; i++) {
							JSONObject tem = ja1.getJSONObject(i);
							// ////////////////Topic/////////////////////////
							Topic topic = new Topic();
							// Missing or null text fields become empty strings throughout the
							// parsing, so the adapter does not receive nulls for them.
							if (tem.isNull("id"))
								topic.setId("");
							else
								topic.setId(tem.getString("id"));
							if (tem.isNull("body"))
								topic.setBody("");
							else
								topic.setBody(tem.getString("body"));
							if (tem.isNull("userId"))
								topic.setUserId("");
							else
								topic.setUserId(tem.getString("userId"));
							if (!tem.isNull("category")) {
								Subject subject = new Subject();
								JSONObject tem1 = tem.getJSONObject("category");
								if (!tem1.isNull("name"))
									subject.setName(tem1.getString("name"));
								topic.setCategory(subject);
							}
							if (!tem.isNull("photoList")) {
								List<String> temImgList = new ArrayList<String>();
								JSONArray temImgListJSONArr = tem.getJSONArray("photoList");
								int imgCount = temImgListJSONArr.length();
								for (int j = 0; j < imgCount; j++) {
									temImgList.add(temImgListJSONArr.getString(j));
								}
								topic.setImages(temImgList);
							}
							// createDate is read with no null check, so a topic without it throws
							// a JSONException, the catch at the end drops the whole page, and
							// pageNo does not advance.
							topic.setViewCount(tem.getLong("createDate"));// 发表日期
							// ////////////////END Topic/////////////////////////
							User u = new User();
							// Any error while reading the user skips setUser, so the topic is
							// still listed but has no user.
							try {
								JSONObject uJO = tem.getJSONObject("user");
								if (!uJO.isNull("id"))
									u.setId(uJO.getString("id"));
								if (uJO.isNull("phone"))
									u.setPhone("");
								else
									u.setPhone(uJO.getString("phone"));
								if(!uJO.isNull("name"))
									u.setName(uJO.getString("name"));
								else
									u.setName("");
								if (uJO.isNull("image"))
									u.setImage("");
								else
									u.setImage(uJO.getString("image"));
								if (uJO.isNull("sex"))
									u.setSex("");
								else
									u.setSex(uJO.getString("sex"));
								if (uJO.isNull("city"))
									u.setCity("");
								else
									u.setCity(uJO.getString("city"));
								if (uJO.isNull("description"))
									u.setDescription("");
								else
									u.setDescription(uJO.getString("description"));
								if (!uJO.isNull("advisor")) {
									JSONObject temProfile = uJO.getJSONObject("advisor");
									Profile p = new Profile();
									// optString returns an empty string rather than null for a
									// missing key, so the emptiness test is what picks the
									// empty-company branch.
									if (temProfile.optString("company") != null&& !temProfile.optString("company").isEmpty())
										p.setCompany(temProfile.getString("company"));
									else
										p.setCompany("");
									if (!temProfile.isNull("countryList")) {
										List<String> tempCountryList = new ArrayList<String>();
										JSONArray temCountryListJSONArr = temProfile.getJSONArray("countryList");
										int countryCount = temCountryListJSONArr.length();
										for (int j = 0; j < countryCount; j++) {
											tempCountryList.add(temCountryListJSONArr.getString(j));
										}
										p.setCountryList(tempCountryList);
									}
									if (!temProfile.isNull("seaYears"))
										p.setSeaYears(temProfile.getInt("seaYears"));
									if (!temProfile.isNull("resume"))
										p.setResume(temProfile.getString("resume"));
									if (!temProfile.isNull("cases"))
										p.setCases(temProfile.getString("cases"));
									if (!temProfile.isNull("businessType"))
										p.setBusinessType(temProfile.getString("businessType"));
									u.setProfile(p);
								}
								topic.setUser(u);
							} catch (Exception e) {

							}
							// 这是每个话题下的评论///////////////
							if (!tem.isNull("commentList")) {// 当有评论内容
								// A missing commentList and an empty one both give the topic an
								// empty list rather than null.
								if (tem.getJSONArray("commentList").length() > 0) {
									JSONArray commentsListJSON = tem.getJSONArray("commentList");
									List<Notification> nList = new ArrayList<Notification>();
									for (int k = 0; k < commentsListJSON.length(); k++) {
										JSONObject temComment = commentsListJSON.getJSONObject(k);
										Notification notification = new Notification();
										if (!temComment.isNull("id"))
											notification.setId(temComment.getString("id"));
										if (temComment.isNull("body"))
											notification.setBody("");
										else
											notification.setBody(temComment.getString("body"));
										if (!temComment.isNull("toUserId"))
											notification.setToUserId(temComment.getString("toUserId"));
										if (!temComment.isNull("user")) {
											JSONObject tempUser = temComment.getJSONObject("user");
											User user = new User();
											if (!tempUser.isNull("id"))
												user.setId(tempUser.getString("id"));
											if (tempUser.isNull("phone"))
												user.setPhone("");
											else
												user.setPhone(tempUser.getString("phone"));
											if (tempUser.isNull("image"))
												user.setImage("");
											else
												user.setImage(tempUser.getString("image"));
											if (tempUser.isNull("name"))
												user.setName("");
											else
												user.setName(tempUser.getString("name"));
											if (tempUser.isNull("sex"))
												user.setSex("");
											else
												user.setSex(tempUser.getString("sex"));
											if (tempUser.isNull("city"))
												user.setCity("");
											else
												user.setCity(tempUser.getString("city"));
											if (tempUser.isNull("description"))
												user.setDescription("");
											else
												user.setDescription(tempUser.getString("description"));
											if (!tempUser.isNull("advisor")) {
												JSONObject temProfile = tempUser.getJSONObject("advisor");
												Profile p = new Profile();
												if (temProfile.optString("company") != null&& !temProfile.optString("company").isEmpty()) {
													p.setCompany(temProfile.getString("company"));
												} else {
													p.setCompany("");
												}

												if (!temProfile.isNull("countryList")) {
													List<String> tempCountryList = new ArrayList<String>();
													JSONArray temCountryListJSONArr = temProfile.getJSONArray("countryList");
													int countryCount = temCountryListJSONArr.length();
													for (int j = 0; j < countryCount; j++) {
														tempCountryList.add(temCountryListJSONArr.getString(j));
													}
													p.setCountryList(tempCountryList);
												}
												if (!temProfile.isNull("seaYears"))
													p.setSeaYears(temProfile.getInt("seaYears"));
												if (!temProfile.isNull("resume"))
													p.setResume(temProfile.getString("resume"));
								
												if (!temProfile.isNull("cases"))
													p.setCases(temProfile.getString("cases"));
								
												if (!temProfile.isNull("businessType"))
													p.setBusinessType(temProfile.getString("businessType"));
												user.setProfile(p);
											}
											notification.setUser(user);
										}
										if (!temComment.isNull("createDate"))
											notification.setCreateDate(temComment.getLong("createDate"));// 发表日期
										// Only the body of the replied-to comment is kept; a
										// toComment without a body throws and drops the whole
										// page.
										if (!temComment.isNull("toComment")) {
											JSONObject temToComment = temComment.getJSONObject("toComment");
											String firstBodyStr = temToComment.getString("body");
											Notification firstNotification = new Notification();
											firstNotification.setBody(firstBodyStr);
											notification.setToComment(firstNotification);
										}
										if (!temComment.isNull("toUser")) {
											JSONObject temToComment = temComment.getJSONObject("toUser");
											User temToUser = new User();
											if (!temToComment.isNull("id"))
												temToUser.setId(temToComment.getString("id"));
											if (temToComment.isNull("phone"))
												temToUser.setPhone("");
											else
												temToUser.setPhone(temToComment.getString("phone"));
											if (temToComment.isNull("image"))
												temToUser.setImage("");
											else
												temToUser.setImage(temToComment.getString("image"));
											if (!temToComment.isNull("name"))
												temToUser.setName(temToComment.getString("name"));
											else
												temToUser.setName("");
											notification.setToUser(temToUser);
										}
										// Inserting at k appends, because k always equals the
										// current list size.
										nList.add(k, notification);
									}
									topic.setNotifications(nList);
								} else
									topic.setNotifications(new ArrayList<Notification>());
							} else
								topic.setNotifications(new ArrayList<Notification>());
							to.add(i, topic);
						}
						// In refresh mode the new page replaces all earlier rows, so pages loaded
						// before are discarded.
						if (loadMode == modeRefresh) {// 下拉刷新
							posts = to;// 那如果是下拉操作，就用新拿来的和评论对象覆盖掉原来的
							// The sequence is saved only here, after the reload has parsed, so the
							// next pull-down compares against it.
							if (pendingSequence != null) {
								SharedPrefsHelper.putLong2(QuestionAndAnswerActivity.this,"wendacheckupdate", pendingSequence.longValue());
								pendingSequence = null;
							}
							// Example: a refresh sets pageNo to 1 and the pending flag, this
							// branch raises pageNo to 2, and the next load-more asks for page 2.
							if (pageAdvancePending) {// 如果下拉页面正在刷新，一旦刷新成功就往下加一页
								pageNo++;
								pageAdvancePending = false;
							}
						} else if (loadMode == modeLoadMore) {// 滑动操作
							// Load-more appends and advances; after pages 1 and 2 load, pageNo is
							// 3.
							posts.addAll(to);// 而如果是上拉操作，则可以在此基础上往上加载新的topic
							pageNo++;
							Log.d("smss", "pageTo==" + pageNo);
						}
						// The limit of 20 matches pageSize. A short page, such as 7 topics, is
						// taken as the last one and turns off pull-to-load.
						if (to.size() >= 20 ) {// 返回满20条时允许继续加载
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);// 不足20条时不再加载更多
						}
						refreshAdapter();
						// Records the time of the last successful load for the list.
						listView.setLastFlushTime(System.currentTimeMillis());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Passes the current posts list to the adapter, which is needed whenever posts has been
	 * replaced by a new list.
	 */
	private void refreshAdapter() {
		adapter.updateData(this, posts);
	}

	/**
	 * Asks the server for the current feed sequence and starts a page-1 reload only when it
	 * exceeds the stored value, so a pull-down with no change makes no list request.
	 */
	private void checkForUpdates() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		httpClient.post("http://api.example/us/api/client/sync/moment", params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				listView.stopRefresh();
				ToastUtil.showMessage("服务器无法连接");
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.d("WYCG", "查看问答列表是否有更新response==" + response);
				try {
					JSONObject jo = new JSONObject(response);
					Boolean success = jo.getBoolean("success");
					if (success) {
						// The sequence is read as a long and compared with the value saved after
						// the last successful reload.
						Long index = jo.getJSONObject("object").getLong("sequence");
						Long tem = SharedPrefsHelper.getLong2(QuestionAndAnswerActivity.this,"wendacheckupdate");
						Log.d("smss","测试本地存储的值=" + tem + "/服务器传得值=" + index);
						// Example: a stored value of 41 and a server value of 42 start a reload,
						// while 42 against 42 only stops the animation.
						if (index > tem) {// 当服务器传回来的值大于本地存储的值，就是有更新
							Log.d("smss", "index>tem");
							loadMode = modeRefresh;
							pageNo = 1;
							// The request is asynchronous, and its handler runs later on the UI
							// thread, so the two assignments below are in place before the
							// response is merged.
							loadMoments();
							pageAdvancePending = true;
							pendingSequence = index;//新的index在列表重新加载成功后存储
						} else {
							listView.stopRefresh();
						}
					} else {
						listView.stopRefresh();
						ToastUtil.showMessage("服务器无法连接");
					}
				} catch (JSONException e) {
					// A malformed response still ends the refresh animation so the list does not
					// stay in the refreshing state.
					listView.stopRefresh();
					e.printStackTrace();
				}
			}
		});
	}

}
