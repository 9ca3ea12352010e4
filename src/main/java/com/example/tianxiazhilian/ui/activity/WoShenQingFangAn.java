/*
 * Shows a paged list of plans fetched from the server for the signed-in account, with
 * pull-to-refresh and pull-to-load-more driven by XListView callbacks. onCreate builds the title
 * bar and list, then requests page 1. onRefresh and onLoadMore set loadMode (refresh also resets
 * pageIndex) before calling loadSolutions again. Each response is parsed into ConsultingPlan
 * objects that replace or extend the shared solutions list, which is then handed to the adapter.
 * pageIndex advances only after a successful parse, so a failed request retries the same page on
 * the next pull. The back key and the title-bar back button both return to ChuGuoHelp.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.PlanListAdapter;
import com.example.tianxiazhilian.entity.CommentEntity;
import com.example.tianxiazhilian.entity.ConsultingPlan;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoShenQingFangAn extends NetBaseActivity implements View.OnClickListener, XListView.XListViewListener{
	private XListView		listView;
	private PlanListAdapter adapter;
	/**
	 * Next page number to request, starting at 1. After each successful response it becomes the
	 * requested page + 1, and onRefresh resets it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as size, and also used as the threshold for offering more pages: a response with fewer
	 * items than this disables pull-to-load.
	 */
	private int pageSize = 20;
	
	private final int modeLoadMore = 0;
	private final int modeRefresh = 1;
	/**
	 * Set by onRefresh or onLoadMore before each request. The first request from onCreate runs as
	 * a load-more, so its items are appended to the empty list.
	 */
	private int loadMode = modeLoadMore;
	
	AsyncHttpClient httpClient = new AsyncHttpClient();
	/**
	 * Shared by every request from loadSolutions, which writes the same keys on each call.
	 */
	RequestParams requestParams = new RequestParams();
	/**
	 * Backing list handed to the adapter. A refresh swaps in a new list object and a load-more
	 * appends to the existing one.
	 */
	private List<ConsultingPlan> solutions = new ArrayList<>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	// Only the first key-down event of a press navigates. Auto-repeat events while the
	        	// key is held fall through to the default handling.
	        	if (event.getRepeatCount() == 0) {
	        		// Same navigation as the title-bar back button in onClick. It clears
	        		// Application.loadCount, brings ChuGuoHelp forward with
	        		// FLAG_ACTIVITY_CLEAR_TOP so activities above an existing instance are closed,
	        		// and finishes this screen.
	        		Application.loadCount = 0;
					Intent mainIntent = new Intent(WoShenQingFangAn.this, ChuGuoHelp.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);
					finish();
					return true;
	            }
	            break;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woshenqingfangan);
		
		initTitleBar();
		initListView();
		initListener();
		
		// Initial load of page 1 in the default load-more mode.
		loadSolutions();

	}
	
	private void initTitleBar(){
		
		TopBarHelper mTopBarHelper = TopBarHelper.getInstance();
		mTopBarHelper.setTitle(WoShenQingFangAn.this, "我申请的方案", 0);
		Button leftBtn = mTopBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0);
		leftBtn.setOnClickListener(this);
	}
	
	private void initListView(){
		listView = (XListView)findViewById(R.id.shenqing_list_rmark);
		// Load-more is enabled up front, and the first response turns it off if it returns fewer
		// than pageSize items.
		listView.setPullLoadEnable(true);
		adapter = new PlanListAdapter(this, solutions);
		listView.setAdapter(adapter);
	}
	
	private void initListener() {
		listView.setXListViewListener(this);
	}
	
	private void loadSolutions() {
		
		// The stored AUTH value is sent as token with every list request.
		requestParams.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		// A stored userTpye of "1" asks for plans by user_id; any other value asks by advisor_id.
		// The stored phone number is the id in both cases.
		if(SharedPrefsHelper.getString3(this, "userTpye").equals("1")) {
			requestParams.put("user_id", SharedPrefsHelper.getString3(this, "phoneNo"));
		} else {
			requestParams.put("advisor_id", SharedPrefsHelper.getString3(this, "phoneNo"));
		}
		requestParams.put("page",""+pageIndex);
		requestParams.put("size",""+pageSize);
		// Mode and page are captured now because another pull may change loadMode and pageIndex
		// before this asynchronous response arrives. The callbacks must stop the right indicator
		// and compute the next page for the request they belong to.
		final int requestMode = loadMode;
		final int requestPage = pageIndex;
		
		httpClient.post("https://service.example/us/api/client/solution/list", requestParams, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// Stops whichever indicator this request started. pageIndex is left unchanged, so
				// the next pull asks for the same page again.
				if (requestMode == modeRefresh) {
					listView.stopRefresh();
				} else if (requestMode == modeLoadMore) {
					listView.stopLoadMore();
				}
				ToastUtil.show("服务器无法连接");
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("StudyPlan", "留学方案列表请求response="+t);
				// The indicator is stopped before parsing, so it ends even when the body turns out
				// to be malformed.
				if (requestMode == modeRefresh) {
					listView.stopRefresh();
				} else if (requestMode == modeLoadMore) {
					listView.stopLoadMore();
				}
				try {
					JSONObject jsonRoot = new JSONObject(t);
					// A success flag of false is treated like a connection failure. A missing
					// success key or a non-JSON body throws JSONException, which is only logged,
					// leaving the list and pageIndex unchanged.
					if (Boolean.valueOf(jsonRoot.getBoolean("success"))) {
						List<ConsultingPlan> temp = new ArrayList<ConsultingPlan>();
						
						JSONArray jsonArray = jsonRoot.getJSONArray("objects");
						
						// Each object in objects becomes one ConsultingPlan. Every string field is
						// copied into the setter shown, with a null or missing key stored as an
						// empty string, and list fields become empty lists, so none of these plan
						// fields is left null.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							ConsultingPlan plan = new ConsultingPlan();
							if(jsonObject.isNull("id")) {
								plan.setPlanName("");
							} else {
								plan.setPlanName(jsonObject.getString("id"));
							}
							if(jsonObject.isNull("type")) {
								plan.setRegion("");
							} else {
								plan.setRegion(jsonObject.getString("type"));
							}
							if(jsonObject.isNull("countryList")) {
								List<String> countryList = new ArrayList<String>();
								plan.setTags(countryList);
							} else {
								List<String> countryList = new ArrayList<String>();
								JSONArray array = jsonObject.getJSONArray("countryList");
								for (int j = 0; j < array.length(); j++) {
									countryList.add(array.getString(j));
								}
								plan.setTags(countryList);
							}
							if(jsonObject.isNull("mateList")) {
								List<String> mateList = new ArrayList<String>();
								plan.setFeatures(mateList);
							} else {
								List<String> mateList = new ArrayList<String>();
								JSONArray array1 = jsonObject.getJSONArray("mateList");
								for (int j = 0; j < array1.length(); j++) {
									mateList.add(array1.getString(j));
								}
								plan.setFeatures(mateList);
							}
							if(jsonObject.isNull("degree")){
								plan.setTitle("");
							} else {
								plan.setTitle(jsonObject.getString("degree"));
							}
							if(jsonObject.isNull("goOutTime")){
								plan.setSummary("");
							} else {
								plan.setSummary(jsonObject.getString("goOutTime"));
							}
							if(jsonObject.isNull("currentDegree")){
								plan.setCoverUrl("");
							} else {
								plan.setCoverUrl(jsonObject.getString("currentDegree"));
							}
							if(jsonObject.isNull("currentSchool")){
								plan.setImageUrl("");
							} else {
								plan.setImageUrl(jsonObject.getString("currentSchool"));
							}
							if(jsonObject.isNull("tourDays")) {
								plan.setStartDate("");
							} else {
								plan.setStartDate(jsonObject.getString("tourDays"));
							}
							if(jsonObject.isNull("tourType")){
								plan.setEndDate("");
							} else {
								plan.setEndDate(jsonObject.getString("tourType"));
							}
							if(jsonObject.isNull("startCity")){
								plan.setDeadline("");
							} else {
								plan.setDeadline(jsonObject.getString("startCity"));
							}
							if(jsonObject.isNull("purpose")){
								plan.setLanguage("");
							} else {
								plan.setLanguage(jsonObject.getString("purpose"));
							}
							if(jsonObject.isNull("identityType")){
								plan.setSchool("");
							} else {
								plan.setSchool(jsonObject.getString("identityType"));
							}
							if(jsonObject.isNull("assets")){
								plan.setMajor("");
							} else {
								plan.setMajor(jsonObject.getString("assets"));
							}
							if(jsonObject.isNull("highestDegree")){
								plan.setLevel("");
							} else {
								plan.setLevel(jsonObject.getString("highestDegree"));
							}
							if(jsonObject.isNull("acceptLiveTime")){
								plan.setRemark("");
							} else {
								plan.setRemark(jsonObject.getString("acceptLiveTime"));
							}
							if(jsonObject.isNull("remarks")){
								plan.setCity("");
							} else {
								plan.setCity(jsonObject.getString("remarks"));
							}
							// Numeric fields use opt getters, so a missing or non-numeric value
							// becomes 0 instead of throwing. gpa and ielts are read as doubles and
							// the rest as int or long.
							plan.setCommentCount(jsonObject.optInt("commentSize"));
							plan.setCreatedAt(jsonObject.optLong("createTime"));
							plan.setViewCount(jsonObject.optDouble("gpa", 0));
							plan.setLikeCount(jsonObject.optLong("toefl"));
							plan.setFavoriteCount(jsonObject.optLong("toeflJunior"));
							plan.setShareCount(jsonObject.optDouble("ielts", 0));
							plan.setDiscount(jsonObject.optLong("act"));
							plan.setPrice(jsonObject.optLong("sat"));
							plan.setMinPrice(jsonObject.optLong("gmat"));
							plan.setMaxPrice(jsonObject.optLong("gre"));
							plan.setDuration(jsonObject.optLong("ssat"));
							plan.setLocation(jsonObject.isNull("budget") ? "" : jsonObject.getString("budget"));
							// An absent, null or empty commentList all yield an empty comment list
							// on the plan.
							if ((!jsonObject.isNull("commentList")) && jsonObject.getJSONArray("commentList").length() > 0) {
								JSONArray array2 = jsonObject.getJSONArray("commentList");
								List<CommentEntity> commentList = new ArrayList<CommentEntity>();
								for (int j = 0; j < array2.length(); j++) {
									JSONObject comments = array2.getJSONObject(j);
									CommentEntity notification = new CommentEntity();
									// The comment id, toUserId and user ids stay unset when null,
									// while body, phone, image and name fall back to empty
									// strings.
									if (!comments.isNull("id")) {
										notification.setId(comments.getString("id"));
									}
									if (comments.isNull("body")) {
										notification.setContent("");
									} else {
										notification.setContent(comments.getString("body"));
									}
									if (!comments.isNull("toUserId")) {
										notification.setToUserId(comments.getString("toUserId"));
									}
									if (!comments.isNull("user")) {
										JSONObject userObject = comments.getJSONObject("user");
										User toPhone = new User();
										if (!userObject.isNull("id")) {
											toPhone.setId(userObject.getString("id"));
										}
										if (userObject.isNull("phone")) {
											toPhone.setPhone("");
										} else {
											toPhone.setPhone(userObject.getString("phone"));
										}
										if (userObject.isNull("image")) {
											toPhone.setAvatar("");
										} else {
											toPhone.setAvatar(userObject.getString("image")); // 用户头像
										}
										if (!userObject.isNull("name")) {
											toPhone.setNickname(userObject.getString("name"));
										} else {
											toPhone.setNickname("");
										}
										// Advisor details are attached only when the commenter has
										// an advisor object. company falls back to an empty
										// string, and the other advisor fields stay unset when
										// null.
										if (!userObject.isNull("advisor")) {
											JSONObject advisor = userObject.getJSONObject("advisor");
											Profile advisorInfo = new Profile();
											if (advisor.optString("company") != null && !advisor.optString("company").isEmpty()) {
												advisorInfo.setCompany(advisor.getString("company"));
											} else {
												advisorInfo.setCompany("");
											}
											if (!advisor.isNull("countryList")) {
												List<String> countryList2 = new ArrayList<String>();
												JSONArray countryListArray = advisor.getJSONArray("countryList");
												for (int k = 0; k < countryListArray.length(); k++) {
													countryList2.add(countryListArray.getString(k));
												}
												advisorInfo.setCountryList(countryList2);
											}
											if (!advisor.isNull("seaYears")) {
												advisorInfo.setSeaYears(advisor.getInt("seaYears"));
											}
											if (!advisor.isNull("resume")) {
												advisorInfo.setResume(advisor.getString("resume"));
											}
											if (!advisor.isNull("cases")) {
												advisorInfo.setCases(advisor.getString("cases"));
											}
											toPhone.setProfile(advisorInfo);
										}
										notification.setUser(toPhone);
									}
									if (!comments.isNull("createDate")) {
										notification.setCreateDate(comments.getLong("createDate"));
									}
									if (!comments.isNull("toComment")) {
										JSONObject toComment = comments.getJSONObject("toComment");
										// getString throws if toComment has no body, which ends
										// parsing of the whole response through the JSONException
										// handler.
										String bodyString = toComment.getString("body");
										Notification notice = new Notification();
										notice.setBody(bodyString);
										notification.setToComment(notice);
									}
									if (!comments.isNull("toUser")) {
										JSONObject toUserObject = comments.getJSONObject("toUser");
										User toUser = new User();
										if (!toUserObject.isNull("id")) {
											toUser.setId(toUserObject.getString("id"));
										}
										if (toUserObject.isNull("phone")) {
											toUser.setPhone("");
										} else {
											toUser.setPhone(toUserObject.getString("phone"));
										}
										if (toUserObject.isNull("image")) {
											toUser.setImage("");
										} else {
											toUser.setImage(toUserObject.getString("image")); // 用户头像
										}
										if (!toUserObject.isNull("name")) {
											toUser.setName(toUserObject.getString("name"));
										} else {
											toUser.setName("");
										}
										notification.setToUser(toUser);
									}
									commentList.add(notification);
								}
								plan.setComments(commentList);
							} else {
								List<CommentEntity> commentList = new ArrayList<CommentEntity>();
								plan.setComments(commentList);
							}
							temp.add(plan);
						}
						
						// Refresh replaces the list with this page's items and load-more appends
						// them. Both set pageIndex from the captured requestPage, e.g. a response
						// for page 2 makes the next load ask for page 3.
						if (requestMode == modeRefresh) {
							solutions = temp;
							pageIndex = requestPage + 1;
						} else if (requestMode == modeLoadMore) {
							solutions.addAll(temp);
							pageIndex = requestPage + 1;
							Log.d("smss", "pageTo==" + pageIndex);
						}
						
						// A full page (20 or more items with the default size) keeps load-more
						// enabled. A shorter page, such as 7 items, is taken as the end and
						// disables it.
						if (temp.size() >= pageSize) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						// The adapter is handed solutions again because a refresh may have
						// replaced the list object it was built with.
						adapter.updateData(WoShenQingFangAn.this, solutions);
						// Records the current time as the list's last refresh time.
						listView.setLastFlushTime(System.currentTimeMillis());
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
	 * The lifecycle overrides only delegate to the superclass. Nothing reloads when the user
	 * returns to this screen, so new data arrives only through a pull.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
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
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			// Same navigation as the back key in onKeyDown.
			Application.loadCount = 0;
			Intent mainIntent = new Intent(WoShenQingFangAn.this, ChuGuoHelp.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from page 1 in refresh mode. With no network it stops the refresh
		// indicator at once, so it does not stay visible, and shows a toast.
		if (isNetworkAvailable()) {
			loadMode = modeRefresh;
			pageIndex = 1;
			loadSolutions();
		} else {
			listView.stopRefresh();
			ToastUtil.showWithContext(this, getString(R.string.no_network));
		}
	}

	@Override
	public void onLoadMore() {
		if (isNetworkAvailable()) {
			// Load-more keeps the current pageIndex, which the last successful response already
			// advanced to the next page.
			loadMode = modeLoadMore;
			loadSolutions();
		} else {
			listView.stopLoadMore();
			ToastUtil.showWithContext(this, "网络链接失败，请检查你的网络设置！");
		}
	}
}
