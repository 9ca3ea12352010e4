/*
 * Shows, in a paged XListView, the schemes the server returns for the advisor_id taken from the
 * phoneNo preference, with pull-to-refresh and pull-to-load-more. onCreate binds the views, and
 * setupListView attaches the adapter to the programs list and sends the first request; onRefresh
 * and onLoadMore set loadMode (and, for refresh, page) before calling requestPrograms. The
 * asynchronous callback stops the XListView indicator named by loadMode. parseProgramList then
 * turns the JSON into Scheme objects, replaces or extends programs, advances page and turns
 * load-more on or off. page, loadMode and programs are shared by these steps and are read when the
 * response arrives, not when the request was sent.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.MyProgramAdapter2;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Scheme;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的规划方案Activity（即我被顾问推荐过的方案）
 */
public class MyProgramActivity extends NetBaseActivity implements
		View.OnClickListener, XListView.OnXListViewListener {

	/** 返回按键 */
	private Button backButton;
	/** 列表控件 */
	private XListView listView;
	/** 推荐规划为空时的错误显示 */
	private TextView emptyText;
	private ImageView coverImage;

	/** 页数和一页最多数量 */
	private int page = 1, pageSize = 20;

	/**
	 * Built over the programs list itself, so changes to programs show only after
	 * notifyDataSetChanged.
	 */
	private MyProgramAdapter2 adapter;

	/** 加载模式 */
	private final int loadMoreMode = 0, refreshMode = 1;
	/**
	 * Starts in load-more mode, so the first response is appended to the empty list and page moves
	 * from 1 to 2, the same way a later load-more would.
	 */
	private int loadMode = loadMoreMode;
	/** 方案列表 */
	private List<Scheme> programs = new ArrayList<Scheme>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_program_activity);

		// bindViews must run first, because setupListView and addEmptyView both use listView.
		bindViews();
		setupListView();

		listView.setXListViewListener(this);
	}

	private void setupListView() {
		addEmptyView();
		// Load-more stays off until a response brings a full page of rows.
		listView.setPullLoadEnable(false);
		adapter = new MyProgramAdapter2(this, programs);
		listView.setAdapter(adapter);
		requestPrograms();
	}

	private void bindViews() {
		backButton = (Button) this.findViewById(R.id.myprogramactivity_back);
		listView = (XListView) this.findViewById(R.id.myprogramactivity_listview);
		emptyText = (TextView) this.findViewById(R.id.myprogramactivity_no_content);
		backButton.setOnClickListener(this);
	}

	/** 处理空数据展示 */
	private void addEmptyView() {
		// The empty view is added to the list's own parent because setEmptyView only toggles its
		// visibility and does not place it in the layout; it starts GONE and is shown while the
		// adapter has no rows.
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
		// Starts MobclickAgent session tracking for this screen, paired with MobclickAgent.onPause
		// in onPause.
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
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRefresh() {
		// Without a network the refresh header is stopped here, since no callback will arrive to
		// stop it.
		if (isNetworkAvailable()) {
			loadMode = refreshMode;
			// Refresh always asks for the first page; parseProgramList then sets page to 2.
			page = 1;
			requestPrograms();
		} else {
			listView.stopRefresh();
			ToastUtil.showToast(this,this.getString(R.string.no_network));
		}

	}

	@Override
	public void onLoadMore() {
		if (isNetworkAvailable()) {
			loadMode = loadMoreMode;
			// page is not changed here because it already points at the next page, advanced after
			// the last successful parse.
			requestPrograms();
		} else {
			listView.stopLoadMore();
			ToastUtil.showToast(this,"网络链接失败，请检查你的网络设置！");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myprogramactivity_back:
			finish();
			break;

		}

	}

	/**
	 * 请求顾问给出的方案列表
	 */
	private void requestPrograms() {
		// A new client is made for each request, and every parameter is sent as a string, with
		// token and advisor_id read from the stored AUTH and phoneNo preferences.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("page", page + "");
		params.put("size", pageSize + "");
		params.put("token",SharedPrefsHelper.getString(this, "AUTH"));
		params.put("advisor_id", SharedPrefsHelper.getString(this, "phoneNo"));
		httpClient.get("https://app.example/us/api/client/solution/list", params,
				new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						// On failure page and programs stay as they were, so the next pull asks
						// for the same page again.
						if (loadMode == refreshMode) {
							listView.stopRefresh();
						} else if (loadMode == loadMoreMode) {
							listView.stopLoadMore();
						}
						ToastUtil.showText("服务器无法连接");
					}

					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						Log.d("Acme-MyProgramActivity", "顾问给出的方案：" + str);
						// The indicators stop before parsing, so they stop even when the body is
						// null or fails to parse.
						if (loadMode == refreshMode) {
							listView.stopRefresh();
						} else if (loadMode == loadMoreMode) {
							listView.stopLoadMore();
						}

						if (str != null) {
							parseProgramList(str);
						} else {
							Log.d("smss-ShouyeZixunLiebiao", "服务器返回空数据！");
						}
					}

				});

	}

	/**
	 * 解析方案列表数据
	 * 
	 * @param str
	 */
	private void parseProgramList(String str) {
		try {
			// Any JSONException, such as a missing success or objects key or a bad element, ends
			// in the catch and leaves programs, page and the list untouched. A response with
			// success false is ignored in the same way.
			JSONObject json = new JSONObject(str);
			Boolean success = json.getBoolean("success");
			if (success) {
				JSONArray arrays = json.getJSONArray("objects");
				int count = arrays.length();
				
				
				// A zero-row response switches the empty view to emptyText, which shows only while
				// the adapter has no rows, so an empty load-more after earlier pages shows
				// nothing.
				if (count == 0) {//为空
					listView.setEmptyView(emptyText);
				}
				// Rows are gathered here first and merged into programs only after the whole array
				// has parsed.
				List<Scheme> temp = new ArrayList<Scheme>();

				for (int i = 0; i < count; i++) {
					JSONObject object = arrays.getJSONObject(i);

					Scheme scheme = new Scheme();
					// isNull is true for a missing key as well as for a JSON null, so absent
					// fields fall back to "", 0, 0L or null. Each key is copied into a fixed
					// Scheme setter, e.g. type into setLogo and countryList into setPhotos.
					if (object.isNull("type")) {
						scheme.setLogo("");
					} else {
						scheme.setLogo(object.getString("type"));
					}
					// 留学国家
					if (object.isNull("countryList")) {
						scheme.setPhotos((List<String>) null);
					} else {
						JSONArray areArray = object
								.getJSONArray("countryList");
						List<String> contries = new ArrayList<String>();
						for (int ii = 0; ii < areArray.length(); ii++) {
							contries.add(areArray.getString(ii));
						}
						scheme.setPhotos(contries);
					}
					// 学历
					if (object.isNull("degree")) {
						scheme.setSubtitle("");
					} else {
						scheme.setSubtitle(object.getString("degree"));
					}
					if (object.isNull("id")) {// id
						scheme.setTitle("");
					} else {
						scheme.setTitle(object.getString("id"));
					}
					if (object.isNull("goOutTime")) {// 出国时间
						scheme.setUrl("");
					} else {
						scheme.setUrl(object.getString("goOutTime"));
					}
					if (object.isNull("currentDegree")) {// 当下学历 currentDegree
						scheme.setCoverImage("");
					} else {
						scheme.setCoverImage(object.getString("currentDegree"));
					}
					if (object.isNull("currentSchool")) {// 当下学校 currentSchool
						scheme.setPdfUrl("");
					} else {
						scheme.setPdfUrl(object.getString("currentSchool"));
					}
					if (object.isNull("gpa")) {
						scheme.setScore1(0.0f);
					} else {
						// getDouble accepts a number or a numeric string, and the value is
						// narrowed to float, e.g. a gpa of 3.5 becomes 3.5f; any other string
						// throws and the whole response is discarded.
						scheme.setScore1((float) object.getDouble("gpa"));
					}
					if (object.isNull("toefl")) {
						scheme.setScore2(0);
					} else {
						scheme.setScore2((float) object.getDouble("toefl"));
					}
					if (object.isNull("toeflJunior")) {
						scheme.setScore3(0);
					} else {
						scheme.setScore3((float) object.getDouble("toeflJunior"));
					}
					if (object.isNull("ielts")) {
						scheme.setScore4(0);
					} else {
						scheme.setScore4((float) object.getDouble("ielts"));
					}
					if (object.isNull("sat")) {
						scheme.setScore5(0.0f);
					} else {
						scheme.setScore5((float) object.getDouble("sat"));
					}
					if (object.isNull("act")) {
						scheme.setScore6(0);
					} else {
						scheme.setScore6((float) object.getDouble("act")); 
					}
					if (object.isNull("gmat")) {
						scheme.setScore7(0);
					} else {
						scheme.setScore7((float) object.getDouble("gmat"));
					}
					if (object.isNull("gre")) {
						scheme.setScore8(0);
					} else {
						scheme.setScore8((float) object.getDouble("gre"));
					}
					if (object.isNull("ssat")) {
						scheme.setScore9(0);
					} else {
						scheme.setScore9((float) object.getDouble("ssat"));
					}
					if (object.isNull("budget")) {// budget
						scheme.setExtraInfo("");
					} else {
						scheme.setExtraInfo(object.getString("budget"));
					}

					if (object.isNull("remarks")) {
						scheme.setDescription("");
					} else {
						scheme.setDescription(object.getString("remarks"));
					}
					if (object.isNull("createTime")) {// createTime
						scheme.setStartTime(0L);
					} else {
						scheme.setStartTime(object.getLong("createTime"));
					}
					// Only id and name are copied from the nested user; a missing or null one
					// stays at whatever User holds by default.
					if (object.isNull("user")) {
						scheme.setUser((User) null);
					} else {
						JSONObject userBean = object.getJSONObject("user");
						User user = new User();
						if (!userBean.isNull("id")) {// id
							user.setId(userBean.getString("id"));
						}
						if (!userBean.isNull("name")) {// 名字
							user.setName(userBean.getString("name"));
						}
						scheme.setUser(user);
					}
					// Without a commentList, setItems is not called and the Scheme keeps its
					// default items. Each comment maps userId to setContent, body to
					// setDescription and createDate to setTargetId.
					if(!object.isNull("commentList")){//comment
						List<Notification> tempList = new ArrayList<Notification>();
						JSONArray array = object.getJSONArray("commentList");
						int num = array.length();
						for (int b = 0; b < num; b++) {
							Notification com = new Notification();
							// userId, body and createDate are read with getString and getLong, so a
							// comment lacking either throws and the catch below drops the whole
							// response.
							JSONObject comObject = new JSONObject(array.getJSONObject(b).toString());
							Log.d("smss-MyProgram", "body=="+comObject.getString("body"));
							com.setContent(comObject.getString("userId"));
							com.setDescription(comObject.getString("body"));
							com.setTargetId(comObject.getLong("createDate"));
							tempList.add(com);
						}
						scheme.setItems(tempList);
					}
					
					// When commentSize is absent or null, setPosition is not called.
					if(!object.isNull("commentSize")){//评论数
						scheme.setPosition(object.getInt("commentSize"));
					}
					
					if (object.isNull("tourDays")) {// tourDays
						scheme.setAdvantage("");
					} else {
						scheme.setAdvantage(object.getString("tourDays"));
					}
					if (object.isNull("tourType")) {// tourType
						scheme.setRequirement("");
					} else {
						scheme.setRequirement(object.getString("tourType"));
					}
					if (object.isNull("startCity")) {// startCity
						scheme.setProcess("");
					} else {
						scheme.setProcess(object.getString("startCity"));
					}
					if (object.isNull("purpose")) {// purpose
						scheme.setCost("");
					} else {
						scheme.setCost(object.getString("purpose"));
					}
					if (object.isNull("identityType")) {// identityType
						scheme.setDuration("");
					} else {
						scheme.setDuration(object.getString("identityType"));
					}
					if (object.isNull("assets")) {// assets 
						scheme.setOutcome("");
					} else {
						scheme.setOutcome(object.getString("assets"));
					}
					if (object.isNull("highestDegree")) {// 最高学历
						scheme.setNote("");
					} else {
						scheme.setNote(object.getString("highestDegree"));
					}
					if (object.isNull("acceptLiveTime")) {// acceptLiveTime
						scheme.setSummary("");
					} else {
						scheme.setSummary(object.getString("acceptLiveTime"));
					}
					
					// mateList is copied element by element into tags, and tags is set to null
					// when the key is missing or null.
					if(object.isNull("mateList")){
						scheme.setTags((List<String>)null);
					} else {
						JSONArray areArray = object
								.getJSONArray("mateList");
						List<String> mates = new ArrayList<String>();
						for (int ii = 0; ii < areArray.length(); ii++) {
							mates.add(areArray.getString(ii));
						}
						scheme.setTags(mates);
					}
					

					temp.add(scheme);

				} // for 循环

				// Refresh replaces the list (in place, the adapter holds it) with page one, so the
				// next page is 2. Load-more appends and advances page, e.g. from 1 to 2. After that,
				// a page of 20 or more rows (the pageSize) enables loading more; a page of 7 rows
				// disables it.
				if (loadMode == refreshMode) {
					programs.clear();
					programs.addAll(temp);
					page = 2;
				} else if (loadMode == loadMoreMode) {
					programs.addAll(temp);
					page++;
				}

				// 设置xlistview是否可以加载loadmore
				if (temp.size() >= 20)
					listView.setPullLoadEnable(true);
				else
					// 当加载不到的时候也就没有必要支持加载下一页了
					listView.setPullLoadEnable(false);

				// Needed because programs was changed in place, and the adapter does not pick up
				// those changes on its own.
				adapter.notifyDataSetChanged();

				// Passes the current time, in milliseconds, to XListView as the last refresh time.
				listView.setLastFlushTime(System.currentTimeMillis());// 设置刷新时间

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

}
