/*
 * Collects feedback text and posts it to the feedback endpoint with the saved phone number and
 * auth token. The top bar's submit button rejects input that is blank after trimming with a toast.
 * Otherwise sendFeedback posts asynchronously; a JSON reply whose success is true thanks the user
 * and closes the screen. A false flag, an unparsable reply or a connection failure shows a toast
 * and keeps the typed text for a retry.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: the user writes a suggestion and sends it to the server.
 */
public class YiJianFanKui extends BaseActivity implements View.OnClickListener {

	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijianfankui);

		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, "意见反馈", 0);
		topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);
		topBarHelper.setRightTextButton("提交").setOnClickListener(this);

		contentEdit = (EditText) findViewById(R.id.fankui_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.btn_top_right:
			String content = contentEdit.getText().toString().trim();
			if (content.equals("")) {
				ToastUtil.show("反馈内容不能为空");
			} else {
				sendFeedback(content);
			}
			break;
		}
	}

	/** 提交意见反馈 */
	private void sendFeedback(String content) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// user_id is the value saved under phoneNo and token the value saved under AUTH.
		params.put("user_id", SharedPrefsHelper.getString3(this, "phoneNo"));
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		params.put("content", content);
		client.post("https://service.example/us/api/client/feedback/add", params, new AsyncHttpResponseHandler() {

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				// Connection errors only toast; the screen stays open with the text intact.
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("APP", "意见反馈response=" + t);
				try {
					// getBoolean throws JSONException when success is missing, which lands in the
					// catch below with the same failure toast.
					if (new JSONObject(t).getBoolean("success")) {
						ToastUtil.show("提交成功，感谢您的反馈");
						finish();
					} else {
						ToastUtil.show("提交失败，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("提交失败，请稍后再试");
				}
			}
		});
	}
}
