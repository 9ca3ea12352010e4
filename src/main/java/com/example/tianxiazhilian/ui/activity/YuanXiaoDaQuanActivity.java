/*
 * Shows a paged list of recommended universities and a row of tiles that open a filtered school
 * list or other screens. The list comes from a POST request that sends the stored user id, the
 * page number and the page size. Each reply is parsed into University objects, which are added to
 * a single list that the adapter also holds. Four fields carry state between calls: loading, page,
 * hasMore and schoolList. initViews starts the first load, and each later page comes from a footer
 * pull, and only while hasMore is true.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.UniversityListAdapter;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.PullToRefreshView;
import com.example.tianxiazhilian.mylist.MyListView;
import com.example.tianxiazhilian.ui.fragment.MatchSchoolDiction;
import com.example.tianxiazhilian.view.ToastUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuanXiaoDaQuanActivity extends NetBaseActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView pullRefreshView;
	private MyListView listView;
	private UniversityListAdapter adapter;
	private ImageView backButton, searchButton;
	private RelativeLayout quanbuLayout, meiguoLayout, jianadaLayout, yingguoLayout,
			aodaliyaLayout, chuzhongLayout, gaozhongLayout, yuyanLayout, benkeLayout, shuoshiLayout, zhinengLayout;

	/**
	 * Handed to the adapter in initViews and only ever appended to. Each page adds to the same
	 * list the adapter renders.
	 */
	private List<University> schoolList = new ArrayList<University>();
	/**
	 * page is the 1-based number of the next page to request. It advances only after a reply that
	 * holds at least one item, so a failed or empty reply asks for the same page again next time.
	 */
	private int page = 1, pageSize = 20;
	/**
	 * Stays false until the first successful reply. A footer pull made before that reply shows the
	 * no-more-data toast.
	 */
	private boolean hasMore = false;
	/**
	 * True while a page request is waiting for its reply.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuanxiaodaquan);

		initViews();
	}

	private void initViews() {
		// MyListView and PullToRefreshView are looked up by their layout ids. The casts assume
		// R.layout.yuanxiaodaquan declares these types under those ids.
		pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		listView = (MyListView) findViewById(R.id.yxlistview);
		backButton = (ImageView) findViewById(R.id.bback);
		searchButton = (ImageView) findViewById(R.id.search);
		quanbuLayout = (RelativeLayout) findViewById(R.id.relative_quanbu);
		meiguoLayout = (RelativeLayout) findViewById(R.id.relative_meiguo);
		jianadaLayout = (RelativeLayout) findViewById(R.id.relative_jianada);
		yingguoLayout = (RelativeLayout) findViewById(R.id.relative_yingguo);
		aodaliyaLayout = (RelativeLayout) findViewById(R.id.relative_aodaliya);
		chuzhongLayout = (RelativeLayout) findViewById(R.id.relative_chuzhong);
		gaozhongLayout = (RelativeLayout) findViewById(R.id.relative_gaozhong);
		yuyanLayout = (RelativeLayout) findViewById(R.id.relative_yuyan);
		benkeLayout = (RelativeLayout) findViewById(R.id.relative_benke);
		shuoshiLayout = (RelativeLayout) findViewById(R.id.relative_shuoshi);
		zhinengLayout = (RelativeLayout) findViewById(R.id.yx_zhinengxuanxiao);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		quanbuLayout.setOnClickListener(this);
		meiguoLayout.setOnClickListener(this);
		jianadaLayout.setOnClickListener(this);
		yingguoLayout.setOnClickListener(this);
		aodaliyaLayout.setOnClickListener(this);
		chuzhongLayout.setOnClickListener(this);
		gaozhongLayout.setOnClickListener(this);
		yuyanLayout.setOnClickListener(this);
		benkeLayout.setOnClickListener(this);
		shuoshiLayout.setOnClickListener(this);
		zhinengLayout.setOnClickListener(this);

		// The adapter gets the live schoolList, so later addAll calls reach it without the list
		// being replaced.
		adapter = new UniversityListAdapter(this, schoolList);
		listView.setAdapter(adapter);

		pullRefreshView.setOnFooterRefreshListener(this);
		pullRefreshView.setOnHeaderRefreshListener(this);
		// java.sql.Date.toString prints only the date in yyyy-mm-dd form, with no time of day.
		pullRefreshView.setLastUpdated(new Date(System.currentTimeMillis())
				.toString());
		// The first load runs here with page 1. Pulling the footer is the only way to load further
		// pages.
		loadUniversities();
	}

	@Override
	public void onClick(View v) {
		// Every filter tile opens MatchSchoolDiction and passes its filter in a Bundle under the
		// extra key "Data". Country tiles use the key "country" and degree tiles use "degree".
		switch (v.getId()) {
		case R.id.bback:
			finish();
			break;
		case R.id.search:
			startActivity(new Intent(this, SearchMatch.class));
			break;
		case R.id.relative_quanbu: 
			 // The intent and data variables declared in this case share the switch scope, so
			 // later cases reassign them instead of declaring new ones. The "all" tile sends an
			 // empty bundle with no filter key.
			 Intent intent=new Intent(this, MatchSchoolDiction.class);
		    	Bundle data=new Bundle();
		    	intent.putExtra("Data", data);
		    startActivity(intent);	

			break;
		case R.id.relative_meiguo: // 美国
			 intent=new Intent(this, MatchSchoolDiction.class);
		       data=new Bundle();
			data.putString("country", "美国");
			intent.putExtra("Data", data);
			startActivity(intent);

			break;
		case R.id.relative_jianada: // 加拿大
			 intent=new Intent(this, MatchSchoolDiction.class);
		       data=new Bundle();
			data.putString("country", "加拿大");
			intent.putExtra("Data", data);
			startActivity(intent);

			break;
		case R.id.relative_yingguo: // 英国
			 intent=new Intent(this, MatchSchoolDiction.class);
		       data=new Bundle();
			data.putString("country", "英国");
			intent.putExtra("Data", data);
			startActivity(intent);

			break;
		case R.id.relative_aodaliya : // 澳大利亚
			 intent=new Intent(this, MatchSchoolDiction.class);
		       data=new Bundle();
			data.putString("country", "澳大利亚");
			intent.putExtra("Data", data);
			startActivity(intent);

			break;
		case R.id.relative_chuzhong: // 初中
			 intent=new Intent(this, MatchSchoolDiction.class);
		       data=new Bundle();
			data.putString("degree", "初中");
			intent.putExtra("Data", data);
			startActivity(intent);

			break;
		case R.id.relative_gaozhong: // 高中
			 intent=new Intent(this, MatchSchoolDiction.class);
		       data=new Bundle();
			data.putString("degree", "高中");
			intent.putExtra("Data", data);
			startActivity(intent);

			break;
		case R.id.relative_yuyan:// 语言
			 intent=new Intent(this, MatchSchoolDiction.class);
		       data=new Bundle();
			data.putString("degree", "语言课程");
			intent.putExtra("Data", data);
			startActivity(intent);

			break;
		case R.id.relative_benke: // 本科
			 intent=new Intent(this, MatchSchoolDiction.class);
		       data=new Bundle();
			data.putString("degree", "本科");
			intent.putExtra("Data", data);
			startActivity(intent);

			break;
		case R.id.relative_shuoshi: // 硕士
			 intent=new Intent(this, MatchSchoolDiction.class);
		       data=new Bundle();
			data.putString("degree", "硕士");
			intent.putExtra("Data", data);
			startActivity(intent);

			break;
		case R.id.yx_zhinengxuanxiao:
			// The smart-selection tile and the search button start their activities with no
			// extras.
			startActivity(new Intent(this, ZhiNengXuanXiaoActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// 底部刷新，listview显示更多的列表项
		pullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (hasMore) {
					pullRefreshView.onFooterRefreshComplete();
					// If a request is still pending, loadUniversities returns at once. That pull
					// then fetches nothing, and it is not retried.
					loadUniversities();
					
				} else {
					pullRefreshView.onFooterRefreshComplete();
					ToastUtil.show("没有更多数据");
				}
			}
		}, 2000);
	}

	private void loadUniversities() {
		// Guards against overlapping requests. Without it, two pulls could both send the same page
		// number and add its items twice.
		if (loading) {
			return;
		}
		loading = true;
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The stored user id and both numbers are sent as string form fields.
		params.put("user_id", SharedPrefsHelper.getString3(this, "userId"));
		params.put("page", page + ""); // 第几页
		params.put("size", pageSize + ""); // 每页的条数
		client.post("http://school-app.example/us/api/client/university/recommend",
				params, new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						// Clearing the flag lets a later footer pull try again. page is unchanged
						// here, so the retry asks for the same page.
						loading = false;
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The flag is cleared before parsing, so a JSONException below still
						// leaves a new request possible.
						loading = false;
						Log.d("SCHOOL_APP", "推荐院校response=" + t);
						try {
							JSONObject result = new JSONObject(t);
							// getBoolean throws if "success" is absent, and the catch block then
							// ends the handler. When success is false nothing changes: page,
							// hasMore and the list stay as they were.
							Boolean success = result.getBoolean("success");

							if (success) {
								List<University> moreList = new ArrayList<University>();
								JSONArray array = result
										.getJSONArray("objects");
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									University tempUniversity = new University();
									// isNull is true both for an absent key and for a JSON null.
									// Either way the item gets an empty categories list instead of
									// none.
									if (json.isNull("photoList")) {
										List<String> categories = new ArrayList<String>();
										tempUniversity
												.setCategories(categories);
									} else {
										List<String> categories = new ArrayList<String>();
										JSONArray categoriesArray = json
												.getJSONArray("photoList");
										for (int j = 0; j < categoriesArray
												.length(); j++) {
											String temp = categoriesArray
													.getString(j);
											categories.add(temp);
										}
										tempUniversity
												.setCategories(categories);
									}

									// getString throws when "id" is absent, which ends the page
									// the same way timersRanking does. An empty id gives an empty
									// name.
									if ((json.getString("id") != null)
											&& !(json.getString("id")
													.isEmpty())) {
										String name = json.getString("id");
										tempUniversity.setName(name);
									} else {
										tempUniversity.setName("");
									}

									if (json.isNull("name")) {
										tempUniversity.setEnglishName("");
									} else {
										String englishName = json
												.getString("name");
										tempUniversity
												.setEnglishName(englishName);
									}

									if (json.isNull("englishName")) {
										tempUniversity.setState("");
									} else {
										String state = json
												.getString("englishName");
										tempUniversity.setState(state);
									}

									if (json.isNull("country")) {
										tempUniversity.setCountry("");
									} else {
										String country = json
												.getString("country");
										tempUniversity.setCountry(country);
									}

									if (json.isNull("state")) {
										tempUniversity.setCity("");
									} else {
										String city = json.getString("state");
										tempUniversity.setCity(city);
									}

									// getInt throws if timersRanking is absent or not numeric. The
									// catch below then ends the whole page: no item of this page
									// reaches schoolList, page is not advanced and the adapter is
									// not told.
									int rank = json.getInt("timersRanking");
									tempUniversity.setRank(rank);

									if (json.isNull("badge")) {
										tempUniversity.setSummary("");
									} else {
										String summary = json
												.getString("badge");
										tempUniversity.setSummary(summary);
									}

									if (json.isNull("description")) {
										tempUniversity.setAbbreviation("");
									} else {
										String abbreviation = json
												.getString("description");
										tempUniversity
												.setAbbreviation(abbreviation);
									}

									if (json.isNull("descriptionMajor")) {
										tempUniversity.setType("");
									} else {
										String type = json
												.getString("descriptionMajor");
										tempUniversity.setType(type);
									}

									if (json.isNull("descriptionApply")) {
										tempUniversity.setDescription("");
									} else {
										String description_apply = json
												.getString("descriptionApply");
										tempUniversity
												.setDescription(description_apply);
									}
									// Items are first collected in moreList, so a parse error
									// partway through leaves schoolList untouched.
									moreList.add(tempUniversity);
								}
								// Worked example with pageSize 20. The first reply has 20 items,
								// so the list holds 20, hasMore is true and page becomes 2. If the
								// next reply has 0 items, hasMore becomes false and page stays 2.
								schoolList.addAll(moreList);
								// A short page such as 7 items still sets hasMore to true. Only an
								// empty reply stops further loads.
								if (moreList.size() <= 0) {
									hasMore = false;
								} else {
									hasMore = true;
									page++;
								}

								// The adapter is given the whole accumulated list, not only the
								// new items.
								adapter.updateList(YuanXiaoDaQuanActivity.this, schoolList);
							}

						} catch (JSONException e) {
							// A parse error only prints the stack trace. The user sees no toast,
							// and page and hasMore keep their old values.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// 顶部刷新，只更新刷新时间
		pullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshView.onHeaderRefreshComplete("更新于:"
						+ Calendar.getInstance().getTime().toLocaleString());
				pullRefreshView.onHeaderRefreshComplete();
			}
		}, 2000);
	}

}
