/*
 * Collects free-text remarks on the third screen of the plan form, then either posts the whole
 * plan now or defers it until after login. The remarks are written to SerializableFileStore first,
 * because submitPlanRequest reads every field, remarks included, back from that store rather than
 * from the views. When no AUTH token is stored, the screen opens LoginActivity with
 * Application.loadCount set to 1, so that YouXueHelpFourActivity posts the plan later. Otherwise
 * it posts here and then opens that screen.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXueThreeHelp extends BaseActivity implements View.OnClickListener {

	private EditText remarks;
	private Button advancedPlan;
	/**
	 * Used only by submitPlanRequest; the parameter set lives as long as the screen does.
	 */
	AsyncHttpClient httpClient = new AsyncHttpClient();
	RequestParams requestParams = new RequestParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youxuehelpthree);
		initToolbar();
		initViews();

	}

	private void initViews() {
		remarks = (EditText) findViewById(R.id.youxuethree_edit);
		advancedPlan = (Button) findViewById(R.id.gaosufangan);
		advancedPlan.setOnClickListener(this);
	}

	private void initToolbar() {
		TopBarHelper helper = TopBarHelper.getInstance();
		helper.setTitle(this, "游学帮帮测", 0);
		helper.setLeftButton("返回",
				this.getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);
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
		case R.id.btn_top_left:
			// Both shared counters are reset to 0 on leaving, so neither the deferred-post flag
			// nor the openCount value set below outlasts this form.
			Application.loadCount = 0;
			Application.openCount = 0;
			finish();
			break;
		case R.id.gaosufangan:
			// isLogin is true when the stored AUTH value is empty, so the first branch handles a
			// user who has no token.
			Boolean isLogin = SharedPrefsHelper.getString3(
					YouXueThreeHelp.this, "AUTH").equals("");
			if (isLogin) {
				// The toast is given the custom my_toast layout as its view and is shown centred
				// on screen.
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.my_toast, null);
				Toast toast = Toast.makeText(YouXueThreeHelp.this, "方案生成中，查看请登陆", Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				Intent it = new Intent(YouXueThreeHelp.this, LoginActivity.class);
				// With loadCount at 1, YouXueHelpFourActivity submits the request from its
				// onCreate once it is opened after login.
				SerializableFileStore.getInstance().writeFile(remarks.getText().toString().trim(), "wycgyouxue_remarks", AppConstants.youxueRemarksKey);
				Application.loadCount = 1;
				// openCount is set together with loadCount, before startActivity, so both values
				// are in place when the login screen opens.
				Application.openCount = 2;
				startActivity(it);
			} else {
				Intent intent = new Intent(YouXueThreeHelp.this,
						YouXueHelpFourActivity.class);
				// Remarks must be stored before submitPlanRequest runs, since the request reads
				// them back from the store.
				String remarksStr = remarks.getText().toString().trim();
				SerializableFileStore.getInstance().writeFile(remarksStr, "wycgyouxue_remarks", AppConstants.youxueRemarksKey);
				// This branch does not set loadCount, so the next screen posts again only if the
				// flag was already 1.
				submitPlanRequest();
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Builds the same request as YouXueHelpFourActivity does. The user id and token come from
	 * shared preferences, and each stored plan field is added only when it is non-null and
	 * non-empty, then the whole set is posted asynchronously.
	 */
	private void submitPlanRequest() {
		requestParams.put("user_id", SharedPrefsHelper.getString3(YouXueThreeHelp.this, "phoneNo"));
		requestParams.put("token", SharedPrefsHelper.getString3(YouXueThreeHelp.this, "AUTH"));
		String guojia = (String) SerializableFileStore.getInstance()
				.readFile("wycgyouxue_guojia", AppConstants.youxueCountryListKey);
		if (guojia != null && !guojia.isEmpty()) {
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
		if (remarks != null && !remarks.isEmpty()) {
			requestParams.put("remarks", remarks);
		}

		// A network failure and a false success field both show the connection-error toast; only a
		// true success field shows the success toast.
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
						// A non-JSON reply, or one missing a boolean success field, ends in
						// JSONException, which is printed and reported to the user.
						try {
							JSONObject jsonCol = new JSONObject(str);
							Boolean state = jsonCol.getBoolean("success");
							if (state) {
								ToastUtil.show("请求成功");
							} else {
								ToastUtil.show("服务器无法连接");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show("服务器无法连接");
						}
					}
				});
	}
}
