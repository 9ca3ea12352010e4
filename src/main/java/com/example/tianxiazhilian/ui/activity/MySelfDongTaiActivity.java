/*
 * Shows a pull-to-refresh list of topics fetched page by page from the URL passed in the "path"
 * intent extra, using the "title" extra for the top bar and empty-state text. onCreate builds the
 * views and triggers the first load, and onRefresh, onLoadMore and a broadcast receiver all funnel
 * into loadData, which sends page, size and user_id as a GET request. The response handler parses
 * each topic, its author and its comments into Topic, User, Profile and Notification objects, then
 * either replaces or extends dataList and pushes it to the adapter. pageNum, currentMode and
 * dataList are shared between the triggers and the asynchronous handler.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.MyDynamicAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.Subject;
import com.example.tianxiazhilian.model.Topic;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySelfDongTaiActivity extends NetBaseActivity implements
		View.OnClickListener,XListView.OnXListViewListener{

	/**
	 * Next page to request; reset to 1 by refresh and by the broadcast, and incremented after
	 * every successful parse in either mode.
	 */
	private int pageNum = 1;
	/**
	 * Page size sent to the server and also the threshold for enabling pull-up: a page with fewer
	 * than 20 items is taken to be the last one.
	 */
	private int pageSize = 20;
	private MyDynamicAdapter adapter;
	private XListView listView;
	/**
	 * Taken from the "path" extra and used unchanged as the GET URL in every loadData call.
	 */
	private String requestUrl;//请求url
	/**
	 * Read from shared preferences under the "phoneNo" key and sent as the user_id parameter.
	 */
	private String userId;
	private String title = "我的提问";//默认title
	private TextView emptyView;
	/**
	 * Static, so it outlives this activity instance: initView reads the value left by the last
	 * parsed response of any earlier instance to decide whether to attach the inflated empty
	 * layout, and starts as true on first use.
	 */
	private static boolean hasData = true;
	private final int loadMoreMode = 0;
	private final int refreshMode = 1;
	/**
	 * Starts in load-more mode, so the first response from onCreate is appended to the empty
	 * dataList rather than replacing it.
	 */
	private int currentMode = loadMoreMode;
	/**
	 * Starts empty and is handed to the adapter in initView; refresh mode swaps in a new list, so
	 * refreshAdapter must pass the current reference to the adapter each time.
	 */
	private List<Topic> dataList = new ArrayList<Topic>();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered in onResume, so it is only unregistered here when the
		// activity is destroyed.
		this.unregisterReceiver(refreshReceiver);//注消发送刷新的广播

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.myselfdongtai);
		
		// initView must run before initTitleBar because the title extra is read there; it also
		// starts the first network request before the listeners are attached.
		initView();
		initTitleBar();
		setListeners();
		
	}
	private void initView() {
		if(getIntent() != null){
			requestUrl = getIntent().getStringExtra("path");
			if(getIntent().getStringExtra("title") != null){
				title = getIntent().getStringExtra("title");
			}
			// The user id is only read when an intent is present; otherwise userId stays null and
			// is sent as such.
			userId=SharedPrefsHelper.getString3(MySelfDongTaiActivity.this, "phoneNo");
		}
		emptyView = (TextView) findViewById(R.id.mytiwen_no_content);
		listView=(XListView) findViewById(R.id.mydongtai_list);
		
		// Pull-up stays disabled until a response returns a full page of pageSize items.
		listView.setPullLoadEnable(false);
		
	    // Only the inflated empty layout is attached here; the mytiwen_no_content TextView becomes
	    // the empty view later, when a response reports no data.
	    if(hasData){
	    	addEmptyView();
	    	// This title is set through the "title" extra.
	    	if(title.equals("TA的提问")){
				emptyView.setText("TA还没有发过提问！");

	    	}
	    }
		adapter=new MyDynamicAdapter(MySelfDongTaiActivity.this, dataList);
		listView.setAdapter(adapter);
        // Runs in the default load-more mode with pageNum 1.
        loadData();
		
	}
	
	private void addEmptyView() {
		// Inflated with a null parent, so the explicit layout params below are what size it before
		// it is added beside the list.
		LinearLayout empty = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Starts hidden; the list shows it only when the adapter has no items.
		empty.setVisibility(View.GONE);
		empty.setGravity(Gravity.CENTER);
		((ViewGroup) listView.getParent()).addView(empty);
		listView.setEmptyView(empty);
	}
	private void setListeners() {
		listView.setXListViewListener(MySelfDongTaiActivity.this);
	}
	
	private void initTitleBar() {
		// Uses the title resolved in initView, so changing the call order would always show the
		// default title.
		TopBarHelper topBar = TopBarHelper.getInstance();
		topBar.setTitle(this,title,0);
		topBar.setLeftButton("返回",
				getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(MySelfDongTaiActivity.this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("smss", "ddsa");
		MobclickAgent.onResume(this); // 友盟统计页面
		
		// Only broadcasts with this exact action string reach refreshReceiver.
		IntentFilter intentFilter = new IntentFilter(
				"jason.broadcast.action");
		this.registerReceiver(refreshReceiver, intentFilter);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
   
	/**
	 * On any matching broadcast, reloads from page 1 in refresh mode, just as a pull-down does but
	 * without the network check.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Log.d("smss", "ddsa");

				// The response in refresh mode replaces dataList again, so this empty list only
				// matters until that response arrives.
				dataList = new ArrayList<Topic>();
				pageNum = 1;
				currentMode = refreshMode;
				loadData();

	
			
		}

	};
     
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计页面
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
	public void onRefresh() {
		// Without a network no request is made, so the header must be stopped here or its spinner
		// would keep running.
		if (isNetworkAvailable()) {
			currentMode = refreshMode;
			pageNum = 1;
			loadData();
		} else {
			listView.stopRefresh();
			ToastUtil.show(this, getString(R.string.no_network));
		}
	}

	@Override
	public void onLoadMore() {
		if (isNetworkAvailable()) {
			// pageNum is not changed here; it already points at the next page because the previous
			// successful parse incremented it.
			currentMode = loadMoreMode;
			loadData();
		} else {
			listView.stopLoadMore();
			// The footer is stopped for the same reason as in onRefresh.
			ToastUtil.show(this, "网络链接失败，请检查你的网络设置！");
		}
	}
	/*
	 * 数据解析格式
	 */
	private void loadData() {
		// A new client per call, so overlapping refresh and load-more requests are not cancelled
		// and each handler reads currentMode as it stands when its response arrives.
		AsyncHttpClient hc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Page and size are sent as strings, e.g. page "2", size "20".
		params.put("page",""+pageNum);
		params.put("size", ""+pageSize);		
		params.put("user_id",userId);
		hc.get(requestUrl,
				params, new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.showMessage("服务器无法连接");
						if (currentMode == refreshMode) {
							listView.stopRefresh();
						} else if (currentMode == loadMoreMode) {
							listView.stopLoadMore();
						}
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println("====tiwen==" + t);
						// The indicator is stopped before parsing, so it ends even if the JSON is
						// malformed and the catch below is reached.
						if (currentMode == refreshMode) {
							listView.stopRefresh();
						} else if (currentMode == loadMoreMode) {
							listView.stopLoadMore();
						}

						
						try {
							JSONObject jo = new JSONObject(t);
				            // getBoolean and getInt throw if "success" or "amount" is missing,
				            // which skips the whole page through the catch.
				            Boolean m = jo.getBoolean("success");
				            // Two checks decide hasData and the second always wins: amount 5 with
				            // an empty objects array gives false, while amount 0 with a non-empty
				            // array gives true but leaves the TextView as the empty view.
				            if(jo.getInt("amount")==0 ){
				            	hasData = false;
								listView.setEmptyView(emptyView);
				            }else{
				            	hasData = true;
				            }
				            if(jo.getJSONArray("objects")!=null&&jo.getJSONArray("objects").length()!=0){
				            	hasData = true;
				            }else
				            {
				            	hasData = false;
				            	listView.setEmptyView(emptyView);
				            	
				            }
				          
				            // When success is false nothing below runs: the list, pageNum and the
				            // pull-up state all stay as they were.
				            if (m) {
							 
							// Topics are collected into a separate list first, so a JSONException
							// part way through leaves dataList untouched.
							List<Topic> topicList = new ArrayList<Topic>();
							JSONArray ja = jo.getJSONArray("objects");
							
							for (int i = 0; i < ja.length(); i++) {
								JSONObject obj = ja.getJSONObject(i);
								Topic entity = new Topic();
								// Server fields are stored in Topic setters: id, body and userId
								// go to their own setters, photoList to images and createDate to
								// viewCount. The adapter must read the same setters.
								if(obj.isNull("id")){
									entity.setId("");
								}else
								{
								entity.setId(obj.getString("id"));
								}
								if(obj.isNull("body")){
									entity.setBody("");
								}else{
								entity.setBody(obj.getString("body"));
								}
								if(obj.isNull("userId")){
									entity.setUserId("");
								}else
								{
									entity.setUserId(obj.getString("userId"));	
								}
								

								
								// Only the category's "name" is kept, stored through setFatherId.
								if(!obj.isNull("category")){
									Subject sub = new Subject();
									JSONObject subObject = obj.getJSONObject("category");
									if(!subObject.isNull("name")){
									sub.setFatherId(subObject.getString("name"));
									}
									entity.setCategory(sub);
								}
							
								
								// Image URLs are copied in server order; a topic without photoList
								// keeps whatever default images the Topic has.
								if(!obj.isNull("photoList")){
									JSONArray cases = obj.getJSONArray("photoList");
									   List<String> img = new ArrayList<String>();
		                            for(int  k=0 ; k<cases.length() ; k++){
		                            	 
		                            	img.add(cases.getString(k));
		                            }
		                            entity.setImages(img);

								}
								// getLong throws when createDate is missing, which aborts the
								// entire page rather than just this topic.
								entity.setViewCount(obj.getLong("createDate"));	
								

								User topicUser = new User();
								// A "user" object is required; getJSONObject throws if it is
								// absent or null and the page is dropped.
								JSONObject  userInfObject= obj.getJSONObject("user");
								// User fields go to setters with different names: id to setPhone,
								// phone to setPassword, name to setCity, image to setName, sex to
								// setNickname and city to setAvatar; readers of these objects must
								// use the same mapping.
								if(!userInfObject.isNull("id")){
								topicUser.setPhone(userInfObject.getString("id"));
								}
								if(userInfObject.isNull("phone")){
									topicUser.setPassword("");
								}else
								{
								topicUser.setPassword(userInfObject.getString("phone"));
								}
								if(!userInfObject.isNull("name")){
									topicUser.setCity(userInfObject.getString("name"));
								}else{
								topicUser.setCity("");
								}
								if(userInfObject.isNull("image")){
									topicUser.setName("");
								}else
								{
									topicUser.setName(userInfObject.getString("image"));
								}
								if(userInfObject.isNull("sex")){
									topicUser.setNickname("");
								}else{
								topicUser.setNickname(userInfObject.getString("sex"));
								}
								if(userInfObject.isNull("city")){
								    topicUser.setAvatar("");
								}else{
								topicUser.setAvatar(userInfObject.getString("city"));
								}
								if(userInfObject.isNull("description")){
								topicUser.setDescription("");
								}else
								{
									topicUser.setDescription(userInfObject.getString("description"));
								}
								// Advisor fields map onto Profile as company to name, countryList
								// to tags, seaYears to age, resume to city and cases to address.
								if(!userInfObject.isNull("advisor")){
									 JSONObject advisor = userInfObject.getJSONObject("advisor");
									 Profile  profile = new Profile();
									 // optString yields an empty string for a missing key, so a
									 // missing or empty company both end up as an empty name.
									 if(advisor.optString("company")!=null && !advisor.optString("company").isEmpty()){
									 profile.setName(advisor.getString("company"));//设置公司名
									 }
									 else
									 {
									 profile.setName("");
									 }
									 if(!advisor.isNull("countryList")){
										 JSONArray countryUrl = advisor.getJSONArray("countryList");
										 List<String> countryS = new ArrayList<String>();
			                            for(int  k=0 ; k<countryUrl.length() ; k++){
			                            	countryS.add( countryUrl.getString(k) ) ;
			                            }
			                           profile.setTags(countryS);//设置国家列表
									}
									 if(!advisor.isNull("seaYears")){  
				                        profile.setAge(advisor.getInt("seaYears"));
									 }
									 if(!advisor.isNull("resume")){
										 profile.setCity(advisor.getString("resume"));
									 }
									 if(!advisor.isNull("cases")){
										 profile.setAddress(advisor.getString("cases"));
									 }
			
			                           
		                              topicUser.setProfile(profile);//设置profile
								}
								
								entity.setUser(topicUser);
								
								// An absent, null or empty commentList gives the topic an empty,
								// non-null list, so readers never see null notifications.
								if(obj.isNull("commentList")||obj.getJSONArray("commentList").length()<=0){
									entity.setNotifications(new ArrayList<Notification>());
								}
								else
								{
								JSONArray subCom = obj.getJSONArray("commentList");
								List<Notification> comment = new ArrayList<Notification>();
							              for(int  k=0 ; k<subCom.length() ; k++){
							      
							                   JSONObject commentObject = subCom.getJSONObject(k);   
							                   Notification notification = new Notification();
							                   // Comment fields are stored as id in title, body in
							                   // description and createDate in targetId; the
							                   // sender, quoted comment and receiver are attached
							                   // only when present.
							                   if(!commentObject.isNull("id")){
							                	   notification.setTitle(commentObject.getString("id"));
							                   }
							                   
							                   
							                   
							                   if(commentObject.isNull("body")){
							                	   notification.setDescription("");
							                   }
							                   else
							                   {
							                	   notification.setDescription(commentObject.getString("body"));
							                   }
							                   
							                   if(!commentObject.isNull("toUserId")){
							                	   notification.setToUserId(commentObject.getString("toUserId"));
							                   }
							                  
							                   if(!commentObject.isNull("user")){
							                   JSONObject senderJsonObject = commentObject.getJSONObject("user");
							                   User senderUser  = new User();
							                   // The sender uses the same field mapping as the
							                   // topic author, without sex, city or description.
							                   if(!senderJsonObject.isNull("id")){
							                   senderUser.setPhone(senderJsonObject.getString("id"));
							                   }
							                   if(senderJsonObject.isNull("phone")){
							                   senderUser.setPassword("");
							                   }
							                   else
							                   {
							                   senderUser.setPassword(senderJsonObject.getString("phone"));
							                   }
							                   if(senderJsonObject.isNull("image")){
								               senderUser.setName("");
							                   }else
							                   {
								               senderUser.setName(senderJsonObject.getString("image"));
							                   }
							                   if(!senderJsonObject.isNull("name")){
							                   senderUser.setCity(senderJsonObject.getString("name"));
							                   }else{
							                   senderUser.setCity("");
							                   }

							                   if(!senderJsonObject.isNull("advisor")){
							                   JSONObject advisor = senderJsonObject.getJSONObject("advisor");
							           		   Profile  profile = new Profile();
							           		   if(advisor.optString("company")!=null && !advisor.optString("company").isEmpty()){
							           		   profile.setName(advisor.getString("company"));//设置公司名
							        		   }
							                   else
							        		   {
							        		   profile.setName("");
							        		   }
							        		   if(!advisor.isNull("countryList")){
							        			   JSONArray countryUrl = advisor.getJSONArray("countryList");
							        			   List<String> countryS = new ArrayList<String>();
							        				  for(int  n=0 ; n<countryUrl.length() ; n++){
							        				   countryS.add( countryUrl.getString(n) ) ;
							        				   }
							        			   profile.setTags(countryS);//设置国家列表
							        		   }
							        		   if(!advisor.isNull("seaYears")){  
							        			profile.setAge(advisor.getInt("seaYears"));
							        		   }
							        		   if(!advisor.isNull("resume")){
							        			profile.setCity(advisor.getString("resume"));
							        		   }
							        		   if(!advisor.isNull("cases")){
							        			profile.setAddress(advisor.getString("cases"));
							        		   }
							                   senderUser.setProfile(profile);
							                   }
							                   notification.setSender(senderUser);//设置发送者信息
							                   }
							                   
							                   // The creation time is kept in targetId as a long.
							                   if(!commentObject.isNull("createDate")){
							                   notification.setTargetId(commentObject.getLong("createDate"));
							                   }
							                   
							                   if(!commentObject.isNull("toComment")){
							                   // Only the quoted comment's body is kept; getString
							                   // throws if toComment has no body, dropping the
							                   // page.
							                   String o  = commentObject.getJSONObject("toComment").getString("body");//设置被评论内容
							                   Notification original = new Notification();
							                   original.setDescription(o);
							                   notification.setOriginal(original);//设置被回复内容
							                   }
							                   
							                   if(!commentObject.isNull("toUser")){
							                   // The receiver gets only id, phone, image and name,
							                   // with no advisor profile.
							                   JSONObject reciver = commentObject.getJSONObject("toUser");
							                   User reciverUser = new User();
							                   if(!reciver.isNull("id")){
							                   reciverUser.setPhone(reciver.getString("id"));
							                   }
							                   if(reciver.isNull("phone")){
							                   reciverUser.setPassword("");
							                   }else
							                   {
							                   reciverUser.setPassword(reciver.getString("phone"));
							                   }
							                   if(reciver.isNull("image")){
							                   reciverUser.setName("");
							                   }else
							                   {
								               reciverUser.setName(reciver.getString("image"));
							                	  }
							                   if(!reciver.isNull("name")){
							                   reciverUser.setCity(reciver.getString("name"));
							                   }else{
							                   reciverUser.setCity("");
							                   }

							                   notification.setReceiver(reciverUser);
							                   } 
							                  
							                   comment.add(notification);
							               
							         }
							            entity.setNotifications(comment);
								}
								// Topics are kept in server order.
								topicList.add(entity);
							}
		
						
					
						// Refresh replaces the list, and load-more appends to it. pageNum advances
						// in both modes. The first load runs in load-more mode (the
						// default), so page 1 is fetched and pageNum becomes 2, and the next
						// pull-up asks for page 2.
						if (currentMode == refreshMode) {
					         dataList = topicList;
					         pageNum++;
				         } else if (currentMode == loadMoreMode) {
					         dataList.addAll(topicList);
					         pageNum++;
				        }
						// 是否可以上拉加载
						if (topicList.size() >= pageSize) {
							listView.setPullLoadEnable(true);
						} else {	
						
							listView.setPullLoadEnable(false);
						
							
						}
						// Runs for every successful response, including an empty one, so a refresh
						// that returns nothing clears the list on screen.
						refreshAdapter();
						// The refresh header's last-update time is set only after a successful
						// parse.
						listView.setLastFlushTime(System.currentTimeMillis());
					}
						} catch (JSONException e) {
							// A parse error is only printed; the list, pageNum and the footer
							// state stay as they were, and the indicator was already stopped
							// above.
							e.printStackTrace();
						}
					}
					
				});
	}

	
	private void refreshAdapter() {
		// Passes the current dataList reference, which matters after a refresh has replaced it.
		adapter.updateData(MySelfDongTaiActivity.this, dataList);
	}
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    // Only the top bar's left button is handled; it closes the screen.
	    case R.id.btn_top_left:
		    finish();
		    break;
	    }
	
	}

	
}
