/*
 * Registers a new account by phone number and password. A click on the submit button runs
 * validateAndRegister, which checks the three input fields and calls register only when all checks
 * pass. register posts the trimmed phone and password and parses the JSON reply into Result<User>.
 * On success it saves the user's id, phone, type, password and token through SharedPrefsHelper,
 * where WriteInformationActivity reads them, and then moves on to that screen. The top bar's back
 * button goes through the same onClick and closes the activity.
 */
package com.example.tianxiazhilian.myselfactivity;

import android.content.Intent;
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
import com.example.tianxiazhilian.model.Result;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	public String statusMessage = "";
	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private EditText inviteEdit;
	private Button loginButton;
	private boolean canSubmit= true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initViews();
        initTopBar();
	}

	private void initViews(){
		phoneEdit = (EditText) findViewById(R.id.edit_shouji);
		passwordEdit =(EditText) findViewById(R.id.edit_shezhimima);
		confirmEdit = (EditText) findViewById(R.id.edit_chongfumima);
		inviteEdit = (EditText) findViewById(R.id.edit_yaoqingma);
		loginButton = (Button)findViewById(R.id.person_login_btn_login);
		loginButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Both the submit button and the top bar's left button use this activity as their
		// listener, so the view id decides the action.
		switch (v.getId()) {
		case R.id.person_login_btn_login:
			validateAndRegister();
			break;
		case R.id.btn_top_left:
			  finish();
			break;
		}
	}
	
	private void initTopBar() {
		TopBarHelper helper = TopBarHelper.getInstance();
		helper.setTitle(this, "注册", 0);
		// The left button returned here gets this activity as its listener, which is why onClick
		// also handles R.id.btn_top_left.
		helper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(
				this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//注册请求
	private void register() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("phone", phoneEdit.getText().toString().trim());
		params.put("password", passwordEdit.getText().toString().trim());
		httpClient.post("https://appserver.example/us/api/client/user/register", params, new AsyncHttpResponseHandler() {

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}
			@Override
			public void onSuccess(String string) {
				super.onSuccess(string);

				Log.d("SAMPLEAPP", "response received");
		
				Gson gson = new Gson();
				// The TypeToken keeps the generic argument User, so Gson builds a Result whose
				// value is a User rather than a plain map.
				Type type = new TypeToken<Result<User>>() {}.getType();
				Result<User> result;
				// A body that is not valid JSON is caught and turned into null, and Gson also
				// returns null for an empty body; both cases are reported below as a lost
				// connection.
				try {
					result = gson.fromJson(string, type);
				} catch (JsonSyntaxException e) {
					result = null;
				}
				if (result == null) {
					ToastUtil.show("服务器无法连接");
					return;
				}
				// Registration counts as done only when the server flags success and also returns
				// the user; any other reply is shown as the phone number being registered already.
				if (result.isSuccess() && result.getValue()!=null) {
					ToastUtil.show("注册成功");
					// WriteInformationActivity later sends "AUTH" as its token and puts "phoneNo"
					// in its update URL, so both keys must be written before it starts.
					SharedPrefsHelper.putValue(RegisterActivity.this,"userId",result.getValue().getId());
					SharedPrefsHelper.putValue(RegisterActivity.this,"phoneNo",result.getValue().getPhone());
					SharedPrefsHelper.putValue(RegisterActivity.this,"userTpye",result.getValue().getUserType()+"");
					SharedPrefsHelper.putValue(RegisterActivity.this,"AUTH",result.getValue().getPassword());
					SharedPrefsHelper.putValue(RegisterActivity.this,"rongToken",result.getValue().getRongcloudToken());
					
				Intent intent = new Intent(RegisterActivity.this, WriteInformationActivity.class);   //进入个人资料填写页
				RegisterActivity.this.startActivity(intent);
				// finish takes registration off the back stack, so Back from the profile form does
				// not return here.
				finish();
				} else {
					ToastUtil.show("手机号码已经注册");
				}
			}
		});
	}
	
	//验证手机号，密码
	private void validateAndRegister(){
		// Checks run in order and stop at the first failure with one toast; e.g. the 10-character
		// phone "1380013800" fails here before the passwords are looked at.
		if (phoneEdit.getText().toString().length() != 11) {
			ToastUtil.show("手机位数有误");
			return;
		}
		if (passwordEdit.getText().toString().equals("")) {
			ToastUtil.show("密码不能为空");
			return;
		}
		if (confirmEdit.getText().toString().equals("")) {
			ToastUtil.show("重复密码不能为空");
			return;
		}
		// Each password field must hold 6 to 20 characters; a 5-character password fails here even
		// when the confirmation matches it.
		if ((passwordEdit.getText().length() < 6)
				|| (passwordEdit.getText().length() > 20)) {
			ToastUtil.show("请输入6-20位密码", false);
			return;
		}
		if ((confirmEdit.getText().length() < 6)
				|| (confirmEdit.getText().length() > 20)) {
			ToastUtil.show("请输入6-20位密码", false);
			return;
		}
		// The two texts are compared only after both lengths pass; e.g. "abc123" and "abc124" both
		// pass the length checks but stop here.
		if (!passwordEdit.getText().toString()
				.equals(confirmEdit.getText().toString())) {
			ToastUtil.show("两次密码不一致", false);
			return;
		}
		    register();
	}
}
