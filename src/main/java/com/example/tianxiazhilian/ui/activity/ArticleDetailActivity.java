/*
 * Shows an article passed in as the serializable "entity" extra: the string returned by its
 * getCountryId() is rendered as HTML in a WebView with JavaScript enabled. The back button closes
 * the screen and the share icon calls share().
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Policy;

public class ArticleDetailActivity extends Activity implements View.OnClickListener {
	private Button goBackButton;
	private ImageView shareButton;
	/**
	 * This placeholder instance is replaced in onCreate by the deserialized extra.
	 */
	private Policy articleEntity = new Policy();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		articleEntity = (Policy) getIntent().getSerializableExtra("entity");
		shareButton = (ImageView) findViewById(R.id.xqfenxiang);
		shareButton.setOnClickListener(this);
		goBackButton = (Button) findViewById(R.id.btn_article_goback);
		goBackButton.setOnClickListener(this);
		WebView webView =(WebView) findViewById(R.id.article_detail_description);
		// With a null base URL, relative links and resources in the markup have no base address to
		// resolve against.
		webView.loadDataWithBaseURL(null, articleEntity.getCountryId(), "text/html", "utf-8", null);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);//开启JavaScript
		// Without a WebChromeClient the WebView ignores JavaScript dialogs such as alert.
		webView.setWebChromeClient(new WebChromeClient());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_article_goback:
			this.finish();
			break;
		case R.id.xqfenxiang:
			share();
			break;
		default:
			break;
		}
	}
	private void share() {
		
	}
}
