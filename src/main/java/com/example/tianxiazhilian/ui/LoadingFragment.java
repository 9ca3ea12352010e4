/*
 * Base fragment that switches one screen among loading, content, error and empty states using
 * views that subclasses assign to the protected fields. refresh resets the screen to loading. If
 * the shared network flag is set, it calls the onLoad hook through startLoad; otherwise it
 * switches to error after one second. Later changes are made by setting state and calling
 * updateView. onRelease is a cleanup hook called from onDestroy.
 */
package com.example.tianxiazhilian.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.tianxiazhilian.receiver.NetworkReceiver;
import com.example.tianxiazhilian.ui.fragment2.BaseFragment;

public class LoadingFragment extends BaseFragment {
    protected View contentView;
    protected ProgressBar progressBar;
    protected View retryButton;
    protected TextView messageView;
    protected final int STATE_LOADING = 0;
    protected final int STATE_CONTENT = 1;
    protected final int STATE_ERROR = 2;
    protected final int STATE_EMPTY = 3;
    /**
     * Holds one of the STATE_ constants and starts as STATE_LOADING.
     */
    protected int state;
    private String errorText = "获取失败,点击重新加载";
    private String loadingText = "正在努力加载中";
    private String emptyText = "获取失败,暂无数据";

    public LoadingFragment() {
        state = STATE_LOADING;
    }

    protected void onLoad() {
    }

    protected void startLoad() {
        onLoad();
    }

    protected void refresh() {
        state = STATE_LOADING;
        updateView();
        if (isNetworkAvailable()) {
            startLoad();
        } else {
            // Without a network, switch to the error state after a short delay
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    state = STATE_ERROR;
                    updateView();
                }
            }, 1000);
        }
    }

    protected void onRelease() {
    }

    @Override
    public void onDestroy() {
        // Subclass cleanup runs before the base class's destroy handling.
        onRelease();
        super.onDestroy();
    }

    /**
     * Each branch changes only the views it names. For example, the error state hides only the
     * progress bar, so contentView keeps whatever visibility the previous state left.
     */
    protected void updateView() {
        if (state == STATE_CONTENT) {
            contentView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            disableRetry();
        } else if (state == STATE_ERROR) {
            progressBar.setVisibility(View.GONE);
            messageView.setText(errorText);
            enableRetry();
        } else if (state == STATE_LOADING) {
            contentView.setVisibility(View.GONE);
            // While loading, the retry button is shown but disabled. The error branch later
            // enables it without changing its visibility.
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            messageView.setText(loadingText);
            disableRetry();
        } else if (state == STATE_EMPTY) {
            progressBar.setVisibility(View.GONE);
            messageView.setText(emptyText);
            disableRetry();
        }
    }

    protected void enableRetry() {
        retryButton.setEnabled(true);
    }

    protected void disableRetry() {
        retryButton.setEnabled(false);
    }

    /**
     * Reads the static flag kept by NetworkReceiver instead of querying the system directly.
     */
    protected boolean isNetworkAvailable() {
        return NetworkReceiver.networkAvailable;
    }

    protected void setLoadingText(String text) {
        loadingText = text;
    }

    protected void setEmptyText(String text) {
        emptyText = text;
    }

    protected void setErrorText(String text) {
        errorText = text;
    }
}
