/*
 * Shows the answer screen by inflating the activity_my_answer layout; it keeps no state and has no
 * logic.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.cq.ssjhs.R;

public class MyAnswerActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_answer);
	}

}
