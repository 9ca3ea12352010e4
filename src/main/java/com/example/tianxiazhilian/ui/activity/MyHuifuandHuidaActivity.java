/*
 * Shows a paged, pull-to-refresh list of one user's comments: answers ("wenda", "wenda_ta") or
 * replies ("chuguoquan"). initParams reads the "type" and optional "userId" extras to pick the
 * endpoint, title and empty-list text; the user id defaults to the stored "phoneNo". initParams
 * must therefore run before initTopBar and initListView, and initListView triggers the first load.
 * loadData posts user_id, page and size, turns each object in the reply into a Notification with a
 * User, then replaces or appends the list depending on refreshFlag. It enables load-more only when
 * a full page of 20 arrives.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.CommentAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.listviewrefresh.XListView.OnXListViewListener;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHuifuandHuidaActivity extends NetBaseActivity implements
		OnClickListener, OnXListViewListener {
	

	private String requestUrl;
	/**
	 * Next page to request: starts at 1 and is advanced after every successfully parsed reply,
	 * whether it was a refresh or a load-more.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private final int refreshMode = 0;
	private final int loadMoreMode = 1;
	/**
	 * Tells the shared callback which XListView indicator to stop and whether the new page
	 * replaces or extends comments.
	 */
	private int refreshFlag = refreshMode;
	private XListView listView;
	private TextView emptyTipView;

	private String listType = "wenda";
	/**
	 * Kept as the title when the type matches none of the switch cases; requestUrl then stays
	 * null.
	 */
	private String pageTitle = "我的回答";
	private String userId=null;
	
	private List<Notification> comments = new ArrayList<Notification>();
	private CommentAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodepinglun);
		initParams();
		initTopBar();
		initListView();
		setListener();
	}

	private void initParams() {
		emptyTipView=(TextView)findViewById(R.id.mypinglun_no_content);
		userId= SharedPrefsHelper.getString(this, "phoneNo");
		if (getIntent() != null) {
			// getStringExtra returns null when the extra is absent, overwriting the "wenda"
			// default.
			listType = getIntent().getStringExtra("type");
			if (getIntent().getStringExtra("userId")!=null) {
				userId=getIntent().getStringExtra("userId");
			}
		}
		switch (listType) {
		case "wenda":
			pageTitle = "我的回答";
			emptyTipView.setText("您还没有回答过问题！");
			// "wenda" and "wenda_ta" hit the same moment endpoint and differ only in title and
			// empty text; "chuguoquan" uses the circle endpoint.
			requestUrl ="http://app.example/us/api/client/comment/list/moment/user/"+userId;
			
			break;
		case "chuguoquan":
			pageTitle = "我的回复";
			emptyTipView.setText("您还没有发过回复！");
			requestUrl = "http://app.example/us/api/client/comment/list/circle/user/"+userId;
			break;
		case "wenda_ta":
			pageTitle = "TA的回答";
			emptyTipView.setText("TA还没有回答过问题！");
			requestUrl ="http://app.example/us/api/client/comment/list/moment/user/"+userId;
			break;
		
		
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		
		}

	}

	private void initListView() {
		listView = (XListView) findViewById(R.id.pinglun_list_rmark);
		// Load-more stays off until a reply returns a full page.
		listView.setPullLoadEnable(false);
		addEmptyView();
		adapter = new CommentAdapter(this, comments, listType);
		listView.setAdapter(adapter);
		loadData();
	}
	
	private void addEmptyView() {
		// The empty layout is added to the list's parent, hidden, so that setEmptyView can show it
		// when the adapter has no rows.
		LinearLayout emptyLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.setGravity(Gravity.CENTER);

		((ViewGroup) listView.getParent()).addView(emptyLayout);
		listView.setEmptyView(emptyLayout);
	}
	

	private void setListener() {
		listView.setXListViewListener(this);
	}
	private void initTopBar() {
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, pageTitle, 0);
		topBarHelper.setLeftButton("返回",
				getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLoadMore() {
		if (isNetworkAvailable()) {
			// pageIndex is left as is, so the request continues from the page after the last one
			// loaded.
			refreshFlag = loadMoreMode;
			loadData();
		} else {
			listView.stopLoadMore();
			ToastUtil.showText(this, getString(R.string.no_network));
		}
	}

	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			refreshFlag = refreshMode;
			// Reset so a refresh always starts again from the first page.
			pageIndex = 1;
			loadData();
		} else {
			listView.stopRefresh();
			ToastUtil.showText(this, "网络链接失败，请检查你的网络设置！");
		}
	}

	private void loadData() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("page", "" + pageIndex);
		params.put("size", "" + pageSize);
		
		httpClient.post(requestUrl, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				if (refreshFlag == loadMoreMode) {
					listView.stopLoadMore();
				} else if (refreshFlag == refreshMode) {
					listView.stopRefresh();
				}
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Log.d("APP", "我的评论列表response="+s);
				if (refreshFlag == loadMoreMode) {
					listView.stopLoadMore();
				} else if (refreshFlag == refreshMode) {
					listView.stopRefresh();
				}

				try {
					JSONObject jsonObject = new JSONObject(s);
					Boolean success = jsonObject.getBoolean("success");

					// amount is read before success is checked; a value of 0 swaps the empty view
					// to the text view whose message initParams set.
					int amount = jsonObject.getInt("amount");
					if (0 == amount) {
						listView.setEmptyView(emptyTipView);
					}
					
					if (success) {
						JSONArray commentsArray = jsonObject.getJSONArray("objects");
						List<Notification> list = new ArrayList<Notification>();
						for (int i = 0; i < commentsArray.length(); i++) {
							
							JSONObject jsonObj = commentsArray.getJSONObject(i);
							Notification notification = new Notification();
							// String fields fall back to an empty string when the value is empty.
							if (jsonObj.getString("id") != null && !jsonObj.getString("id").isEmpty()) {
								notification.setId(jsonObj.getString("id"));
							} else {
								notification.setId("");
							}

							if (jsonObj.getString("body") != null && !jsonObj.getString("body").isEmpty()) {
								notification.setBody(jsonObj.getString("body"));
							} else {
								notification.setBody("");
							}

							// photoList is copied only when present and not JSON null; otherwise
							// the Notification's images are not set.
							if (!jsonObj.isNull("photoList")) {
								List<String> photoList=new ArrayList<String>();
								JSONArray photoArray = jsonObj.getJSONArray("photoList");
									for (int j = 0; j < photoArray.length(); j++) {
										photoList.add(photoArray.getString(j));
									}
									notification.setImages(photoList);
							}
							
							// For type 7 the body parsed above is overwritten with the literal
							// "bigthumb".
							if (jsonObj.getString("type") != null && jsonObj.getInt("type")==7) {
								Log.d("smss-big", "isbig--isbig");
								notification.setBody("bigthumb");
							}

							if (jsonObj.getString("contentId") != null && !jsonObj.getString("contentId").isEmpty()) {
								notification.setContentId(jsonObj.getString("contentId"));
							} else {
								notification.setContentId("");
							}

							if (jsonObj.getString("contentTitle") != null && !jsonObj.getString("contentTitle").isEmpty()) {
								notification.setContentTitle(jsonObj.getString("contentTitle"));
							} else {
								notification.setContentTitle("");
							}

							// createDate and user are read without fallbacks, so if either is
							// missing the whole page fails with the JSONException toast.
							notification.setCreateDate(jsonObj.getLong("createDate"));

							JSONObject userJson = jsonObj.getJSONObject("user");
							User user = new User();

							// Only the user's image is copied into the User object.
							if (userJson.getString("image") != null && !userJson.getString("image").isEmpty()) {
								user.setImage(userJson.getString("image"));
							} else {
								user.setImage("");
							}
							
							notification.setUser(user);
							
							list.add(notification);
						}

						// Refresh swaps in the new list and load-more appends to it. Example: a
						// refresh loads page 1 and sets pageIndex to 2; the next load-more
						// requests page 2, appends it and sets pageIndex to 3.
						if (refreshFlag == loadMoreMode) {
							comments.addAll(list);
							pageIndex++;
						} else if (refreshFlag == refreshMode) {
							comments = list;
							pageIndex++;
						}
						// 20 equals pageSize: a short page is treated as the last one. For
						// example, 20 rows enable load-more while 7 rows disable it.
						if (list.size() < 20) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						// The adapter is handed comments again because a refresh replaced the list
						// reference.
						adapter.updateData(MyHuifuandHuidaActivity.this, comments);
						listView.setLastFlushTime(System.currentTimeMillis());
					} else {
						// A false success value shows the same toast as a connection failure.
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("服务器无法连接");
				}
			}
		});
	}
}
