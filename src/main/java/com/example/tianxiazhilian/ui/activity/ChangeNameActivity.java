/*
 * Edits the user's display name. The field is pre-filled from the stored "name" preference, and
 * the top-right confirm button shows only while the text is non-empty and differs from that stored
 * value; a TextWatcher re-checks this on each edit. Confirming posts the name and auth token to
 * the user-update URL keyed by the stored phone number. On success the name is saved locally and
 * returned to the caller with RESULT_CODE under the "myselfname" extra, and the screen closes. The
 * Umeng analytics agent is told about each resume and pause.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEdit;
	/**
	 * Result code sent back together with the new name; the caller must compare against this value
	 * before reading "myselfname".
	 */
	public static int RESULT_CODE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_name);
		initTopBar();
		initNameInput();
	}

	private void initNameInput() {
		nameEdit = (EditText) findViewById(R.id.edit_name);
		if (SharedPrefsHelper.getString3(this, "name") != null
				&& !SharedPrefsHelper.getString3(this, "name").equals("")) {
			nameEdit.setText(SharedPrefsHelper.getString3(this, "name"));
		} else {
			nameEdit.setText("");
		}
		// Puts the cursor after the pre-filled name so typing appends to it.
		nameEdit.setSelection(nameEdit.getText().length());
		// Applies the same visibility rule as afterTextChanged once, to the initial text; right
		// after pre-filling, the text equals the stored name, so the button normally starts
		// hidden.
		if (!SharedPrefsHelper.getString3(this, "name").equals(
				nameEdit.getText().toString())
				&& !nameEdit.getText().toString().equals("")) {
			findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		}
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Example: stored "Li", typed "Lin" shows the button; editing back to "Li" or
				// clearing the field hides it again.
				if (!SharedPrefsHelper.getString3(ChangeNameActivity.this,
						"name").equals(s.toString())
						&& !s.toString().equals("")) {
					findViewById(R.id.btn_top_right).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.btn_top_right).setVisibility(View.GONE);
				}
			}
		});
	}

	private void initTopBar() {
		TopBarHelper topHelper = TopBarHelper.getInstance();
		topHelper.setTitle(this, "姓名", 0);
		topHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back),
				0).setOnClickListener(this);
		topHelper.setRightTextButton("确定").setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_top_left:
			ChangeNameActivity.this.finish();
			break;
		case R.id.btn_top_right:
			// This check is not trimmed, so a name made only of spaces passes it.
			if (nameEdit.getText().toString().equals("")) {
				ToastUtil.show( "名字不能为空");
			} else {
				submitName();
			}
			break;
		default:
			break;
		}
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
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	private void submitName() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The untrimmed text is posted and saved locally, while the "myselfname" result extra
		// below is trimmed.
		params.put("name", nameEdit.getText().toString());
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		Log.d("APP", "更新个人请求接口=https://api.example/us/api/client/moment/list"
				+ SharedPrefsHelper.getString3(this, "phoneNo"));
		httpClient.post(
				"https://api.example/us/api/client/user/update/"
						+ SharedPrefsHelper.getString3(this, "phoneNo"),
				params, new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show( "服务器无法连接");
					}

					@Override
					public void onSuccess(String strResult) {
						super.onSuccess(strResult);
						Log.d("APP", "更新个人请求response=" + strResult);
						try {
							JSONObject json = new JSONObject(strResult);
							Boolean success = json.getBoolean("success");
							// A reply with success false, or one that fails to parse, shows the
							// same connection message as a network failure.
							if (success) {
								// 显示成功信息
								ToastUtil.show( "更改名字成功");
								// 保存昵称
								SharedPrefsHelper.putValue(
										(Context) ChangeNameActivity.this, "name",
										nameEdit.getText().toString());
								Intent intent = new Intent(
										ChangeNameActivity.this,
										MyselfDetailActivity.class);
								intent.putExtra("myselfname", nameEdit.getText()
										.toString().trim());
								// The result must be set before finish so the caller receives the
								// new name in onActivityResult.
								setResult(RESULT_CODE, intent);
								finish();
							} else {
								ToastUtil.show( "服务器无法连接");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show( "服务器无法连接");
						}
					}
				});
	}

}
