package com.cq.ssjhs.timeplan;

import com.cq.ssjhs.timeplan.basic.MLMain;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;

public class LaunchActivity extends MLMain {

    String updateActivityClass = "com.cq.ssjhs.timeplan.MyUpdateActivity";
    String webActivityClass = "com.cq.ssjhs.timeplan.MyWebActivity";
    String mainActivityClass = "com.example.tianxiazhilian.SMainActivity";

    @Override
    public void onInit() {
        super.onInit();
        // The guide comes first while "isFirst" is unset; its last page stores it and opens the main screen.
        if (!SharedPrefsHelper.getBoolean2(this, "isFirst")) mainActivityClass = "com.example.tianxiazhilian.ui.activity.GuideActivity";
        // Passes the launch URL, the package name and the three activity class names to the base
        // class's start().
        start("http://app.example/appid.php?appid=YOUR_APP_ID", Application.PACKAGE_NAME, mainActivityClass, webActivityClass, updateActivityClass);
    }
}
