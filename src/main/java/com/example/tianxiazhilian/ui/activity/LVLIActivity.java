/*
 * Single-field resume editor. The title bar's back button closes without returning anything. The
 * "确定" button rejects blank text with a toast; otherwise it returns the trimmed text under
 * "myselfname" as result code 11 and finishes.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;

/**
 * 
 * 简历界面
 *
 */
public class LVLIActivity extends BaseActivity implements android.view.View.OnClickListener{


	private EditText resumeEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lvli);
		
		initTitleBar();
		initViews();
		
	}
	private void initViews() {
		// Bound after setContentView in onCreate, so it is non-null by the time any click arrives.
		resumeEdit = (EditText) findViewById(R.id.lvli_edit);
	}
	
	/**
	 * 初始化titlebar
	 */
	private void initTitleBar() {
		TopBarHelper titleBarHelper = TopBarHelper.getInstance();
		titleBarHelper.setTitle(this, "履历", 0);
		titleBarHelper.setLeftButton("返回", this.getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
		titleBarHelper.setRightTextButton("确定").setOnClickListener(this);
	}
	
	//activity的生命周期
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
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
	protected void onRestart() {
		// 并没有完全销毁或者界面的刷新开始
		super.onRestart();
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_top_left:
			// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
			finish();
			break;
		case R.id.btn_top_right:
			// The check and the extra both use the trimmed text.
			if (resumeEdit.getText().toString().trim().equals("")) {
				// The activity stays open so the user can fill the field in.
				ToastUtil.show("履历填写不能为空");
			} else {
				Intent intent = new Intent(this,GuWenRenZhengActivity.class);
				intent.putExtra("myselfname", resumeEdit.getText().toString().trim());
				// Code 11 plus the "myselfname" extra is the only data this screen returns.
				setResult(11, intent);
				finish();
			}
			
			break;
		}
		
	}
	
	
}
