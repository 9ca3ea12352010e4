/*
 * Drives the home screen: it builds the views, shows each of four card sections (banner, news,
 * Q&A, services) from a serialized cache file, and refreshes them from the server. onCreateView
 * fills sections from cache, or fetches any that have no cache. It then asks a sync endpoint for a
 * sequence number and also starts all four fetches. Each fetch parses the JSON, writes the result
 * back to its cache file and hands the list to the section's adapter. A second auto-scrolling card
 * strip shows one, two or three pages depending on login state, and it is rebuilt in onResume when
 * that state changes.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.cq.ssjhs.timeplan.file.DisplayUtils;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.adapter.QuestionAdapter;
import com.example.tianxiazhilian.adapter.SchoolNewsAdapter2;
import com.example.tianxiazhilian.adapter.ServiceAdapter;
import com.example.tianxiazhilian.adapter.SimpleImageAdapter;
import com.example.tianxiazhilian.adapter.ViewFlowAdapter;
import com.example.tianxiazhilian.helper.MediaFileHelper;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.PullToRefreshView;
import com.example.tianxiazhilian.model.ActivityItem;
import com.example.tianxiazhilian.model.Article;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.Topic;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.mylist.MyListView;
import com.example.tianxiazhilian.mylist.MyScrollView;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.ui.LoadingFragment;
import com.example.tianxiazhilian.ui.activity.FaBuDongtai;
import com.example.tianxiazhilian.ui.activity.QuestionAndAnswerActivity;
import com.example.tianxiazhilian.ui.activity.ShouyeZixunLiebiaoActivity;
import com.example.tianxiazhilian.ui.activity.StudyAbroadAvitvity;
import com.example.tianxiazhilian.ui.activity.StudyTourAvitvity;
import com.example.tianxiazhilian.ui.fragment2.BaseFragment;
import com.example.tianxiazhilian.view.ToastUtil;
import com.example.tianxiazhilian.viewflow.wiget.CircleFlowIndicator;
import com.example.tianxiazhilian.viewflow.wiget.ViewFlow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the entry views and its own pull-to-refresh listener, so
 * onClick and onHeaderRefresh receive every event that the views in initViews are wired to.
 */
public class HomeFragment extends LoadingFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * The mode values double as the page count given to SimpleImageAdapter and as the card strip's
	 * side buffer, and they pick which dot TextViews setupFlowSwitch shows.
	 */
	private static final int MODE_SINGLE = 1;
	private static final int MODE_PAIRED = 2;
	private static final int MODE_TRIPLE = 3;
	public static final String ACTION_HOME_RED_POINT = "action.homeredpoint";

	private PullToRefreshView refreshView;
	private View rootView;
	private MyScrollView scrollView;
	private ViewFlow cardFlow;
	private SimpleImageAdapter homeCardAdapter;
	/**
	 * Stays 0 until initViews resolves it. onResume compares it with a fresh resolveViewMode
	 * result to detect a login or logout.
	 */
	private int viewMode = 0; // 3：未登录
	private ViewFlow bannerFlow;
	private CircleFlowIndicator indicator;
	private CircleFlowIndicator cardIndicator;
	private ImageView publishButton;
	private int loadState = 0;
	private ViewFlowAdapter bannerAdapter;
	private QuestionAdapter wendaAdapter;
	private ServiceAdapter fuwuAdapter;
	private SchoolNewsAdapter2 zixunAdapter;
	private MyListView fuwuList;
	private MyListView zixunList;
	private MyListView wendaList;
	private TextView pointOne;
	private TextView pointTwo;
	private TextView pointThree;

	private RelativeLayout zixunEntry;
	private RelativeLayout wendaEntry;
	private RelativeLayout fuwuEntry;
	/**
	 * Holds the banner items from the last successful parseBanners, which replaces it with a new
	 * list each time.
	 */
	List<ActivityItem> articles = new ArrayList<>();
	private ArrayList<BaseFragment> cachedItems = new ArrayList<>();
	/**
	 * Each cache file name is paired with a fixed key ("fuwu", "zixun", "wenda", "viewflow") in
	 * SerializableFileStore. The write in a parse method and the read in loadCachedData must use
	 * the same pair, or that section finds no cache and goes to the network.
	 */
	private String serviceCacheFile = "fuwu.sys";
	private String zixunCacheFile = "zixun.sys";
	private String wendaCacheFile = "wenda.sys";
	private String bannerCacheFile = "viewflow.sys";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes are not applied; the
		// lint warning for this is suppressed on the method.
		rootView = inflater.inflate(R.layout.homelayout, null);
		// The order matters: initViews creates the adapters and flows that loadCachedData fills.
		// Both checkForUpdates and loadAllCards then start asynchronous requests whose callbacks
		// arrive after this method returns and overwrite the cached content. A section with no
		// cache can be requested more than once.
		initViews();
		loadCachedData();
		checkForUpdates();
		loadAllCards();
		return rootView;
	}

	/**
	 * Looks up the views, then resolves the mode before initCardFlows reads it. It sizes the two
	 * flows, wires clicks, and attaches empty adapters so later setData calls always have a
	 * target.
	 */
	private void initViews() {
		scrollView = (MyScrollView)rootView.findViewById(R.id.sc);
		bannerFlow = (ViewFlow)rootView.findViewById(R.id.viewflow);
		fuwuEntry = ((RelativeLayout)rootView.findViewById(R.id.hone_fuwu));
		wendaEntry = ((RelativeLayout)rootView.findViewById(R.id.hone_wenda));
		zixunEntry = (RelativeLayout)rootView.findViewById(R.id.hone_zixun);
		publishButton = ((ImageView)rootView.findViewById(R.id.fabuquestion));

		indicator = (CircleFlowIndicator)rootView.findViewById(R.id.viewflowindic);
		pointOne = (TextView) rootView.findViewById(R.id.homefragment_point_one);
		pointTwo = (TextView) rootView.findViewById(R.id.homefragment_point_two);
		cardFlow = (ViewFlow) rootView.findViewById(R.id.homefragment_viewflow);
		pointThree = (TextView) rootView.findViewById(R.id.homefragment_point_three);

		Log.d("smss-homefragment", "creatdataview");
		// Must run before initCardFlows, which branches on viewMode.
		viewMode = resolveViewMode();
		initCardFlows();
		// Heights are derived from screen width: on a 1080 px wide screen the banner gets 1080 /
		// 16 * 9 = 607 px and the card strip 1080 / 16 * 3 = 202 px.
		resizeByRatio(bannerFlow, 16, 9); // 宽16高9 轮播图比例
		resizeByRatio(cardFlow, 16, 3);
		zixunEntry.setOnClickListener(this);
		wendaEntry.setOnClickListener(this);
		fuwuEntry.setOnClickListener(this);
		rootView.findViewById(R.id.hone_liuxue).setOnClickListener(this);
		rootView.findViewById(R.id.hone_youxue).setOnClickListener(this);
		publishButton.setOnClickListener(this);
		// Starts the scroll view at the top.
		scrollView.smoothScrollTo(0, 0);
		refreshView = (PullToRefreshView)rootView.findViewById(R.id.main_pull_refresh_view);

		zixunList = (MyListView)rootView.findViewById(R.id.zixun_list_rmark);
		// Keeps the nested list from taking focus. The same setting is applied to all three lists.
		zixunList.setFocusable(false);
		zixunAdapter = new SchoolNewsAdapter2(getActivity(), new ArrayList<>());
		zixunList.setAdapter(zixunAdapter);

		wendaList = (MyListView)rootView.findViewById(R.id.wenda_list_rmark);
		wendaList.setFocusable(false);
		wendaAdapter = new QuestionAdapter(getActivity(), new ArrayList<>());
		wendaList.setAdapter(wendaAdapter);

		fuwuList = (MyListView)rootView.findViewById(R.id.fuwu_list_rmark);
		fuwuList.setFocusable(false);
		fuwuAdapter = new ServiceAdapter(getActivity(), new ArrayList<>());
		fuwuList.setAdapter(fuwuAdapter);
		refreshView.setOnHeaderRefreshListener(this);
		// Date.toLocaleString formats in the device's locale; onHeaderRefresh replaces this text
		// after each pull.
		refreshView.setLastUpdated(new Date().toLocaleString());
	}

	/**
	 * Installs a new SimpleImageAdapter with viewMode pages, sets a side buffer of the same size,
	 * and auto-advances every 3000 ms. onResume calls this again on a mode change, which replaces
	 * the adapter and the dot listener.
	 */
	private void initCardFlows() {
		if (viewMode != 0) {
			Log.d("smss-homefragment", viewMode+"");
			setupFlowSwitch(viewMode);
			homeCardAdapter = new SimpleImageAdapter(getActivity(), viewMode);
			cardFlow.setAdapter(homeCardAdapter);
			cardFlow.setSideBuffer(viewMode);
			cardFlow.setSelection(0);
			cardFlow.setTimeSpan(3000L);
			cardFlow.startAutoFlow();
		} else {
			// Taken only when viewMode is 0. resolveViewMode returns 1, 2 or 3, so neither
			// initViews nor onResume reaches this branch.
			cardFlow.setVisibility(View.GONE);
			cardIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * The dot for the current page is the one set disabled. In paired mode, position 4 gives 4 % 2
	 * = 0, so dot one is disabled. In triple mode, position 5 gives 5 % 3 = 2, so dot three is
	 * disabled. Single mode removes the listener and leaves only dot two, disabled.
	 */
	private void setupFlowSwitch(int mode) {
		switch (mode){
			case MODE_SINGLE:
				cardFlow.setOnViewSwitchListener(null);
				pointOne.setVisibility(View.GONE);
				pointThree.setVisibility(View.GONE);
				pointTwo.setEnabled(false);
				break;
			case MODE_PAIRED:
				pointThree.setVisibility(View.GONE);
				pointOne.setVisibility(View.VISIBLE);
				cardFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener(){
					@Override
					public void onSwitched(View view, int position) {
						switch (position % 2) {
						case 0:
							pointOne.setEnabled(false);
							pointTwo.setEnabled(true);
							break;
						case 1:
							pointOne.setEnabled(true);
							pointTwo.setEnabled(false);
							break;
					}
					}
				});
				break;
			case MODE_TRIPLE:
				pointOne.setVisibility(View.VISIBLE);
				pointThree.setVisibility(View.VISIBLE);
				cardFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
					@Override
					public void onSwitched(View view, int position) {
						Log.d("smss-homefragment", "position===" + position);
						switch (position % 3) {
							case 0:
								pointOne.setEnabled(false);
								pointTwo.setEnabled(true);
								pointThree.setEnabled(true);
								break;
							case 1:
								pointOne.setEnabled(true);
								pointTwo.setEnabled(false);
								pointThree.setEnabled(true);
								break;
							case 2:
								pointOne.setEnabled(true);
								pointTwo.setEnabled(true);
								pointThree.setEnabled(false);
								break;
						}
					}
				});
				break;
		}

	}

	/**
	 * An empty AUTH preference gives triple mode. Otherwise a userTpye of "1" gives paired mode,
	 * and any other value gives single mode. The result depends only on these two preferences, so
	 * calling it again after a login changes the answer.
	 */
	private int resolveViewMode() {
		if (SharedPrefsHelper.getString3(getActivity(), "AUTH").equals("")) {
			return MODE_TRIPLE;
		} else if (SharedPrefsHelper.getString3(getActivity(), "userTpye").equals("1")) {
			return MODE_PAIRED;
		}
		return MODE_SINGLE;
	}

	/**
	 * Keeps the view's width and sets only its height, using float division before truncating. For
	 * example, a 720 px screen at 16:9 gives 720 / 16 * 9 = 405 px.
	 */
	private void resizeByRatio(View target, int ratioWidth, int ratioHeight) {
		float screenWidth = DisplayUtils.getScreenWidth(getContext());
		ViewGroup.LayoutParams params = target.getLayoutParams();
		params.height = (int)(screenWidth / ratioWidth * ratioHeight);
		target.setLayoutParams(params);
	}

	/**
	 * Starts four independent requests. They complete in any order, and each touches only its own
	 * adapter, its own cache file and, for banners, the shared articles list.
	 */
	private void loadAllCards() {
		loadBanners();
		loadInfoCards();
		loadQaCards();
		loadServiceCards();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (viewMode != resolveViewMode()) {
			viewMode = resolveViewMode();
			initCardFlows();
		}
	}

	@Override
	public void onClick(View view) {
		final Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.fabuquestion:
				if (SharedPrefsHelper.getString3(getActivity(), "AUTH").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
				} else {
					intent.putExtra("flag", "wenda");
					intent.setClass(getActivity(), FaBuDongtai.class);
				}
				break;
			case R.id.hone_zixun:
				intent.setClass(getActivity(), ShouyeZixunLiebiaoActivity.class);
				break;
			case R.id.hone_wenda:
				intent.setClass(getActivity(), QuestionAndAnswerActivity.class);
				break;
			case R.id.hone_liuxue:
				intent.setClass(getActivity(), StudyAbroadAvitvity.class);
				break;
			case R.id.hone_youxue:
				intent.setClass(getActivity(), StudyTourAvitvity.class);
				break;
			case R.id.hone_fuwu:
				// Sets the shared initCount field on the Application singleton to 2 before
				// SMainActivity is started.
				Application.getInstance().initCount = 2;
				intent.setClass(getActivity(), SMainActivity.class);
				break;
		}
		startActivity(intent);
	}
	// 服务圈网络数据部分
	private void loadServiceCards() {
		// Each load method creates its own AsyncHttpClient and sends empty request parameters.
		new com.loopj.android.http.AsyncHttpClient().get("http://server.example/us/api/client/service/list/card", new com.loopj.android.http.RequestParams(), new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable throwable) {
				super.onFailure(throwable);
				// Unlike loadQaCards, a failure here does not fall back to cache, so the adapter
				// keeps whatever loadCachedData gave it.
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Log.d("WYCG", "轮播服务卡片" + s);
				// A null body shows a toast here; loadInfoCards and loadBanners ignore a null body
				// silently.
				if (s != null) {
					Log.d("smss-HomeFragment", "====更新服务===");
					parseServiceCards(s);
				} else {
					ToastUtil.show("服务器返回空数据！");
				}
			}
		});
	}
	// 资讯网络部分
	private void loadInfoCards() {
		// Fetches the news cards; parseInfoCards stores them and updates zixunAdapter.
		new com.loopj.android.http.AsyncHttpClient().get("http://server.example/us/api/client/info/list/card", new com.loopj.android.http.RequestParams(), new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable throwable) {
				super.onFailure(throwable);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Log.d("WYCG", "首页咨询卡片" + s);
				if (s != null) {
					Log.d("smss-HomeFragment", "====更新资讯===");
					parseInfoCards(s);
				}
			}
		});
	}
	// 问答问题部分
	private void loadQaCards() {
		new com.loopj.android.http.AsyncHttpClient().get("http://server.example/us/api/client/moment/list/card", new com.loopj.android.http.RequestParams(), new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable throwable) {
				super.onFailure(throwable);
				ToastUtil.show("服务器无法连接");
				// On failure, the Q&A cache file, when present, is read through MediaFileHelper as
				// text and passed to parseQaCards as if it were a response body.
				if (MediaFileHelper.exists2(wendaCacheFile)) {
					Log.d("smss-HomeFragment", "====读缓存===");
					parseQaCards(MediaFileHelper.readNonetworkFile(wendaCacheFile));
				}
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Log.d("WYCG", "首页问答卡片" + s);
				if (s != null) {
					Log.d("smss-HomeFragment", "====更新问答===");
					parseQaCards(s);
				}
			}
		});
	}
	// 轮播部分
	private void loadBanners() {
		// Fetches the banner items; parseBanners rebuilds the banner flow from them.
		new com.loopj.android.http.AsyncHttpClient().get("http://server.example/us/api/client/info/list/prior", new com.loopj.android.http.RequestParams(), new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable throwable) {
				super.onFailure(throwable);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				if (s != null) {
					Log.d("smss-HomeFragment", "====更新轮播广告===");
					parseBanners(s);
				}
			}
		});
	}

	/**
	 * Expects {"success": true, "objects": [{id, name, image}]}. A missing success key throws
	 * JSONException, which is caught and leaves the adapter and cache unchanged.
	 */
	private void parseServiceCards(String s) {
		try {
			JSONObject jsonObject = new JSONObject(s);
			if (Boolean.valueOf(jsonObject.getBoolean("success")).booleanValue()) {
				JSONArray jsonArray = jsonObject.getJSONArray("objects");
				int size  = jsonArray.length();
				List<Article> list = new ArrayList<Article>();
				for (int i = 0; i < size; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					Article article = new Article();
					// The id is read with getString in both branches, so an item without an id key
					// throws and the whole response is dropped.
					if (jsonObject.isNull("id")) {
						article.setId(jsonObject.getString("id"));
					} else {
						article.setId(jsonObject.getString("id"));
					}
					// 名字
					if (jsonObject.isNull("name")) {
						article.setName("");
					} else {
						article.setName(jsonObject.getString("name"));
					}
					// 图片地址
					if (jsonObject.isNull("image")) {
						article.setImage("");
					} else {
						article.setImage(jsonObject.getString("image"));
					}
					list.add(article);
				}
				// The cache is written before the adapter is updated, so the next launch shows
				// this list from loadCachedData.
				SerializableFileStore.getInstance().saveObject((Serializable) list, "fuwu", serviceCacheFile);
				fuwuAdapter.setData(getActivity(), list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each news item onto ActivityItem setters as follows: coverImage to creatorName, title
	 * to summary, body to body, id to title, comment to itemId (0 when null), createDate to
	 * creatorId, read to readCount, and up to likeCount. Null-checked text fields become "".
	 */
	private void parseInfoCards(String s) {
		try {
			JSONObject jsonObject = new JSONObject(s);
			if (Boolean.valueOf(jsonObject.getBoolean("success")).booleanValue()) {
				JSONArray jsonArray = jsonObject.getJSONArray("objects");
				int size = jsonArray.length();
				jsonObject = null;
				List<ActivityItem> list = new ArrayList<ActivityItem>();
				for (int i = 0; i < size; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					ActivityItem activitiItem = new ActivityItem();
					if (jsonObject.isNull("coverImage")) {
						activitiItem.setCreatorName("");
					} else {
						activitiItem.setCreatorName(jsonObject.getString("coverImage"));
					}
					if (jsonObject.isNull("title")) {
						activitiItem.setSummary("");
					} else {
						activitiItem.setSummary(jsonObject.getString("title"));
					}
					if (jsonObject.isNull("body")) {
						activitiItem.setBody("");
					} else {
						String body = jsonObject.getString("body");
						// The 500-character cut counts HTML markup too. Html.fromHtml then strips
						// tags, so the stored plain text is usually shorter than 500 characters;
						// an 800-character body is cut to its first 500 before parsing.
						if (body.length() > 500) body = body.substring(0, 500);
						activitiItem.setBody(Html.fromHtml(body).toString());
					}
					if (jsonObject.isNull("id")) {
						activitiItem.setTitle("");
					} else {
						activitiItem.setTitle(jsonObject.getString("id"));
					}
					if (jsonObject.isNull("comment")) {
						activitiItem.setItemId(Long.valueOf(0L));
					} else {
						activitiItem.setItemId(Long.valueOf(jsonObject.getLong("comment")));
					}
					// createDate, read and up have no null checks; if any of them is missing, the
					// JSONException abandons the whole list and nothing is cached.
					activitiItem.setCreatorId(Long.valueOf(jsonObject.getLong("createDate")));
					activitiItem.setReadCount(jsonObject.getInt("read"));
					activitiItem.setLikeCount(jsonObject.getInt("up"));
					list.add(activitiItem);
				}
				SerializableFileStore.getInstance().saveObject((Serializable) list, "zixun", zixunCacheFile);
				zixunAdapter.setData(getActivity(), list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one Topic per object. Each Topic carries its author User (with an optional advisor
	 * Profile) and a list of comments as Notification objects. Each comment has its own User, an
	 * optional quoted comment body and an optional target user. jsonphoto is reused as scratch for
	 * every nested array.
	 */
	private void parseQaCards(String s) {
		JSONArray jsonphoto = null;
		String str1;
		try {
			JSONObject jsonObject = new JSONObject(s);
			if (Boolean.valueOf(jsonObject.getBoolean("success")).booleanValue()) {
				List<Topic> list = new ArrayList<Topic>();
				JSONArray  jsonArray = jsonObject.getJSONArray("objects");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					Topic topic = new Topic();
					if (jsonObject.isNull("id")) {
						topic.setId("");
					} else {
						topic.setId(jsonObject.getString("id"));
					}
					if (jsonObject.isNull("body")) {
						topic.setBody("");
					} else {
						topic.setBody(jsonObject.getString("body"));
					}
					if (jsonObject.isNull("userId")) {
						topic.setUserId("");
					} else {
						topic.setUserId(jsonObject.getString("userId"));
					}
					// When photoList is null or absent, setImages is not called at all, rather
					// than being given an empty list.
					if (!jsonObject.isNull("photoList")) {
						List<String> photoList = new ArrayList<String>();
						jsonphoto = jsonObject.getJSONArray("photoList");
						for (int j = 0; j < jsonphoto.length(); j++) {
							photoList.add(jsonphoto.getString(j));
						}
						topic.setImages(photoList);
					}
					// createDate is stored through setViewCount, and it is read without a null
					// check.
					topic.setViewCount(Long.valueOf(jsonObject.getLong("createDate")));
					User user = new User();
					// getJSONObject throws when user is missing or null, which abandons the whole
					// response.
					JSONObject jo = jsonObject.getJSONObject("user");
					if (!jo.isNull("id")) {
						user.setId(jo.getString("id"));
					}
					if (jo.isNull("phone")) {
						user.setPhone("");
					} else {
						user.setPhone(jo.getString("phone"));
					}
					if (!jo.isNull("name")) {
						user.setName(jo.getString("name"));
					} else {
						user.setName("");
					}
					if (jo.isNull("image")) {
						user.setImage("");
					} else {
						user.setImage(jo.getString("image"));
					}
					if (jo.isNull("sex")) {
						user.setSex("");
					} else {
						user.setSex(jo.getString("sex"));
					}
					if (jo.isNull("city")) {
						user.setCity("");
					} else {
						user.setCity(jo.getString("city"));
					}
					if (jo.isNull("description")) {
						user.setDescription("");
					} else {
						user.setDescription(jo.getString("description"));
					}
					if (!jo.isNull("advisor")) {
						JSONObject	advisor = jo.getJSONObject("advisor");
						Profile profile = new Profile();
						// optString gives an empty string for a missing key, so both a missing
						// company and an empty one end up as "".
						if ((advisor.optString("company") != null) && (!advisor.optString("company").isEmpty())) {
							profile.setCompany(advisor.getString("company"));
						} else {
							profile.setCompany("");
						}
						if (!advisor.isNull("countryList")) {
							List<String> countryList = new ArrayList<String>();
							jsonphoto = advisor.getJSONArray("countryList");
							for (int j = 0; j < jsonphoto.length(); j++) {
								countryList.add(jsonphoto.getString(j));
							}
							profile.setCountryList(countryList);
						}
						if (!advisor.isNull("seaYears")) {
							profile.setSeaYears(advisor.getInt("seaYears"));
						}
						if (!advisor.isNull("resume")) {
							profile.setResume(advisor.getString("resume"));
						}
						if (!advisor.isNull("cases")) {
							profile.setCases(advisor.getString("cases"));
						}
						if (!advisor.isNull("businessType")) {
							profile.setBusinessType(advisor.getString("businessType"));
						}
						user.setProfile(profile);
					}
					topic.setUser(user);
					// A null or empty commentList yields an empty list rather than none, so every
					// Topic built here has a non-null notification list.
					if ((!jsonObject.isNull("commentList")) && (jsonObject.getJSONArray("commentList").length() > 0)) {
						JSONArray commentArray = jsonObject.getJSONArray("commentList");
						List<Notification> list1 = new ArrayList<Notification>();
						for (int j = 0; j < commentArray.length(); j++) {
							jo = commentArray.getJSONObject(j);
							Notification notification = new Notification();
							if (!jo.isNull("id")) {
								notification.setId(jo.getString("id"));
							}
							if (jo.isNull("body")) {
								notification.setBody("");
							} else {
								notification.setBody(jo.getString("body"));
							}
							if (!jo.isNull("toUserId")) {
								notification.setToUserId(jo.getString("toUserId"));
							}
							// The comment author is parsed with the same field rules as the topic
							// author, including the advisor profile.
							if (!jo.isNull("user")) {
								JSONObject joo = jo.getJSONObject("user");
								User user2 = new User();
								if (!joo.isNull("id")) {
									user2.setId(joo.getString("id"));
								}
								if (joo.isNull("phone")) {
									user2.setPhone("");
								} else {
									user2.setPhone(joo.getString("phone"));
								}
								if (joo.isNull("image")) {
									user2.setImage("");
								} else {
									user2.setImage(joo.getString("image"));
								}
								if (!joo.isNull("name")) {
									user2.setName(joo.getString("name"));
								} else {
									user2.setName("");
								}
								if (joo.isNull("sex")) {
									user2.setSex("");
								} else {
									user2.setSex(joo.getString("sex"));
								}
								if (joo.isNull("city")) {
									user2.setCity("");
								} else {
									user2.setCity(joo.getString("city"));
								}
								if (joo.isNull("description")) {
									user2.setDescription("");
								} else {
									user2.setDescription(joo.getString("description"));
								}
								if (!joo.isNull("advisor")) {
									JSONObject advisor = joo.getJSONObject("advisor");
									Profile profile = new Profile();
									if ((advisor.optString("company") != null) && (!advisor.optString("company").isEmpty())) {
										profile.setCompany(advisor.getString("company"));
									} else {
										profile.setCompany("");
									}
									if (!advisor.isNull("countryList")) {
										List<String> countryList = new ArrayList<String>();
										jsonphoto = advisor.getJSONArray("countryList");
										for (int k = 0; k < jsonphoto.length(); k++) {
											countryList.add(jsonphoto.getString(k));
										}
										profile.setCountryList(countryList);
									}
									if (!advisor.isNull("seaYears")) {
										profile.setSeaYears(advisor.getInt("seaYears"));
									}
									if (!advisor.isNull("resume")) {
										profile.setResume(advisor.getString("resume"));
									}
									if (!advisor.isNull("cases")) {
										profile.setCases(advisor.getString("cases"));
									}
									if (!advisor.isNull("businessType")) {
										profile.setBusinessType(advisor.getString("businessType"));
									}
									user2.setProfile(profile);
								}
								notification.setUser(user2);
							}
							if (!jo.isNull("createDate")) {
								notification.setCreateDate(Long.valueOf(jo.getLong("createDate")));
							}
							// Only the body of the quoted comment is kept, wrapped in a fresh
							// Notification.
							if (!jo.isNull("toComment")) {
								str1 = jo.getJSONObject("toComment").getString("body");
								Notification notification2 = new Notification();
								notification2.setBody(str1);
								notification.setToComment(notification2);
							}
							// The target user keeps only id, phone, image and name; the other User
							// fields are left unset.
							if (!jo.isNull("toUser")) {
								JSONObject joo = jo.getJSONObject("toUser");
								User user3 = new User();
								if (!joo.isNull("id")) {
									user3.setId(joo.getString("id"));
								}
								if (joo.isNull("phone")) {
									user3.setPhone("");
								} else {
									user3.setPhone(joo.getString("phone"));
								}
								if (joo.isNull("image")) {
									user3.setImage("");
								} else {
									user3.setImage(joo.getString("image"));
								}
								if (!joo.isNull("name")) {
									user3.setName(joo.getString("name"));
								} else {
									user3.setName("");
								}
								notification.setToUser(user3);
							}
							list1.add(notification);
						}
						topic.setNotifications(list1);
					} else {
						topic.setNotifications(new ArrayList<Notification>());
					}
					list.add(topic);
				}
				// Saved under the key "wenda" with wendaCacheFile, the pair that loadCachedData
				// reads back.
				SerializableFileStore.getInstance().saveObject((Serializable) list, "wenda", wendaCacheFile);
				wendaAdapter.setData(getActivity(), list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Banner fields are read with getString instead of isNull, so a missing coverImage, title, id
	 * or body throws and stops the parse. Empty strings map to "".
	 */
	private void parseBanners(String s) {
		int i;
		String str;
		Log.d("WYCG", "首页VIEWFLOW" + s);
		try {
			JSONObject jsonObject = new JSONObject(s);
			if (Boolean.valueOf(jsonObject.getBoolean("success")).booleanValue()) {
				JSONArray jsonarray = jsonObject.getJSONArray("objects");
				// A fresh list is used, so a failed parse leaves the previous banner list and
				// adapter in place.
				articles = new ArrayList<>();
				for (i = 0; i < jsonarray.length(); i++) {
					jsonObject = jsonarray.getJSONObject(i);
					ActivityItem article = new ActivityItem();
					if ((jsonObject.getString("coverImage") != null) && (!jsonObject.getString("coverImage").isEmpty()))
						article.setCreatorName(jsonObject.getString("coverImage"));
					else
						article.setCreatorName("");
					if ((jsonObject.getString("title") != null) && (!jsonObject.getString("title").isEmpty()))
						article.setSummary(jsonObject.getString("title"));
					else
						article.setSummary("");
					if ((jsonObject.getString("id") != null) && (!jsonObject.getString("id").isEmpty()))
						article.setTitle(jsonObject.getString("id"));
					else
						article.setTitle("");
					if ((jsonObject.getString("body") != null) && (!jsonObject.getString("body").isEmpty())) {
						str = jsonObject.getString("body");
						if (str.length() > 500) str = str.substring(0, 500);
						article.setBody(Html.fromHtml(str).toString());
					} else {
						article.setBody("");
					}
					// The cache is rewritten after each item with the list so far; the write after
					// the last item holds the full list.
					articles.add(article);
					// viewflow本地数据缓存
					SerializableFileStore.getInstance().saveObject((Serializable) articles, "viewflow", bannerCacheFile);
				}
				bannerAdapter = new ViewFlowAdapter(getActivity(), articles);
				bannerFlow.setAdapter(bannerAdapter);
				// The side buffer equals the item count, so every banner page is kept buffered.
				bannerFlow.setSideBuffer(articles.size());
				bannerFlow.setSelection(0);
				bannerFlow.setFlowIndicator(indicator);
				// Network banners rotate every 2000 ms, while cached ones shown by loadCachedData
				// rotate every 1000 ms until this replaces them.
				bannerFlow.setTimeSpan(2000L);
				bannerFlow.startAutoFlow();

			} else {
				// A response with success false shows a toast and keeps the current banners.
				ToastUtil.show("服务器无法连接");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
                refreshView.setUpdatedText("更新于:" + Calendar.getInstance().getTime().toLocaleString());
                refreshView.onHeaderRefreshComplete();
				checkForUpdates();
            }
        }, 2000L);
	}

	/**
	 * POSTs to the sync endpoint and reads object.sequence. When that differs from the long stored
	 * under "homecardcheckupdate", all four sections are reloaded and the new value is stored. For
	 * example, stored 41 and server 42 triggers a reload and stores 42; a second check that gets
	 * 42 does nothing.
	 */
	private void checkForUpdates() {
		new com.loopj.android.http.AsyncHttpClient().post("http://server.example/us/api/client/sync/card", new com.loopj.android.http.RequestParams(),
				new com.loopj.android.http.AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable throwable) {
						super.onFailure(throwable);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						if (s == null) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(s);
							Boolean flag = false;
							if (jsonObject != null) {
								flag = Boolean.valueOf(jsonObject.getBoolean("success"));
							}
							if (flag.booleanValue()) {
								long l = jsonObject.getJSONObject("object").getLong("sequence");
								if (l != SharedPrefsHelper.getLong2(getActivity(), "homecardcheckupdate")) {
									loadAllCards();
									Log.d("smss-HomeFragment", "====有更新===");
									// The new sequence is stored right after the fetches start,
									// before any of them finishes, so a later check with the same
									// sequence does not refetch even if one of those fetches
									// failed.
									SharedPrefsHelper.putLong2(getActivity(), "homecardcheckupdate", l);
								} else {
									Log.d("smss-HomeFragment", "====没有更新===");
								}
							} else {
								ToastUtil.show("服务器无法连接");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * For each section, it reads the list saved by the matching parse method. A non-null result
	 * goes straight to the adapter; a null result starts that section's network fetch instead. The
	 * generic casts are unchecked, so a file holding other element types only fails when the items
	 * are used.
	 */
	private void loadCachedData() {
		// 轮播
		List<ActivityItem> cachedBanners = (List<ActivityItem>)SerializableFileStore.getInstance().readObject("viewflow", bannerCacheFile);
		if (cachedBanners != null) {
			Log.d("smss", "读取本地数据");
			bannerAdapter = new ViewFlowAdapter(getActivity(), cachedBanners);
			bannerFlow.setAdapter(bannerAdapter);
			bannerFlow.setSideBuffer(cachedBanners.size());
			bannerFlow.setSelection(0);
			bannerFlow.setFlowIndicator(indicator);
			// Cached banners rotate faster (1000 ms) than network banners (2000 ms).
			bannerFlow.setTimeSpan(1000);
			bannerFlow.startAutoFlow();
		} else {
			loadBanners();
		}
		// 服务卡片
		List<Article> cachedServices = (List<Article>)SerializableFileStore.getInstance().readObject("fuwu", serviceCacheFile);
		if (cachedServices != null) {
			Log.d("smss", "读取本地数据");
			fuwuAdapter.setData(getActivity(), cachedServices);
		} else {
			loadServiceCards();
		}
		// 问答卡片
		List<Topic> cachedQa = (List<Topic>)SerializableFileStore.getInstance().readObject("wenda",  wendaCacheFile);
		if (cachedQa != null) {
			Log.d("smss", "读取本地数据");
			wendaAdapter.setData(getActivity(), cachedQa);
		} else {
			loadQaCards();
		}
		// 资讯卡片
		List<ActivityItem> cachedNews = (List<ActivityItem>)SerializableFileStore.getInstance().readObject("zixun", zixunCacheFile);
		if (cachedNews != null) {
			Log.d("smss", "读取本地数据");
			zixunAdapter.setData(getActivity(), cachedNews);
		} else {
			loadInfoCards();
		}
	}

	/**
	 * Its constructor ignores the context it is given. doInBackground only calls loadBanners,
	 * which starts an asynchronous request and returns at once, so the task finishes before the
	 * banner response arrives.
	 */
	class BannerLoadTask extends AsyncTask<Void, Integer, Integer> {
		BannerLoadTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			loadBanners();
			// Returns null, so onPostExecute receives null, and its body is empty.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
}
