/*
 * Runs the settings screen, where each row's click sends the user to another screen or starts an
 * action. onCreate sets the layout, then wires the title bar and the rows, and every click comes
 * back to the one onClick, which picks the action by view id. The password row checks the stored
 * "AUTH" value to choose between the login screen and the password change screen. The share row
 * fires a plain-text share intent. The lifecycle hooks report resume and pause to the Umeng
 * analytics agent.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.settings.SettingActivity;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.MediaFileHelper;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SheZhi extends BaseActivity implements View.OnClickListener {

	/**
	 * The rows that bindViews looks up; each one registers this activity as its listener, so its
	 * clicks come back to onClick.
	 */
	private RelativeLayout xiumimaLayout, shareLayout, feedbackLayout,
			contactLayout, updateLayout, clearCacheLayout, logoutLayout;
	

	/**
	 * Subject and body of the share intent; the body is shareText and shareUrl joined by one
	 * space.
	 */
	private String shareAuthor = "示例公司";
	private String shareUrl = "www.baidu.com";
	private String shareText = "这是我的分享测试数据！~我只是来酱油的！~请不要在意 好不好？？？？？";
	private String shareImageUrl = "http://images.example/wp-content/uploads/2014/02/10060381306b675f5c5.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi);


		setupTitleBar();
		bindViews();

	}

	private void bindViews() {

		xiumimaLayout = (RelativeLayout) findViewById(R.id.myself_xiumima);
		xiumimaLayout.setOnClickListener(this);

		shareLayout = (RelativeLayout) findViewById(R.id.myself_fenxiang);
		shareLayout.setOnClickListener(this);

		feedbackLayout = (RelativeLayout) findViewById(R.id.myself_fankui);
		feedbackLayout.setOnClickListener(this);

		contactLayout = (RelativeLayout) findViewById(R.id.myself_women);
		contactLayout.setOnClickListener(this);

		clearCacheLayout = (RelativeLayout) findViewById(R.id.myself_delsdcache);
		clearCacheLayout.setOnClickListener(this);

	}
	/**
	 * The left button gets this activity as its listener, so its id, R.id.btn_top_left, reaches
	 * onClick and finishes the screen.
	 */
	private void setupTitleBar() {
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, "设置",0);

		topBarHelper.setLeftButton(
				"返回", getResources().getDrawable(R.drawable.ic_back),
				0).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.myself_xiumima:
			// An empty "AUTH" value is read as not logged in, so the user goes to login first; any
			// other value opens the password change screen.
			if (SharedPrefsHelper.getString3(this,  "AUTH").equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this,  ExchangePassword.class));
			}
			break;

		case R.id.myself_delsdcache:
			// The toast follows without any check, so it shows after the call returns no matter
			// how many files were removed.
			MediaFileHelper.clearNonetworkFiles();
			ToastUtil.show("清除本地缓存成功");
			break;

		case R.id.myself_fankui:
			startActivity(new Intent(this, YiJianFanKui.class));
			break;

		case R.id.myself_fenxiang:
			// ACTION_SEND with type text/plain lets any installed app that accepts plain text take
			// the share; the chooser shows them under the given title.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, shareAuthor);
			share.putExtra(Intent.EXTRA_TEXT, shareText + " " + shareUrl);
			startActivity(Intent.createChooser(share, "分享给好友"));
			break;

		case R.id.myself_women:
			startActivity(new Intent(this, SettingActivity.class));
			break;

		}
	}
	private void emptyAction() {
	};


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so the analytics session covers only the
		// time this screen is in front.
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
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
	}

	/**
	 * 清除内存缓存
	 */
	public void clearMemoryCache() {
		// The toast is shown before ImageLoader.a().d() runs, so it appears even if that call throws.
		ToastUtil.show("清除内存缓存成功");
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * 清除本地缓存
	 */
	public void clearLocalCache() {
		// As in clearMemoryCache, the toast comes before the disk cache is cleared.
		ToastUtil.show("清除本地缓存成功");
		ImageLoader.getInstance().clearDiskCache();
	}

}
