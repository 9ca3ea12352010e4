/*
 * Lets a user answer a published plan (Scheme) passed as the "solution" extra. A counter shows the
 * typed length out of 200. The help button hides the keyboard, rejects answers under five
 * characters, then posts the answer and navigates immediately without waiting for the reply. The
 * "who" extra picks the next screen: "myself" opens GuwenProgramActivity, and anything else opens
 * MyProgramDetailActivity with the same solution and who="finished".
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Scheme;
import com.example.tianxiazhilian.view.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布方案页面
 */
public class CreateProgramActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backButton, helpButton;
	private TextView counterText;
	private Scheme solution;
	private EditText contentEdit;
	private String who;
	/**
	 * Filled from the scheme's getTitle() in loadSolution; used both as the solution_id form field
	 * and as the final segment of the post URL.
	 */
	private String solutionId;
	private String solutionTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_program_activity);
		initViews();
		loadSolution();
	}

	private void loadSolution() {
		Intent intent = getIntent();
		if (intent != null) {
			solution = (Scheme) intent.getSerializableExtra("solution");
			who = intent.getStringExtra("who");
			solutionId = solution.getTitle();
			solutionTitle = solution.getUser().getName();
		}
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.create_program_back);
		helpButton = (Button) findViewById(R.id.create_program_helpta);
		contentEdit = (EditText) findViewById(R.id.create_program_content);
		counterText = (TextView) findViewById(R.id.create_program_listener);
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		contentEdit.addTextChangedListener(new TextWatcher() {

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
				// Shows the current length, e.g. "12/200"; this watcher only displays the count
				// and enforces no limit itself.
				counterText.setText(s.length() + "/200");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_program_back:
			finish();
			break;
		case R.id.create_program_helpta:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is closed whether or not the answer passes the length check.
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			// Length counts every character, including spaces: "abcd" (4) is rejected and "abcde"
			// (5) is accepted.
			if (contentEdit.getText().length() < 5) {
				ToastUtil.show("请认真回答！");
			} else {
				// The post is asynchronous and jumpToDetail runs right after it, so navigation
				// happens whatever the reply, and the success toast may appear after this screen
				// has closed.
				submitComment();
				jumpToDetail();
			}
			break;

		default:
			break;
		}
	}

	private void submitComment() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Log.d("smss-create", contentEdit.getText().toString());
		Log.d("smss-CreateProgram", contentEdit.getText().toString());
		params.put("solution_id", solutionId);
		params.put("body", contentEdit.getText().toString());
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		params.put("user_id", SharedPrefsHelper.getString3(this, "phoneNo"));
		httpClient.post("https://api.example/us/api/client/comment/add/solution/"
				+ solutionId, params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
						Log.d("smss-AbroadDemandDetail", "failed" + t.toString());
					}

					@Override
					public void onSuccess(String strResult) {
						super.onSuccess(strResult);
						Log.d("APP-CreateProgram", "发布方案：" + strResult);
						// A null reply is only logged; the user sees no message.
						if (strResult == null) {
							Log.d("smss-AbroadDemandDetail", "服务器返回空数据！");
						} else {
							try {
								JSONObject json = new JSONObject(strResult);
								boolean success = Boolean.valueOf(json
										.getBoolean("success"));
								// A reply with success false shows nothing; only a network failure
								// shows an error toast.
								if (success) {
									ToastUtil.show("发布方案成功！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void jumpToDetail() {
		Intent intent = new Intent();
		// Calling equals on the literal is null-safe, so a missing "who" extra takes the else
		// branch.
		if ("myself".equals(who)) {
			intent.setClass(this, GuwenProgramActivity.class);
		} else {
			intent.setClass(this, MyProgramDetailActivity.class);
			intent.putExtra("solution", solution);
			intent.putExtra("who", "finished");
		}
		startActivity(intent);
		// Closing this screen means pressing back on the next one does not return to the editor.
		finish();
	}
}
