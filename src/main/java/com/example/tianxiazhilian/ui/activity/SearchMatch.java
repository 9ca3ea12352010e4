/*
 * Searches universities by name as the user types and shows them in a paged list with
 * pull-to-refresh and load-more. Typing, refreshing and loading more all call searchUniversities.
 * It posts name, page and size, and its handler stops the indicator matching loadMode, parses the
 * page into University objects, and then replaces or appends to universities. loadMode, pageIndex
 * and keyword are shared between the listeners and the handler, and each caller sets them before
 * the request. Tapping a row opens the school detail screen for that university's id.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.SchoolRankAdapter;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.ui.fragment.XuexiaoDetailsActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于对于大学的搜索界面，可通过名字搜索
 */
public class SearchMatch extends NetBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.OnXListViewListener {

	private XListView listView;
	private SchoolRankAdapter universityAdapter;
	private EditText searchEdit;
	private Button matchButton;

	/**
	 * After each successful reply exactly one of these is shown: emptyLayout when universities is
	 * empty, resultLayout otherwise.
	 */
	RelativeLayout emptyLayout, resultLayout;

	private final int loadMoreMode = 0;
	private final int refreshMode = 1;
	private int loadMode = refreshMode;
	/**
	 * Backing list for the adapter: a refresh replaces it and a load-more appends to it.
	 */
	private List<University> universities = new ArrayList<University>();

	/**
	 * Page sent with the next request. It starts at 1, becomes 2 after a successful refresh, and
	 * goes up by one after each successful load-more.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private String keyword = "";
	private String extraText1 = "";
	private String extraText2 = "";
	private String extraText3 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchmatch);
		initViews();
		initListeners();
	}

	private void initViews() {
		emptyLayout = (RelativeLayout) this.findViewById(R.id.search_relative);
		resultLayout = (RelativeLayout) this
				.findViewById(R.id.relative_xlistview);

		matchButton = (Button) this.findViewById(R.id.matchbutton);
		matchButton.setOnClickListener(this);

		searchEdit = (EditText) this.findViewById(R.id.smsearch);
		listView = (XListView) this.findViewById(R.id.sm_rmark);
		// Load-more stays off until a reply fills a whole page.
		listView.setPullLoadEnable(false);

		universityAdapter = new SchoolRankAdapter(this, universities);
		listView.setAdapter(universityAdapter);
		listView.setOnItemClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Each non-empty edit forces refresh mode and page 1, so the reply replaces the
				// list instead of appending to it. Clearing the box sends no request.
				universities = new ArrayList<University>();
				keyword = s.toString();
				if (!s.toString().equals("")) {
					loadMode = refreshMode;
					pageIndex = 1;
					searchUniversities(keyword);
				}
			}
		});
	}

	private void initListeners() {
		listView.setXListViewListener(this);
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
	public void onRefresh() {
		// A refresh restarts at page 1 with the last keyword. Offline, the indicator is stopped at
		// once and a toast is shown.
		if (isNetworkAvailable() == true) {
			loadMode = refreshMode;
			pageIndex = 1;
			searchUniversities(keyword);
		} else {
			listView.stopRefresh();
			ToastUtil.showToast(SearchMatch.this, getString(R.string.no_network));
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more requests pageIndex as the last successful reply left it, which is the page
		// after the last one loaded.
		if (isNetworkAvailable() == true) {
			loadMode = loadMoreMode;
			searchUniversities(keyword);
		} else {
			listView.stopLoadMore();
			ToastUtil.showToast(SearchMatch.this, "网络链接失败，请检查你的网络设置！");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent(this, XuexiaoDetailsActivity.class);
		// List positions are one ahead of adapter indexes, so position 1 is adapter item 0. Only
		// the id is passed on, carried in the name field of a new University.
		University entity = (University) universityAdapter
				.getItem(position - 1);
		University school = new University();
		school.setName(entity.getId());
		intent.putExtra("university", school);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.matchbutton:
				finish();
				break;
		}
	}

	/**
	 * Posts name, page and size and handles the reply asynchronously, using the loadMode and
	 * pageIndex in effect when the reply arrives.
	 */
	private void searchUniversities(String name) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("page", "" + pageIndex);
		params.put("size", "" + pageSize);
		// Logs the same parameters as a query string so the request can be read in the log.
		Log.d("gem", "通过名字搜索学校接口URL=http://api.example/us/api/client/university/search/name"
				+ "?name=" + name + "&page=" + pageIndex + "&size=" + pageSize);
		httpClient.post("http://api.example/us/api/client/university/search/name", params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						// Stops only the indicator for the current mode, so a failed request does
						// not leave the list stuck refreshing or loading.
						if (loadMode == refreshMode) {
							listView.stopRefresh();
						} else if (loadMode == loadMoreMode) {
							listView.stopLoadMore();
						}
						ToastUtil.showMessage("服务器无法连接");
						Log.d("smss", "fffff");
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.d("AppLog", "匹配学校response=" + response);
						// The indicators are stopped before parsing, so they end even if the JSON
						// below throws.
						if (loadMode == refreshMode) {
							listView.stopRefresh();
						} else if (loadMode == loadMoreMode) {
							listView.stopLoadMore();
						}
						try {
							JSONObject jsonInfos = new JSONObject(response);
							// A missing success key throws into the catch. A false success changes
							// nothing and shows no message.
							Boolean success = jsonInfos.getBoolean("success");
							if (success) {
								List<University> list = new ArrayList<University>();
								JSONArray arrays = jsonInfos
										.getJSONArray("objects");
								for (int i = 0; i < arrays.length(); i++) {
									JSONObject jsonInfo = arrays
											.getJSONObject(i);
									University university = new University();
									// getString throws for a missing id and abandons the whole
									// page. Otherwise the other text keys fall back to empty
									// strings when null or absent.
									if (jsonInfo.getString("id") != null
											&& !jsonInfo.getString("id")
											.isEmpty()) {
										university.setId(jsonInfo
												.getString("id"));
									} else {
										university.setId("");
									}

									if (jsonInfo.isNull("name")) {
										university.setName("");
									} else {
										university.setName((jsonInfo
												.getString("name")));
									}

									if (jsonInfo.isNull("englishName")) {
										university.setEnglishName("");
									} else {
										university.setEnglishName((jsonInfo
												.getString("englishName")));
									}

									if (jsonInfo.isNull("country")) {
										university.setCountry("");
									} else {
										university.setCountry((jsonInfo
												.getString("country")));
									}

									if (jsonInfo.isNull("state")) {
										university.setState("");
									} else {
										university.setState((jsonInfo
												.getString("state")));
									}

									// timersRanking has no null check, so a null, missing or
									// non-numeric value throws and the whole page is discarded.
									university.setTimersRanking(jsonInfo
											.getInt("timersRanking"));

									if (jsonInfo.isNull("badge")) {
										university.setBadge("");
									} else {
										university.setBadge((jsonInfo
												.getString("badge")));
									}

									if (jsonInfo.isNull("description")) {
										university.setDescription("");
									} else {
										university.setDescription((jsonInfo
												.getString("description")));
									}

									if (jsonInfo.isNull("descriptionMajor")) {
										university.setDescriptionMajor("");
									} else {
										university.setDescriptionMajor((jsonInfo
												.getString("descriptionMajor")));
									}

									if (jsonInfo.isNull("descriptionApply")) {
										university.setDescriptionApply("");
									} else {
										university.setDescriptionApply((jsonInfo
												.getString("descriptionApply")));
									}

									list.add(university);
									Log.d("smss", "ndez==" + list.size());
								}

								// A refresh replaces the list and sets pageIndex to 2. A load-more
								// appends and adds one.
								if (loadMode == refreshMode) {
									universities = list;
									pageIndex = 2;
								} else if (loadMode == loadMoreMode) {
									universities.addAll(list);
									pageIndex++;
								}

								if (universities.size() == 0) {
									emptyLayout.setVisibility(View.VISIBLE);
									resultLayout.setVisibility(View.GONE);
								} else {
									emptyLayout.setVisibility(View.GONE);
									resultLayout.setVisibility(View.VISIBLE);
								}

								// At least 20 entries enables pulling up for more. For example, a
								// reply with 7 entries turns it off.
								if (pageSize <= list.size()) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}

								// The adapter gets the current list each time, because a refresh
								// swaps in a new list object.
								universityAdapter.updateData(SearchMatch.this,
										universities);

								listView.setLastFlushTime(System
										.currentTimeMillis());
							}
						} catch (JSONException e) {
							// A parse error is only printed. The list, layouts and pageIndex stay
							// unchanged.
							e.printStackTrace();
						}
					}
				});
	}

}
