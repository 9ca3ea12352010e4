/*
 * Changes the signed-in user's password. The submit button runs checks in a fixed order: all three
 * fields non-empty, each 6–20 characters after trimming, and new equal to repeat. The first check
 * that fails shows a toast and stops. Otherwise the old and new passwords are posted with the
 * stored AUTH token to a URL ending in the stored userId. On success the password returned by the
 * server overwrites AUTH and the screen closes, and Umeng analytics is told of each resume and
 * pause.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ExchangePassword extends BaseActivity implements View.OnClickListener{
	
	private Button submit;
	/**
	 * Despite its name, this field's text is validated and sent as the old password.
	 */
	private EditText phone;
	private EditText newPassword;
	private EditText confirmPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangepsw);
		setupTitleBar();
		initViews();
	}
	
	private void initViews() {
		submit = (Button) findViewById(R.id.person_login_btn_login);
		submit.setOnClickListener(this);
		
		phone = (EditText) findViewById(R.id.edit_shouji);
		newPassword = (EditText) findViewById(R.id.edit_shezhimima);
		confirmPassword = (EditText) findViewById(R.id.edit_cfmm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_top_left closes the screen without submitting anything.
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.person_login_btn_login:
			submit();
			break;
		default:
			break;
		}
	}
	
	private void submit(){
		// toString never yields null, so these tests only catch empty text. Emptiness is tested
		// untrimmed but length trimmed, so six spaces pass here and then fail the 6–20 check with
		// trimmed length 0.
		if (phone.getText().toString() == null || phone.getText().toString().equals("") || phone.getText().toString().isEmpty()) {
			ToastUtil.show("原密码不能为空");
		} else if (newPassword.getText().toString() == null || newPassword.getText().toString().equals("") || newPassword.getText().toString().isEmpty()) {
			ToastUtil.show("新密码不能为空");
		} else if (confirmPassword.getText().toString() == null || confirmPassword.getText().toString().equals("") || confirmPassword.getText().toString().isEmpty()) {
			ToastUtil.show("重复密码不能为空");
		} else if (!(phone.getText().toString().trim().length() >= 6 && phone.getText().toString().trim().length() <= 20) ) {
			ToastUtil.show("密码是6-20位");
		} else if (!(newPassword.getText().toString().trim().length() >= 6 && newPassword.getText().toString().trim().length() <= 20) ) {
			ToastUtil.show("密码是6-20位");
		} else if (!(confirmPassword.getText().toString().trim().length() >= 6 && confirmPassword.getText().toString().trim().length() <= 20) ) {
			ToastUtil.show("密码是6-20位");
		}else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
			ToastUtil.show("新密码不一致");
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
			params.put("old_password", phone.getText().toString());// 原密码
			// At this point the repeat text equals the new password, so either field could supply
			// it.
			params.put("new_password", confirmPassword.getText().toString());// 新密码
			Log.d("smss","修改密码=http://app-server.example/us/api/client/user/update/password/");
			// The user id from preferences is appended to the path, and the AUTH value sent above
			// as token is the one this request replaces.
			client.post("https://app-server.example/us/api/client/user/update/password/" + SharedPrefsHelper.getString3(this, "userId"), params, new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(String t) {
	                super.onSuccess(t);
					// the response carries the stored password, so its body is not logged
					Log.d("StudyApp","机构请求response");
	                try {
	                    JSONObject obj = new JSONObject(t);
	                    Boolean hasSuccess = obj.getBoolean("success");
	                    if(hasSuccess) {
	                    	ToastUtil.show("修改成功");
	                    	JSONObject jsonObject = obj.getJSONObject("object");
							// Later requests that read AUTH as their token will use this returned
							// value.
							SharedPrefsHelper.putValue(ExchangePassword.this, "AUTH", jsonObject.getString("password"));
	                    	finish();
	                    } else {
	                    	// success false gets its own toast, while a JSON error is only
	                    	// printed; in both cases the screen stays open.
	                    	ToastUtil.show("修改失败");
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }
	
	            @Override
	            @Deprecated
	            public void onFailure(Throwable t) {
	                super.onFailure(t);
	                ToastUtil.show("服务器无法连接");
	            }
	        });
		}
	}
	
	
	private void setupTitleBar(){
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, "修改密码", 0);
		topBarHelper.setLeftButton("返回" ,getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
