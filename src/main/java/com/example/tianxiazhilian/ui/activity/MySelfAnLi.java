/*
 * Lets the user type a case description and hands it back to the calling screen. onCreate sets up
 * the title bar and the edit box; onClick closes on the left button, and on the right button
 * either refuses blank text with a toast or returns the trimmed text and finishes.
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
 * 案例界面
 *
 */
public class MySelfAnLi extends BaseActivity implements android.view.View.OnClickListener{


	private EditText casesEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myselfanli);
		
		// TopBarHelper looks up bar views in the decor view, so this must follow setContentView.
		initTitleBar();
		initViews();
		
	}
	private void initViews() {
		casesEdit = (EditText) findViewById(R.id.anli_edit);
	}
	
	/**
	 * 初始化titlebar
	 */
	private void initTitleBar() {
		TopBarHelper titleBarHelper = TopBarHelper.getInstance();
		titleBarHelper.setTitle(this, "案例", 0);
		// fillButton uses the root stored by the setTitle call just above, so that call must come
		// first.
		titleBarHelper.setLeftButton("返回", this.getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
		// The right button is the only path that returns the cases.
		titleBarHelper.setRightTextButton("确定").setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.btn_top_right:
			// Whitespace-only input counts as empty: "  " trims to "", and the screen stays open.
			if (casesEdit.getText().toString().trim().equals("")) {
				ToastUtil.show("案例填写不能为空");
			} else {
				Intent intent = new Intent();
				// The returned text is trimmed too, so " abc " comes back as "abc".
				intent.putExtra("myselfname", casesEdit.getText().toString().trim());
				// GuWenRenZhengActivity reads result code 11 with key "myselfname" for request 1003.
				setResult(11, intent);
				finish();
			}
			
			break;
		}
		
	}
	
	
}
