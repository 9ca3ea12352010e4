/*
 * Shows a paged news list in one of two modes. An intent extra "university_id" selects a
 * university's list; otherwise the general list is shown. General mode shows a cached copy of the
 * last first-page response if one exists, or else fetches it. It then asks a sync endpoint for a
 * sequence number and reloads page 1 when that number is higher than the stored one. Shared fields
 * loadType, pageIndex, refreshPending and pendingSequence carry state between the async callbacks.
 * parseNewsList uses them to decide whether to replace or append items and whether to advance the
 * page.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.SchoolNewsAdapter2;
import com.example.tianxiazhilian.helper.MediaFileHelper;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.ActivityItem;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouyeZixunLiebiaoActivity extends NetBaseActivity implements
		View.OnClickListener, XListView.OnXListViewListener {

	private XListView listView;
	private boolean universityMode;
	private SchoolNewsAdapter2 adapter;
	private String pageTitle = "资讯";
	private int pageIndex = 1;
	/**
	 * Used as the starting loadType. It equals neither loadTypeMore nor loadTypeRefresh, so the
	 * first load stops no list indicator and takes the replace-and-advance branch in
	 * parseNewsList.
	 */
	private final int maxItems = 322;
	private final int loadTypeMore = 0, loadTypeRefresh = 1;
	private int loadType = maxItems, pageSize = 20;
	private List<ActivityItem> items = new ArrayList<ActivityItem>();
	/**
	 * Holds the raw JSON of the last general-mode response that was not a load-more page.
	 */
	private String cacheFileName = "all_zixun.sys";

	private String universityId;

	/**
	 * Set by checkForUpdates before it triggers a reload. parseNewsList uses them on a refresh
	 * parse, then stores the sequence and clears both.
	 */
	private boolean refreshPending;
	private Long pendingSequence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.shouyezixunliebiao);

		if (getIntent() != null
				&& getIntent().getStringExtra("university_id") != null) {
			pageTitle = "相关资讯";
			universityMode = true;
			universityId = getIntent().getStringExtra("university_id");
		} else {
			universityMode = false;
		}

		setupTitleBar();
		initListView();

		listView.setXListViewListener(this);

		// University mode skips both the cache file and the update check.
		if (universityMode) {
			requestNewsList();
		} else {
			loadData();
		}
	}

	private void loadData() {
		// With a cache file, the list comes from disk with no list request. checkForUpdates may
		// still reload from the server afterwards.
		if (MediaFileHelper.exists2(cacheFileName)) {
			parseNewsList(MediaFileHelper.readNonetworkFile(cacheFileName));
		} else {
			requestNewsList();
		}

		checkForUpdates();
	}

	private void setupTitleBar() {
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, pageTitle, 0);

		topBarHelper.setLeftButton("返回",
				getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);
	}

	private void initListView() {
		listView = ((XListView) findViewById(R.id.zixunliebiao_list_rmark));
		// Load-more stays off until a parsed page holds at least 20 items.
		listView.setPullLoadEnable(false);

		addEmptyView();

		adapter = new SchoolNewsAdapter2(this, items);

		listView.setAdapter(adapter);
	}

	private void addEmptyView() {

		LinearLayout emptyView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.listview_empty, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh does not reload the list directly. It only checks the sequence, and
		// the list reloads only if that number has risen.
		if (isNetworkAvailable()) {
			checkForUpdates();
		} else {
			listView.stopRefresh();
			ToastUtil.show(this, getString(R.string.no_network));
		}
	}

	@Override
	public void onLoadMore() {
		if (isNetworkAvailable()) {
			// pageIndex already points at the next page, because each parse that replaced or
			// appended items advanced it.
			loadType = loadTypeMore;
			requestNewsList();
		} else {
			listView.stopLoadMore();
			ToastUtil.show(this, "网络链接失败，请检查你的网络设置！");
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

	private void requestNewsList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		// For example, after the first load pageIndex is 2, so load-more asks for page 2 with size
		// 20.
		requestParams.put("page", pageIndex + "");
		requestParams.put("size", pageSize + "");
		Log.d("smss", "university_id==" + universityId);

		if (universityMode) {
			requestParams.put("university_id", universityId);
			client.post("http://api.example/us/api/client/info/list/university/"
					+ universityId, requestParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.d("APP", "学校相关咨询列表" + t);
					if (loadType == loadTypeRefresh) {
						listView.stopRefresh();
					} else if (loadType == loadTypeMore) {
						listView.stopLoadMore();
					}
					if (t != null) {
						parseNewsList(t);
					} else {
						Log.d("smss-ShouyeZixunLiebiao", "服务器返回空数据！");
					}
				}

				@Override
				@Deprecated
				public void onFailure(Throwable t) {
					super.onFailure(t);
					if (loadType == loadTypeRefresh) {
						listView.stopRefresh();
					} else if (loadType == loadTypeMore) {
						listView.stopLoadMore();
					}
					ToastUtil.show("服务器无法连接");
				}
			});
		} else {
			client.get("http://api.example/us/api/client/info/list",
					requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Log.d("APP", "首页咨询列表" + t);
							if (loadType == loadTypeRefresh) {
								listView.stopRefresh();
							} else if (loadType == loadTypeMore) {
								listView.stopLoadMore();
							}
							if (t != null) {
								parseNewsList(t);

								// Load-more pages are never cached, so the cache file always holds
								// a response fetched for page 1.
								if (loadType != loadTypeMore) {
									MediaFileHelper.writeNonetworkFile(t,
											cacheFileName);
								}
							} else {
								Log.d("smss-ShouyeZixunLiebiao", "服务器返回空数据！");
							}
						}

						@Override
						@Deprecated
						public void onFailure(Throwable t) {
							super.onFailure(t);
							if (loadType == loadTypeRefresh) {
								listView.stopRefresh();
							} else if (loadType == loadTypeMore) {
								listView.stopLoadMore();
							}
							ToastUtil.show("服务器无法连接");
						}
					});
		}
	}

	private void refreshAdapter() {
		adapter.updateData(this, items);
	}

	/**
	 * 查看新闻资讯是否有更新
	 */
	private void checkForUpdates() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();

		client.post("http://api.example/us/api/client/sync/info",
				requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d("APP", "查看新闻资讯是否有更新response==" + t);
						try {
							JSONObject obj = new JSONObject(t);
							Boolean success = obj.getBoolean("success");
							if (success) {
								JSONObject object = obj
										.getJSONObject("object");

								Long sequenceCountNew = object
										.getLong("sequence");

								Long sequenceCountNow = SharedPrefsHelper
										.getLong2(ShouyeZixunLiebiaoActivity.this,
												"homecardcheckupdate");
								Log.d("smss-Shouyezixun", "测试本地存储的值="
										+ sequenceCountNow + "/服务器传得值="
										+ sequenceCountNew);
								// For example, stored 5 and server 7 triggers a reload of page 1.
								// Stored 7 and server 7 only stops the spinner. A stored value of
								// 0 never triggers a reload.
								if (sequenceCountNew > sequenceCountNow
										&& sequenceCountNow != 0) {
									loadType = loadTypeRefresh;
									pageIndex = 1;
									refreshPending = true;
									requestNewsList();
									// The new sequence is stored once the reloaded list has been
									// parsed.
									pendingSequence = sequenceCountNew;
								} else {
									listView.stopRefresh();
								}
							} else {
								listView.stopRefresh();
								ToastUtil.show("服务器无法连接");
							}
						} catch (JSONException e) {
							listView.stopRefresh();
							e.printStackTrace();
						}

					}

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						listView.stopRefresh();
						ToastUtil.show("服务器无法连接");
					}
				});
	}

	/**
	 * 解析json数据
	 * 
	 * @param t
	 *            json文本
	 */
	private void parseNewsList(String t) {

		try {
			JSONObject obj = new JSONObject(t);
			Boolean success = obj.getBoolean("success");
			if (success) {
				JSONArray array = obj.getJSONArray("objects");
				int arrayCount = array.length();
				List<ActivityItem> list = new ArrayList<ActivityItem>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					ActivityItem activityItem = new ActivityItem();

					// Each JSON key is copied into the setter shown. isNull is true for both a
					// missing key and a JSON null, and either case gives an empty string or zero.
					if (object.isNull("coverImage")) {
						activityItem.setCreatorName("");
					} else {
						activityItem
								.setCreatorName(object.getString("coverImage"));
					}

					if (object.isNull("title")) {
						activityItem.setSummary("");
					} else {
						activityItem.setSummary(object.getString("title"));
					}

					if (object.isNull("body")) {
						activityItem.setImageUrl("");
					} else {
						String result = object.getString("body");
						// The 500-character limit applies to the raw HTML before the tags are
						// stripped, not to the displayed text.
						if (result.length() > 500) { // 规定获取字符串长度
							result = result.substring(0, 500);
						}
						String htmlString = Html.fromHtml(result).toString();
						activityItem.setImageUrl(htmlString);
					}
					if (object.isNull("id")) {
						activityItem.setTitle("");
					} else {
						activityItem.setTitle(object.getString("id"));
					}
					if (object.isNull("comment")) {
						activityItem.setItemId((long) 0);
					} else {
						activityItem.setItemId(object.getLong("comment"));
					}
					if (object.isNull("up")) {
						activityItem.setLikeCount(0);
					} else {
						activityItem.setLikeCount(object.getInt("up"));
					}
					if (object.isNull("read")) {
						activityItem.setReadCount(0);
					} else {
						activityItem.setReadCount(object.getInt("read"));
					}
					// createDate has no isNull check. If it is missing or not a number, a
					// JSONException ends the whole parse, and items and the adapter stay
					// unchanged.
					activityItem.setCreatorId(object.getLong("createDate"));

					list.add(activityItem);
				}
				Log.d("smss-ShouyeZixunLiebiao", "add_type===" + loadType);

				// A refresh replaces the list. The new sequence is saved only here, after a
				// successful parse, so a failed reload is retried on the next check. pageIndex
				// goes from 1 to 2 so that load-more continues after the new page.
				if (loadType == loadTypeRefresh) {
					items = list;
					if (pendingSequence != null) {
						SharedPrefsHelper.putLong2(ShouyeZixunLiebiaoActivity.this,
								"homecardcheckupdate", pendingSequence);
						pendingSequence = null;
					}

					if (refreshPending) {
						refreshPending = false;
						pageIndex += 1;
					}
				} else if (loadType == loadTypeMore) {
					// Load-more appends to the list, so items grows by one page each time.
					items.addAll(list);
					pageIndex += 1;
				} else {
					items = list;
					pageIndex += 1;
				}

				int sizeOfNews = list.size();
				int sizeOfTen = 20;
				
				// A full page of 20 suggests more may follow; a shorter page turns pull-to-load
				// off.
				if (sizeOfNews >= sizeOfTen) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				refreshAdapter();

				// Records the parse time as the list's last update.
				listView.setLastFlushTime(System.currentTimeMillis());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
