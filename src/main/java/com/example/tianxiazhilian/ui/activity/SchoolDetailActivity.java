/*
 * Shows one information page in a WebView and adds favourite, comment and share-count actions
 * around it, all keyed by the urlId extra. Loading goes from startLoad to loadPage, which builds a
 * signed or anonymous page address from the stored AUTH token and user id. The WebViewClient
 * callbacks then switch the inherited status view between the page and a retry prompt. The
 * collected flag and collectId are shared by checkCollected, collectInfo and cancelCollect:
 * checking or collecting stores the id that cancelling later needs. Actions that need an account
 * send the user to LoginActivity when no token is stored.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.ActivityItem;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.lzj.arch.network.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolDetailActivity extends NetBaseActivity implements
		View.OnClickListener {

	private ImageView collectButton, shareButton;
	// 评论按钮、输入框、评论布局
	private Button sendButton;
	private EditText commentInput;
	private RelativeLayout talkLayout;

	private Button backButton;
	private InputMethodManager inputManager;

	private ViewGroup.LayoutParams layoutParams;

	/**
	 * Set to 2 by a load error; each page finish while it is positive shows the retry prompt and
	 * counts it down by one.
	 */
	private int errorCount = 0;

	private String urlId = "";

	private WebView webView;

	// 是否已经收藏了，收藏的id取消收藏要用到
	private boolean collected = false;
	/**
	 * Server id of the favourite record, filled by checkCollected or collectInfo and placed in the
	 * cancel request path, so it stays empty until one of them succeeds.
	 */
	private String collectId = "";

	/**
	 * Replaced in readIntent by the entity extra, which is null when the intent lacks it.
	 */
	private ActivityItem entity = new ActivityItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schooldetails);
		// Intent extras are read before initViews because initViews immediately starts requests
		// and the page load that use urlId.
		readIntent();

		initViews();
	}

	@Override
	protected void startLoad() {
		super.startLoad();
		// When offline, the WebView is not touched; state 2 and the retry text are shown instead.
		if (NetworkUtils.isConnected()) {
			loadPage();
		} else {
			state = 2;
			updateView();
			statusText.setText("页面躲猫猫去了，轻触屏幕重新加载。(╯▽╰)");
		}
	}

	private void loadPage() {
		// With a stored token the page is requested over https with user_id and token query
		// parameters; without one, only urlId is appended.
		if (!SharedPrefsHelper.getString3(this, "AUTH").equals("")) {
			webView.loadUrl("https://service.example/us/client/info/" + urlId
					+ "?user_id="
					+ SharedPrefsHelper.getString3(this, "userId") + "&token="
					+ SharedPrefsHelper.getString3(this, "AUTH"));
		} else {
			webView.loadUrl("http://service.example/us/client/info/" + urlId);
		}
		// Each call to loadPage installs a fresh client, so errorCount is the only state carried
		// between loads.
		setupWebClient();
	}

	private void setupWebClient() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open in the same WebView; returning true marks the navigation as handled
				// here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Trace: after an error errorCount is 2, so the next finish shows the retry prompt
				// and leaves 1, the following finish shows it again and leaves 0, and only the
				// third finish shows the page.
				if (errorCount > 0) {
					state = 2;
					updateView();
					statusText.setText("页面躲猫猫去了，轻触屏幕重新加载。(╯▽╰)");
					errorCount--;
					// The comment bar is hidden while the error prompt is up and shown again on a
					// good load.
					talkLayout.setVisibility(View.GONE);
				} else {
					state = 1;
					updateView();
					talkLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Assigned rather than incremented, so several errors in one load still give a
				// count of 2.
				errorCount = 2;
			}
		});
	}

	private void readIntent() {
		urlId = getIntent().getStringExtra("urlId");
		entity = (ActivityItem) getIntent().getSerializableExtra("entity");
	}

	private void initViews() {
		talkLayout = (RelativeLayout) findViewById(R.id.jianghua);
		commentInput = (EditText) findViewById(R.id.xw_edit);
		sendButton = (Button) findViewById(R.id.xw_btn_send);
		sendButton.setOnClickListener(this);
		collectButton = (ImageView) findViewById(R.id.xqshoucang);
		collectButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.xqfenxiang);
		shareButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.matchbuttongoback);
		backButton.setOnClickListener(this);

		loadingView = findViewById(R.id.ll_data);
		retryView = findViewById(R.id.ll_load);
		retryView.setOnClickListener(this);
		// The status text and progress bar are looked up inside retryView, not in the whole
		// layout.
		statusText = (TextView) retryView.findViewById(R.id.tv_load);
		progressBar = (ProgressBar) retryView
				.findViewById(R.id.progress_load);

		webView = (WebView) findViewById(R.id.wv_intro);
		// JavaScript is enabled before the first load.
		webView.getSettings().setJavaScriptEnabled(true);

		// 将是否收藏的按钮显示正确
		checkCollected();
		// Requests start only after all views are bound, since their callbacks update
		// collectButton, talkLayout and the status views.
		startLoad();
		commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the input without a stored token opens the login screen; losing focus
				// hides the keyboard.
				if (hasFocus) {
					checkLogin();
				} else {
					hideKeyboard(commentInput);
				}

			}
		});

	}

	private void checkLogin() {
		if (SharedPrefsHelper.getString3(this, "AUTH").equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired: resumed here and paused in onPause.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xqfenxiang:
			share();
			break;
		case R.id.matchbuttongoback:
			finish();
			break;
		case R.id.xqshoucang:
			if (SharedPrefsHelper.getString3(this, "AUTH").equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// The collected flag chooses the action, so a tap toggles the favourite once the
				// matching request succeeds.
				if (collected) {
					cancelCollect();
				} else {
					collectInfo();
				}
			}
			break;
		case R.id.xw_btn_send:
			sendComment();
			break;
		// Tapping the retry view repeats the whole startLoad path.
		case R.id.ll_load:
			startLoad();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/***
	 * 发送收藏资讯的请求
	 */
	private void collectInfo() {
		Log.d("smss", "调了没有");
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The token travels as a form parameter while urlId and the user id form the request path.
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		httpClient.post("https://service.example/us/api/client/info/collect/"
				+ urlId + "/" + SharedPrefsHelper.getString3(this, "userId"),
				params, new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d("Client", "收藏response=" + t);
						try {
							JSONObject json = new JSONObject(t);
							Boolean isSuccess = json.getBoolean("success");
							if (isSuccess) {
								ToastUtil.show("收藏成功");
								JSONObject object = json.getJSONObject("object");
								// The returned record id is kept so a later cancel can address it.
								collectId = object.getString("id");
								collected = true;
								collectButton
										.setImageResource(R.drawable.yishoucang);
							} else {
								// A false success flag shows the same toast as a connection
								// failure.
								ToastUtil.show("服务器无法连接");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 取消收藏的请求
	 */
	private void cancelCollect() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		// The cancel path uses collectId, not urlId, so it relies on an earlier check or collect
		// having stored it.
		httpClient.post("https://service.example/us/api/client/info/collect/del/"
				+ collectId + "/"
				+ SharedPrefsHelper.getString3(this, "userId"), params,
				new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d("Client", "取消收藏response=" + t);
						try {
							JSONObject json = new JSONObject(t);
							Boolean isSuccess = json.getBoolean("success");
							if (isSuccess) {
								ToastUtil.show("取消收藏成功");
								// collectId keeps its old value; the next collect overwrites it.
								collected = false;
								collectButton
										.setImageResource(R.drawable.zixun_shoucang);
							} else {
								ToastUtil.show("服务器无法连接");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/***
	 * 检查当前资讯是否已经被收藏了，如果收藏了，就将按钮显示收藏的样式
	 */
	private void checkCollected() {
		// 请求服务器是否收藏了这个资讯
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		Log.d("smss",
				"检查是否收藏的URL==https://service.example/us/api/client/info/collect/check/https://service.example/us/api/client/info/collect/check/"
						+ urlId
						+ "/"
						+ SharedPrefsHelper.getString3(this, "userId"));
		httpClient.post(
				"https://service.example/us/api/client/info/collect/check/"
						+ urlId
						+ "/"
						+ SharedPrefsHelper.getString3(this, "userId"),
				params, new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d("Client", "检查是否收藏response=" + t);
						try {
							JSONObject json = new JSONObject(t);
							Boolean isSuccess = json.getBoolean("success");
							if (isSuccess) {
								// A missing or null object means the item is not collected; a
								// false success flag changes nothing.
								if (json.isNull("object")) {
									collected = false;
									collectButton
											.setImageResource(R.drawable.zixun_shoucang);
								} else {
									collected = true;
									collectButton
											.setImageResource(R.drawable.yishoucang);
									// 把收藏的id保存起来
									JSONObject object = json
											.getJSONObject("object");
									collectId = object.getString("id");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 发送评论
	 */
	private void sendComment() {
		// checkLogin opens the login screen when no token is stored, and the repeated check below
		// stops the send in that case.
		checkLogin();
		if (SharedPrefsHelper.getString3(this, "AUTH").equals("")) {
			return;
		}

		// Only an exactly empty input is rejected; text made only of spaces is still sent.
		if (commentInput.getText().toString().equals("")) {
			ToastUtil.show("评论内容不能为空");
		} else {
			// 发送评论的请求
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("body", commentInput.getText().toString());
			params.put("user_id",
					SharedPrefsHelper.getString3(SchoolDetailActivity.this, "userId"));
			params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
			httpClient.post(
					"https://service.example/us/api/client/comment/add/info/"
							+ urlId, params, new AsyncHttpResponseHandler() {

						@Override
						@Deprecated
						public void onFailure(Throwable t) {
							super.onFailure(t);
							ToastUtil.show("服务器无法连接");
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								JSONObject json = new JSONObject(t);
								Boolean isSuccess = json.getBoolean("success");
								if (isSuccess) {
									ToastUtil.show("评论成功");
									commentInput.setText("");
									commentInput.clearFocus();
									// Clearing focus also fires the focus listener's hide branch;
									// the page is then reloaded so the new comment appears in it.
									hideKeyboard(commentInput);
									// 重新请求网页，将评论加载出来
									loadPage();
								} else {
									ToastUtil.show("服务器无法连接");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A response that cannot be parsed also shows the failure toast,
								// unlike the other handlers, which only print the exception.
								ToastUtil.show("服务器无法连接");
							}

						}
					});
		}

	}

	private void share() {
	}

	private void hideKeyboard(EditText edit) {
		// The input method service is fetched again on each call and stored in the field.
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	/**
	 * 统计分享次数，服务器用
	 * 
	 */
	public void reportShare() {
		// 统计分享的请求
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Log.d("smss",
				"统计分享==http://service.example/us/api/client/info/share/" + urlId);
		// Sends no parameters, only urlId in the path; the result is only logged, and a connection
		// failure shows a toast.
		httpClient.post("http://service.example/us/api/client/info/share/" + urlId,
				params, new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d("Client", "统计分享response=" + t);
						try {
							JSONObject json = new JSONObject(t);
							Boolean isSuccess = json.getBoolean("success");
							if (isSuccess) {
								Log.d("smss",
										"统计分享成功");
							} else {
								Log.d("smss",
										"统计分享失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
