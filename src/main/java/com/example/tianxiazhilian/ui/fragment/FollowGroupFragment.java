/*
 * Shows two sections of groups in one XListView through GroupAdapter: the groups the user follows
 * and the rest. On creation, the followed list comes from a file cache, or from the server when
 * the user is logged in and no cache exists. The fragment also fetches a page of all groups and
 * asks the server for a sync sequence; if that sequence differs from the stored one, the followed
 * list is fetched again, cached, and the new sequence is then stored. Whenever either list
 * changes, handler message 1 rebuilds unfollowedGroups as fetchedGroups minus followedGroups,
 * matched by getName. An ACTION_CHECK_FOLLOW broadcast clears the followed list and then refetches
 * it or recomputes the sections on login or exit.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.adapter.GroupAdapter;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Comment;
import com.example.tianxiazhilian.view.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 分组列表：我关注的分组与我未关注的分组
 */
public class FollowGroupFragment extends LoadStateFragment
		implements AbsListView.OnScrollListener, XListView.OnXListViewListener {
	private View rootView;
	private TextView myGroupTab,
			moreTab;
	private XListView listView;
	private GroupAdapter adapter;
	//    用于接收刷新我关注的分组的广播
	private FollowReceiver receiver;
	private int loadState = 0;
	private int currentPage = 1;
	/**
	 * Sequence from checkFollowUpdate, held until the followed-list response has been parsed and
	 * cached. It is then written to preferences and reset to null; null means no update is
	 * pending.
	 */
	private Long pendingSequence;
	private SMainActivity activity;
	/**
	 * Accumulates 0.03 per onScroll call to nudge the my-group title. It is reset to 1 by
	 * onScrollStateChanged and at the section boundary.
	 */
	private float scrollOffset = 0;
	private int pageSize = 20;
	/**
	 * MODE_INITIAL differs from both other values, so responses to the first load stop neither the
	 * refresh nor the load-more indicator, yet parseGroupPage still appends them.
	 */
	private final int
			MODE_INITIAL = 0X142,
			MODE_REFRESH = 0,
			MODE_LOAD_MORE = 1;
	private int refreshMode = MODE_INITIAL;

	/**
	 * 我关注的分组广播
	 */
	public static final String ACTION_CHECK_FOLLOW = "checkfollow_action.temp";
	//		缓存文件名称
	private String cacheFileName = "myfollow_fenzu.sys";
	//	我关注的分组
	private List<Comment> followedGroups = new ArrayList<>();

	//	服务器返回的全部分组
	private List<Comment> fetchedGroups = new ArrayList<>();
	//	我未关注的分组
	private List<Comment> unfollowedGroups = new ArrayList<>();

	/**
	 * The receiver is created here so it already exists when onCreateView registers it and
	 * onDestroy unregisters it.
	 */
	public FollowGroupFragment() {
		receiver = new FollowReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.abrcirlegroup_layout, null);
		activity = (SMainActivity) getActivity();
		initViews();
		requestGroupList();

		// Runs independently of the cache check in initViews, so a changed sequence forces a
		// refetch even when cached groups were loaded.
		checkFollowUpdate();

		// Registered on the host activity for ACTION_CHECK_FOLLOW and paired with
		// unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHECK_FOLLOW);
		getActivity().registerReceiver(receiver, filter);

		return rootView;
	}

	private void initViews() {
		moreTab = (TextView) rootView.findViewById(R.id.abrcirlegroup_more);
		myGroupTab = (TextView) rootView.findViewById(R.id.abrcirlegroup_mygroup);
		listView = (XListView) rootView.findViewById(R.id.abrcirlegroup_xlistview);
		// The adapter receives the list objects as they are now. updateUnfollowedList later passes
		// the current ones through updateData, which matters once initViews replaces
		// followedGroups with the cached list.
		adapter = new GroupAdapter(activity, followedGroups, unfollowedGroups);

		listView.setAdapter(adapter);
		moreTab.setVisibility(View.GONE);
		myGroupTab.setVisibility(View.VISIBLE);

		listView.setOnScrollListener(this);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);

//		读取缓存信息
		List<Comment> temp = (List<Comment>) SerializableFileStore.getInstance().readFile("myfollowfenzu", cacheFileName);
		// Only a non-empty stored token counts as logged in. Then a cached followed list is used
		// as is, or requested if there is none. Logged-out users start with an empty followed
		// list.
		if (!SharedPrefsHelper.getString3(activity, "AUTH").equals("")) {
			if (temp != null)
				followedGroups = temp;
			else
				requestFollowedGroups();
		}
	}

	@Override
	public void onRefresh() {
		// Offline, the refresh indicator stops immediately and no request is sent.
		if (isNetworkAvailable()) {
			refreshMode = MODE_REFRESH;
			requestGroupList();
		} else {
			listView.stopRefresh();
			ToastUtil.show("网络链接失败，请检查你的网络设置！");
		}
	}

	@Override
	public void onLoadMore() {
	}

	//	从服务器获取分组列表
	private void requestGroupList() {
		com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// Only page and size are sent. The all-groups list is fetched over GET without user
		// credentials.
		params.put("page", "" + currentPage);
		params.put("size", "" + pageSize);
		String url = "http://server.example/us/api/client/group/list";
		httpClient.get(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// Stops whichever indicator matches refreshMode; for MODE_INITIAL neither is
				// stopped.
				if (refreshMode == MODE_LOAD_MORE) {
				listView.stopLoadMore();
				} else if (refreshMode == MODE_REFRESH) {
				listView.stopRefresh();
				}
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				if (refreshMode == MODE_LOAD_MORE) {
					listView.stopLoadMore();
				} else if (refreshMode == MODE_REFRESH) {
					listView.stopRefresh();
				}
				if (t != null) {
//					解析分组列表数据
					parseGroupPage(t);
				} else {
					Log.d("smss", "服务器返回空数据！");
				}
			}
		});
	}

	// 请求我关注的分组
	private void requestFollowedGroups() {
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// Sends the same stored token and phone number that checkFollowUpdate uses.
		params.put("token", SharedPrefsHelper.getString3(getActivity(), "AUTH"));
		params.put("user_id", SharedPrefsHelper.getString3(getActivity(), "phoneNo"));
		String url = "https://server.example/us/api/client/group/list/follow";
		client.post(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("AppLog-", "==我关注的分组=" + t);
				if (refreshMode == MODE_LOAD_MORE) {
					listView.stopLoadMore();
				} else if (refreshMode == MODE_REFRESH) {
					listView.stopRefresh();
				}
				if (t != null) {
//					解析我关注的分组列表数据
					parseFollowedGroups(t);
				} else {
					Log.d("SchoolsFragment", "服务器返回空数据！");
				}
			}
		});
	}

	/**
	 * A default-constructed Handler is bound to the looper of the thread that creates the
	 * fragment. Posting message 1 defers the rebuild until the current callback has returned.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
//				分组数据有变化时刷新未关注的分组列表
				case 1:
					// Skipped until group pages have arrived. A followed-list response that lands
					// first relies on parseGroupPage sending its own message later.
					if (fetchedGroups.size() != 0) {
						updateUnfollowedList();
					}
					break;
			}
		}
	};

	//	解析（筛选）分组列表数据
	private void parseGroupPage(String t) {
		try {
			JSONObject jsonObject = new JSONObject(t);
			Boolean status = jsonObject.getBoolean("success");
			if (status) {

				JSONArray jsonArray = null;
				jsonArray = jsonObject.getJSONArray("objects");
				List<Comment> myList = new ArrayList<>();
				// Each group maps name to content, id to name and logo to location. The id stored
				// through setName is the key that matches followed and unfollowed groups.
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					Comment item = new Comment();

					if (jsonObject.getString("name") != null && !jsonObject.getString("name").isEmpty())
						item.setContent(jsonObject.getString("name"));
					else
						item.setContent("");

					if (jsonObject.getString("id") != null && !jsonObject.getString("id").isEmpty())
						item.setName(jsonObject.getString("id"));
					else
						item.setName("");

					if (jsonObject.getString("logo") != null && !jsonObject.getString("logo").isEmpty())
						item.setLocation(jsonObject.getString("logo"));
					else
						item.setLocation("");

					myList.add(item);
				}
				// On initial and refresh loads the page is appended and currentPage advances, so
				// each refresh asks for the page after the last one received.
				if (refreshMode == MODE_REFRESH || refreshMode == MODE_INITIAL) {
					fetchedGroups.addAll(myList);
					currentPage++;
				}

				// Compares the total fetched so far, not this page. After one full page of 20
				// pull-to-load turns on; with 12 groups in total it stays off.
				if (fetchedGroups.size() >= 20) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				handler.sendEmptyMessage(1);
				listView.setLastFlushTime(System.currentTimeMillis());
			} else {
				ToastUtil.show("服务器无法连接");
			}
		} catch (JSONException e) {
			// Parse errors are only logged. myList is appended after the loop, so fetchedGroups
			// and currentPage stay unchanged.
			e.printStackTrace();
		}
	}

	//	更新我未关注的分组列表
	private void updateUnfollowedList() {
		// Rebuilt from scratch each time, so repeated messages give the same result.
		unfollowedGroups.clear();
		unfollowedGroups.addAll(fetchedGroups);
		// Removes each fetched group whose getName matches a followed one, and i-- rechecks the
		// slot the next element shifts into. For example, with fetched a, b, c and followed b:
		// removing b at index 1 moves c to index 1, i drops to 0 and returns to 1, and the result
		// is a, c.
		if (followedGroups.size() != 0) {
			for (int i = 0; i < unfollowedGroups.size(); i++) {
				Comment preFzItm = unfollowedGroups.get(i);
				for (int j = 0; j < followedGroups.size(); j++) {
					Comment lastFzItm = followedGroups.get(j);
					if (preFzItm.getName().equals(lastFzItm.getName())) {
						unfollowedGroups.remove(i);
						i--;
						break;
					}
				}
			}
		}
		Log.d("smss-标签", "UnFollowFenZulist.size==" + unfollowedGroups.size());
		adapter.updateData(followedGroups, unfollowedGroups);

	}

	//	解析我关注的分组列表数据
	private void parseFollowedGroups(String t) {
		try {
			JSONObject jsonObject = new JSONObject(t);
			Boolean status = jsonObject.getBoolean("success");
			if (status) {

				JSONArray jsonArray = null;
				jsonArray = jsonObject.getJSONArray("objects");
				// Cleared before parsing. If an entry fails to parse, a partial list stays in
				// memory, and it is neither cached nor followed by message 1.
				followedGroups.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					Comment item = new Comment();

					if (jsonObject.getString("name") != null && !jsonObject.getString("name").isEmpty())
						item.setContent(jsonObject.getString("name"));
					else
						item.setContent("");

					if (jsonObject.getString("id") != null && !jsonObject.getString("id").isEmpty())
						item.setName(jsonObject.getString("id"));
					else
						item.setName("");

					if (jsonObject.getString("logo") != null && !jsonObject.getString("logo").isEmpty())
						item.setLocation(jsonObject.getString("logo"));
					else
						item.setLocation("");

					followedGroups.add(item);
				}
				adapter.notifyDataSetChanged();
//				有最新关注列表信息时，存储并更新最新关注列表数据
				SerializableFileStore.getInstance().writeFile(
						(Serializable) followedGroups, "myfollowfenzu", (cacheFileName));
				// Stored only after the list has been parsed and cached. If this request fails,
				// the old sequence remains, and the next checkFollowUpdate sees the mismatch
				// again.
				if (pendingSequence != null) {
					SharedPrefsHelper.putLong2(getActivity(), "myfollowfenzulist", pendingSequence);
					pendingSequence = null;
				}
				// Recomputes the unfollowed section against the new followed list.
				handler.sendEmptyMessage(1);
			} else {
				ToastUtil.show("服务器无法连接");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//	检查我关注的列表信息是否有更新
	private void checkFollowUpdate() {
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("token", SharedPrefsHelper.getString3(getActivity(), "AUTH"));
		params.put("user_id", SharedPrefsHelper.getString3(getActivity(), "phoneNo"));
		String url = "https://server.example/us/api/client/sync/user/relation";
		client.post(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				Log.d("smss-checkMyFollow", t.toString());
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				Log.d("AbroadCirleGroup", "==我关注的分组是否更新=" + t);

				if (refreshMode == MODE_LOAD_MORE) {
					listView.stopLoadMore();
				} else if (refreshMode == MODE_REFRESH) {
					listView.stopRefresh();
				}
				if (t != null) {
					try {
						JSONObject jsonObject = new JSONObject(t);
						boolean status = jsonObject.getBoolean("success");
						if (status) {
							jsonObject = jsonObject.getJSONObject("object");
							// Compares the server sequence with the stored one. For example,
							// stored 5 and server 6 clears the followed list, holds 6 in
							// pendingSequence and refetches, while equal values keep the current
							// list.
							long index = jsonObject.getLong("sequence");
							long tem = SharedPrefsHelper.getLong2(getActivity(), "myfollowfenzulist");
							if (index != tem) {
								followedGroups.clear();
								pendingSequence = index;
								requestFollowedGroups();
								Log.d("AbroadCirleGroup", "====有更新===tem=" + tem + "=index=" + index);
							} else
								Log.d("AbroadCirleGroup", "====没有更新===");
						} else {
							if (!SharedPrefsHelper.
									getString3(getActivity(), "AUTH").equals("")) {
							} else {
								Log.d("smss-CheckMyFollow", "没有登录信息");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.d("AbroadCirleGroupt", "服务器返回空数据！");
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreateView, and unregisters the adapter's receiver as
		// well.
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(adapter.receiver);
	}

	// 滚动时移动“我的分组”标题，并切换“更多”标题的显示
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The title reacts only at three first-visible positions relative to
		// followedGroups.size(). With 3 followed groups: at 4 it shifts up by the truncated
		// offset; at 5 the offset resets to 1, the title turns whiteSmoke and the more title
		// appears; back at 3 the more title hides and the title shifts down and turns gray.
		scrollOffset += 0.03;
		if (firstVisibleItem == (followedGroups.size() + 1)) {
			// The cast truncates, so small offsets move nothing; for example, 0.09 casts to 0.
			myGroupTab.offsetTopAndBottom((int) -scrollOffset);
		}

		if (firstVisibleItem == (followedGroups.size() + 2)) {
			scrollOffset = 1;
			if (moreTab.getVisibility() == View.GONE) {
				myGroupTab.setTextColor(activity.getResources().getColor(R.color.whiteSmoke));
				moreTab.setVisibility(View.VISIBLE);
			}
		}

		if (firstVisibleItem == followedGroups.size() && moreTab.getVisibility() == View.VISIBLE) {
			moreTab.setVisibility(View.GONE);
			myGroupTab.offsetTopAndBottom((int) (scrollOffset));
			myGroupTab.setTextColor(activity.getResources().getColor(R.color.gray));
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reset to 1 so the next onScroll shift is at least one pixel: 1.03 truncates to 1.
		scrollOffset = 1;
	}

	class FollowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("smss", "刷新我关注的分组！==" + fetchedGroups.size());
			followedGroups.clear();
			// The followed list is already cleared for any broadcast. With user "login" it is
			// refetched; with "exit" the sections are rebuilt so every fetched group appears
			// unfollowed. A missing or other value leaves it empty until the next update.
			if (intent.getStringExtra("user") != null) {
				switch (intent.getStringExtra("user")) {
					case "login":
						requestFollowedGroups();
						break;

					case "exit":
						handler.sendEmptyMessage(1);
						break;
				}
			}
		}
	}
}
