/*
 * Questionnaire step that collects an exam name, an exam score, the acceptable residence time and
 * remarks, then passes the user on to the final page. Exam names and residence times are picked
 * from popup lists. Both popups share the popupWindow field and the checkedStates map, and their
 * adapters receive that list and map directly. On submit it checks the exam, score and residence
 * fields and writes them to SerializableFileStore. With a saved AUTH token it posts all stored
 * answers and opens YiMinHelpFour. Without one it sets Application.loadCount to 1 and opens
 * LoginActivity, so that YiMinHelpFour posts the answers when it is next created.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.YiMinHelpThreeAdapter;
import com.example.tianxiazhilian.adapter.YiMinOptionAdapter;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YiMinHelpThreeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shows the residence time picked in the match popup; submit validates this text and saves it
     * under the accept_live_time key.
     */
    private TextView countryText;
    private TextView examText;
    private EditText scoreEdit;
    private EditText remarksEdit;
    private Button examButton;

    private RelativeLayout acceptTimeLayout;
    /**
     * matchList and popupTitleText exist only after showMatchPopup has inflated its layout, and
     * examList only after showExamPopup has; using them earlier would hit null.
     */
    private ListView matchList;
    private YiMinHelpThreeAdapter optionAdapter;

    private ListView examList; // 考试列表

    /**
     * Rebuilt on every exam click, then stripped of the exam already chosen before it is handed to
     * the adapter.
     */
    private List<String> allExamOptions = new ArrayList<String>(); // 所有的考试
    private List<String> selectedExams = new ArrayList<String>(); // 已有其他语言条目存储已选择过的考试
    /**
     * Shared by both popups and passed to their adapters; each opening sets the indices its own
     * list uses to false.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>(); // 是否选择
    private List<String> residenceOptions = new ArrayList<String>(); // 可选居住时间类型
    private Button matchBackButton;
    private Button answerButton;

    /**
     * Holds whichever popup was opened last, so every dismiss call acts on that one.
     */
    PopupWindow popupWindow;
    private TextView popupTitleText;

    AsyncHttpClient httpClient = new AsyncHttpClient();
    RequestParams requestParams = new RequestParams();
    /**
     * Working strings for submitSolution; the pairs start empty and receive "text:value" only when
     * both halves are stored.
     */
    private String mateList = "";
    private String countryList = "";
    private String pairOne = "";
    private String pairTwo = "";
    private String pairThree = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.yiminhelpthree);

        setupTitleBar();
        initViews();
    }

    private void setupTitleBar() {
        TopBarHelper helper = TopBarHelper.getInstance();
        helper.setTitle(this, "移民帮帮测", 0);
        // The left button's clicks are delivered to this activity's onClick.
        helper.setLeftButton("返回", getResources().getDrawable(R.mipmap.app_icon_back_white), 0)
                .setOnClickListener(this);
    }

    private void initViews() {

        countryText = (TextView) findViewById(R.id.xuanzeguojia); // 可接受的居住时间
        examText = (TextView) findViewById(R.id.text1); // 考试名称
        scoreEdit = (EditText) findViewById(R.id.edit1); // 考试成绩
        remarksEdit = (EditText) findViewById(R.id.jinguanshuo); // 备注

        examButton = (Button) findViewById(R.id.yiminrelative);
        examButton.setOnClickListener(this);

        acceptTimeLayout = (RelativeLayout) findViewById(R.id.relative_kejieshou); // 可接收的居住时间
        acceptTimeLayout.setOnClickListener(this);

        answerButton = (Button) findViewById(R.id.yimintellanswer);
        answerButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session call, paired with MobclickAgent.onPause below.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_top_left:
                // Clearing both shared counters before closing means a later YiMinHelpFour will
                // not post on creation because of this step.
                Application.loadCount = 0;
                Application.openCount = 0;
                finish();
                break;
            case R.id.matchbuttongoback: // 弹窗顶部的返回按钮
                // This button lives only in the residence popup's layout and closes the popup
                // currently held in popupWindow.
                popupWindow.dismiss();
                break;
            case R.id.yiminrelative: // 考试名称
                // The order matters. The option list and the chosen exam are rebuilt,
                // showExamPopup then inflates examList, and only after that is the adapter set on
                // it. Example: with 托福 already shown, the options [雅思, 托福] and the selected list
                // [托福] give checkedStates {0: false}, and removal leaves [雅思]. With no exam
                // chosen, both options stay and both are unchecked.
                selectedExams = new ArrayList<String>();
                loadExamOptions();
                recordSelectedExam();
                showExamPopup(findViewById(R.id.yiminrelative));

                for (int i = 0; i < allExamOptions.size() - selectedExams.size(); i++) {
                    checkedStates.put(i , false);
                }
                for (int i = 0; i < selectedExams.size(); i++) {
                    for (int j = 0; j < allExamOptions.size(); j++) {
                        if (allExamOptions.get(j).toString().equals(selectedExams.get(i).toString())) {
                            allExamOptions.remove(j);
                        }
                    }
                }
                optionAdapter = new YiMinHelpThreeAdapter(this, allExamOptions, checkedStates);
                examList.setAdapter(optionAdapter);
                break;
            case R.id.relative_kejieshou: // 可接收的居住时间
                // showMatchPopup must run first because it assigns popupTitleText and matchList,
                // which are used just below. The six options are fixed, and indices 0 to 5 are
                // reset to unchecked on every opening.
                showMatchPopup(findViewById(R.id.relative_kejieshou));
                popupTitleText.setText("居住时间");
                residenceOptions = new ArrayList<>();
                residenceOptions.add("每年住一个月");
                residenceOptions.add("每年住半年");
                residenceOptions.add("连续住满2年");
                residenceOptions.add("累计住满2年");
                residenceOptions.add("可接受任何居住要求");
                residenceOptions.add("不方便居住");

                for (int i = 0; i < residenceOptions.size(); i++) {
                    checkedStates.put(i , false);
                }
                YiMinOptionAdapter yiMinOptionAdapter = new YiMinOptionAdapter(this, residenceOptions, checkedStates);
                matchList.setAdapter(yiMinOptionAdapter);
                break;
            case R.id.yimintellanswer:
                // The exam name and score must both be non-empty, and the residence field must no
                // longer read "请选择". Otherwise a toast names the missing part and nothing is
                // saved.
                if (examText.getText().toString().isEmpty() == false && scoreEdit.getText().toString().isEmpty() == false){
                    if (countryText.getText().toString().equals("请选择") == false){
                        // Values are trimmed and saved even when the remarks are empty.
                        // submitSolution skips empty stored entries, so an empty remark is not
                        // sent.
                        SerializableFileStore.getInstance().writeFile(examText.getText().toString().trim()
                                ,"wycgyimin_kaoshi_text", AppConstants.yiminKaoshiTextKey);
                        SerializableFileStore.getInstance().writeFile(scoreEdit.getText().toString().trim()
                                ,"wycgyimin_kaoshi_edit", AppConstants.yiminKaoshiEditKey);
                        SerializableFileStore.getInstance().writeFile(countryText.getText().toString().trim()
                                ,"wycgyimin_accept_live_time", AppConstants.yiminJuzhuyaoqiuKey);
                        SerializableFileStore.getInstance().writeFile(remarksEdit.getText().toString().trim()
                                ,"wycgyimin_remarks", AppConstants.yiminRemarksKey);
                        // With an empty AUTH token the answers stay only on disk. loadCount = 1
                        // makes YiMinHelpFour post them once when it is created, and this page
                        // stays in the back stack under the login screen.
                        if (SharedPrefsHelper.getString(this, "AUTH").equals("")) {
                            View toastView = getLayoutInflater().inflate(R.layout.my_toast, null);
                            Toast toast = Toast.makeText(this, "方案生成中，查看请登陆", Toast.LENGTH_SHORT);
                            toast.setView(toastView);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Intent intent1 = new Intent(this, LoginActivity.class);
                            Application.loadCount = 1;
                            Application.openCount = 3;
                            startActivity(intent1);
                        } else {
                            // With a token the post starts here and runs in the background while
                            // YiMinHelpFour opens; YiMinHelpFour does not post again unless
                            // loadCount is 1.
                            Intent intent = new Intent(this, YiMinHelpFour.class);
                            submitSolution();
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.show("请选择可接受的居住时间");
                    }
                } else {
                    ToastUtil.show("请填入语言水平");
                }
                break;
            default:
                break;
        }
    }

    // 选中居住时间后回填并关闭弹窗
    public void setCountry(String list) {
        // Fills the residence field with the chosen option, which submit later compares against
        // the prompt text, and closes the popup.
        countryText.setText(list);
        popupWindow.dismiss();
    }

    // 这是居住时间选择的popwindow的地方
    private void showMatchPopup(View parent) {
        // A new full-screen, focusable popup is built on every opening, replaces the one held in
        // popupWindow, and is shown at the right edge of the parent window.
        View contentView = getLayoutInflater().inflate(R.layout.pipeixuexiao_pop, null, false);
        matchList = (ListView) contentView.findViewById(R.id.match_list);
        matchBackButton = (Button) contentView.findViewById(R.id.matchbuttongoback);
        popupTitleText = (TextView) contentView.findViewById(R.id.matchbuttontxt);
        matchBackButton.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);

        // Any touch on the content root closes the popup; returning false leaves the touch
        // unconsumed so normal handling still runs.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    // 这是考试选择的popwindow的地方
    private void showExamPopup(View anchor) {

        // Full width, content height, shown as a dropdown under the anchor and focusable like the
        // residence popup; popupWindow now refers to this one.
        View view = getLayoutInflater().inflate(R.layout.pipeikaishi, null, false);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        examList = (ListView) view.findViewById(R.id.popupWindow_kaoshi_listview);
        popupWindow.showAsDropDown(anchor);

        // Same rule as the residence popup: a touch on the root closes it and the touch is not
        // consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    public void setExamName(String name) {
        // Sets the picked exam and closes the popup only when one exists and is showing.
        examText.setText(name);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void recordSelectedExam() {
        // Only a non-empty current exam is recorded, so with none chosen both options stay in the
        // list.
        if (examText.getText().toString().isEmpty() == false) {
            selectedExams.add(examText.getText().toString());
        }
    }

    private void loadExamOptions() {
        // A new list is built on each call, because the exam click removes entries from the
        // previous one.
        allExamOptions = new ArrayList<String>();
        allExamOptions.add("雅思");
        allExamOptions.add("托福");
    }

    //移民帮帮测根据方案请求服务器数据
    private void submitSolution() {
        // A new parameter set is built per call, so values from an earlier submission on this page
        // are not sent again.
        requestParams = new RequestParams();
        // user_id and token are read from shared preferences and put on every call.
        requestParams.put("user_id", SharedPrefsHelper.getString(this, "phoneNo"));
        requestParams.put("token", SharedPrefsHelper.getString(this, "AUTH"));
        // 参数为国家
        List<String> guojiaList = (List<String>) SerializableFileStore.getInstance().readFile("wycgyimin_guojia", AppConstants.yiminGuojiaKey);
        // Countries are joined with "::" and only the last one is trimmed; e.g. [A, B] gives
        // "A::B". countryList is cleared first, so a second submission does not append to the
        // first. A single entry is used as it is, and a missing or empty list leaves country_list
        // out.
        if (guojiaList != null && guojiaList.size() > 0) {
            if (guojiaList.size() == 1) {
                countryList = guojiaList.get(0).toString();
            } else {
                countryList = "";
                for (int i = 0; i < guojiaList.size() - 1; i++) {
                    countryList = countryList + guojiaList.get(i) + "::";
                }
                countryList = countryList + guojiaList.get(guojiaList.size() - 1).toString().trim();
            }
            requestParams.put("country_list", countryList);
        }
        // 参数为语言水平
        // 参数为考试名称
        String yiminKaoshiTextParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_kaoshi_text", AppConstants.yiminKaoshiTextKey);
        String yimingKaoshiParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_kaoshi_edit", AppConstants.yiminKaoshiEditKey);
        if (yiminKaoshiTextParam != null && !yiminKaoshiTextParam.isEmpty() && yimingKaoshiParam != null && !yimingKaoshiParam.isEmpty()) {
            requestParams.put(yiminKaoshiTextParam, yimingKaoshiParam);
        }
        // 参考其他语言名称
        String yiminText1 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_text1", AppConstants.yiminText1Key);
        String yiminEdit1 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_nianji_edit1", AppConstants.yiminNianjiEdit1Key);

        String yiminText2 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_text2", AppConstants.yiminText2Key);
        String yiminEdit2 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_nianji_edit2", AppConstants.yiminNianjiEdit2Key);

        String yiminText3 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_text3", AppConstants.yiminText3Key);
        String yiminEdit3 = (String) SerializableFileStore.getInstance().readFile("wycgyimin_nianji_edit3", AppConstants.yiminNianjiEdit3Key);

        // Each pair is set as "text:value" only when both halves are present; the three checks are
        // independent, so any subset of pairs can be filled.
        if (yiminEdit1 != null && !yiminEdit1.isEmpty() && yiminText1 != null && !yiminText1.isEmpty() ){
            pairOne = yiminText1 + ":" + yiminEdit1;
        } if (yiminText2 != null && !yiminText2.isEmpty() && yiminEdit2 != null && !yiminEdit2.isEmpty()){
            pairTwo = yiminText2 + ":" + yiminEdit2;
        } if (yiminText3 != null && !yiminText3.isEmpty() && yiminEdit3 != null && !yiminEdit3.isEmpty()){
            pairThree = yiminText3 + ":" + yiminEdit3;
        }

        // Non-empty pairs are joined in order with "::". For example, only pairTwo "B:2" and
        // pairThree "C:3" give "B:2::C:3". With none set, mate_list is left out.
        if (pairOne.isEmpty() == false && pairOne.equals("") == false){
            if (pairTwo.isEmpty() == false && pairTwo.equals("") == false){
                if (pairThree.isEmpty() == false && pairThree.equals("") == false){
                    mateList = pairOne + "::" + pairTwo + "::" + pairThree;
                    requestParams.put("mate_list", mateList);
                } else {
                    mateList = pairOne + "::" + pairTwo;
                    requestParams.put("mate_list", mateList);
                }
            } else {
                if (pairThree.isEmpty() == false && pairThree.equals("") == false){
                    mateList = pairOne + "::" + pairThree;
                    requestParams.put("mate_list", mateList);
                } else {
                    mateList = pairOne;
                    requestParams.put("mate_list", mateList);
                }
            }
        } else {
            if (pairTwo.isEmpty() == false && pairTwo.equals("") == false){
                if (pairThree.isEmpty() == false && pairThree.equals("") == false){
                    mateList = pairTwo + "::" + pairThree;
                    requestParams.put("mate_list", mateList);
                } else {
                    mateList = pairTwo;
                    requestParams.put("mate_list", mateList);
                }
            } else {
                if (pairThree.isEmpty() == false && pairThree.equals("") == false){
                    mateList = pairThree;
                    requestParams.put("mate_list", mateList);
                }
            }
        }

        // 参数为目的
        String yiminMudiParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_mudi", AppConstants.yiminMudiKey);
        if (yiminMudiParam != null && !yiminMudiParam.isEmpty()) {
            requestParams.put("purpose", yiminMudiParam);
        }
        // 参数为申请人身份
        String yiminShenfenParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_shenfen", AppConstants.yiminShenfenKey);
        if (yiminShenfenParam != null && !yiminShenfenParam.isEmpty()) {
            requestParams.put("identity_type", yiminShenfenParam);
        }
        // 参数为净资产
        String yiminJingzichanParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_assets", AppConstants.yiminJingzichanKey);
        if (yiminJingzichanParam != null && !yiminJingzichanParam.isEmpty()) {
            requestParams.put("assets", yiminJingzichanParam);
        }
        // 参数为预算
        String yiminYusuanParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_budget", AppConstants.yiminYusuanKey);
        if (yiminYusuanParam != null && !yiminYusuanParam.isEmpty()) {
            requestParams.put("budget", yiminYusuanParam);
        }
        // 参数为最高学历
        String yiminZuigaoxueliParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_highest_degree", AppConstants.yiminZuigaoxueliKey);
        if (yiminZuigaoxueliParam != null && !yiminZuigaoxueliParam.isEmpty()) {
            requestParams.put("highest_degree", yiminZuigaoxueliParam);
        }
        // 参数为居住需求
        String yiminJuzhuyaoqiuParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_accept_live_time", AppConstants.yiminJuzhuyaoqiuKey);
        if (yiminJuzhuyaoqiuParam != null && !yiminJuzhuyaoqiuParam.isEmpty()) {
            requestParams.put("accept_live_time", yiminJuzhuyaoqiuParam);
        }
        // 参数为备注
        String yiminRemarksParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_remarks", AppConstants.yiminRemarksKey);
        if (yiminRemarksParam != null && !yiminRemarksParam.isEmpty()) {
            requestParams.put("remarks", yiminRemarksParam);
        }

        // Asynchronous post: the method returns before the reply, so the click handler opens the
        // next page at once and these callbacks only show toasts.
        httpClient.post("https://service.example/us/api/client/solution/add/ym", requestParams, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                Log.d("WYCG", "游学方案请求response=" + response);

                try {
                    // The reply must be a JSON object with a boolean "success"; false shows the
                    // connection message. A malformed reply, or one without the field, is only
                    // printed and shows nothing.
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean dataValue = jsonObject.getBoolean("success");
                    if (dataValue) {
                        ToastUtil.show("请求成功");
                    } else {
                        ToastUtil.show("服务器无法连接");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
