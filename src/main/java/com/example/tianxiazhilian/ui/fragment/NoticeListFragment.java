/*
 * Lists one region's articles in an XListView, fetched page by page from the info list endpoint
 * with page, size 20 and area_id taken from the cid argument. onCreateView loads page 1, onRefresh
 * resets pageIndex to 1 and reloads, and onLoadMore requests the current pageIndex. parseArticles
 * replaces or appends to two parallel lists: articles, the Policy objects opened on tap, and rows,
 * the title and time maps the SimpleAdapter shows. It then advances pageIndex and turns pull-up
 * loading on only after a full page.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Policy;
import com.example.tianxiazhilian.ui.activity.ArticleDetailActivity;
import com.example.tianxiazhilian.ui.fragment2.BaseFragment;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留学百科 one region's tab: the articles of the region given in the "cid" argument, page by
 * page. Pull down reloads page 1, pull up loads the next page; a tap opens the article.
 */
public class NoticeListFragment extends BaseFragment implements
		XListView.OnXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Set by the one-argument constructor and again in onAttach, so a fragment made with the
	 * no-argument constructor still has it before initViews builds the adapter.
	 */
	private Activity activity;
	private View rootView;
	private XListView listView;
	private TextView emptyView;
	private SimpleAdapter adapter;
	private String regionId;
	/**
	 * The next page to request; parseArticles increments it after each successful reply, so it
	 * holds 2 after the first load.
	 */
	private int pageIndex = 1;
	private final int pageSize = 20;
	/** The articles, in list order; rows holds what each row shows. */
	private List<Policy> articles = new ArrayList<Policy>();
	/**
	 * Kept index-aligned with articles: both are cleared together, and each parsed item is added
	 * to both or, if it throws, to neither.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	/** Used by the system when it recreates the page. */
	public NoticeListFragment() {
	}

	public NoticeListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.notice_list_fragment, container, false);
		// The arguments Bundle must be set before the view is created; its cid is sent as area_id
		// with every page request.
		regionId = getArguments().getString("cid");
		initViews();
		loadArticles();
		return rootView;
	}

	private void initViews() {
		emptyView = (TextView) rootView.findViewById(R.id.notice_no_content);
		listView = (XListView) rootView.findViewById(R.id.notice_list);
		// Pull-up stays off until parseArticles sees a full page.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new SimpleAdapter(activity, rows, R.layout.notice_list_item,
				new String[] { "title", "time" },
				new int[] { R.id.notice_item_title, R.id.notice_item_time });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Reset before loading so parseArticles treats the reply as page 1 and clears the old
		// items.
		pageIndex = 1;
		loadArticles();
	}

	@Override
	public void onLoadMore() {
		// pageIndex is left as is because it already points at the page after the last successful
		// one.
		loadArticles();
	}

	/** 请求该地区的资讯列表（第 pageIndex 页） */
	private void loadArticles() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("page", pageIndex + "");
		params.put("size", pageSize + "");
		params.put("area_id", regionId);
		client.get("http://api.example/us/api/client/info/list", params, new AsyncHttpResponseHandler() {

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// Both are stopped because one callback serves refresh and load-more; pageIndex is
				// unchanged, so a retry asks for the same page.
				listView.stopRefresh();
				listView.stopLoadMore();
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("APP", "地区资讯列表" + t);
				listView.stopRefresh();
				listView.stopLoadMore();
				parseArticles(t);
			}
		});
	}

	private void parseArticles(String t) {
		try {
			JSONObject obj = new JSONObject(t);
			if (!obj.getBoolean("success")) {
				ToastUtil.show("服务器无法连接");
				return;
			}
			JSONArray array = obj.getJSONArray("objects");
			// Page 1 (first load or refresh) replaces the list, later pages append.
			if (pageIndex == 1) {
				articles.clear();
				rows.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					Policy article = new Policy();
					// ArticleDetailActivity shows getCountryId() as the article's HTML.
					article.setCountryId(object.isNull("body") ? "" : object.getString("body"));

					Map<String, String> row = new HashMap<String, String>();
					row.put("title", object.isNull("title") ? "" : object.getString("title"));
					// A missing or non-numeric createDate throws, and the catch below skips this
					// item without adding it to either list.
					row.put("time", SharedPrefsHelper.formatTimestamp(object.getLong("createDate")));
					articles.add(article);
					rows.add(row);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			adapter.notifyDataSetChanged();
			// A full page means there may be more.
			listView.setPullLoadEnable(array.length() >= pageSize);
			// Advances even after a short page; pull-up is then off, so only a refresh requests
			// again, starting from page 1.
			pageIndex++;
			// The empty view is attached only when no article is left after this reply, for
			// example a first load returning zero objects.
			if (rows.isEmpty()) {
				listView.setEmptyView(emptyView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show("服务器无法连接");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's pull header is row 0, so article i is row i + 1.
		Policy article = articles.get(position - listView.getHeaderViewsCount());
		Intent intent = new Intent(activity, ArticleDetailActivity.class);
		intent.putExtra("entity", article);
		startActivity(intent);
	}
}
