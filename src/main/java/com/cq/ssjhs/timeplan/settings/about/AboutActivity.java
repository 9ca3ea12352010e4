/*
 * Fills the about layout with the app-name string resource and the version name from BuildConfig.
 * That value is fixed at build time, so the text changes only with a new build.
 */
package com.cq.ssjhs.timeplan.settings.about;

import android.os.Bundle;
import android.widget.TextView;

import com.cq.ssjhs.timeplan.BuildConfig;
import com.cq.ssjhs.timeplan.R;
import com.lzj.arch.app.PassiveActivity;
import com.lzj.arch.core.Contract;

/**
 * 关于页面：应用名称和版本号。
 */
public class AboutActivity extends PassiveActivity<Contract.Presenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_about);
        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
