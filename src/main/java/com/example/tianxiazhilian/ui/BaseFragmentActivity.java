/*
 * Base activity that records whether it is in the foreground through an active flag. The flag is
 * set in onCreate and onResume and cleared in onPause and onDestroy, and each of these lifecycle
 * steps except onCreate is logged. The result, value and muster callbacks have empty bodies, so a
 * subclass overrides only those it needs.
 */
package com.example.tianxiazhilian.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torralia.tianxiazhilian.helper.data.Muster;
import com.example.tianxiazhilian.callback.MusterCallback;
import com.example.tianxiazhilian.callback.ResultCallback;
import com.example.tianxiazhilian.callback.ValueCallback;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.AppLogger;
import com.example.tianxiazhilian.helper.ContextUtils;

public class BaseFragmentActivity extends FragmentActivity implements
        ResultCallback, ValueCallback, MusterCallback {
    private boolean active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
    }

    /**
     * True from onCreate or onResume until the next onPause or onDestroy.
     */
    public boolean isActive() {
        return active;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.log(this, "onResume");
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.log(this, "onPause");
        // Recomputed on every pause, so the shared static setting is refreshed each time the
        // activity leaves the foreground.
        AppConstants.releaseEnabled = ContextUtils.isReleaseEnabled(this);
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        AppLogger.log(this, "onDestroy");
    }

    @Override
    public void onResult(Object msg) {

    }

    @Override
    public void onValue(Object values) {

    }

    @Override
    public void onMusterSelected(Muster muster) {

    }

}
