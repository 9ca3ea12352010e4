/*
 * Ends the multi-screen plan form and, when it is reached after login, posts the stored plan.
 * onCreate checks the shared Application.loadCount flag set by YouXueThreeHelp. When that flag is
 * 1, it posts the plan once and then sets it back to 0. The plan fields come from
 * SerializableFileStore entries written on earlier screens, plus the phone number and AUTH token
 * in shared preferences. The back key and the toolbar button both clear the flag and return to
 * ChuGuoHelp, while the page button opens WoShenQingFangAn.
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
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXueHelpFourActivity extends BaseActivity implements View.OnClickListener{

	private Button paileshui;
	/**
	 * Client and parameter set live as long as the screen and are used only by submitPlanRequest.
	 */
	AsyncHttpClient httpClient = new AsyncHttpClient();
	RequestParams requestParams = new RequestParams();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here; auto-repeat events from a held key fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// The flag is cleared on leaving, so a later creation of this screen does not post the
			// plan.
			Application.loadCount = 0;
			Intent i = new Intent(this, ChuGuoHelp.class);
			// CLEAR_TOP brings back an existing ChuGuoHelp in the task and finishes the activities
			// above it, instead of stacking a new copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youxuehelpfour);
		initToolbar();
		initViews();
		// A value of 1 means the previous screen deferred the post until after login. It is reset
		// right after the call, so the post is made once.
		if (Application.loadCount == 1) {
			submitPlanRequest();
			Application.loadCount = 0;
		}
	}
	
	private void initToolbar() {
		TopBarHelper helper = TopBarHelper.getInstance();
		helper.setTitle(this, "游学帮帮测", 0);
		helper.setLeftButton("返回",
				this.getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);
	}

	private void initViews() {
		paileshui = (Button) findViewById(R.id.paileshui);
		paileshui.setOnClickListener(this);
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
		MobclickAgent.onPause(this);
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
	public void onClick(View view) {
		switch (view.getId()) {
		// The toolbar back button does the same as the back key: clear the flag, jump to
		// ChuGuoHelp with CLEAR_TOP and finish.
		case R.id.btn_top_left:
			Application.loadCount = 0;
			Intent i = new Intent(this, ChuGuoHelp.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			break;
		// WoShenQingFangAn opens on top of this screen, which stays in the back stack.
		case R.id.paileshui:
			Intent intent = new Intent(this,WoShenQingFangAn.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Builds the POST from the user id and token in shared preferences and the plan answers held
	 * in SerializableFileStore, each under the file name and key pair the earlier screens wrote.
	 * An optional field is sent only when its stored value is non-null and non-empty, so, for
	 * example, blank remarks leave the remarks parameter out.
	 */
	private void submitPlanRequest() {
		requestParams.put("user_id", SharedPrefsHelper.getString3(YouXueHelpFourActivity.this, "phoneNo"));
		requestParams.put("token", SharedPrefsHelper.getString3(YouXueHelpFourActivity.this, "AUTH"));
		String guojia = (String) SerializableFileStore.getInstance()
				.readFile("wycgyouxue_guojia", AppConstants.youxueCountryListKey);
		if (guojia!=null && !guojia.isEmpty()) {
			requestParams.put("country_list", guojia);
		}
		String goOutTime = (String) SerializableFileStore.getInstance()
				.readFile("wycgyouxue_go_out_time", AppConstants.youxueGoOutTimeKey);
		if (goOutTime != null && !goOutTime.isEmpty()) {
			requestParams.put("go_out_time", goOutTime);
		}
		String tourDays = (String) SerializableFileStore.getInstance()
				.readFile("wycgyouxue_tour_days", AppConstants.youxueTourDaysKey);
		if (tourDays != null && !tourDays.isEmpty()) {
			requestParams.put("tour_days", tourDays);
		}
		String tourType = (String) SerializableFileStore.getInstance()
				.readFile("wycgyouxue_tour_type", AppConstants.youxueTourTypeKey);
		if (tourType != null && !tourType.isEmpty()) {
			requestParams.put("tour_type", tourType);
		}
		
		String startCity = (String) SerializableFileStore.getInstance()
				.readFile("wycgyouxue_start_city", AppConstants.youxueStartCityKey);
		if (startCity != null && !startCity.isEmpty()) {
			requestParams.put("start_city", startCity);
		}

		String budget = (String) SerializableFileStore.getInstance()
				.readFile("wycgyouxue_budget", AppConstants.youxueBudgetKey);
		if (budget != null && !budget.isEmpty()) {
			requestParams.put("budget", budget);
		}
		
		String remarks = (String) SerializableFileStore.getInstance()
				.readFile("wycgyouxue_remarks", AppConstants.youxueRemarksKey);
		if (remarks!=null && !remarks.isEmpty()) {
			requestParams.put("remarks", remarks);
		}

		// The reply arrives asynchronously; a network failure and a reply whose boolean success is
		// false both show the connection-error toast.
		httpClient.post("https://planner.example/us/api/client/solution/add/yx",
				requestParams, new AsyncHttpResponseHandler() {
					@Deprecated
                    @Override
                    public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}
					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						Log.d("TRIP", "游学方案请求response="+str);
						try {
							JSONObject jsonCol = new JSONObject(str);
							Boolean state = jsonCol.getBoolean("success");
							if (state) {
								ToastUtil.show("请求成功");
							} else {
								ToastUtil.show("服务器无法连接");
							}
						} catch (JSONException e) {
							// A reply that is not JSON, or that lacks a boolean success field, is
							// only printed here and shows no toast.
							e.printStackTrace();
						}
					}
				});
	}

}
