/*
 * Base activity for screens that load over the network, showing a loading or retry panel driven by
 * four integer states. reload() resets to the idle state and then either calls startLoad(), which
 * delegates to the subclass hook doLoad(), or, with no connection, switches to the failed state
 * after a one-second delay. updateView() renders whatever value state holds. Subclasses must
 * assign loadingView, retryView, statusText and progressBar before reload() or updateView() runs.
 */
package com.example.tianxiazhilian;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzj.arch.network.NetworkUtils;

public class NetBaseActivity extends BaseActivity{

    protected View loadingView;
    protected View retryView;
    protected TextView statusText;
    protected ProgressBar progressBar;

    private String failedMessage = "获取失败,点击重新加载";
    private String loadingMessage = "正在努力加载中";
    private String noDataMessage = "获取失败,暂无数据";

    protected final int stateIdle = 0;
    protected final int stateSuccess = 1;
    protected final int stateFailed = 2;
    protected final int stateEmpty = 3;

    /**
     * Holds one of stateIdle, stateSuccess, stateFailed or stateEmpty; updateView changes nothing
     * for any other value.
     */
    protected int state = 0;


    protected void doLoad() {

    }

    protected void startLoad() {
        doLoad();
    }


    protected void reload() {
        state = stateIdle;
        updateView();

        if (isNetworkAvailable()) {
            startLoad();
        } else {
            // The failed state is posted on loadingView with a 1000 ms delay, so the loading
            // message stays visible for about a second before the failure text and retry appear.
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    state = stateFailed;
                    updateView();
                }
            }, 1000);
        }
    }

    /**
     * ******
     * 生命周期方法
     * <p/>
     * *******
     */


    protected void onRelease() {

    }

    /**
     * onRelease runs after the superclass teardown and gives subclasses one place to free their
     * resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        onRelease();
    }


    /**
     * *****
     * 更新视图显示
     * *****
     */
    protected void updateView() {
        // stateSuccess shows loadingView and hides retryView, and stateIdle does the reverse and
        // shows the progress bar; failed and empty only change the progress bar and the text
        // inside retryView.
        if (state == stateSuccess) {
            loadingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            disableRetry();
        } else if (state == stateFailed) {
            progressBar.setVisibility(View.GONE);
            statusText.setText(failedMessage);
            enableRetry();
        } else if (state == stateIdle) {
            loadingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.VISIBLE);
            statusText.setText(loadingMessage);
            disableRetry();
        } else if (state == stateEmpty) {
            progressBar.setVisibility(View.GONE);
            statusText.setText(noDataMessage);
            disableRetry();
        }

    }

    //允许重新加载
    protected void enableRetry() {
        retryView.setEnabled(true);
    }


    //禁止重新加载
    protected void disableRetry() {
        retryView.setEnabled(false);
    }


    protected boolean isNetworkAvailable() {
       return NetworkUtils.isConnected();
    }

}
