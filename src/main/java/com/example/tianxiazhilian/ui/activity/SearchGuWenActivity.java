/*
 * Searches the server for advisors by name as the user types and shows the results in a list with
 * pull-to-refresh and load-more. Text edits, pull-to-refresh and load-more all call
 * searchAdvisors. It posts the keyword with pageIndex and pageSize. Its response handler stops the
 * indicator that loadMode names, parses the page, and then either replaces or appends to advisors.
 * keyword, loadMode and pageIndex are shared between the listeners and the handler, so each
 * request uses whatever values were set just before it. Tapping a row opens the person's home
 * screen, and the button only closes this screen.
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
import com.example.tianxiazhilian.adapter.AdvisorListAdapter;
import com.example.tianxiazhilian.entity.AdvisorEntity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索顾问页面，结果通过XListView展示
 */
public class SearchGuWenActivity extends NetBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.OnXListViewListener {

	private XListView listView;
	private AdvisorListAdapter advisorAdapter;
	//布局中搜索框
	private EditText searchEdit;
	//本页面的返回按钮
	private Button matchButton;

	/**
	 * After each successful search one of these two is shown and the other hidden: emptyLayout
	 * when advisors has no entries, resultLayout otherwise.
	 */
	RelativeLayout emptyLayout, resultLayout;

	//加载更多
	private final int loadMoreMode = 0;
	//开始刷新
	private final int refreshMode = 1;
	//当前加载模式
	private int loadMode = refreshMode;
	/**
	 * Backing list for the adapter: a refresh replaces it with the new page, a load-more appends
	 * to it, and updateData then passes the current list to the adapter.
	 */
	private List<AdvisorEntity> advisors = new ArrayList<AdvisorEntity>();

	/**
	 * Page number sent with the next request, starting at 1. A successful refresh sets it to 2 and
	 * each successful load-more adds one, so after a refresh and two load-mores the next request
	 * asks for page 4.
	 */
	private int pageIndex = 1;
	/**
	 * Page size sent to the server, and also the threshold that decides after each reply whether
	 * load-more stays enabled.
	 */
	private int pageSize = 20;
	//搜索的关键字
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchguwen);
		initViews();
		initListeners();
	}

	private void initViews() {

		emptyLayout = (RelativeLayout) this.findViewById(R.id.search_relative);
		resultLayout = (RelativeLayout) this
				.findViewById(R.id.relative_xlistview);
		//返回按钮
		matchButton = (Button) this.findViewById(R.id.matchbutton);
		matchButton.setOnClickListener(this);

		searchEdit = (EditText) this.findViewById(R.id.smsearch);
		listView = (XListView) this.findViewById(R.id.sm_rmark);
		// Load-more starts off and is only switched on once a reply fills a whole page.
		listView.setPullLoadEnable(false);

		advisorAdapter = new AdvisorListAdapter(this, advisors);
		listView.setAdapter(advisorAdapter);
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

				// Each edit starts a new backing list. Non-empty text runs a page-1 search with
				// the new keyword. Clearing the box sends no request but leaves keyword empty for
				// a later pull-to-refresh.
				advisors = new ArrayList<AdvisorEntity>();
				keyword = s.toString();
				if (!s.toString().equals("")) {

					pageIndex = 1;
					searchAdvisors(keyword);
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
		// A refresh restarts at page 1 with the last typed keyword. Without a network the
		// indicator is stopped at once so it does not keep spinning.
		if (isNetworkAvailable() == true) {

			loadMode = refreshMode;
			pageIndex = 1;
			searchAdvisors(keyword);
		} else {
			listView.stopRefresh();
			ToastUtil.showToast(SearchGuWenActivity.this,
					getString(R.string.no_network));
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more reuses pageIndex as the last successful reply left it, so it requests the page
		// after the last one loaded.
		if (isNetworkAvailable() == true) {
			loadMode = loadMoreMode;
			searchAdvisors(keyword);
		} else {
			listView.stopLoadMore();
			ToastUtil.showToast(SearchGuWenActivity.this, "网络链接失败，请检查你的网络设置！");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.d("smss", "ddddd====" + position);
		Intent intent = new Intent(this, LookPersonHomeActivity.class);
		// List positions are one ahead of adapter indexes, so position 1 maps to adapter item 0.
		// The item travels to the next screen as a serializable extra inside a bundle stored under
		// data.
		User entity = (User) advisorAdapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", entity);
		intent.putExtra("data", bundle);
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
	 * Posts the phone number and token from shared preferences together with name, page and size,
	 * and handles the reply asynchronously. Results are applied according to the loadMode and
	 * pageIndex in effect when the reply arrives.
	 */
	private void searchAdvisors(String name) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",
				SharedPrefsHelper.getString(SearchGuWenActivity.this, "phoneNo"));// 用户手机号

		params.put("token",
				SharedPrefsHelper.getString(SearchGuWenActivity.this, "AUTH"));// Token

		params.put("name", name);
		params.put("page", "" + pageIndex);
		params.put("size", "" + pageSize);
		httpClient.post("https://api.example/us/api/client/user/search/advisor", params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						// Stops only the indicator for the current mode, so the list leaves its
						// refreshing or loading state after a failed request.
						if (loadMode == refreshMode) {
							listView.stopRefresh();
						} else if (loadMode == loadMoreMode) {
							listView.stopLoadMore();
						}
						ToastUtil.showMessage("服务器无法连接");
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.d("AppLog", "查找顾问名字response="
								+ response);
						// The indicators are stopped before parsing, so they end even if the JSON
						// below throws.
						if (loadMode == refreshMode) {
							listView.stopRefresh();
						} else if (loadMode == loadMoreMode) {
							listView.stopLoadMore();
						}
						try {
							JSONObject jsonInfos = new JSONObject(response);
							// getBoolean throws when success is missing, which lands in the catch
							// and leaves the list unchanged. A false success shows the server
							// error toast instead.
							Boolean success = jsonInfos.getBoolean("success");
							if (success) {
								List<AdvisorEntity> list = new ArrayList<AdvisorEntity>();
								JSONArray arrays = jsonInfos
										.getJSONArray("objects");
								for (int i = 0; i < arrays.length(); i++) {
									JSONObject jsonInfo = arrays
											.getJSONObject(i);
									AdvisorEntity civilLawyer = new AdvisorEntity();

									// getString throws for a missing id and abandons the whole
									// page. A present id is stored with setPhone. Each later key
									// goes to the setter shown, and null or absent values become
									// empty strings.
									if (jsonInfo.getString("id") != null
											&& !jsonInfo.getString("id")
													.isEmpty()) {
										civilLawyer.setPhone(jsonInfo.getString("id"));
									} else {
										civilLawyer.setPhone("");
									}

									if (jsonInfo.isNull("image")) {

										civilLawyer.setName("");
									} else {
										civilLawyer
												.setName(jsonInfo.getString("image"));
									}

									if (jsonInfo.isNull("name")) {
										civilLawyer.setCity("");
									} else {
										civilLawyer.setCity((jsonInfo
												.getString("name")));
									}

									if (jsonInfo.isNull("sex")) {
										civilLawyer.setNickname("");
									} else {
										civilLawyer.setNickname((jsonInfo
												.getString("sex")));
									}

									if (jsonInfo.isNull("city")) {
										civilLawyer.setAvatar("");
									} else {
										civilLawyer.setAvatar((jsonInfo
												.getString("city")));
									}

									if (jsonInfo.isNull("description")) {
										civilLawyer.setDescription("");
									} else {
										civilLawyer.setDescription((jsonInfo
												.getString("description")));
									}

									// Only entries that carry a non-null advisor object are added
									// to the results. The others are parsed and then dropped.
									if (!jsonInfo.isNull("advisor")) {
										JSONObject jsons = jsonInfo
												.getJSONObject("advisor");

										Profile advisor = new Profile();

										// optString gives an empty string for a missing company,
										// so both a missing and an empty value store an empty
										// name.
										if (jsons.optString("company") != null
												&& !jsons.optString("company")
														.isEmpty()) {
											advisor.setName(jsons
													.getString("company"));
										} else {
											advisor.setName("");
										}

										// Optional advisor keys are set only when present and
										// non-null, otherwise the Profile keeps its defaults.
										// countryList is copied item by item into a string list.
										if (!jsons.isNull("countryList")) {
											List<String> countryList = new ArrayList<String>();
											JSONArray countryArrays = jsons
													.getJSONArray("countryList");
											for (int j = 0; j < countryArrays
													.length(); j++) {
												countryList
														.add(countryArrays
																.getString(j));
											}
											advisor.setTags(countryList);
										}

										// When present, seaYears must convert to an int, or getInt
										// throws and the whole page is discarded.
										if (!jsons.isNull("seaYears")) {
											advisor.setAge(jsons.getInt("seaYears"));
										}

										if (!jsons.isNull("resume")) {
											advisor.setCity((jsons
													.getString("resume")));
										}

										if (!jsons.isNull("cases")) {
											advisor.setAddress((jsons.getString("cases")));
										}

										if (!jsons.isNull("businessType")) {
											advisor.setRemark(jsons
													.getString("businessType"));
										}

										civilLawyer.setProfile(advisor);

										// 只有带顾问信息的用户加入结果
										list.add(civilLawyer);
									}
								}

								// A refresh replaces the list and points pageIndex at page 2. A
								// load-more appends and moves forward by one.
								if (loadMode == refreshMode) {
									advisors = list;
									pageIndex = 2;
								} else if (loadMode == loadMoreMode) {
									advisors.addAll(list);
									pageIndex++;
								}

								if (advisors.size() == 0) {
									emptyLayout.setVisibility(View.VISIBLE);
									resultLayout.setVisibility(View.GONE);
								} else {
									emptyLayout.setVisibility(View.GONE);
									resultLayout.setVisibility(View.VISIBLE);
								}

								// At least 20 kept entries enables pulling up for more. For
								// example, 12 entries turns it off.
								if (pageSize <= list.size()) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}

								// The adapter gets the current advisors list each time, because a
								// refresh replaces the list object the adapter was built with.
								advisorAdapter.updateData(SearchGuWenActivity.this,
										advisors);

								listView.setLastFlushTime(System
										.currentTimeMillis());
							} else {
								ToastUtil.showMessage("服务器无法连接");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
