/*
 * Offline notice bar view: the presenter shows or hides it through setVisible, and each tap on the
 * bar is passed to the presenter's onOfflineClick. The click listener is registered only in init,
 * so taps are forwarded only after init has run.
 */
package com.cq.ssjhs.timeplan.app.offline;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lzj.arch.app.layout.PassiveLinearLayout;
import com.lzj.arch.util.ViewUtils;

/**
 * 离线状态提示栏
 */
public class OfflineBar extends PassiveLinearLayout<OfflineContract.Presenter>
        implements View.OnClickListener, OfflineContract.View2 {

    public OfflineBar(Context context) {
        super(context);
    }

    public OfflineBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OfflineBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化时设置点击监听
     */
    @Override
    public void init() {
        super.init();
        // The bar is its own listener, so taps anywhere on it reach onClick below.
        setOnClickListener(this);
    }

    /**
     * 设置可见性
     */
    @Override
    public void setVisible(boolean visible) {
        ViewUtils.setVisible(this, visible);
    }

    /**
     * 点击离线提示栏
     */
    @Override
    public void onClick(View v) {
        // The clicked view is ignored because the bar registers only itself as a listener.
        getPresenter().onOfflineClick();
    }
}
