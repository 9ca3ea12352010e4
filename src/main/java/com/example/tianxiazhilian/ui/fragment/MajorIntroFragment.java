/*
 * Displays an HTML string given through setHtml in a WebView and switches the inherited
 * LoadStateFragment views between content and a reload message. The flow is onCreateView, then
 * initViews, then startLoad, which checks connectivity and either loads the HTML or sets state 2
 * with the message. loadHtmlData resets retryCount before each load and installs a WebViewClient.
 * That client's onReceivedError raises the counter, and its onPageFinished reads the counter to
 * decide whether the page or the message is shown.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cq.ssjhs.R;

/**
 * 院系专业
 * 
 */
public class MajorIntroFragment extends LoadStateFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
	
	//声明对象
	private View rootView;
	private WebView webView;
	private String html = "";
		/**
		 * Counts how many upcoming page-finished callbacks should still show the reload message;
		 * an error sets it to 2.
		 */
		private int retryCount = 0;
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		/**
		 * 界面不可见时调用
		 */
		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void onSaveInstanceState(Bundle bundle) {
			super.onSaveInstanceState(bundle);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onStop() {
			super.onStop();
		}
		
		
		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
			// The first load is started from initViews during this call, so HTML supplied
			// afterwards is shown only when startLoad runs again.
			rootView = inflater.inflate(R.layout.yuanxizhuanye,null);
			initViews();
			return rootView;
		}
		/** 初始化控件*/
		private void initViews(){
			contentView = rootView.findViewById(R.id.ll_data);
			statusView = rootView.findViewById(R.id.ll_load);
			statusView.setOnClickListener(this);
			statusText = (TextView) statusView.findViewById(R.id.tv_load);
			progressBar = (ProgressBar) statusView.findViewById(R.id.progress_load);

			webView = (WebView)rootView.findViewById(R.id.yz_intro);
			WebSettings settings = webView.getSettings();
			//让Webview能够执行javascript
            settings.setJavaScriptEnabled(true);
			startLoad();
		}
		
		@Override
		protected void startLoad() {
			super.startLoad();
			//判断网络
			if (com.lzj.arch.network.NetworkUtils.isConnected()) {
				loadHtmlData();
			}else {
				state = 2;
				updateView();
				statusText.setText("页面躲猫猫去了，轻触屏幕重新加载。(╯▽╰)");
			}
		}
		private void loadHtmlData() {		
			WebSettings settings = webView.getSettings();
			//设置编码格式
			settings.setDefaultTextEncodingName("UTF-8");
			// Reset before loading so that an error from an earlier attempt does not hide a
			// successful page.
			retryCount = 0;
			webView.loadData(html, "text/html; charset=UTF-8", null);
			setupWebViewClient();
		}
		/** 配置WebViewClient*/
		private void setupWebViewClient() {
			webView.setWebViewClient(new WebViewClient() {
				@Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                    // Navigations are kept inside this WebView; returning true marks the URL as
                    // already handled.
                    view.loadUrl(url);  
                    return true;  
                } 
				
				@Override
				public void onPageFinished(WebView view, String url) {
					// Example: an error sets the counter to 2; this finish shows the message and
					// leaves 1, the next shows it and leaves 0, and a later finish switches to
					// state 1.
					super.onPageFinished(view, url);
					//出错后显示重新加载提示
					if (retryCount > 0) {
						state = 2;
						updateView();
						statusText.setText("页面躲猫猫去了，轻触屏幕重新加载。(╯▽╰)");
						retryCount--;
					}else {
						state = 1;
						updateView();
					}
				}

				@Override
				public void onReceivedError(android.webkit.WebView view, int errorCode,String description,String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					retryCount = 2;
				}
			});
		}
		//设置展示内容
		public void setHtml(String html) {
			// Stored for the next load; setting it does not refresh a page that is already
			// showing.
			this.html = html;
		}
}
