/*
 * Shows the signed-in user's collected items as a paged list. onCreateView inflates the layout,
 * and initViews wires the XListView, its adapter and an empty-state view. requestCollectList then
 * posts the stored phone number and token along with the current page and page size. The response
 * handler turns each entry into an ActivityQuery holding an ActivityItem, appends the page to
 * collectedItems, advances currentPage and hands the list to the adapter. onLoadMore repeats the
 * same request for the next page.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.adapter.SchoolListAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.ActivityItem;
import com.example.tianxiazhilian.model.ActivityQuery;
import com.example.tianxiazhilian.ui.LoadingFragment;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的收藏列表
 */
public class CollectFragment extends LoadingFragment
		implements XListView.OnXListViewListener {

	/**
	 * Set by the one-argument constructor. With the no-argument constructor it stays null until
	 * onCreateView takes getActivity().
	 */
	private Activity activity;
	private View rootView;
	private TextView emptyView;
	private XListView listView;
	private SchoolListAdapter adapter;
	/**
	 * 1-based page number sent to the server. It advances only after a successful page is
	 * appended, so a failed request retries the same page.
	 */
	private int currentPage = 1;
	/**
	 * Page size sent to the server, and also the threshold for enabling pull-to-load.
	 */
	private int pageSize = 20;
	private final int minCount = 0;
	/**
	 * Only ever set to 0 in this class, so the stopRefresh and append branches in the response
	 * handler run for every response.
	 */
	private int refreshMode = 0;
	/**
	 * Shared with SchoolListAdapter. Each successful page is appended here, and nothing in this
	 * class clears it.
	 */
	private List<ActivityQuery> collectedItems = new ArrayList<>();

	public CollectFragment() {
	}

	public CollectFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The no-argument constructor leaves activity null, so fall back to the host activity
		// before the adapter and views use it.
		if (activity == null) {
			activity = getActivity();
		}
		rootView = inflater.inflate(R.layout.mycollect_news, container, false);

		// initViews must run before the request, because the response handler touches listView and
		// adapter.
		initViews();
		requestCollectList();

		return rootView;
	}

	private void initViews() {

		emptyView = (TextView) rootView.findViewById(R.id.mycollect_no_content);
		listView = (XListView) rootView.findViewById(R.id.collect_list_rmark);
		listView.setXListViewListener(this);
		adapter = new SchoolListAdapter(activity, collectedItems);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);

		// Fallback empty view: inflated without a parent, sized to fill, hidden, then added beside
		// the list in its parent so XListView can show it when there are no rows.
		LinearLayout emptyLt = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.listview_empty, null);

		emptyLt.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyLt.setVisibility(View.GONE);
		emptyLt.setGravity(Gravity.CENTER);
		((ViewGroup) (listView.getParent())).addView(emptyLt);
		listView.setEmptyView(emptyLt);
	}

	@Override
	public void onLoadMore() {
		// Uses currentPage as already advanced by the previous success, so this fetches the
		// following page.
		requestCollectList();
	}

	@Override
	public void onRefresh() {
		// Offline, no request is sent, and the refresh indicator is stopped at once instead of
		// waiting.
		if (isNetworkAvailable()) {
			refreshMode = 0;
			requestCollectList();
		} else {
			listView.stopRefresh();
			ToastUtil.show(activity,"网络链接失败，请检查你的网络设置！");
		}
	}

	// 我的收藏列表请求
	private void requestCollectList() {
		com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("user_id", SharedPrefsHelper.getString3(activity, "phoneNo"));
		params.put("token", SharedPrefsHelper.getString3(activity, "AUTH"));
		params.put("page", "" + currentPage);
		params.put("size", "" + pageSize);

		String url = "https://server.example/us/api/client/info/collect/list";
//		发送收藏列表请求
		httpClient.post(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				if (refreshMode == 0) {
				listView.stopRefresh();
				}
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("====我的收藏列表response=" + t);
				Log.d("AppLog", "我的收藏列表response=" + t);
				if (refreshMode == 0) {
					listView.stopRefresh();
				}
				try {
//					获取到列表数据
					JSONObject jsonObject = new JSONObject(t);
					Boolean status = jsonObject.getBoolean("success");

					// Checked before the success flag: an amount of 0 swaps the fallback empty
					// view for the layout's own no-content text view.
					if (jsonObject.getInt("amount") == 0) {
						listView.setEmptyView(emptyView);
					}

					if (status) {
						JSONArray jsonArray = jsonObject.getJSONArray("objects");
						List<ActivityQuery> myList = new ArrayList<>();
						// Each entry maps id to title, createDate to typeId and type to count. Its
						// info object fills an ActivityItem.
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							ActivityQuery item = new ActivityQuery();

							if (jsonObject.getString("id") != null && !jsonObject.getString("id").isEmpty())
								item.setTitle(jsonObject.getString("id"));
							else
								item.setTitle("");

							// 创建时间
							item.setTypeId(jsonObject.getLong("createDate"));

							item.setCount(jsonObject.getInt("type"));

							// Entries whose info is null are parsed but not added, so a page can
							// yield fewer rows than the server returned.
							if (!jsonObject.isNull("info")) {
								jsonObject = jsonObject.getJSONObject("info");
								ActivityItem aItem = new ActivityItem();

								if (jsonObject.getString("id") != null && !jsonObject.getString("id").isEmpty())
									aItem.setTitle(jsonObject.getString("id"));
								else
									aItem.setTitle("");

								if (jsonObject.getString("title") != null && !jsonObject.getString("title").isEmpty())
									aItem.setSummary(jsonObject.getString("title"));
								else
									aItem.setSummary("");

								// The body is cut to 500 characters before Html.fromHtml renders
								// the markup as plain text. For example, a 1200-character body
								// keeps only its first 500 characters, and the cut may fall inside
								// a tag.
								if (jsonObject.getString("body") != null && !jsonObject.getString("body").isEmpty()) {
									String content = jsonObject.getString("body");
									if (content.length() > 500) {
										content = content.substring(0, 500);
									}
									aItem.setImageUrl(Html.fromHtml(content).toString());
								} else
									aItem.setImageUrl("");

								if (jsonObject.getString("coverImage") != null && !jsonObject.getString("coverImage").isEmpty())
									aItem.setCreatorName(jsonObject.getString("coverImage"));
								else
									aItem.setCreatorName("");

								// Read, comment and up fall back to 0 when the field is an empty
								// string. Otherwise they are parsed as numbers, and a non-numeric
								// value throws into the catch below.
								if (jsonObject.getString("read").isEmpty()) {
									aItem.setReadCount(0);
								} else {
									System.out.println("====" + jsonObject.getInt("read"));
									aItem.setReadCount(jsonObject.getInt("read"));
								}

								// 评论数
								if (jsonObject.getString("comment").isEmpty()) {
									aItem.setItemId(0L);
								} else {
									aItem.setItemId(jsonObject.getLong("comment"));
								}

								// 点赞数
								if (jsonObject.getString("up").isEmpty()) {
									aItem.setLikeCount(0);
								} else {
									aItem.setLikeCount(jsonObject.getInt("up"));
								}

								item.setItem(aItem);
								myList.add(item);
							}
						}
						if (refreshMode == 0) {

							collectedItems.addAll(myList);
							currentPage++;

						}
						// Uses the raw page length, not the rows kept. With pageSize 20, a page of
						// 20 entries enables pull-to-load and a page of 7 disables it.
						if (jsonArray.length() >= pageSize) {
								listView.setPullLoadEnable(true);
						}else {
							listView.setPullLoadEnable(false);
						}
						adapter.setData(getActivity(), collectedItems);
						listView.setLastFlushTime(System.currentTimeMillis());
					} else {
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
