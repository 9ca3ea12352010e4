/*
 * Collects a number of years of experience and returns it to the caller. Confirm rejects an empty
 * field and any value above 99, then sends the trimmed text back with result code 11 under the
 * "myselfname" extra and closes the screen.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;

/**
 * 
 * @File:ChuGuoJingyan.java
 * @description:出国帮帮测咨询顾问时填写经验界面
 */
public class ChuGuoJingyan extends BaseActivity implements View.OnClickListener{
    private EditText yearEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingyannianxian);
		initTopBar();
		initViews();
	}
	private void initViews() {
		yearEdit = (EditText) findViewById(R.id.edit_nian);
		
	}
	private void initTopBar() {
		TopBarHelper topHelper = TopBarHelper.getInstance();
		topHelper.setTitle(this, "经验年限", 0);
		topHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back),
				0).setOnClickListener(this);
		topHelper.setRightTextButton("确定").setOnClickListener(this);
	}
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
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onClick(View v) {
		// Read and trimmed on every click, including the back button, before the switch decides
		// what to do.
		String year = yearEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.btn_top_right:
			if(year.equals("")){
				ToastUtil.show("经验年限不能为空");
			}else{
				int years;
				try {
					years = Integer.parseInt(year);
				} catch (NumberFormatException e) {
					// Text that is not a valid int, such as "abc" or "99999999999" (beyond the int
					// range), becomes Integer.MAX_VALUE so it fails the greater-than-99 check
					// below. Only this upper bound is checked, so for example "0" is accepted.
					years = Integer.MAX_VALUE;
				}
				if(years>99){
					ToastUtil.show("输入年限不正确，请重新输入");
				}else{
					// The class set on this intent does not route it; setResult delivers the
					// intent to whichever activity started this one for a result.
					Intent intent = new Intent(this, GuWenRenZhengActivity.class);
					intent.putExtra("myselfname",yearEdit.getText().toString().trim());
					// 11 is the result code the caller must match to read the years from
					// "myselfname".
					setResult(11,intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}
}
