/*
 * Lists services from a paged HTTP API, optionally filtered by a category chosen in a row of
 * categories, with pull-to-refresh and load-more on an XListView. onCreateView builds the views
 * and then starts the category request. A successful category parse inserts an entry at index 0,
 * rebuilds the category row and requests the first page of services. loadServices, parseServices
 * and the refresh and selection callbacks share loadMode, page, categoryId and categoryFilter, so
 * each caller sets these before calling loadServices. A pull-to-refresh first fetches a sync
 * sequence and reloads only when that sequence exceeds the one stored locally.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.adapter.ServiceAdapter;
import com.example.tianxiazhilian.adapter.ServiceTypeAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Article;
import com.example.tianxiazhilian.model.Subject;
import com.example.tianxiazhilian.ui.LoadingFragment;
import com.example.tianxiazhilian.ui.activity.MovieLayout;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**服务界面*/
public class ServiceFragment extends LoadingFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnXListViewListener {

	private View rootView;
	private TextView networkErrorView;
	private XListView listView;
	/**
	 * Created in initHandler on the thread that runs onCreateView, so messages sent from the Timer
	 * thread are handled there.
	 */
	private Handler handler;
	private MovieLayout categoryLayout;
	
	private ServiceAdapter serviceAdapter;
	private ServiceTypeAdapter categoryAdapter;
		
	/**
	 * These values select the mode: whether a response stops the refresh or the load-more
	 * animation, and whether the parsed items replace serviceList or are added to it.
	 */
	private final int loadMoreMode = 0;
	private final int refreshMode = 1;
	
	/**
	 * Starts as loadMoreMode, so the first page loaded after the categories is appended to the
	 * empty list and ends with stopLoadMore.
	 */
	private int loadMode = 0;
	/**
	 * The next page to request. It is reset to 1 for a refresh or a new category and incremented
	 * after each parsed page: a refresh requests 1 and leaves 2, then load-more requests 2 and
	 * leaves 3.
	 */
	private int page = 1;
	/**
	 * The server sequence from syncServiceUpdate, held until the refresh it started has parsed, so
	 * a failed reload leaves the stored value as it was and the next pull tries again.
	 */
	private Long pendingSequence;
	/**
	 * The category id, which parseCategories stores in the Subject name field.
	 */
	private String categoryId = "";
	private int pageSize = 20;
	
	/**
	 * The last category loaded; choosing the same id again sends no request.
	 */
	String lastCategoryId = "";
	/**
	 * When false, the category_id parameter is left out of the list request.
	 */
	boolean categoryFilter = false;
	private String allServiceCacheFile = "all_fuwu.sys";
	private String categoryCacheFile = "fuwu_title.sys";
	private List<Article> serviceList = new ArrayList<Article>(); 
	private List<Subject> categoryList = new ArrayList<Subject>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fuwuactivity, container,false);
		initTitle();
		initViews();
		// initViews runs first and schedules a timer that sends to handler; handler is assigned
		// here, well before that timer's 6-second delay ends.
		initHandler();
		setListeners();
		return rootView;
	}
	/**
	 * 初始化Hander
	 */
	private void initHandler() {
		//初始化目录数据
		loadCategories();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// After the delay the network-error text replaces the empty placeholder as the
					// list's empty view; tapping it reloads the categories.
					networkErrorView.setVisibility(View.VISIBLE);
					listView.setEmptyView(networkErrorView);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}
	/** 初始化标题控件*/
	private void initTitle(){
		TopBarHelper.getInstance().setTitle(rootView, "服务", 0);
	}
	private void setListeners() {
		listView.setXListViewListener(this);
	}
	/**
	 * 初始化分类框和服务列表
	 */
	private void initViews() {
			networkErrorView = (TextView) rootView.findViewById(R.id.fuwu_nonetwork);
			categoryLayout = (MovieLayout) rootView.findViewById(R.id.movieLayout);
			listView = (XListView) rootView.findViewById(R.id.fuwu_list_rmark);
			// Load-more stays off until a page of at least 20 items arrives.
			listView.setPullLoadEnable(false);
			
			networkErrorView.setOnClickListener(this);
			addEmptyView();//空数据提示
			serviceAdapter = new ServiceAdapter(getActivity(), serviceList);
			listView.setAdapter(serviceAdapter);
	}

	/**
	 * 添加自定义Empty
	 */
	private void addEmptyView() {
			LinearLayout layoutView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
							R.layout.listview_empty, null);
			layoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			layoutView.setVisibility(View.GONE);
			layoutView.setGravity(Gravity.CENTER);
			((ViewGroup) listView.getParent()).addView(layoutView);
			listView.setEmptyView(layoutView);
			scheduleEmptyHint(layoutView);
	}
	/**
	 * 定时显示EmptyHint
	 */
	private void scheduleEmptyHint(final LinearLayout layoutView) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs once on the Timer thread and only posts message 1, leaving the view
					// changes to handler on the UI thread.
					if (layoutView.getVisibility() == View.VISIBLE) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}, 6000);
	}
	/**加载目录数据*/
	private void loadCategories(){
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = new RequestParams();
			String url = "http://api.example/us/api/client/service/category/list";
			client.get(url,requestParams, new AsyncHttpResponseHandler() {
				@Override
				@Deprecated
				public void onFailure(Throwable t){
					super.onFailure(t);
					ToastUtil.show("服务器无法连接");
				}
				@Override
				public void onSuccess(String json){
					super.onSuccess(json);
					Log.d("AppLog", "服务模块的目录="+json);
					//解析json
					if (json != null) {
						Log.d("smss-SeviceFragment", "==更新标题文字==");
						parseCategories(json);
					}
				}
			});
	}
	/** 解析目录json字符串*/
	private void parseCategories(String json) {
		
	    try {
			JSONObject jsonObject = new JSONObject(json);
			Boolean success = Boolean.valueOf(jsonObject.getBoolean("success"));
			if (success) {
			JSONArray jsonArray = jsonObject.getJSONArray("objects");
			JSONObject akindObj = null;
			// Clearing first stops a repeated load, such as one from tapping the error view, from
			// duplicating entries.
			categoryList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				akindObj = jsonArray.getJSONObject(i);
				Subject subject = new Subject();
				if (akindObj.isNull("id")) {
					subject.setName("");
				}else {
					// The server id goes into name and the server name into fatherId;
					// selectCategory and onItemClick read the id back through getName.
					subject.setName(akindObj.getString("id"));
				}
				if (akindObj.isNull("name")) {
					subject.setFatherId("");
				}else {
					subject.setFatherId(akindObj.getString("name"));
				}
				categoryList.add(subject);
			}
			//显示目录数据
			showCategories();
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * 显示目录
	 */
	private void showCategories() {
				Subject newSubject = new Subject();
				newSubject.setFatherId("全部");
				newSubject.setName("");
				// Index 0 is the unfiltered entry that selectCategory recognises by row 0. Its
				// name equals the initial lastCategoryId, so choosing it first sends no request.
				categoryList.add(0, newSubject);
				categoryAdapter = new ServiceTypeAdapter(this, categoryList);
				categoryLayout.removeAllViews();
				// Services are first requested here, only after the categories have parsed
				// successfully.
				categoryLayout.setAdapter(categoryAdapter);
				//加载服务列表
				loadServices();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	//------列表相关方法--------------------------------------------
	private void loadServices() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		//筛选条件
		if (categoryFilter) {
			requestParams.put("category_id", categoryId);
		}					
		//分页
		requestParams.put("page", "" + page);
		requestParams.put("size", "" + pageSize);
		
		String url = "http://api.example/us/api/client/service/list";
		
		client.get(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t){
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
				// Stops whichever animation the current loadMode belongs to. page is not advanced
				// on failure, so a retry requests the same page.
				if (loadMode==refreshMode) {
					listView.stopRefresh();
				}else if (loadMode==loadMoreMode) {
					listView.stopLoadMore();
				}
			}
			@Override
			public void onSuccess(String json){
				super.onSuccess(json);
				//刷新加载动画
				if (loadMode==refreshMode) {
					//隐藏顶部刷新线
					listView.stopRefresh();								
				}else if (loadMode==loadMoreMode) {
					listView.stopLoadMore();
				}
				//解析信息
				if (json != null) {
					parseServices(json);
				}else {
					Log.d("smss-SeviceFragment", "服务器返回空数据！");
				}				
			}
		});
	}
	/**解析服务列表信息*/
	private void parseServices(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			Log.d("AppLog", "服务列表=="+json);
			Boolean success = jsonObject.getBoolean("success");
			if (success) {
				JSONArray jsonArray = jsonObject.getJSONArray("objects");
				int length = jsonArray.length();
				JSONObject akindObj = null;
				// This local list shadows the field and is either swapped in or appended,
				// depending on loadMode.
				List<Article> serviceList = new ArrayList<Article>();
					for (int i = 0; i < length; i++) {
						akindObj = jsonArray.getJSONObject(i);
						Article article = new Article();
						if (akindObj.isNull("id")) {
							article.setId("");
						}else {
							article.setId(akindObj.getString("id"));
						}
						if (akindObj.isNull("name")) {
							article.setName("");
						}else {
							article.setName(akindObj.getString("name"));
						}
						if (akindObj.isNull("image")) {
							article.setImage("");
						}else {
							article.setImage(akindObj.getString("image"));
						}
						serviceList.add(article);								
			    }   
			if (loadMode == refreshMode) {
					this.serviceList = serviceList;								
					page++;
					if (pendingSequence != null) {
						// The sequence is saved only after the refreshed list has parsed, then
						// cleared so that later refreshes do not write it again.
						SharedPrefsHelper.putLong(getActivity(), "servicecheckupdate", pendingSequence.longValue());
						pendingSequence = null;
					}
			} else if (loadMode == loadMoreMode) {
					this.serviceList.addAll(serviceList);
					page++;
			}
			// Compares the newly parsed page, not the accumulated list, against 20: a page of 20
			// items enables load-more, while a page of 7 disables it.
			if (serviceList.size() >= 20) {
					listView.setPullLoadEnable(true);
			} else {
					listView.setPullLoadEnable(false);
			}	
			//刷新服务列表
			refreshServiceList();
			// 设置最后更新时间
			listView.setLastFlushTime(System.currentTimeMillis());
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void refreshServiceList() {
		// Passes the field list to the adapter, since refresh mode may have replaced that list
		// with a new object.
		this.serviceAdapter.updateData(getActivity(), serviceList);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int cid = position;
		// Reads the category id from the clicked item's name. Only a different id resets paging
		// and reloads, and the current loadMode and categoryFilter are kept.
		categoryId = ((Subject) parent.getAdapter().getItem(cid)).getName();
		if (!categoryId.equals(lastCategoryId)) {
			serviceList = new ArrayList<Article>();
			page = 1;
			loadServices();
			lastCategoryId = categoryId;
		}
	}
	
	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			// The sync check comes first, so no list request is sent when the server sequence has
			// not grown.
			syncServiceUpdate();
		} else {
			listView.stopRefresh();
			ToastUtil.show(getActivity(), getString(R.string.no_network));
		}
	}

	@Override
	public void onLoadMore() {
		if (isNetworkAvailable()) {
			// Keeps page and categoryFilter, so the request is for the page after the last one
			// parsed.
			loadMode = loadMoreMode;
			loadServices();
		} else {
			listView.stopLoadMore();
			ToastUtil.show(getActivity(), "网络链接失败，请检查你的网络设置！");
		}
	}
	/**
	 * 同步服务更新情况
	 */
	private void syncServiceUpdate() {
		AsyncHttpClient client = new AsyncHttpClient();				
		RequestParams requestParams = new RequestParams();				
		String url = "http://api.example/us/api/client/sync/service";
		client.post(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t){
				super.onFailure(t);
				listView.stopRefresh();
				ToastUtil.show("服务器无法连接");
			}
			@Override
			public void onSuccess(String json){
				super.onSuccess(json);
				try {
					JSONObject jsonObject = new JSONObject(json);
				    Boolean success = Boolean.valueOf(jsonObject.getBoolean("success"));
				    if (success) {
					    JSONObject obj = jsonObject.getJSONObject("object");
					    //获取序号
					    Long sequence = obj.getLong("sequence");
					    //读取本地存储的序号
					    Long currentCheckupdate = SharedPrefsHelper.getLong(getActivity(), "servicecheckupdate");
					    //测试    
					    Log.d("smss-SeviceFragment", 
					    "测试本地存储的值="+currentCheckupdate+"/"+"服务器传得值="+sequence);
					    //服务器序号更新时重新加载列表
					    if (sequence > currentCheckupdate) {
						    // Example: stored value 5 and server value 7 reload page 1 and save 7
						    // once the list parses; a later pull that again gets 7 only stops the
						    // spinner.
						    loadMode = refreshMode;
						    page = 1;												
						    pendingSequence = sequence;
						    loadServices();
					    }else{
						    listView.stopRefresh();
					    }
					}else {
						listView.stopRefresh();
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					// Malformed sync data still stops the refresh spinner.
					listView.stopRefresh();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Takes the chosen row and the list it belongs to, and rebuilds the category adapter on every
	 * call. It reloads from page 1 in refresh mode only when the chosen id differs from the last
	 * one, with row 0 meaning no category filter.
	 */
	public void selectCategory(int row, List<Subject> categoryList) {
		this.categoryList = categoryList;
		categoryLayout.removeAllViews();
		categoryAdapter = new ServiceTypeAdapter(this, this.categoryList);
		categoryLayout.setAdapter(categoryAdapter);
		categoryId = this.categoryList.get(row).getName();
		
		if (!categoryId.equals(lastCategoryId)) {
			if (row == 0) {
				categoryFilter = false;
			} else {
				categoryFilter = true;
			}
			loadMode = refreshMode;
			// Emptied before the request; refresh mode replaces it again once the response has
			// parsed.
			serviceList = new ArrayList<Article>();
			page = 1;
						
			loadServices();
			lastCategoryId = categoryId;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fuwu_nonetwork:
			// Retrying the categories also reloads the services, because showCategories calls
			// loadServices.
			loadCategories();
			break;			
		default:
			break;
		}
	}
}
