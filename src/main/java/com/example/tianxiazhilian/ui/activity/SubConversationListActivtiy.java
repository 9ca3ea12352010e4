/*
 * Sets the subconversationlist layout as its content and adds nothing else, so everything it shows
 * comes from that layout.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cq.ssjhs.R;

/**
 * 显示某指定类型的会话列表界面
 */
public class SubConversationListActivtiy extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subconversationlist);
    }

}
