/*
 * Shows one university's detail page. It starts from a University passed in the intent, fetches
 * that school's details from the server and copies each JSON field into the same University
 * object. It then renders a photo banner, text rows, a grid of rankings, at most two news items
 * and at most five comments. Up to three requests share the university id, which lives in the
 * object's name field: the detail load, a favourite check, and a comment load that runs only when
 * the detail reply lists comments. The favourite state in collected and collectRecord is written
 * by the check, add and cancel replies and read by the collect button.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.file.DisplayUtils;
import com.torralia.tianxiazhilian.helper.data.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.adapter.BannerImageAdapter;
import com.example.tianxiazhilian.adapter.CommentListAdapter;
import com.example.tianxiazhilian.adapter.SchoolNewsAdapter2;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.ActivityItem;
import com.example.tianxiazhilian.model.ActivityQuery;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.mylist.MyListView;
import com.example.tianxiazhilian.mylist.MyScrollView;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.ui.BaseFragmentActivity;
import com.example.tianxiazhilian.ui.activity.AddCommentToSchoolActivity;
import com.example.tianxiazhilian.ui.activity.GuWenZixunAboutSchoolActivity;
import com.example.tianxiazhilian.ui.activity.SchoolAllCommentActivity;
import com.example.tianxiazhilian.ui.activity.SchoolDetailInstructionActivity;
import com.example.tianxiazhilian.ui.activity.ShouyeZixunLiebiaoActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.example.tianxiazhilian.viewflow.wiget.CircleFlowIndicator;
import com.example.tianxiazhilian.viewflow.wiget.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen and the click handler for its buttons. Its fields are filled partly in onCreate
 * and partly in asynchronous HTTP callbacks, which all write to the same University object and
 * adapters.
 */
public class XuexiaoDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Comes from the intent extra and is overwritten field by field in parseSchoolDetail. Its name
	 * field carries the school id used in every request URL. Several setters hold server values
	 * under unrelated names: for example, the JSON "address" value goes through setLogo and is
	 * shown by reading getLogo.
	 */
	private University university;
	private ViewFlow viewFlow;
	private List<String> photoUrls;
	private BannerImageAdapter photoAdapter;
	private CircleFlowIndicator flowIndicator;
	/**
	 * Only its title is used; it holds the server's favourite-record id, which cancelCollect sends
	 * to the delete endpoint.
	 */
	private ActivityQuery collectRecord;
	/**
	 * True only after a check or add reply confirms a favourite record. The two places that set it
	 * true also assign collectRecord, which cancelCollect dereferences.
	 */
	private boolean collected;
	private TextView addressText,
			chineseNameText,
			studentFamiliesText,
			englishNameText,
			websiteText,
			propertyText,
			studentAmountText,
			teachingLevelText,
			contentsText,
			subjectsText,
			requirementsText,
			internationalStudentsText,
			commentsEmptyText;
	private MyScrollView scrollView;
	private MyGridView rankGridView;
	private SimpleAdapter rankAdapter;
	/**
	 * Backing list for rankAdapter; each entry maps "image" to a drawable id and "text" to a rank
	 * number, matching the from/to arrays in setupAdapters.
	 */
	private List<Map<String, Object>> rankData;
	private MyListView newsListView, commentListView;
	private SchoolNewsAdapter2 newsAdapter;
	private CommentListAdapter commentAdapter;
	/**
	 * Full comment list from the last loadComments reply; the adapter is handed at most its first
	 * five entries.
	 */
	private List<Notification> comments = new ArrayList<Notification>();
	/**
	 * Items actually shown in the news list: either all stories or just the first two.
	 */
	private List<ActivityItem> newsItems = new ArrayList<ActivityItem>();
	private Button backButton, contentsMoreButton, subjectsMoreButton,
			requirementsMoreButton;
	private RelativeLayout newsMoreLayout, commentsMoreLayout, websiteLayout,
			ranksLayout, propertyLayout, teachingLevelLayout;
	private ImageView collectIcon, askGuwenIcon;
	private TextView sendCommentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuexiaodetails);
		// Its name field must already hold the school id, because loadSchoolDetail and
		// checkCollected build their requests from it before any server data has arrived.
		university = (University) getIntent().getSerializableExtra("university");
		// commentReceiver and addCommentAction are instance fields initialised at construction, so
		// both are set by the time they are registered here; onDestroy unregisters the receiver.
		IntentFilter mFilter01 = new IntentFilter(addCommentAction);
		registerReceiver(commentReceiver, mFilter01);
		// The request is asynchronous and its handler is called back on the main thread after
		// onCreate returns. By then bindViews and setupAdapters below have run, so
		// parseSchoolDetail finds the views and adapters it writes to.
		loadSchoolDetail();
		bindViews();
		setupAdapters();
		checkCollected();
	}

	private void bindViews() {
		viewFlow = (ViewFlow) findViewById(R.id.schooldetail_viewflow);
		scrollView = (MyScrollView) findViewById(R.id.schooldetail_scrollview);
		flowIndicator = (CircleFlowIndicator) findViewById(R.id.schooldetail_viewflowindic);
		addressText = (TextView) findViewById(R.id.school_address);
		chineseNameText = (TextView) findViewById(R.id.school_chinese_name);
		studentFamiliesText = (TextView) findViewById(R.id.school_student_famles);
		englishNameText = (TextView) findViewById(R.id.school_english_name);
		websiteText = (TextView) findViewById(R.id.school_websites);
		propertyText = (TextView) findViewById(R.id.school_propertys);
		studentAmountText = (TextView) findViewById(R.id.school_student_muchs);
		teachingLevelText = (TextView) findViewById(R.id.school_teaching_levels);
		contentsText = (TextView) findViewById(R.id.schooldetail_contents);
		subjectsText = (TextView) findViewById(R.id.schooldetail_subjects);
		requirementsText = (TextView) findViewById(R.id.schooldetail_requirements);
		internationalStudentsText = (TextView) findViewById(R.id.school_internation_students);
		commentsEmptyText = (TextView) findViewById(R.id.schooldetail_comments_nothing);
		rankGridView = (MyGridView) findViewById(R.id.school_detail_gridview);
		newsListView = (MyListView) findViewById(R.id.schooldetail_news_list);
		commentListView = (MyListView) findViewById(R.id.schooldetail_comments_list);
		websiteLayout = (RelativeLayout) findViewById(R.id.school_relwebsite);
		ranksLayout = (RelativeLayout) findViewById(R.id.schooldetail_relranks);
		propertyLayout = (RelativeLayout) findViewById(R.id.school_relproperty);
		teachingLevelLayout = (RelativeLayout) findViewById(R.id.school_teaching_rellevel);
		backButton = (Button) findViewById(R.id.schooldetail_xqback);
		askGuwenIcon = (ImageView) findViewById(R.id.schooldetail_askguwen);
		collectIcon = (ImageView) findViewById(R.id.schooldetail_collect);
		contentsMoreButton = (Button) findViewById(R.id.schooldetail_contents_more);
		newsMoreLayout = (RelativeLayout) findViewById(R.id.schooldetail_new_more);
		subjectsMoreButton = (Button) findViewById(R.id.schooldetail_subjects_more);
		sendCommentText = (TextView) findViewById(R.id.schooldetail_sendcomment);
		requirementsMoreButton = (Button) findViewById(R.id.schooldetail_requirements_more);
		commentsMoreLayout = (RelativeLayout) findViewById(R.id.schooldetail_comments_more);
		// 设置点击事件
		collectIcon.setClickable(true);
		newsMoreLayout.setClickable(true);
		// Keeps the grid from taking focus inside the scroll view, so the page does not jump to
		// the grid when it lays out.
		rankGridView.setFocusable(false);
		// 设置点击事件
		backButton.setOnClickListener(this);
		collectIcon.setOnClickListener(this);
		askGuwenIcon.setOnClickListener(this);
		newsMoreLayout.setOnClickListener(this);
		contentsMoreButton.setOnClickListener(this);
		subjectsMoreButton.setOnClickListener(this);
		sendCommentText.setOnClickListener(this);
		commentsMoreLayout.setOnClickListener(this);
		requirementsMoreButton.setOnClickListener(this);
	}

	/**
	 * Sizes the banner and attaches empty adapters; later callbacks fill the backing lists and
	 * call notifyDataSetChanged or updateData instead of replacing adapters.
	 */
	private void setupAdapters() {
		float width = DisplayUtils.getScreenWidth(this);
		ViewGroup.LayoutParams layoutParams = viewFlow.getLayoutParams();
		// Sets the banner to a 16:9 ratio of the screen width: for a width of 1080 that is 1080 /
		// 16 * 9 = 607.5, truncated to 607 pixels.
		layoutParams.height = (int) ((width / 16) * 9);
		viewFlow.setLayoutParams(layoutParams);
		String[] from = { "image", "text" }; // 图片和文字
		int[] to = { R.id.image, R.id.text }; // 图片和文字控件ID
		rankData = new ArrayList<Map<String, Object>>();
		rankAdapter = new SimpleAdapter(this, rankData,
				R.layout.school_detail_rank_gridview_item, from, to);
		rankGridView.setAdapter(rankAdapter);
		newsAdapter = new SchoolNewsAdapter2(this, newsItems);
		commentAdapter = new CommentListAdapter(this, comments);
		newsListView.setAdapter(newsAdapter);
		commentListView.setAdapter(commentAdapter);
	}

	private void loadSchoolDetail() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Only a non-null reply body is passed to parseSchoolDetail. A failed connection shows a
		// toast and leaves the page with its layout defaults.
		httpClient.get("http://api.example/us/api/client/university/id/" + university.getName(),
				params, new AsyncHttpResponseHandler() {

					@Deprecated
					@Override
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String strMsg) {
						super.onSuccess(strMsg);
						Log.d("AppLog", "学校详细信息==" + strMsg);
						if (strMsg != null) {
							parseSchoolDetail(strMsg);
						} else {
							Log.d("smss-XuexiaoDetail", "服务器返回空数据！");
						}
					}
				});
	}

	/**
	 * Copies the parsed University into the text rows. Only the teaching-level, website and
	 * property rows are hidden when empty; other rows keep their place with blank text. It runs at
	 * the end of parseSchoolDetail, so every getter here returns a server value or "".
	 */
	private void fillSchoolInfo() {
		if (university.getEnglishName() != null
				&& !university.getEnglishName().isEmpty()) {
			// The server's "name" value reaches this view through the University englishName
			// field, and the "englishName" value reaches englishNameText through the state field.
			chineseNameText.setText(university.getEnglishName());
		} else {
			chineseNameText.setText("");
		}
		if (university.getState() != null && !university.getState().isEmpty()) {
			englishNameText.setText(university.getState());
		} else {
			englishNameText.setText("");
		}
		if (university.getLogo() != null && !university.getLogo().isEmpty()) {
			// Holds the JSON "address" value, stored through setLogo; the same kind of crossing
			// applies to the rows below (studentAmount via email, internationalStudentRatio via
			// website, maleFemaleRatio via introduction, displayDegree via facilities, website via
			// address).
			addressText.setText(university.getLogo());
		} else {
			addressText.setText("");
		}
		if (university.getEmail() != null && !university.getEmail().isEmpty()) {
			studentAmountText.setText(university.getEmail());
		} else {
			studentAmountText.setText("");
		}
		if (university.getWebsite() != null
				&& !university.getWebsite().isEmpty()) {
			internationalStudentsText.setText(university.getWebsite());
		} else {
			internationalStudentsText.setText("");
		}
		if (university.getIntroduction() != null
				&& !university.getIntroduction().isEmpty()) {
			studentFamiliesText.setText(university.getIntroduction());
		} else {
			studentFamiliesText.setText("");
		}
		if (university.getFacilities() != null
				&& !university.getFacilities().isEmpty()) {
			teachingLevelText.setText(university.getFacilities());
		} else {
			teachingLevelText.setText("");
			teachingLevelLayout.setVisibility(View.GONE);
		}
		if (university.getAddress() != null
				&& !university.getAddress().isEmpty()) {
			websiteText.setText(university.getAddress());
		} else {
			websiteText.setText("");
			websiteLayout.setVisibility(View.GONE);
		}
		// Joins the three property parts; a null or empty result hides the whole property row.
		String property = this.buildPropertyText();
		if (property != null && !property.isEmpty()) {
			propertyText.setText(property);
		} else {
			propertyText.setText("");
			propertyLayout.setVisibility(View.GONE);
		}
		if (university.getIntroduction() != null
				&& !university.getIntroduction().isEmpty()) {
			studentFamiliesText.setText(university.getIntroduction());
		} else {
			studentFamiliesText.setText("");
		}
		if (university.getIntroduction() != null
				&& !university.getIntroduction().isEmpty()) {
			studentFamiliesText.setText(university.getIntroduction());
		} else {
			studentFamiliesText.setText("");
		}
		if (university.getIntroduction() != null
				&& !university.getIntroduction().isEmpty()) {
			studentFamiliesText.setText(university.getIntroduction());
		} else {
			studentFamiliesText.setText("");
		}
		fillRanks();
		// These three short texts are set only when present; otherwise the layout's own text
		// stays. Their long forms are opened by the matching "more" buttons in onClick.
		if (university.getMotto() != null && !university.getMotto().isEmpty()) {
			requirementsText.setText(university.getMotto());
		}
		if (university.getHistory() != null
				&& !university.getHistory().isEmpty()) {
			contentsText.setText(university.getHistory());
		}
		if (university.getRegion() != null
				&& !university.getRegion().isEmpty()) {
			subjectsText.setText(university.getRegion());
		}
	}

	/**
	 * Adds one grid cell for each ranking that is neither 0 nor 10000. parseSchoolDetail stores 0
	 * for a missing ranking, so absent rankings never produce a cell. For example, timersRanking
	 * 45 with every other ranking absent gives a single cell with the times icon and the text 45.
	 * The last three rankings all use the same icon.
	 */
	private void fillRanks() {
		// "image", "text"
		if (university.getRank() != 10000 && university.getRank() != 0) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", R.drawable.school_details_img_times);
			item.put("text", university.getRank());
			rankData.add(item);
		}
		if (university.getInternationalRank() != 10000
				&& university.getInternationalRank() != 0) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", R.drawable.school_details_img_australia_star);
			item.put("text", university.getInternationalRank());
			rankData.add(item);
		}
		if (university.getFacultyCount() != 10000
				&& university.getFacultyCount() != 0) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", R.drawable.school_details_img_guardian);
			item.put("text", university.getFacultyCount());
			rankData.add(item);
		}
		if (university.getStudentCount() != 10000
				&& university.getStudentCount() != 0) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", R.drawable.school_details_img_us);
			item.put("text", university.getStudentCount());
			rankData.add(item);
		}
		if (university.getWorldRank() != 10000
				&& university.getWorldRank() != 0) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", R.drawable.school_details_img_mac);
			item.put("text", university.getWorldRank());
			rankData.add(item);
		}
		if (university.getCategoryRank() != 10000
				&& university.getCategoryRank() != 0) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", R.drawable.school_details_img_mac);
			item.put("text", university.getCategoryRank());
			rankData.add(item);
		}
		if (university.getNationalRank() != 10000
				&& university.getNationalRank() != 0) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", R.drawable.school_details_img_mac);
			item.put("text", university.getNationalRank());
			rankData.add(item);
		}
		Log.d("smss", "ranks size: " + rankData.size());
		// With no cells at all, the whole rankings block is hidden instead of showing an empty
		// grid.
		if (rankData.size() != 0) {
			rankAdapter.notifyDataSetChanged();
		} else {
			ranksLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the property text from up to three parts, in order: admissionInfo, tuitionInfo and
	 * dormInfo. Each present part is joined with "、". The counter starts at 3 and drops once for
	 * each missing part, so null is returned only when all three are missing or empty. For
	 * example, with parts "A", "" and "C" the counter ends at 2 and the result is "A、C".
	 */
	private String buildPropertyText() {
		int property = 3;
		StringBuffer buffer = new StringBuffer();
		// The literal "null" is treated like an empty value, next to the empty string that
		// parseSchoolDetail stores for a JSON null.
		if (!this.university.getAdmissionInfo().equals("null")
				&& !this.university.getAdmissionInfo().isEmpty()) {
			buffer.append(this.university.getAdmissionInfo());
		} else {
			property--;
		}
		if (!this.university.getTuitionInfo().equals("null")
				&& !this.university.getTuitionInfo().isEmpty()) {
			buffer.append((buffer.length() > 0 ? "、" : "") + this.university.getTuitionInfo());
		} else {
			property--;
		}
		if (!this.university.getDormInfo().equals("null")
				&& !this.university.getDormInfo().isEmpty()) {
			buffer.append((buffer.length() > 0 ? "、" : "") + this.university.getDormInfo());
		} else {
			property--;
		}
		if (property == 0) {
			return null;
		}
		return buffer.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.schooldetail_xqback:
			// isMyCollect is present only when the screen was opened with that extra. If the
			// school is no longer a favourite on leaving, a broadcast with that action goes out
			// before finishing.
			if (getIntent().getStringExtra("isMyCollect") != null && !collected) {
				Intent intent = new Intent("mycollectnews.broadcast.action");
				sendBroadcast(intent);
			}
			finish();
			break;
		case R.id.schooldetail_collect:
			// 如果没登录首先转登录
			if (SharedPrefsHelper.getString3(this, "AUTH").equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {// 已经登陆-另外再判断收藏
				// Toggles by the local flag. cancelCollect needs collectRecord, which is assigned
				// whenever collected became true.
				if (collected) {
					cancelCollect();
				} else {
					addCollect();
				}
			}
			break;
		case R.id.schooldetail_contents_more:
			// 更多-详细介绍
			Intent contentIntent = new Intent();
			contentIntent.setClass(this, SchoolDetailInstructionActivity.class);
			// Passes the full "description" text, stored in the abbreviation field, to the generic
			// text screen.
			contentIntent.putExtra("description",
					university.getAbbreviation());
			contentIntent.putExtra("title", "详细介绍");
			startActivity(contentIntent);
			break;
		case R.id.schooldetail_subjects_more:
			// 更多-全部专业
			Intent subjectsIntent = new Intent();
			subjectsIntent.setClass(this, SchoolDetailInstructionActivity.class);
			// The full "descriptionMajor" text is stored in the type field.
			subjectsIntent.putExtra("description", university.getType());
			subjectsIntent.putExtra("title", "全部专业");
			startActivity(subjectsIntent);
			break;
		case R.id.schooldetail_requirements_more:
			// 更多-申请相关
			Intent requirementsIntent = new Intent();
			requirementsIntent.setClass(this,
					SchoolDetailInstructionActivity.class);
			requirementsIntent.putExtra("description",
					university.getDescription());
			requirementsIntent.putExtra("title", "申请相关");
			startActivity(requirementsIntent);
			break;
		case R.id.schooldetail_new_more:
			// 更多资讯
			Intent zhixunIntent = new Intent(this,
					ShouyeZixunLiebiaoActivity.class);
			zhixunIntent.putExtra("university_id", university.getName());
			startActivity(zhixunIntent);
			break;
		case R.id.schooldetail_sendcomment:// 写评论
			Intent commentIntent = new Intent();
			// Same login rule as the collect button: without AUTH the intent goes to login and
			// carries no school id.
			if (SharedPrefsHelper.getString3(this, "AUTH").equals("")) {
				commentIntent.setClass(this, LoginActivity.class);
			} else {
				commentIntent.setClass(this, AddCommentToSchoolActivity.class);
				commentIntent.putExtra("university_id", university.getName());
			}
			startActivity(commentIntent);
			break;
		case R.id.schooldetail_comments_more:// 全部评论
			Intent allcomment = new Intent(this, SchoolAllCommentActivity.class);
			allcomment.putExtra("university_id", university.getName());
			startActivity(allcomment);
			break;
		case R.id.schooldetail_askguwen:// 咨询
			Intent askguwen = new Intent(this,
					GuWenZixunAboutSchoolActivity.class);
			askguwen.putExtra("university_id", university.getName());
			askguwen.putExtra("country", university.getCountry());
			startActivity(askguwen);
			break;
		}
	}

	/**
	 * Posts the user's phone number, token and school id to create a favourite. It counts as
	 * success only when "success" is true and an "object" is present; that object's id becomes
	 * collectRecord's title for a later cancel. A reply without a boolean "success" throws
	 * JSONException and is only logged, with no toast.
	 */
	private void addCollect() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",
				SharedPrefsHelper.getString3(this, "phoneNo"));
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		params.put("university_id", university.getName());
		httpClient.post("https://api.example/us/api/client/university/collect/add/" + university.getName(),
				params, new AsyncHttpResponseHandler() {

					@Deprecated
					@Override
					public void onFailure(Throwable t) {
						super.onFailure(t);
						Log.d("smss", "请求失败！" + t.toString());
					}

					@Override
					public void onSuccess(String strMsg) {
						super.onSuccess(strMsg);
						Log.d("AppLog", "收藏学校==" + strMsg);
						try {
							JSONObject join = new JSONObject(strMsg);
							Boolean result = join.getBoolean("success");
							JSONObject obj = join.optJSONObject("object");
							// Flag, icon and record are updated together, so a later tap goes to
							// cancelCollect with the record id it needs.
							if (result && obj != null) {
								ToastUtil.show("收藏成功！");
								XuexiaoDetailsActivity.this.collected = true;
								XuexiaoDetailsActivity.this.collectIcon
										.setImageResource(R.drawable.yishoucang);
								XuexiaoDetailsActivity.this.collectRecord = new ActivityQuery();
								if (!obj.isNull("id")) {
									XuexiaoDetailsActivity.this.collectRecord
											.setTitle(obj.getString("id"));
								}
							} else {
								ToastUtil.show("收藏失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Deletes the favourite named by collectRecord's title, which is sent both in the URL and as
	 * collect_id. The flag and icon go back to not-collected only when both "success" and the
	 * boolean "object" are true. Any other reply leaves the state unchanged and shows no message.
	 */
	private void cancelCollect() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",
				SharedPrefsHelper.getString3(this, "phoneNo"));
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		params.put("collect_id", this.collectRecord.getTitle());
		httpClient.post("https://api.example/us/api/client/university/collect/del/"
				+ this.collectRecord.getTitle(), params, new AsyncHttpResponseHandler() {
			@Deprecated
			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				Log.d("smss", "请求失败！" + t.toString());
			}

			@Override
			public void onSuccess(String strMsg) {
				super.onSuccess(strMsg);
				Log.d("AppLog", "Cancle-Collected" + strMsg);
				try {
					JSONObject join = new JSONObject(strMsg);
					Boolean result = join.getBoolean("success");
					if (result && join.getBoolean("object")) {
						ToastUtil.show("已取消收藏！");
						XuexiaoDetailsActivity.this.collected = false;
						XuexiaoDetailsActivity.this.collectIcon
								.setImageResource(R.drawable.zixun_shoucang);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Parses the detail reply into university and then builds the page. Any JSONException, such as
	 * a missing "object", "photoList", "commentList" or "infoList", jumps to the catch. That skips
	 * the banner and fillSchoolInfo, so the page keeps its layout defaults. Text fields missing or
	 * null in JSON become "", and rankings become 0.
	 */
	private void parseSchoolDetail(String strMsg) {
		try {
			JSONObject join = new JSONObject(strMsg);
			Boolean result = join.getBoolean("success");
			JSONObject obj = join.getJSONObject("object");
			if (result && obj != null) {
				if (obj.getString("id") != null
						&& !obj.getString("id").isEmpty()) {
					// Replaces the id taken from the intent with the server's id; every later
					// request and every intent extra reads it from here.
					this.university.setName(obj.getString("id")); // 学校ID
				} else {
					this.university.setName(""); // 学校ID
				}
				// 中文名
				if (obj.isNull("name")) {
					this.university.setEnglishName("");
				} else {
					this.university.setEnglishName(obj.getString("name"));
				}

				// 本校LOGO
				if (obj.isNull("badge")) {
					this.university.setSummary("");
				} else {
					this.university.setSummary(obj.getString("badge"));
				}
				// 英文名
				if (obj.isNull("englishName")) {
					this.university.setState("");
				} else {
					this.university.setState(obj.getString("englishName")); // 英文名
				}

				// 国家
				if (obj.isNull("country")) {
					this.university.setCountry("");
				} else {
					this.university.setCountry(obj.getString("country"));
				}
				// 州
				if (obj.isNull("state")) {
					this.university.setCity("");
				} else {
					this.university.setCity(obj.getString("state")); // 州
				}
				// 地址
				if (obj.isNull("address")) {
					this.university.setLogo("");
				} else {
					this.university.setLogo(obj.getString("address")); // 地址
				}
				// 学校网址
				if (obj.isNull("website")) {
					this.university.setAddress("");
				} else {
					this.university.setAddress(obj.getString("website")); // 学校网址
				}
				// 创校时间
				if (obj.isNull("buildTime")) {
					this.university.setPhone("");
				} else {
					this.university.setPhone(obj.getString("buildTime")); // 创校时间
				}
				// 学生人数
				if (obj.isNull("studentAmount")) {
					this.university.setEmail("");
				} else {
					this.university.setEmail(obj.getString("studentAmount")); // 学生人数
				}
				// 国际学生占比
				if (obj.isNull("internationalStudentRatio")) {
					this.university.setWebsite("");
				} else {
					this.university.setWebsite(obj
							.getString("internationalStudentRatio")); // 国际学生占比
				}
				if (obj.isNull("maleFemaleRatio")) {
					this.university.setIntroduction("");
				} else {
					this.university.setIntroduction(obj
							.getString("maleFemaleRatio")); // 男女比例
				}

				// 教育程度
				if (obj.isNull("displayDegree")) {
					this.university.setFacilities("");
				} else {
					this.university
							.setFacilities(obj.getString("displayDegree"));
				}
				// 性质-1
				if (obj.isNull("propertyPublicPrivate")) {
					this.university.setAdmissionInfo("");
				} else {
					this.university.setAdmissionInfo(obj
							.getString("propertyPublicPrivate"));
				}
				// 性质-2
				if (obj.isNull("propertyMaleFemale")) {
					this.university.setTuitionInfo("");
				} else {
					this.university.setTuitionInfo(obj
							.getString("propertyMaleFemale"));
				}
				// 性质-3
				if (obj.isNull("propertyBoarding")) {
					this.university.setDormInfo("");
				} else {
					this.university.setDormInfo(obj
							.getString("propertyBoarding"));
				}

				// 详细介绍
				if (obj.isNull("description")) {
					this.university.setAbbreviation("");
				} else {
					this.university.setAbbreviation(obj
							.getString("description"));
				}
				// 全部专业-简述
				if (obj.isNull("simpleDescriptionMajor")) {
					this.university.setRegion("");
				} else {
					this.university.setRegion(obj
							.getString("simpleDescriptionMajor"));
				}

				// 全部专业-专业信息
				if (obj.isNull("descriptionMajor")) {
					this.university.setType("");
				} else {
					this.university.setType(obj.getString("descriptionMajor"));
				}

				// 简述
				if (obj.isNull("simpleDescription")) {
					this.university.setHistory("");
				} else {
					this.university.setHistory(obj
							.getString("simpleDescription"));
				}
				// 申请条件-(介绍文档)
				if (obj.isNull("descriptionApply")) {
					this.university.setDescription("");
				} else {
					this.university.setDescription(obj
							.getString("descriptionApply"));
				}
				// 申请条件-简述
				if (obj.isNull("simpleDescriptionApply")) {
					this.university.setMotto("");
				} else {
					this.university.setMotto(obj
							.getString("simpleDescriptionApply"));
				}

				// 排名-泰晤士
				if (obj.isNull("timersRanking")) {
					// 0 is the "absent" value that fillRanks skips, the same as 10000.
					this.university.setRank(0);
				} else {
					this.university.setRank(obj.getInt("timersRanking"));
				}
				// 排名-US news
				if (obj.isNull("rankUsnews")) {
					this.university.setStudentCount(0);
				} else {
					this.university.setStudentCount(obj.getInt("rankUsnews"));
				}
				// 排名-英国
				if (obj.isNull("rankEngUni")) {
					this.university.setFacultyCount(0);
				} else {
					this.university.setFacultyCount(obj.getInt("rankEngUni"));
				}
				// 排名-澳洲
				if (obj.isNull("rankAusUni")) {
					this.university.setInternationalRank(0);
				} else {
					this.university.setInternationalRank(obj
							.getInt("rankAusUni"));
				}
				// 排名-加拿大
				if (obj.isNull("rankCanZh")) {
					this.university.setNationalRank(0);
				} else {
					this.university.setNationalRank(obj.getInt("rankCanZh"));
				}
				// 排名-加拿大
				if (obj.isNull("rankCanJc")) {
					this.university.setWorldRank(0);
				} else {
					this.university.setWorldRank(obj.getInt("rankCanJc"));
				}
				// 排名-加拿大
				if (obj.isNull("rankCanYx")) {
					this.university.setCategoryRank(0);
				} else {
					this.university.setCategoryRank(obj.getInt("rankCanYx"));
				}

				// 图片列表
				JSONArray photos = obj.getJSONArray("photoList");
				if (photos != null && photos.length() != 0) {
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < photos.length(); i++) {
						urls.add(photos.getString(i));
					}
					this.university.setCategories(urls);
				}
				// 专业分类列表
				try {
					JSONArray majors = obj.getJSONArray("majorCategoryList");
					if (majors != null && majors.length() != 0) {
						ArrayList<String> majs = new ArrayList<String>();
						for (int i = 0; i < majors.length(); i++) {
							majs.add(majors.getString(i));
						}
						this.university.setMajorNames(majs);
					}
				} catch (Exception e) {

				}

				// 评论列表
				JSONArray commentArray = obj.getJSONArray("commentList");
				// The detail reply only decides whether comments exist; the shown comments come
				// from a separate loadComments request.
				if (commentArray != null && commentArray.length() != 0) {
					loadComments();
				} else {
					commentsMoreLayout.setVisibility(View.GONE);
					commentsEmptyText.setVisibility(View.VISIBLE);
				}

				// 本校资讯
				JSONArray zixun = obj.getJSONArray("infoList");
				Log.d("smss-XuexiaoDetail", "资询条数：" + zixun.length());
				if (zixun != null && zixun.length() != 0) {
					// Cleared before refilling so a repeated parse does not duplicate news rows;
					// the adapter receives the trimmed list through updateData.
					newsItems.clear();
					List<ActivityItem> stories = new ArrayList<ActivityItem>();
					for (int i = 0; i < zixun.length(); i++) {
						JSONObject story = zixun.getJSONObject(i);
						ActivityItem userStory = new ActivityItem();
						// 取得资询封面图
						if (story.isNull("coverImage")) {
							userStory.setCreatorName("");
						} else {
							userStory.setCreatorName(story
									.getString("coverImage"));
						}
						// 取得资询标题
						if (story.isNull("title")) {
							userStory.setSummary("");
						} else {
							userStory.setSummary(story.getString("title"));
						}
						// 取得资询ID
						if (story.isNull("id")) {
							userStory.setTitle("");
						} else {
							userStory.setTitle(story.getString("id"));
						}

						// 取得留言数目
						if (story.isNull("comment")) {
							// The comment count is stored in itemId, and below the creation time
							// is stored in creatorId; the news adapter reads these fields.
							userStory.setItemId(Long.valueOf(0));
						} else {
							userStory.setItemId(Long.valueOf(story
									.getLong("comment")));
						}

						// 取得赞的数量
						if (story.isNull("up")) {
							userStory.setLikeCount(0);
						} else {
							userStory.setLikeCount(story.getInt("up"));
						}
						// 取得阅读数
						if (story.isNull("read")) {
							userStory.setReadCount(0);
						} else {
							userStory.setReadCount(story.getInt("read"));
						}

						// createDate is read with getLong and no isNull check, so a story without
						// it throws and ends the parsing here.
						userStory.setCreatorId(Long.valueOf(story
								.getLong("createDate")));
						stories.add(userStory);
					}
					// 判断是否大于2，如果多于2条显示更多。
					if (stories.size() > 2) {
						newsItems.add(stories.get(0));
						newsItems.add(stories.get(1));
						newsMoreLayout.setVisibility(View.VISIBLE);
					} else {
						newsMoreLayout.setVisibility(View.GONE);
						newsItems.addAll(stories);
					}
					newsAdapter.updateData(this, newsItems);
				}
				photoUrls = university.getCategories();
				photoAdapter = new BannerImageAdapter(this, photoUrls);
				viewFlow.setAdapter(photoAdapter);
				// The side buffer equals the photo count, and the banner advances automatically
				// every 1000 ms with the circle indicator tracking the position.
				viewFlow.setSideBuffer(photoUrls.size());
				viewFlow.setSelection(0);
				viewFlow.setFlowIndicator(flowIndicator);
				viewFlow.setTimeSpan(1000L);
				viewFlow.startAutoFlow();
				// Runs last, after all University fields have been assigned, so the text rows and
				// the ranking grid see the parsed values.
				fillSchoolInfo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server whether this user has favourited the school. A present "object" means yes:
	 * its id is kept for cancelling and the filled icon is shown. A success without an object
	 * resets the flag and icon. A success value of false clears only the flag and leaves the icon
	 * unchanged.
	 */
	private void checkCollected() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",
				SharedPrefsHelper.getString3(this, "phoneNo"));
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		Log.d("smss", university.getName());
		params.put("university_id", university.getName());
		httpClient.post("https://api.example/us/api/client/university/collect/check", params,
				new AsyncHttpResponseHandler() {

					@Deprecated
					@Override
					public void onFailure(Throwable t) {
						super.onFailure(t);
						Log.d("smss", "请求失败！" + t.toString());
					}

					@Override
					public void onSuccess(String strMsg) {
						super.onSuccess(strMsg);
						Log.d("AppLog", "学校是否被收藏==" + strMsg);
						try {
							JSONObject join = new JSONObject(strMsg);
							Boolean result = join.getBoolean("success");
							JSONObject obj = join.optJSONObject("object");
							if (result) {
								if (obj != null) {
									XuexiaoDetailsActivity.this.collected = true;
									XuexiaoDetailsActivity.this.collectIcon
											.setImageResource(R.drawable.yishoucang);
									XuexiaoDetailsActivity.this.collectRecord = new ActivityQuery();
									if (!obj.isNull("id")) {
										XuexiaoDetailsActivity.this.collectRecord
												.setTitle(obj.getString("id"));
									}
								} else {
									XuexiaoDetailsActivity.this.collected = false;
									XuexiaoDetailsActivity.this.collectIcon
											.setImageResource(R.drawable.zixun_shoucang);
								}
							} else {
								XuexiaoDetailsActivity.this.collected = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fetches every comment for the school into comments, converts each JSON object into a
	 * Notification with a nested User and optional Profile, and shows at most five. It is called
	 * from parseSchoolDetail and again by commentReceiver, and clears comments first so that a
	 * reload replaces the list rather than adding to it.
	 */
	private void loadComments() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("university_id", university.getName());
		httpClient.post("http://api.example/us/api/client/comment/list/university/"
				+ university.getName(), params, new AsyncHttpResponseHandler() {
			@Deprecated
			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String strMsg) {
				super.onSuccess(strMsg);
				Log.d("AppLog", "学校评论详细信息==" + strMsg);
				if (strMsg != null) {
					try {
						JSONObject joinObj = new JSONObject(strMsg);
						Boolean jugement = joinObj.getBoolean("success");
						if (jugement) {
							JSONArray objectArray = joinObj
									.getJSONArray("objects");
							List<Notification> tongzhi = new ArrayList<Notification>();
							comments.clear();
							for (int i = 0; i < objectArray.length(); i++) {
								Notification comment = new Notification();
								JSONObject object = objectArray.getJSONObject(i);
								if (!object.isNull("id")) {
									comment.setTitle(object.getString("id"));
								}
								if (object.isNull("body")) {
									comment.setDescription("");
								} else {
									comment.setDescription(object
											.getString("body"));
								}
								// The user's id is stored in phone, image in name and name in
								// city; for an advisor, company becomes the profile name and
								// businessType the remark.
								if (!object.isNull("user")) {
									JSONObject vip = object
											.getJSONObject("user");
									User user = new User();
									if (!vip.isNull("id")) {
										user.setPhone(vip.getString("id"));
									}
									if (vip.isNull("image")) {
										user.setName("");
									} else {
										user.setName(vip.getString("image"));
									}
									if (!vip.isNull("name")) {
										user.setCity(vip.getString("name"));
									} else {
										user.setCity("");
									}
									if (!vip.isNull("advisor")) {
										JSONObject guwen = vip
												.getJSONObject("advisor");
										Profile profile = new Profile();
										if (!guwen.isNull("company")
												&& !guwen.getString("company")
														.isEmpty()) {
											profile.setName(guwen
													.getString("company"));
										} else {
											profile.setName("");
										}
										if (!guwen.isNull("businessType")) {
											profile.setRemark(guwen
													.getString("businessType"));
										}
										user.setProfile(profile);
									}
									comment.setSender(user);
								}
								if (!object.isNull("createDate")) {
									comment.setTargetId(Long.valueOf(object
											.getLong("createDate")));
								}
								comments.add(comment);
							}
							// 当留言数目多于5条时，只显示5条
							if (comments.size() > 5) {
								for (int i = 0; i < 5; i++) {
									tongzhi.add(comments.get(i));
								}
							} else {
								tongzhi.addAll(comments);
							}
							university.setPhotos(tongzhi);
							Log.d("smss", "tongzhi.size" + tongzhi.size());
							commentAdapter.updateData(
									XuexiaoDetailsActivity.this, tongzhi);
							// 评论为空
							if (comments.size() == 0) {
								commentsMoreLayout.setVisibility(View.GONE);
								commentsEmptyText.setVisibility(View.VISIBLE);
							} else if (comments.size() <= 5) {
								commentsMoreLayout.setVisibility(View.GONE);
								commentsEmptyText.setVisibility(View.GONE);
							} else {
								commentsEmptyText.setVisibility(View.GONE);
								commentsMoreLayout.setVisibility(View.VISIBLE);
							}
						} else {
							Log.d("smss-XuexiaoDetail", "服务器返回空数据！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	private String addCommentAction = "app.broadcast.action.addcomment";
	/**
	 * Reloads comments only when the broadcast carries isNew equal to "new"; any other value, or
	 * none, is ignored.
	 */
	BroadcastReceiver commentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent1) {
			if (intent1.getStringExtra("isNew") != null
					&& intent1.getStringExtra("isNew").equals("new")) {
				loadComments();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(commentReceiver);
	}
}
