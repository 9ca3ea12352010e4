/*
 * Declares the MVP pair for the settings screen: SettingsFragment implements SettingsView and
 * SettingsPresenter implements Presenter. The presenter pushes state into the view, such as the
 * cache size text and the confirmation dialogs. The view reports taps and switch changes back to
 * the presenter. Clearing the cache takes two calls: clearCache shows the confirmation, and
 * confirmCleanCache runs once the user accepts.
 */
package com.cq.ssjhs.timeplan.settings;

import android.app.Activity;

import com.lzj.arch.app.PassiveContract;

/**
 * 设置模块 MVP。
 */
public interface SettingsContract {
    interface SettingsView extends PassiveContract.PassiveView {
        /**
         * 设置缓存大小。
         *
         * @param size 缓存大小
         */
        void setCacheSize(String size);

        /**
         * 设置 一折  是否显示。
         *
         */
        void showYiZheIfNeeded(String tip);

        /**
         * 设置硬件加速是否启用。
         */
        void setHardWareEnabledState(boolean checked);

        /**
         * 设置介绍提示是否可见。
         */
        void setIntroductionTipVisible(boolean visible);

        /**
         * 设置硬件加速开关是否选中。
         */
        void setHardWareChecked(boolean checked);

        /**
         * 显示确认退出登录对话框。
         */
        void showLogoutConfirm();

        /**
         * 显示清除缓存提示对话框。
         */
        void showCleanCacheConfirm();

        void showMessage(String message);

        /**
         * 获取宿主activity
         */
        Activity getHostActivity();
    }

    /**
     * SettingsFragment calls clearCache, onIntroductionTipClicked, onLogoutClicked and
     * onHardWareChanged from its listeners, and calls confirmLogout or confirmCleanCache from the
     * positive dialog buttons.
     */
    interface Presenter extends PassiveContract.Presenter {

        void onCacheSizeLoaded(String size);

        /**
         * 点击一折时回调。
         */
        void onIntroductionTipClicked();

        void onLogoutRequested();

        void onCheckVersionClicked();

        void onAboutClicked();

        /**
         * 点击退出登录时回调。
         */
        void onLogoutClicked();

        void onPrivateContentClicked();

        /**
         * 硬件加速开关变化时回调。
         */
        void onHardWareChanged(boolean checked);

        /**
         * 确认退出登录时回调。
         */
        void confirmLogout();

        /**
         * 清除缓存。
         */
        void clearCache();

        /**
         * 确认清除缓存。
         */
        void confirmCleanCache();

    }
}
