/*
 * Reads a title and an address from the intent, sets the title and loads the address into the
 * layout's WebView. It runs on the PassiveActivity base with the plain Contract.Presenter type.
 * onBackPressed relies on webView having been found in onCreate.
 */
package com.cq.ssjhs.timeplan.browser;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cq.ssjhs.timeplan.R;
import com.lzj.arch.app.PassiveActivity;
import com.lzj.arch.core.Contract;

/**
 * 浏览器页面：打开传入的网址，标题栏显示传入的标题。
 */
public class BrowserActivity extends PassiveActivity<Contract.Presenter> {

    /**
     * The keys the navigator puts the address and title under.
     */
    public static final String EXTRA_WEB_URL = "com.lzj.arch.extra.WEB_URL";
    /**
     * The sender must use these exact namespaced strings; MLMain's short "url" key is not read
     * here.
     */
    public static final String EXTRA_WEB_TITLE = "com.lzj.arch.extra.WEB_TITLE";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_browser);
        setTitle(getIntent().getStringExtra(EXTRA_WEB_TITLE));
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_WEB_URL));
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back steps to the previous page; otherwise the base class
        // handles it and the screen closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
