/*
 * Shows an HTML description passed in the intent inside a WebView, under a top bar whose title
 * also comes from the intent, with a back button that finishes the activity.
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.helper.TopBarHelper;

public class SchoolDetailInstructionActivity extends Activity implements
		View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_detail_descrip);
		// These defaults apply only without an intent; an intent lacking the extras makes
		// getStringExtra return null for both.
		String data = "";
		String title = "详细介绍";	
		WebView webView = (WebView) findViewById(R.id.school_detail_description);
		if (getIntent() != null) {
			data = getIntent().getStringExtra("description");
			title = getIntent().getStringExtra("title");
		}
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, title, 0);
		topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
		// The HTML string is rendered directly, with no base URL, as UTF-8 text.
		webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript and a default WebChromeClient are set after loading has already been started.
		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			
			break;

		default:
			break;
		}
		
	}
}
