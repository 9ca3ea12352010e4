/*
 * Reads saved form answers from SerializableFileStore and posts them as a new plan request once,
 * from onCreate, telling the user only about failures. The screen uses the same layout, title and
 * list setup as the plan list screen, but this class never adds anything to the adapter's list,
 * and both pull gestures just stop their indicators. Multi-value answers are joined into single
 * strings with "::" before being put into submitParams, and any answer that is null or empty is
 * left out of the request.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.PlanListAdapter;
import com.example.tianxiazhilian.entity.ConsultingPlan;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WoShenQingFangAnThree extends NetBaseActivity implements View.OnClickListener, XListView.XListViewListener{
	private XListView		listView;
	private PlanListAdapter adapter;
	
	private int pageIndex = 1;
	private int pageSize = 20;
	private final int modeLoadMore = 0;
	private final int modeRefresh = 1;
	private int loadMode = modeLoadMore;
	
	AsyncHttpClient httpClient = new AsyncHttpClient();
	/**
	 * Filled entirely by submitSolution before the single post.
	 */
	RequestParams submitParams = new RequestParams();
	
	/**
	 * Final "::"-joined exam entries sent as mate_list. It stays empty when no slot is filled.
	 */
	private String mateList = "";
	private String countryList = "";
	/**
	 * Each slot holds "label:value" for one saved exam entry. It stays empty when either half is
	 * null or empty.
	 */
	private String mateSlotOne = "";
	private String mateSlotTwo = "";
	private String mateSlotThree = "";
	
	private List<ConsultingPlan> solutions = new ArrayList<ConsultingPlan>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woshenqingfangan);
		
		initTitleBar();
		initListView();
		initListener();
		
		// The submission runs once, when the screen is created; onRefresh does not send it again.
		submitSolution();

	}
	
	private void initTitleBar(){
		
		TopBarHelper mTopBarHelper = TopBarHelper.getInstance();
		mTopBarHelper.setTitle(WoShenQingFangAnThree.this, "我申请的方案", 0);
		Button leftBtn = mTopBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0);
		leftBtn.setOnClickListener(this);
	}
	
	private void initListView(){
		listView = (XListView)findViewById(R.id.shenqing_list_rmark);
		listView.setPullLoadEnable(true);
		adapter = new PlanListAdapter(this, solutions);
		listView.setAdapter(adapter);
	}
	
	private void initListener() {
		listView.setXListViewListener(this);
	}
	
	private void submitSolution() {
		// The stored phone number is always sent as user_id here, with no advisor branch.
		submitParams.put("user_id",SharedPrefsHelper.getString3(this, "phoneNo"));
		submitParams.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		
		List<String> yiminGuojiaList = (List<String>) SerializableFileStore.getInstance().readFile("wycgyimin_guojia", AppConstants.yiminGuojiaKey);
		// Countries are joined with "::", e.g. [A, B, C] becomes "A::B::C", and only the last
		// entry is trimmed. A null or empty list leaves country_list out of the request.
		if(yiminGuojiaList != null && yiminGuojiaList.size() > 0) {
			if(yiminGuojiaList.size() == 1) {
				countryList = yiminGuojiaList.get(0).toString();
			} else {
				for(int i = 0; i < yiminGuojiaList.size() - 1; i++) {
					countryList += yiminGuojiaList.get(i) + "::";
				}
				countryList += yiminGuojiaList.get(yiminGuojiaList.size() -1).toString().trim();
			}
			submitParams.put("country_list", countryList);
		}
		
		String kaoshitext0 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_kaoshi_text", AppConstants.yiminKaoshiTextKey);
		String kaoshivalue0 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_kaoshi_edit", AppConstants.yiminKaoshiEditKey);
		// The saved label becomes the parameter name and the saved value its value, so the key
		// sent depends on what was stored. Both must be non-empty.
		if( kaoshitext0 != null && !kaoshitext0.isEmpty() && kaoshivalue0 != null && !kaoshivalue0.isEmpty()) {
			submitParams.put(kaoshitext0, kaoshivalue0);
		}
		
		String kaoshitext1 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_text1", AppConstants.yiminText1Key);
		String kaoshivalue1 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_nianji_edit1", AppConstants.yiminNianjiEdit1Key);
		String kaoshitext2 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_text2", AppConstants.yiminText2Key);
		String kaoshivalue2 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_nianji_edit2", AppConstants.yiminNianjiEdit2Key);
		String kaoshitext3 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_text3", AppConstants.yiminText3Key);
		String kaoshivalue3 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_nianji_edit3", AppConstants.yiminNianjiEdit3Key);
		// Slot one is built as label:value, e.g. label L with value 6 gives "L:6". Slots two and
		// three follow the same rule.
		if( kaoshivalue1 != null && !kaoshivalue1.isEmpty() && kaoshitext1 != null && !kaoshitext1.isEmpty() ) {
			mateSlotOne = kaoshitext1 + ":" + kaoshivalue1;
		}
		if( kaoshitext2 != null && !kaoshitext2.isEmpty() && kaoshivalue2 != null && !kaoshivalue2.isEmpty()) {
			mateSlotTwo = kaoshitext2 + ":" + kaoshivalue2;
		}
		if( kaoshitext3 != null && !kaoshitext3.isEmpty() && kaoshivalue3 != null && !kaoshivalue3.isEmpty()) {
			mateSlotThree = kaoshitext3 + ":" + kaoshivalue3;
		}
		// joins the filled slots with "::" in slot order
		if( !mateSlotOne.isEmpty() && !mateSlotOne.equals("")) {
			if(!mateSlotTwo.isEmpty() && !mateSlotTwo.equals("")) {
				if(!mateSlotThree.isEmpty() && !mateSlotThree.equals("")) {
					mateList = mateSlotOne + "::" + mateSlotTwo + "::" + mateSlotThree;
					submitParams.put("mate_list", mateList);
				} else {
					mateList = mateSlotOne + "::" + mateSlotTwo;
					submitParams.put("mate_list", mateList);
				}
			} else {
				if(!mateSlotThree.isEmpty() && !mateSlotThree.equals("")) {
					// Empty slots are skipped instead of leaving blank segments, e.g. with only
					// slots one and three filled the result is "one::three" with a single
					// separator.
					mateList = mateSlotOne + "::" + mateSlotThree;
					submitParams.put("mate_list", mateList);
				} else {
					mateList = mateSlotOne;
					submitParams.put("mate_list", mateList);
				}
			}
		} else if(!mateSlotTwo.isEmpty() && !mateSlotTwo.equals("")) {
			if(!mateSlotThree.isEmpty() && !mateSlotThree.equals("")) {
				mateList = mateSlotTwo + "::" + mateSlotThree;
				submitParams.put("mate_list", mateList);
			} else {
				mateList = mateSlotTwo;
				submitParams.put("mate_list", mateList);
			}
		} else if(!mateSlotThree.isEmpty() && !mateSlotThree.equals("")) {
			mateList = mateSlotThree;
			submitParams.put("mate_list", mateList);
		}
		
		// Each remaining answer is sent under its own key only when it is non-null and non-empty.
		String yiminMudiString = (String) SerializableFileStore.getInstance().readFile("wycgyimin_mudi", AppConstants.yiminMudiKey);
		if(yiminMudiString != null && !yiminMudiString.isEmpty()) {
			submitParams.put("purpose", yiminMudiString);
		}
		String yiminShenfenString = (String) SerializableFileStore.getInstance().readFile("wycgyimin_shenfen", AppConstants.yiminShenfenKey);
		if(yiminShenfenString != null && !yiminShenfenString.isEmpty()) {
			submitParams.put("identity_type", yiminShenfenString);
		}
		String yiminJingzichanString = (String) SerializableFileStore.getInstance().readFile("wycgyimin_assets", AppConstants.yiminJingzichanKey);
		if(yiminJingzichanString != null && !yiminJingzichanString.isEmpty()) {
			submitParams.put("assets", yiminJingzichanString);
		}
		String yiminYusuanString = (String) SerializableFileStore.getInstance().readFile("wycgyimin_budget", AppConstants.yiminYusuanKey);
		if(yiminYusuanString != null && !yiminYusuanString.isEmpty()) {
			submitParams.put("budget", yiminYusuanString);
		}
		String yiminZuigaoxueliString = (String) SerializableFileStore.getInstance().readFile("wycgyimin_highest_degree", AppConstants.yiminZuigaoxueliKey);
		if(yiminZuigaoxueliString != null && !yiminZuigaoxueliString.isEmpty()) {
			submitParams.put("highest_degree", yiminZuigaoxueliString);
		}
		String yiminJuzhuyaoqiuString = (String) SerializableFileStore.getInstance().readFile("wycgyimin_accept_live_time", AppConstants.yiminJuzhuyaoqiuKey);
		if(yiminJuzhuyaoqiuString != null && !yiminJuzhuyaoqiuString.isEmpty()) {
			submitParams.put("accept_live_time", yiminJuzhuyaoqiuString);
		}
		String yiminRemarksString = (String) SerializableFileStore.getInstance().readFile("wycgyimin_remarks", AppConstants.yiminRemarksKey);
		if(yiminRemarksString != null && !yiminRemarksString.isEmpty()) {
			submitParams.put("remarks", yiminRemarksString);
		}

		// Posted once, and the response handler does not touch the list.
		httpClient.post("https://service.example/us/api/client/solution/add/ym", submitParams, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("StudyPlan", "游学方案请求response=" + t);
				try {
					JSONObject jsonRoot = new JSONObject(t);
					// A successful response shows nothing. A false success flag, a missing flag or
					// an unparseable body all show the same error toast as a connection failure.
					if (!Boolean.valueOf(jsonRoot.getBoolean("success"))) {
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("服务器无法连接");
				}
			}
		});
		
	}
	
	/**
	 * The lifecycle overrides only delegate to the superclass. Nothing is resubmitted when the
	 * user returns to the screen.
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
			// Unlike the list screen, back here only finishes this activity. It does not reset
			// Application.loadCount or restart ChuGuoHelp.
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Both branches stop the refresh indicator at once because this screen has nothing to
		// reload; the no-network case also shows a toast.
		if (isNetworkAvailable()) {
			listView.stopRefresh();
		} else {
			listView.stopRefresh();
			ToastUtil.showWithContext(this, getString(R.string.no_network));
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more ends immediately, and no further page is requested.
		listView.stopLoadMore();
	}
}
