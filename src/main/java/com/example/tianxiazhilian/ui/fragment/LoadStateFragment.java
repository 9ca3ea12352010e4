package com.example.tianxiazhilian.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.tianxiazhilian.ui.fragment2.BaseFragment;
import com.lzj.arch.network.NetworkUtils;

/**
 * Fragment with a loading / content / error state. The subclass assigns contentView (its data)
 * and statusView (the panel holding progressBar and statusText), calls startLoad(), and when its
 * data arrives (state 1) or fails (state 2) sets state and calls updateView(). In the error state
 * a tap on statusView calls startLoad() again.
 */
public class LoadStateFragment extends BaseFragment {

	protected View contentView;
	protected View statusView;
	protected TextView statusText;
	protected ProgressBar progressBar;

	private static final int STATE_LOADING = 0;
	private static final int STATE_CONTENT = 1;
	private static final int STATE_ERROR = 2;

	protected int state = STATE_LOADING;

	private String loadingText = "正在努力加载中";
	private String errorText = "获取失败,点击重新加载";

	/** Reloads when the status panel is tapped in the error state. */
	private final View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startLoad();
		}
	};

	/**
	 * Shows the loading state. Subclasses override it, call super first, then fetch their data.
	 */
	protected void startLoad() {
		state = STATE_LOADING;
		updateView();
	}

	/**
	 * Shows the views of the current state; contentView, statusView, statusText and progressBar
	 * must be assigned.
	 */
	protected void updateView() {
		if (state == STATE_CONTENT) {
			contentView.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
			statusView.setEnabled(false);
		} else if (state == STATE_ERROR) {
			contentView.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			statusText.setText(errorText);
			// Tapping the panel loads again; it stays enabled only in this state.
			statusView.setOnClickListener(retryListener);
			statusView.setEnabled(true);
		} else {
			contentView.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			statusText.setText(loadingText);
			statusView.setEnabled(false);
		}
	}

	protected boolean isNetworkAvailable() {
		return NetworkUtils.isConnected();
	}
}
