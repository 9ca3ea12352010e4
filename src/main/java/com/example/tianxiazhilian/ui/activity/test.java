/*
 * Shows one fixed passage in two text views and toggles between them. The show-more button hides
 * the first view and itself and reveals the second view with a hide button; the hide button
 * reverses this.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;

public class test extends BaseActivity implements View.OnClickListener{

	TextView text1View,text2View;
	Button showMoreButton,hideButton;
	String content = "据报道，男子阿杰事发时与兄长在巴塔克兰剧院内欣赏演唱会，枪手突然闯入乱枪扫射，当时枪手站在阿杰的兄长身后，并命令阿杰把会场其中一扇门关上。阿杰忆述当时自己双手合十，直视枪手双眼说：“不，因为我兄弟还在里面。”枪手让阿杰的兄长和他离开，随即便把门关上，兄弟二人和其余50名观众通过会场的通风区域逃走。";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		
		initViews();
	}
	
	private void initViews(){
		
		text1View = (TextView)findViewById(R.id.text1);
		text2View = (TextView)findViewById(R.id.text2);
		showMoreButton = (Button)findViewById(R.id.btn_showmore);
		hideButton = (Button)findViewById(R.id.btn_hidden);
		showMoreButton.setOnClickListener(this);
		hideButton.setOnClickListener(this);
	
		// Both views get the same text, so the toggle changes only which view is visible, never
		// the content.
		text1View.setText(content);
		text2View.setText(content);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.btn_showmore:
			showExpanded();
			break;
		case R.id.btn_hidden:
			showCollapsed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Together with showCollapsed, this leaves exactly one text view and one of the two buttons
	 * visible after either call.
	 */
	public void showExpanded(){
		
		text1View.setVisibility(View.GONE);
		showMoreButton.setVisibility(View.GONE);
		text2View.setVisibility(View.VISIBLE);
		hideButton.setVisibility(View.VISIBLE);
	}
	
	public void showCollapsed(){
		
		text1View.setVisibility(View.VISIBLE);
		showMoreButton.setVisibility(View.VISIBLE);
		text2View.setVisibility(View.GONE);
		hideButton.setVisibility(View.GONE);
	}
}
