/*
 * Sends the answers gathered by earlier questionnaire screens to the server, and offers a button
 * that opens WoShenQingFangAn. The submission runs from onCreate only when the shared counter
 * Application.loadCount equals 1. The counter is set back to 0 right after, so a later creation of
 * this screen does not post again unless something sets it to 1 once more. submitApplication reads
 * each answer from SerializableFileStore and puts the non-empty ones into requestParams; the
 * current degree, school and score use the same file names and keys that LiuXueHelpTwoActivity
 * writes. It then posts them asynchronously and reports the outcome as a toast. Both the back key
 * and the title bar's left button clear the counter and return to ChuGuoHelp.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiuXueHelpFourActivity extends BaseActivity implements OnClickListener{
	private Button tellAnswerButton;

	/**
	 * One client and one parameter set per activity instance; submitApplication fills
	 * requestParams in place, so every put it makes ends up in the single POST it sends.
	 */
	com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
	RequestParams requestParams = new RequestParams();
	/**
	 * Joined country list, built by submitApplication and also written to the debug log; it starts
	 * empty and is only ever appended to.
	 */
	private String countryListText = "";
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ){  
			b = true;
	      // Clearing the counter here means coming back to this screen later will not trigger
	      // submitApplication in onCreate by itself.
	      Application.loadCount = 0;
	      Intent intent = new Intent(LiuXueHelpFourActivity.this,
					ChuGuoHelp.class);

	      // With CLEAR_TOP, if ChuGuoHelp is already in the task, the activities above it are
	      // closed, so the questionnaire screens do not stay on the back stack.
	      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        finish();
	    } else {  
	        b = super.onKeyDown(keyCode, event);  
	    }  
        return b;  
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuxuehelpfour);
		initTitleBar();
		initViews();
		// The counter gates the submission; resetting it after the call keeps a recreation of the
		// activity, such as after a configuration change, from posting the same answers twice.
		if (Application.loadCount == 1) {
			submitApplication();
			Application.loadCount = 0;
		}
	}

	private void initTitleBar() {

		TopBarHelper helper = TopBarHelper.getInstance();
		helper.setTitle(this, "留学帮帮测", 0);
		Drawable backDrawable = getResources().getDrawable(
				R.drawable.ic_back);
		// The left button returned by the helper reports to onClick, where its id btn_top_left
		// selects the return path.
		helper.setLeftButton("返回", backDrawable, 0).setOnClickListener(this);
	}

	private void initViews() {

		tellAnswerButton = (Button)findViewById(R.id.tellanswer);
		tellAnswerButton.setOnClickListener(this);
	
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
		// Same steps as the back key in onKeyDown: clear the counter, return to ChuGuoHelp with
		// CLEAR_TOP and finish this screen.
		case R.id.btn_top_left:

      Application.loadCount = 0;
      Intent intent2 = new Intent(LiuXueHelpFourActivity.this,
					ChuGuoHelp.class);

      intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);
        finish();
			break;

		case R.id.tellanswer:
			// Unlike the back path, this starts WoShenQingFangAn on top without finishing, so
			// pressing back there comes back here.
			intent = new Intent(LiuXueHelpFourActivity.this,
					WoShenQingFangAn.class);
			startActivity(intent);
			
			break;
	
			
		default:
			break;
		}

	}
	
	/**
	 * Builds the request from stored answers and posts it; the unchecked warning is suppressed for
	 * the cast of the stored country object to List<String>.
	 */
	@SuppressWarnings("unchecked")
	private void submitApplication(){
		// User id and token come from shared preferences under the keys phoneNo and AUTH, and are
		// put unconditionally, whatever those reads return.
		requestParams.put("user_id", SharedPrefsHelper.getString(this, "phoneNo"));
		requestParams.put("token", SharedPrefsHelper.getString(this, "AUTH"));
		
		List<String> list = (List<String>) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_country_list",
				AppConstants.liuxueCountryListKey);
		// A null or empty list leaves country_list out of the request entirely.
		if((list != null) && (list.size() > 0)){
			
			if(list.size() == 1){
				
				countryListText = list.get(0).toString();
				
			}else{
				// Every item except the last is followed by the separator, and only the last is
				// trimmed. For [A, B, C] the loop gives A::B:: and the final step yields A::B::C,
				// while a single item is sent as is.
				for( int i = 0; i < list.size() - 1; i++){
					countryListText = countryListText + list.get(i) + "::";
				}
				countryListText = countryListText + list.get(list.size() - 1).toString().trim();
				
			}
			
			
			requestParams.put("country_list", countryListText);
			
		}
		String degreeString;
		degreeString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_degree",
				AppConstants.liuxueDegreeKey);
		// Each single-value answer is added only when it was stored and is not empty, so
		// unanswered questions are left out instead of being sent as blank parameters.
		if( (degreeString != null) && (!degreeString.isEmpty())){
			
			requestParams.put("degree", degreeString);
		}
		
		String go_out_timeString;
		go_out_timeString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_go_out_time",
				AppConstants.liuxueGoOutTimeKey);
		if( (go_out_timeString != null) && (!go_out_timeString.isEmpty())){
			
			requestParams.put("go_out_time", go_out_timeString);
		}
		
		String current_degreeString;
		current_degreeString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_current_degree",
				AppConstants.liuxueCurrentDegreeKey);
		if( (current_degreeString != null) && (!current_degreeString.isEmpty())){
			
			requestParams.put("current_degree", current_degreeString);
		}
		
		String current_schoolString;
		current_schoolString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_current_school",
				AppConstants.liuxueCurrentSchoolKey);
		if( (current_schoolString != null) && (!current_schoolString.isEmpty())){
			
			requestParams.put("current_school", current_schoolString);
		}
		
		String gpaString;
		gpaString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_gpa",
				AppConstants.liuxueGpaKey);
		if( (gpaString != null) && (!gpaString.isEmpty())){
			
			requestParams.put("gpa", gpaString);
		}
		
		
		// Exam slots come in pairs of stores: the text store holds the parameter name and the edit
		// store holds its value. A stored name N with value V becomes the parameter N=V, and the
		// pair is sent only when both parts are non-empty.
		String kaoshi1_stringString;
		String kaoshi1Edit_stringString;
		kaoshi1_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_text1",
				AppConstants.liuxueKaoshiText1Key);
		
		kaoshi1Edit_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_edit1",
				AppConstants.liuxueKaoshiEdit1Key);
		
		// Slot 1 differs from slots 2 to 8 only by writing debug log lines in its branches; the
		// parameter it adds follows the same rule.
		if( (kaoshi1_stringString != null) && (!kaoshi1_stringString.isEmpty())){
			
			if( (kaoshi1Edit_stringString != null) && (!kaoshi1Edit_stringString.isEmpty())){
				
				requestParams.put(kaoshi1_stringString, kaoshi1Edit_stringString);
				
				Log.d("smss", "传开了");
				
			}else{
				
				Log.d("smss", "传了");
				
			}
			
		}else{
			
			Log.d("smss", "传了");
			
		}
		
		String kaoshi2_stringString;
		String kaoshi2Edit_stringString;
		kaoshi2_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_text2",
				AppConstants.liuxueKaoshiText2Key);
		
		kaoshi2Edit_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_edit2",
				AppConstants.liuxueKaoshiEdit2Key);
		
		if( (kaoshi2_stringString != null) && (!kaoshi2_stringString.isEmpty())){
			
			if( (kaoshi2Edit_stringString != null) && (!kaoshi2Edit_stringString.isEmpty())){
				
				requestParams.put(kaoshi2_stringString, kaoshi2Edit_stringString);
			}
			
		}
		
		String kaoshi3_stringString;
		String kaoshi3Edit_stringString;
		kaoshi3_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_text3",
				AppConstants.liuxueKaoshiText3Key);
		
		kaoshi3Edit_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_edit3",
				AppConstants.liuxueKaoshiEdit3Key);
		
		if( (kaoshi3_stringString != null) && (!kaoshi3_stringString.isEmpty())){
			
			if( (kaoshi3Edit_stringString != null) && (!kaoshi3Edit_stringString.isEmpty())){
				
				requestParams.put(kaoshi3_stringString, kaoshi3Edit_stringString);
			}
			
		}
		
		String kaoshi4_stringString;
		String kaoshi4Edit_stringString;
		kaoshi4_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_text4",
				AppConstants.liuxueKaoshiText4Key);
		
		kaoshi4Edit_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_edit4",
				AppConstants.liuxueKaoshiEdit4Key);
		
		if( (kaoshi4_stringString != null) && (!kaoshi4_stringString.isEmpty())){
			
			if( (kaoshi4Edit_stringString != null) && (!kaoshi4Edit_stringString.isEmpty())){
				
				requestParams.put(kaoshi4_stringString, kaoshi4Edit_stringString);
			}
			
		}
		
		String kaoshi5_stringString;
		String kaoshi5Edit_stringString;
		kaoshi5_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_text5",
				AppConstants.liuxueKaoshiText5Key);
		
		kaoshi5Edit_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_edit5",
				AppConstants.liuxueKaoshiEdit5Key);
		
		if( (kaoshi5_stringString != null) && (!kaoshi5_stringString.isEmpty())){
			
			if( (kaoshi5Edit_stringString != null) && (!kaoshi5Edit_stringString.isEmpty())){
				
				requestParams.put(kaoshi5_stringString, kaoshi5Edit_stringString);
			}
			
		}
		
		String kaoshi6_stringString;
		String kaoshi6Edit_stringString;
		kaoshi6_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_text6",
				AppConstants.liuxueKaoshiText6Key);
		
		kaoshi6Edit_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_edit6",
				AppConstants.liuxueKaoshiEdit6Key);
		
		if( (kaoshi6_stringString != null) && (!kaoshi6_stringString.isEmpty())){
			
			if( (kaoshi6Edit_stringString != null) && (!kaoshi6Edit_stringString.isEmpty())){
				
				requestParams.put(kaoshi6_stringString, kaoshi6Edit_stringString);
			}
			
		}
		
		String kaoshi7_stringString;
		String kaoshi7Edit_stringString;
		kaoshi7_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_text7",
				AppConstants.liuxueKaoshiText7Key);
		
		kaoshi7Edit_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_edit7",
				AppConstants.liuxueKaoshiEdit7Key);
		
		if( (kaoshi7_stringString != null) && (!kaoshi7_stringString.isEmpty())){
			
			if( (kaoshi7Edit_stringString != null) && (!kaoshi7Edit_stringString.isEmpty())){
				
				requestParams.put(kaoshi7_stringString, kaoshi7Edit_stringString);
			}
			
		}
		
		String kaoshi8_stringString;
		String kaoshi8Edit_stringString;
		kaoshi8_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_text8",
				AppConstants.liuxueKaoshiText8Key);
		
		kaoshi8Edit_stringString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_kaoshi_edit8",
				AppConstants.liuxueKaoshiEdit8Key);
		
		if( (kaoshi8_stringString != null) && (!kaoshi8_stringString.isEmpty())){
			
			if( (kaoshi8Edit_stringString != null) && (!kaoshi8Edit_stringString.isEmpty())){
				
				requestParams.put(kaoshi8_stringString, kaoshi8Edit_stringString);
			}
			
		}
		
		String budgetString;
		budgetString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_budget",
				AppConstants.liuxueBudgetKey);
		if( (budgetString != null) && (!budgetString.isEmpty())){
			
			requestParams.put("budget", budgetString);
		}

		String remarksString;
		remarksString = (String) SerializableFileStore.getInstance().readFile(
				"wycgliuxue_remarks",
				AppConstants.liuxueRemarksKey);
		if( (remarksString != null) && (!remarksString.isEmpty())){
			
			requestParams.put("remarks", remarksString);
		}
        // Debug trace of the collected values; an answer that was never stored prints as null here
        // because the strings are concatenated directly.
        Log.d("smss", "fanganshenqing==country_list=="+countryListText+"/degree=="+degreeString+"/go_out_time=="+go_out_timeString+
        		"/current_degree=="+current_degreeString+"/current_school=="+current_schoolString+"/gpa"+gpaString+"/toefl==" 
        		+kaoshi1Edit_stringString+"/toefl_junior=="+kaoshi2Edit_stringString+"/budget=="+budgetString+"/remarks=="+remarksString);
		// The post is asynchronous, so submitApplication returns before any response and onCreate
		// finishes at once; the result is reported only through the toasts in the handler below.
		httpClient.post("https://service.example/us/api/client/solution/add/lx", requestParams, new AsyncHttpResponseHandler() {
			
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("WYCG", "留学方案请求response=" + t);


				try {

					// The body must be a JSON object with a boolean success field. A body that is
					// not JSON or lacks that field throws JSONException, which is caught below and
					// gives the same failure toast as success false.
					JSONObject result = new JSONObject(t);

					Boolean success = result
							.getBoolean("success");
					if (success) {
						ToastUtil.show("请求成功");
						
					} else {
						ToastUtil.show("请求失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("请求失败");
				}
			}
		});
	}

}
