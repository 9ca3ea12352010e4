/*
 * Loads the address from MLMain's url extra into a WebView that fills the screen, with JavaScript
 * on. Back walks the WebView history before leaving the screen.
 */
package com.cq.ssjhs.timeplan.basic;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page that the launch answer names (extra MLMain.EXTRA_URL) in a WebView.
 */
public class MWeb extends Activity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(MLMain.EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page while there is one; only on the first page does it
        // close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
