/*
 * Collects the current grade, school and average score for the questionnaire, then saves them and
 * moves on to LiuXueHelpThreeActivity. The grade is picked from a full-screen popup list. A click
 * on the grade row first inflates the popup in showGradePopup, which assigns matchList and
 * matchTitleText, and only then fills the list in initGradeList, so that order must be kept.
 * selectGrade puts the chosen grade into countryText and closes the popup. The submit row checks
 * all three inputs before writing them to SerializableFileStore, where LiuXueHelpFourActivity
 * later reads them.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.StudyHelpTwoAdapter;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiuXueHelpTwoActivity extends BaseActivity implements OnClickListener{
	
	PopupWindow popupWindow;
	
	private Button matchBackButton;
	private TextView matchTitleText;
	
	RelativeLayout gradeLayout;
	
	private RadioButton radioLeft;
	private RadioButton radioRight;
	
	EditText schoolEditText;
	EditText gpaEditText;
	private ListView matchList;
	List<String> gradeList = new ArrayList<String>();
	/**
	 * Maps each row index to its checked flag for the grade list; initGradeList resets every index
	 * to false each time the popup opens and hands the map to StudyHelpTwoAdapter.
	 */
	private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	RelativeLayout submitLayout;

	private String selectedGrade = "";
	
	/**
	 * Shows the selected grade: selectGrade writes it, and the submit check and the current_degree
	 * store read it.
	 */
	private TextView countryText;
	
	private int firstValue, secondValue, thirdValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuxuetwo);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {

		TopBarHelper helper = TopBarHelper.getInstance();
		helper.setTitle(this, "留学帮帮测", 0);
		Drawable backDrawable = getResources().getDrawable(
				R.drawable.ic_back);
		helper.setLeftButton("返回", backDrawable, 0).setOnClickListener(this);
	}

	private void initViews() {

		submitLayout = (RelativeLayout)findViewById(R.id.relative_gogogo);
		submitLayout.setOnClickListener(this);
		countryText = (TextView)findViewById(R.id.xuanzeguojia);
		
		gradeLayout = (RelativeLayout)findViewById(R.id.relative_nianji);
		gradeLayout.setOnClickListener(this);
		
		schoolEditText = (EditText)findViewById(R.id.jiuduxuxiao);
		gpaEditText = (EditText)findViewById(R.id.cengjifen);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_top_left:
			 
			// The title bar's left button just finishes, returning to whatever started this screen
			// without saving input.
			finish();
			break;


		case R.id.matchbuttongoback:
			 
			popupWindow.dismiss();

			break;
			
		case R.id.relative_nianji:

			// showGradePopup must run first because it creates matchTitleText and matchList, which
			// the next lines use; it builds a new popup on every click.
			showGradePopup(findViewById(R.id.relative_nianji));
			gradeList = new ArrayList<String>();
			matchTitleText.setText("目前就读年级");
			initGradeList();
			
			break;
			
		case R.id.relative_gogogo:
			
			// The checks run in order and stop at the first failure, each with its own toast: the
			// grade text still equal to the literal 请选择, then an empty school, then an empty
			// score, all judged after trimming.
			if(countryText.getText().toString().trim().equals("请选择")){
				
				ToastUtil.show("请选择目前就读年级");
				
			}else if(schoolEditText.getText().toString().trim().isEmpty()){
				
				ToastUtil.show("请选择目前就读学校");
				
			}else if(gpaEditText.getText().toString().trim().isEmpty()){
				
				ToastUtil.show("请填入平均分");
				
			}else{
				
				intent = new Intent(LiuXueHelpTwoActivity.this,
						LiuXueHelpThreeActivity.class);
				

				// Values are written trimmed, under the same file names and keys that
				// LiuXueHelpFourActivity reads back in submitApplication; this screen is not
				// finished, so back returns to it.
				SerializableFileStore.getInstance().writeFile(countryText.getText().toString().trim(),
						"wycgliuxue_current_degree",
						AppConstants.liuxueCurrentDegreeKey);
				
				SerializableFileStore.getInstance().writeFile(schoolEditText.getText().toString().trim(),
						"wycgliuxue_current_school",
						AppConstants.liuxueCurrentSchoolKey);
				
				SerializableFileStore.getInstance().writeFile(gpaEditText.getText().toString().trim(),
						"wycgliuxue_gpa",
						AppConstants.liuxueGpaKey);
				
				startActivity(intent);
				
			}

			
			break;
			
		

		default:
			break;
		}

	}
	
	private void initGradeList() {
		gradeList = new ArrayList<String>();
		
		// Nineteen fixed entries; list position is the row index used as the key in checkedMap.
		gradeList.add("小一");
		gradeList.add("小二");
		gradeList.add("小三");
		gradeList.add("小四");
		gradeList.add("小五");
		gradeList.add("小六");
		gradeList.add("初一");
		gradeList.add("初二");
		gradeList.add("初三");
		gradeList.add("高一");
		gradeList.add("高二");
		gradeList.add("高三");
		gradeList.add("大一");
		gradeList.add("大二");
		gradeList.add("大三");
		gradeList.add("大四");
		gradeList.add("研一");
		gradeList.add("研二");
		gradeList.add("研三");
		
		
		for (int i = 0; i < gradeList.size(); i++) {
			checkedMap.put(i, false);
		}
		StudyHelpTwoAdapter matchAdapter = new StudyHelpTwoAdapter(
				LiuXueHelpTwoActivity.this, gradeList, checkedMap);
		matchList.setAdapter(matchAdapter);

	}
	
	private void showGradePopup(View v) {

		View popupWindowView = getLayoutInflater().inflate(
				R.layout.pipeixuexiao_pop, null, false);
		matchList = (ListView) popupWindowView.findViewById(R.id.match_list);
		matchBackButton = (Button) popupWindowView
				.findViewById(R.id.matchbuttongoback);

		matchTitleText = (TextView) popupWindowView.findViewById(R.id.matchbuttontxt);
		matchBackButton.setOnClickListener(this);

		popupWindow = new PopupWindow(popupWindowView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// Shown full screen and focusable (the last constructor argument), so touches go to the
		// popup until it is dismissed.
		popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);

		// Any touch on the popup's root view closes it; returning false reports the touch as not
		// consumed.
		popupWindowView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				return false;

			}

		});

	}

	/**
	 * Puts the chosen grade into countryText and closes the popup if one is showing; the null
	 * check covers a call made before any popup was created.
	 */
	public void selectGrade(String grade,int gradeValue) {
		
		countryText.setText(grade);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
	}
}
