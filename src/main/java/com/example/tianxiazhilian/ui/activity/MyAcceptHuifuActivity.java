package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.ReceivedCommentAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAcceptHuifuActivity extends NetBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnXListViewListener {

	private XListView listView;
	private ReceivedCommentAdapter adapter;
	private int page = 1;
	private int pageSize = 20;
	private final int loadMoreMode = 0;
	private final int refreshMode = 1;
	private int loadMode = loadMoreMode;
	private List<Notification> comments = new ArrayList<Notification>();
	private TextView noContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoudaohuifu);
		initTitleBar();
		initViews();
		setListeners();

		// 清楚未读回复数量
		clearUnreadComments();
	}

	private void initViews() {
		noContentView = (TextView) findViewById(R.id.shoudaodaan_no_content);
		listView = (XListView) findViewById(R.id.shoudaopinglun_list_rmark);
		listView.setPullLoadEnable(false);
		addEmptyView();
		adapter = new ReceivedCommentAdapter(this, comments);
		listView.setAdapter(adapter);
		loadComments();
	}

	private void addEmptyView() {
		LinearLayout emptyView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.listview_empty, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}

	private void setListeners() {
		listView.setXListViewListener(this);
	}

	private void initTitleBar() {
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, "收到的回复", 0);
		topBarHelper
				.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			loadMode = refreshMode;
			page = 1;
			loadComments();
		} else {
			listView.stopRefresh();
			ToastUtil.show(this, getString(R.string.no_network));
		}
	}

	@Override
	public void onLoadMore() {
		if (isNetworkAvailable()) {
			loadMode = loadMoreMode;
			loadComments();
		} else {
			listView.stopLoadMore();
			ToastUtil.show(this, "网络链接失败，请检查你的网络设置！");
		}
	}

	/**
	 * 加载圈子的评论列表数据
	 */
	private void loadComments() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",
				SharedPrefsHelper
						.getString(MyAcceptHuifuActivity.this, "phoneNo"));
		params.put("token",
				SharedPrefsHelper.getString(MyAcceptHuifuActivity.this, "AUTH"));
		params.put("page", "" + page);
		params.put("size", "" + pageSize);
		httpClient.post("https://api.example/us/api/client/comment/list/user/"
				+ SharedPrefsHelper.getString(MyAcceptHuifuActivity.this,
						"phoneNo") + "/circle", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("NetLog", "=====我收到的回复response=" + t);
				if (loadMode == refreshMode) {
					listView.stopRefresh();
				} else if (loadMode == loadMoreMode) {
					listView.stopLoadMore();
				}
				JSONObject jsonObject = null;
				JSONObject jsonObjectUser = null;
				JSONObject jsonObjectAdvisor = null;
				try {
					jsonObject = new JSONObject(t);
					Boolean success = jsonObject.getBoolean("success");
					int amount = jsonObject.getInt("amount");
					if (amount == 0) {
						listView.setEmptyView(noContentView);
					}
					List<Notification> list = new ArrayList<Notification>();
					if (success) {
						JSONArray jsonArray = jsonObject.getJSONArray("objects");
						for (int i = 0; i < jsonArray.length(); i++) {
							Notification notification = new Notification();
							jsonObject = jsonArray.getJSONObject(i);

							if (jsonObject.getString("body") != null
									&& !jsonObject.getString("body").isEmpty()) {
								notification.setBody(jsonObject.getString("body"));
							} else {
								notification.setBody("");
							}

							if (!jsonObject.isNull("photoList")) {
								List<String> photoList = new ArrayList<String>();
								JSONArray jsonArraySub = jsonObject
										.getJSONArray("photoList");
								for (int k = 0; k < jsonArraySub.length(); k++) {
									photoList.add(jsonArraySub.getString(k));
								}
								notification.setImages(photoList);
							}

							// 设置大图
							if (jsonObject.getString("type") != null
									&& jsonObject.getInt("type") == 7) {
								Log.d("smss-big", "isbig--isbig");
								notification.setBody("bigthumb");
							}

							if (jsonObject.getString("contentTitle") != null
									&& !jsonObject.getString("contentTitle")
											.isEmpty()) {
								notification.setContentTitle(jsonObject
										.getString("contentTitle"));
							} else {
								notification.setContentTitle("");
							}

							notification.setCreateDate(jsonObject.getLong("createDate"));
							jsonObjectUser = jsonObject.getJSONObject("user");
							if (jsonObjectUser != null) {
								User user = new User();

								if (jsonObjectUser.getString("id") != null
										&& !jsonObjectUser.getString("id")
												.isEmpty()) {
									user.setId(jsonObjectUser.getString("id"));
								} else {
									user.setId("");
								}

								if (jsonObjectUser.getString("name") != null
										&& !jsonObjectUser.getString("name")
												.isEmpty()) {
									user.setName(jsonObjectUser.getString("name"));
								} else {
									user.setName("");
								}

								if (jsonObjectUser.getString("image") != null
										&& !jsonObjectUser.getString("image")
												.isEmpty()) {
									user.setImage(jsonObjectUser.getString("image"));
								} else {
									user.setImage("");
								}

								if (!jsonObjectUser.isNull("advisor")) {
									jsonObjectAdvisor = jsonObjectUser
											.getJSONObject("advisor");
									Profile profile = new Profile();
									if (jsonObjectAdvisor.optString("company") != null
											&& !jsonObjectAdvisor.optString(
													"company").isEmpty()) {
										profile.setCompany(jsonObjectAdvisor
												.getString("company"));
									} else {
										profile.setCompany("");
									}

									if (!jsonObjectAdvisor
											.isNull("businessType")) {
										profile.setBusinessType(jsonObjectAdvisor
												.getString("businessType"));
									}
									user.setProfile(profile);
								}
								notification.setUser(user);
								list.add(notification);
								if (list.size() >= pageSize) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}
							}
						}
						if (loadMode == refreshMode) {
							comments.clear();
							comments.addAll(list);
							page++;
						} else if (loadMode == loadMoreMode) {
							comments.addAll(list);
							page++;
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					Log.d("smss-error", e.toString());
				}
			}

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				if (loadMode == refreshMode) {
				listView.stopRefresh();
				} else if (loadMode == loadMoreMode) {
				listView.stopLoadMore();
				}
				ToastUtil.show("服务器无法连接");
			}
		});
	}

	/**
	 * 清除未读回复数量
	 */
	private void clearUnreadComments() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",
				SharedPrefsHelper.getString(this, "phoneNo"));
		params.put("token",
				SharedPrefsHelper.getString(this, "AUTH"));
		httpClient.post("https://api.example/us/api/client/comment/unread/cleanup/circle", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							jsonObject.getBoolean("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}
				});
	}
}
