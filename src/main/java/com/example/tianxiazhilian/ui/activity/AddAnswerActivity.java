/*
 * Lets the user type an answer and sends it back by broadcast. The send button broadcasts the
 * text, together with the flag received from the starting intent, under the action in
 * ACTION_ADD_QUESTION, then closes the screen. The keyboard is raised after a short delay by a
 * one-shot timer, which is also cancelled when the screen is destroyed.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AddAnswerActivity extends BaseActivity implements View.OnClickListener {

	// 随广播回传的标记
	private boolean flag;
	// 回复内容
	private EditText answer_edit;
	// 弹出键盘的定时器
	private Timer timer;
	// 更新Activity的action名
	private String ACTION_ADD_QUESTION = "demo.broadcast.action.addquestion";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_question);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(AddAnswerActivity.this, "添加答案", 0);
		topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);

		topBarHelper.setRightButton("发送", null, 0).setOnClickListener(this);

	}

	private void initViews() {
		// The flag arrives under the extra key "falg", defaulting to true, and is sent back under
		// "flag".
		flag = getIntent().getBooleanExtra("falg", true);

		answer_edit = (EditText) findViewById(R.id.add_edit);
		timer = new Timer();
		// The keyboard is requested 500 ms after setup on the timer's own thread, and the timer
		// cancels itself after this single run.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) answer_edit
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(answer_edit, 0);
				timer.cancel();
			}
		}, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session tracking calls are paired between onResume and onPause.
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
		// Cancelling here keeps a pending keyboard task from running after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出添加活动
		case R.id.btn_top_left:
			AddAnswerActivity.this.finish();
			break;
		// 提交答案
		case R.id.btn_top_right:
			// Input that is empty or only whitespace is refused with a toast; accepted text is
			// sent untrimmed.
			if (!answer_edit.getText().toString().trim().isEmpty()) {
				Intent intentAdd = new Intent(ACTION_ADD_QUESTION);
				intentAdd.putExtra("flag", flag);
				intentAdd.putExtra("answer", answer_edit.getText().toString());
				AddAnswerActivity.this.sendBroadcast(intentAdd);
				AddAnswerActivity.this.finish();
			} else {
				ToastUtil.showText("输入答案不能为空");
			}
			break;
		}
	}

}
