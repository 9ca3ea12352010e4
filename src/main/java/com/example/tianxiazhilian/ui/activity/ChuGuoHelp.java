/*
 * Menu screen that routes to three help screens and to an application-plan screen. Each of the
 * three buttons starts one of LiuXueHelp, YouXueHelp or YiMinHelp. The image opens the login
 * screen when no auth token is stored and WoShenQingFangAn otherwise. The lifecycle overrides only
 * call through to the superclass.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;

/**
 * 
 * @File:ChuGuoHelp.java
 * @description:出国帮帮测出国留学界面
 */
public class ChuGuoHelp extends BaseActivity implements View.OnClickListener {
	private Button zhengjingliuxueButton;
	private Button yukuaiyouxueButton;
	private Button renzhongdaoyuanButton;
	private ImageView chuozheliImage;
	private TextView titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuguohelp);
		initTopBar();
		initViews();

	}

	private void initTopBar() {
		TopBarHelper topHelper = TopBarHelper.getInstance();
		topHelper.setTitle(this, "出国帮帮测", 0);
		topHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back),
				0).setOnClickListener(this);
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.chuguowenan);
		
		zhengjingliuxueButton = (Button) findViewById(R.id.zhengjingliuxue);
		yukuaiyouxueButton = (Button) findViewById(R.id.yukuaiyouxue);
		renzhongdaoyuanButton = (Button) findViewById(R.id.renzhongdaoyuan);
		chuozheliImage = (ImageView) findViewById(R.id.chuozheli);

		zhengjingliuxueButton.setOnClickListener(this);
		yukuaiyouxueButton.setOnClickListener(this);
		renzhongdaoyuanButton.setOnClickListener(this);
		chuozheliImage.setOnClickListener(this);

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
		switch (v.getId()) {
		case R.id.btn_top_left:
			ChuGuoHelp.this.finish();
			break;
		case R.id.zhengjingliuxue:
			Intent intent = new Intent(this, LiuXueHelp.class);
			startActivity(intent);
			break;
		case R.id.yukuaiyouxue:
			Intent intent1 = new Intent(this, YouXueHelp.class);
			startActivity(intent1);
			break;
		case R.id.renzhongdaoyuan:
			Intent intent2 = new Intent(this, YiMinHelp.class);
			startActivity(intent2);
			break;
		case R.id.chuozheli:
			// An empty "AUTH" preference counts as logged out. LoginActivity is started on top of
			// this screen, so leaving it returns here rather than going on to the plan screen, and
			// the image must be tapped again.
			if(SharedPrefsHelper.getString3(this, "AUTH").equals("")){
				Intent intent3 = new Intent(this, LoginActivity.class);
				startActivity(intent3);
			}else{
				Intent intent4 = new Intent(this, WoShenQingFangAn.class);
				startActivity(intent4);
			}
			break;
		default:
			break;
		}
	}
}
