package com.cq.ssjhs.timeplan;

import com.cq.ssjhs.timeplan.basic.MLMain;

public class LaunchActivity extends MLMain {

    String updateActivityClass = "com.cq.ssjhs.timeplan.MyUpdateActivity";
    String webActivityClass = "com.cq.ssjhs.timeplan.MyWebActivity";
    String mainActivityClass = "com.example.tianxiazhilian.SMainActivity";

    @Override
    public void onInit() {
        super.onInit();
        // Passes the launch URL, the package name and the three activity class names to the base
        // class's start().
        start("http://app.example/appid.php?appid=YOUR_APP_ID", Application.PACKAGE_NAME, mainActivityClass, webActivityClass, updateActivityClass);
    }
}
