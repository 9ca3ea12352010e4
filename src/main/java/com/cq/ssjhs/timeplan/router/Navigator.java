/*
 * Routing contract that presenters use to leave a page: open the about or browser page, show plain
 * or formatted toasts, or exit. It also carries Doorbell's Door callbacks.
 */
package com.cq.ssjhs.timeplan.router;

import com.lzj.arch.core.Contract;
import com.wujilin.doorbell.Door;

/**
 * 页面跳转接口
 */
public interface Navigator extends Contract.Router, Door {

    int TYPE_ONE = 1, TYPE_TWO = 2, TYPE_THREE = 3, TYPE_FOUR = 4, TYPE_FIVE = 5;


    /**
     * 跳转到关于应用页面
     */
    void openAbout();

    /**
     * 显示字符串信息
     */
    void showToast(int stringResId);

    /**
     * 显示格式化的字符串信息
     */
    void showFormattedToast(int stringResId, Object... args);

    /**
     * 显示字符信息
     */
    void showToast(String text);

    /**
     * 浏览器打开
     */
    void openBrowser(String url, String title);

    /**
     * 退出接口
     */
    void exit();
}
