/*
 * Displays the conversation list layout; init() has no body, so all content is defined by the
 * conversation_list layout.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cq.ssjhs.R;

/**
 * @description:会话列表
 */
public class ConversationListActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_list);
		init();
	}
	
	private void init(){}
	
}
