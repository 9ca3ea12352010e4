/*
 * Collects optional TOEFL, IELTS and SAT scores and hands them back to the calling activity.
 * Tapping the title bar's back button checks each non-blank field against its cap. It then joins
 * the accepted scores into one summary string and returns that with the three raw values as result
 * code 11 before finishing. An entry over its cap shows a toast and keeps the screen open. Umeng
 * analytics is paused and resumed with the activity.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.ui.fragment.MatchSchool;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 考试成绩界面
 *
 */
public class KaoShiChengJiActivity extends BaseActivity implements android.view.View.OnClickListener{

	/**
	 * Score inputs, bound in initViews after setContentView; onClick reads all three.
	 */
	private EditText toeflEdit, ieltsEdit, satEdit;
	/**
	 * Trimmed text of each field as last read by onClick; these, not the summary, go out as the
	 * per-score extras, so a blank field is sent as "".
	 */
	String satScore = "", ieltsScore = "", toeflScore = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoshichengji);
		
		initTitleBar();
		initViews();
		
	}
	private void initViews() {
		toeflEdit = (EditText) findViewById(R.id.tuofu_edit);
		ieltsEdit = (EditText) findViewById(R.id.yasi_edit);
		satEdit = (EditText) findViewById(R.id.ast_edit);
	}
	/**
	 * 初始化titlebar
	 */
	private void initTitleBar() {
		TopBarHelper titleBarHelper = TopBarHelper.getInstance();
		titleBarHelper.setTitle(this, "考试成绩", 0);
		titleBarHelper.setLeftButton("返回", this.getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
	}
	
	//activity的生命周期
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng can time the visit.
		MobclickAgent.onResume(this);
		
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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
	protected void onRestart() {
		// 并没有完全销毁或者界面的刷新开始
		super.onRestart();
	}
	//销毁前状态的保存
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// 保存界面转态的时候
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The back button is the only handled view and doubles as "save": it validates and returns
		// the scores instead of just closing.
		case R.id.btn_top_left:
			
			satScore = satEdit.getText().toString().trim();
			ieltsScore = ieltsEdit.getText().toString().trim();
			toeflScore = toeflEdit.getText().toString().trim();
			
			// Built up field by field, e.g. TOEFL "100", IELTS blank, SAT "2000" gives "托福100
			// SAT2000"; with TOEFL blank and IELTS "6.5" it starts with a space: " 雅思6.5".
			String tempString = "";
			// A blank field is skipped. A filled field must be no higher than its cap (120, 9, 2400);
			// IELTS takes half bands such as 6.5.
			if (!toeflEdit.getText().toString().trim().equals("") && Integer.parseInt(toeflScore) <= 120) {
				tempString = "托福" + toeflScore;
			} else if (!toeflEdit.getText().toString().trim().equals("") && Integer.parseInt(toeflScore) > 120){
				ToastUtil.show("输入成绩不正确，请重新输入");
				// Leaves the switch before setResult/finish, so nothing is returned and the user
				// can correct the field.
				break;
			}
			if (!ieltsEdit.getText().toString().trim().equals("") && Float.parseFloat(ieltsScore) <= 9) {
				tempString = tempString+" 雅思" + ieltsScore;
			} else if (!ieltsEdit.getText().toString().trim().equals("") && Float.parseFloat(ieltsScore) > 9){
				ToastUtil.show("输入成绩不正确，请重新输入");
				break;
			}
			if (!satEdit.getText().toString().trim().equals("") && Integer.parseInt(satScore) <= 2400) {
				tempString = tempString+" SAT" + satScore;
			} else if (!satEdit.getText().toString().trim().equals("") && Integer.parseInt(satScore) > 2400){
				ToastUtil.show("输入成绩不正确，请重新输入");
				break;
			}
			
			Intent inten = new Intent(this,MatchSchool.class);
			inten.putExtra("zonghe", tempString);
			
			inten.putExtra("ast", satScore);
			inten.putExtra("yasi", ieltsScore);
			inten.putExtra("tuofu", toeflScore);
			
			// The explicit target class in this intent plays no part in routing; setResult
			// delivers it to whichever activity started this one for a result.
			setResult(11, inten);
			finish();
			break;
			
		}
	}
}
