/*
 * Collects a study-abroad profile's exam scores, budget and remark on a form with up to eight exam
 * rows, checks that every chosen exam has a score, saves all fields to the serialized file store,
 * then either sends the user to log in or posts the whole plan to the server. Every button and row
 * click arrives in onClick. For an exam row, onClick rebuilds the list of exam names, removes
 * those already picked in any row, and shows the rest in a drop-down whose adapter receives that
 * row's label. The budget row instead opens a full-screen popup of fixed ranges, and both popups
 * share the popupWindow field and the checkedStates map. submitSolution reads back the values just
 * written, plus keys this class only reads, and posts them without waiting while the next screen
 * opens.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.tianxiazhilian.adapter.ExamAdapter;
import com.example.tianxiazhilian.adapter.StudyHelpThreeAdapter;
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

/**
 * The number of visible score rows lives in the static Application.totalCount, not in a field of
 * this activity, so its value outlives the activity; onCreate and the back button both reset it to
 * 1.
 */
public class LiuXueHelpThreeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * List inside the budget popup; it stays null until showMatchPopup first inflates that popup,
     * so showBudgetOptions must run after it.
     */
    private ListView matchList;
    private Button matchGoBackButton;
    private Button answerButton;//尽管说
    /**
     * Assigned only in showMatchPopup, so the budget click sets its text only after opening the
     * popup.
     */
    private TextView matchTitleText;//matchListView显示标题
    private TextView score1Text;//考试1
    private TextView score2Text;//考试2
    private TextView score3Text;//考试3
    private TextView score4Text;//考试4
    private TextView score5Text;//考试5
    private TextView score6Text;//考试6
    private TextView score7Text;//考试7
    private TextView score8Text;//考试8
    private TextView budgetText;//预算
    /**
     * Replaced each time showExamPopup inflates a new exam popup; onClick sets an adapter on it
     * right afterwards.
     */
    private ListView examListView;//考试ListView
    /**
     * Rebuilt on every exam-row click from the filtered names, with that row's own label as
     * target.
     */
    private ExamAdapter examAdapter;

    RelativeLayout budgetLayout;//预算
    /**
     * The add button reveals rows 2 to 8 one at a time; row 1 has no reveal step in this class.
     */
    RelativeLayout scoreLayout1;//成绩1
    RelativeLayout scoreLayout2;//成绩2
    RelativeLayout scoreLayout3;//成绩3
    RelativeLayout scoreLayout4;//成绩4
    RelativeLayout scoreLayout5;//成绩5
    RelativeLayout scoreLayout6;//成绩6
    RelativeLayout scoreLayout7;//成绩7
    RelativeLayout scoreLayout8;//成绩8


    /**
     * Free-text remark; it is saved trimmed and sent only when non-empty.
     */
    EditText remarksEdit;//备注
    //考试成绩编辑框
    EditText score1Edit;
    /**
     * Like score1Edit, the eight score fields pair by number with score1Text to score8Text, and
     * submission requires each pair to be both filled or both blank.
     */
    EditText score2Edit;
    EditText score3Edit;
    EditText score4Edit;
    EditText score5Edit;
    EditText score6Edit;
    EditText score7Edit;
    EditText score8Edit;

    /**
     * Each of the eight buttons opens the exam drop-down below itself and hands the adapter the
     * label of the same number.
     */
    Button examButton1;//考试按钮
    Button examButton2;
    Button examButton3;
    Button examButton4;
    Button examButton5;
    Button examButton6;
    Button examButton7;
    Button examButton8;
    /**
     * Index-to-checked map shared by the budget and exam adapters; each opening resets keys 0 to
     * n-1 to false for its own list of n items and leaves any higher keys as they were.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();


    /**
     * Holds whichever popup was shown last; the budget and exam popups overwrite it in turn, so
     * dismiss calls act on the newest one.
     */
    PopupWindow popupWindow;
    List<String> budgetOptions = new ArrayList<>();
    /**
     * Candidate names for the current exam drop-down; loadExamNames rebuilds it to the full eight,
     * and onClick then removes names already picked.
     */
    private List<String> examNames = new ArrayList<String>();
    /**
     * Trimmed names now shown in the exam labels; it is refilled from scratch on every exam-row
     * click.
     */
    private List<String> selectedExams = new ArrayList<String>();
    Button addButton;
    /**
     * Asynchronous client: post returns at once and the handler runs later, so the caller does not
     * wait for the reply.
     */
    AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Replaced by a new instance at the start of each submitSolution, so parameters from an
     * earlier submission are not carried over.
     */
    RequestParams requestParams = new RequestParams();
    /**
     * Kept as a field because the debug log after the request reads it; it keeps its previous
     * value when the stored list is absent or empty.
     */
    private String countryListString = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liuxuehelpthree);
        // Starts the shared counter at one, meaning only the first score row is shown; the add
        // button counts up from here.
        Application.totalCount = 1;
        initTitleBar();
        initViews();

    }

    /**
     * Looks up every view in the liuxuehelpthree layout, so it must run after setContentView,
     * before which findViewById has nothing to search.
     */
    private void initViews() {
        //预算父布局
        budgetLayout = (RelativeLayout) findViewById(R.id.relative_yusuan);
        budgetLayout.setOnClickListener(this);
        //尽管说
        answerButton = (Button) findViewById(R.id.tellanswer);
        answerButton.setOnClickListener(this);
        //成绩布局
        scoreLayout1 = (RelativeLayout) findViewById(R.id.relaticve_zong1);
        scoreLayout1.setOnClickListener(this);
        scoreLayout2 = (RelativeLayout) findViewById(R.id.relaticve_zong2);
        scoreLayout2.setOnClickListener(this);
        scoreLayout3 = (RelativeLayout) findViewById(R.id.relaticve_zong3);
        scoreLayout3.setOnClickListener(this);
        scoreLayout4 = (RelativeLayout) findViewById(R.id.relaticve_zong4);
        scoreLayout4.setOnClickListener(this);
        scoreLayout5 = (RelativeLayout) findViewById(R.id.relaticve_zong5);
        scoreLayout5.setOnClickListener(this);
        scoreLayout6 = (RelativeLayout) findViewById(R.id.relaticve_zong6);
        scoreLayout6.setOnClickListener(this);
        scoreLayout7 = (RelativeLayout) findViewById(R.id.relaticve_zong7);
        scoreLayout7.setOnClickListener(this);
        scoreLayout8 = (RelativeLayout) findViewById(R.id.relaticve_zong8);
        scoreLayout8.setOnClickListener(this);
        //考试按钮 共八个
        examButton1 = (Button) findViewById(R.id.relative1);
        examButton1.setOnClickListener(this);
        examButton2 = (Button) findViewById(R.id.relative2);
        examButton2.setOnClickListener(this);
        examButton3 = (Button) findViewById(R.id.relative3);
        examButton3.setOnClickListener(this);
        examButton4 = (Button) findViewById(R.id.relative4);
        examButton4.setOnClickListener(this);
        examButton5 = (Button) findViewById(R.id.relative5);
        examButton5.setOnClickListener(this);
        examButton6 = (Button) findViewById(R.id.relative6);
        examButton6.setOnClickListener(this);
        examButton7 = (Button) findViewById(R.id.relative7);
        examButton7.setOnClickListener(this);
        examButton8 = (Button) findViewById(R.id.relative8);
        examButton8.setOnClickListener(this);
        //添加按钮
        addButton = (Button) findViewById(R.id.relative_add);
        addButton.setOnClickListener(this);
        //成绩的编辑框
        score1Edit = (EditText) findViewById(R.id.edit1);
        // The score fields and exam labels get no listeners; they are read at submit time, and
        // exam labels are filled through setExamScore.
        score2Edit = (EditText) findViewById(R.id.edit2);
        score3Edit = (EditText) findViewById(R.id.edit3);
        score4Edit = (EditText) findViewById(R.id.edit4);
        score5Edit = (EditText) findViewById(R.id.edit5);
        score6Edit = (EditText) findViewById(R.id.edit6);
        score7Edit = (EditText) findViewById(R.id.edit7);
        score8Edit = (EditText) findViewById(R.id.edit8);
        //预算
        budgetText = (TextView) findViewById(R.id.tuhao);
        //考试名称
        score1Text = (TextView) findViewById(R.id.text1);
        score2Text = (TextView) findViewById(R.id.text2);
        score3Text = (TextView) findViewById(R.id.text3);
        score4Text = (TextView) findViewById(R.id.text4);
        score5Text = (TextView) findViewById(R.id.text5);
        score6Text = (TextView) findViewById(R.id.text6);
        score7Text = (TextView) findViewById(R.id.text7);
        score8Text = (TextView) findViewById(R.id.text8);
        //备注
        remarksEdit = (EditText) findViewById(R.id.jinguanshuo);

    }


    /**
     * 初始化标题
     */
    private void initTitleBar() {
        TopBarHelper topBarHelper = TopBarHelper.getInstance();
        topBarHelper.setTitle(LiuXueHelpThreeActivity.this, "留学帮帮测", 0);
        // The top bar's back button is wired to this activity's onClick, where it is handled under
        // btn_top_left.
        topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent is told of each resume here and of each pause in onPause, so the two
        // calls pair up.
        MobclickAgent.onResume(this);
    }

    /**
     * onStart, onRestart, onSaveInstanceState, onStop and onDestroy only call the superclass and
     * add no behavior.
     */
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
        switch (v.getId()) {
            case R.id.btn_top_left://返回
                // Leaving resets all three shared counters before finishing: the next form starts
                // with one score row, and the two counters that the login branch sets to 1 go back
                // to 0.
                Application.totalCount = 1;
                Application.loadCount = 0;
                Application.openCount = 0;
                finish();
                break;
            case R.id.relative1:
                selectedExams = new ArrayList<>();//每选一次数据清空一次，再进入存放选择好的项
                // Refilling all eight names before filtering stops a name removed during an
                // earlier opening from staying hidden.
                loadExamNames();
                // Collects every label that already holds an exam, including this row's own, so
                // the current choice is also left out of the drop-down.
                collectSelectedExams();
                // Must run before setAdapter below, because it creates the popup and assigns
                // examListView.
                showExamPopup(findViewById(R.id.relative1));
                // The bound is taken before any removal. With 8 names and 2 already picked, keys 0
                // to 5 are reset to false, one for each name left after filtering.
                for (int i = 0; i < examNames.size() - selectedExams.size(); i++) {
                    checkedStates.put(i, false);
                }
                // Removes each picked name by exact string match; for example, labels holding
                // TOEFL and GRE leave six candidates.
                for (int i = 0; i < selectedExams.size(); i++) {
                    for (int j = 0; j < examNames.size(); j++) {
                        if (examNames.get(j).toString().equals(selectedExams.get(i).toString())) {
                            examNames.remove(j);
                        }
                    }
                }
                // The adapter gets score1Text, so a pick from this drop-down lands in row 1.
                examAdapter = new ExamAdapter(LiuXueHelpThreeActivity.this, examNames, checkedStates, score1Text);
                examListView.setAdapter(examAdapter);
                break;
            // Same steps as row 1, but aimed at score2Text; the log line only prints how many
            // exams were already picked.
            case R.id.relative2:
                selectedExams = new ArrayList<>();//每选一次数据清空一次，再进入存放选择好的项
                loadExamNames();
                collectSelectedExams();
                Log.d("smss", "temfenlist==" + selectedExams.size());
                showExamPopup(findViewById(R.id.relative2));
                for (int i = 0; i < examNames.size() - selectedExams.size(); i++) {
                    checkedStates.put(i, false);
                }
                for (int i = 0; i < selectedExams.size(); i++) {
                    for (int j = 0; j < examNames.size(); j++) {
                        if (examNames.get(j).toString().equals(selectedExams.get(i).toString())) {
                            examNames.remove(j);
                        }
                    }

                }
                examAdapter = new ExamAdapter(LiuXueHelpThreeActivity.this, examNames, checkedStates, score2Text);
                examListView.setAdapter(examAdapter);
                break;
            // Same steps as row 1, aimed at score3Text.
            case R.id.relative3:
                selectedExams = new ArrayList<>();//每选一次数据清空一次，再进入存放选择好的项
                loadExamNames();
                collectSelectedExams();

                showExamPopup(findViewById(R.id.relative3));
                for (int i = 0; i < examNames.size() - selectedExams.size(); i++) {
                    checkedStates.put(i, false);
                }
                for (int i = 0; i < selectedExams.size(); i++) {
                    for (int j = 0; j < examNames.size(); j++) {
                        if (examNames.get(j).toString().equals(selectedExams.get(i).toString())) {
                            examNames.remove(j);
                        }
                    }

                }
                examAdapter = new ExamAdapter(LiuXueHelpThreeActivity.this, examNames, checkedStates, score3Text);
                examListView.setAdapter(examAdapter);
                break;
            // showMatchPopup runs first because it assigns matchTitleText and matchList, which the
            // next lines use.
            case R.id.relative_yusuan://选择预算
                showMatchPopup(findViewById(R.id.relative_yusuan));
                budgetOptions = new ArrayList<String>();
                matchTitleText.setText("预算");
                showBudgetOptions();//增加预算选项
                break;
            // Close button inside the budget popup; its listener is set when showMatchPopup
            // inflates it.
            case R.id.matchbuttongoback://关闭预算列表
                popupWindow.dismiss();
                break;
            case R.id.tellanswer://尽管说
                // Stops when all eight labels are blank after trimming, that is, when no exam was
                // chosen in any row.
                if (score1Text.getText().toString().trim().isEmpty() && score2Text.getText().toString().trim().isEmpty() && score3Text.getText().toString().trim().isEmpty() && score4Text.getText().toString().trim().isEmpty() && score5Text.getText().toString().trim().isEmpty() && score6Text.getText().toString().trim().isEmpty() && score7Text.getText().toString().trim().isEmpty() && score8Text.getText().toString().trim().isEmpty()) {
                    ToastUtil.show("请选择出国考试成绩");
                    return;
                }
                // Stops when all eight score fields are blank. Passing both checks means at least
                // one label and one score exist, though not yet in the same row.
                if (score1Edit.getText().toString().trim().isEmpty() && score2Edit.getText().toString().trim().isEmpty() && score3Edit.getText().toString().trim().isEmpty() && score4Edit.getText().toString().trim().isEmpty() && score5Edit.getText().toString().trim().isEmpty() && score6Edit.getText().toString().trim().isEmpty() && score7Edit.getText().toString().trim().isEmpty() && score8Edit.getText().toString().trim().isEmpty()) {
                    ToastUtil.show("请填写出国考试成绩");
                    return;
                }
                // From here each row must be consistent, with label and score both blank or both
                // filled; for example, a row with label SAT and an empty score stops at that row's
                // second check.
                if (score1Text.getText().toString().trim().isEmpty() && !score1Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试没选择，编辑框填写了
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (!score1Text.getText().toString().trim().isEmpty() && score1Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试选择了，编辑框没填写
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (score2Text.getText().toString().trim().isEmpty() && !score2Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试没选择，编辑框填写了
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (!score2Text.getText().toString().trim().isEmpty() && score2Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试选择了，编辑框没填写
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }

                if (score3Text.getText().toString().trim().isEmpty() && !score3Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试没选择，编辑框填写了
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (!score3Text.getText().toString().trim().isEmpty() && score3Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试选择了，编辑框没填写
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }

                if (score4Text.getText().toString().trim().isEmpty() && !score4Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试没选择，编辑框填写了
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (!score4Text.getText().toString().trim().isEmpty() && score4Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试选择了，编辑框没填写
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (score5Text.getText().toString().trim().isEmpty() && !score5Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试没选择，编辑框填写了
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (!score5Text.getText().toString().trim().isEmpty() && score5Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试选择了，编辑框没填写
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (score6Text.getText().toString().trim().isEmpty() && !score6Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试没选择，编辑框填写了
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (!score6Text.getText().toString().trim().isEmpty() && score6Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试选择了，编辑框没填写
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (score7Text.getText().toString().trim().isEmpty() && !score7Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试没选择，编辑框填写了
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (!score7Text.getText().toString().trim().isEmpty() && score7Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试选择了，编辑框没填写
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (score8Text.getText().toString().trim().isEmpty() && !score8Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试没选择，编辑框填写了
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                if (!score8Text.getText().toString().trim().isEmpty() && score8Edit.getText().toString().trim().isEmpty()) {
                    //也就是考试选择了，编辑框没填写
                    ToastUtil.show("请填写考试对应的成绩");
                    return;
                }
                // A budget label still showing this text counts as no budget chosen; an option
                // picked in the popup replaces it through setBudgetText.
                if (budgetText.getText().toString().trim().equals("土豪，本君甘拜下风")) {
                    ToastUtil.show("请选择留学预算");
                    return;
                }
                //保存填写的数据
                //预算
                SerializableFileStore.getInstance().writeFile(budgetText.getText().toString().trim(), "wycgliuxue_budget", AppConstants.liuxueBudgetKey);
                //备注
                SerializableFileStore.getInstance().writeFile(remarksEdit.getText().toString().trim(), "wycgliuxue_remarks", AppConstants.liuxueRemarksKey);
                //考试成绩考试名称
                SerializableFileStore.getInstance().writeFile(mapExamToCode(score1Text.getText().toString().trim()), "wycgliuxue_kaoshi_text1", AppConstants.liuxueKaoshiText1Key);
                // Exam labels are stored as lowercase codes from mapExamToCode, because
                // submitSolution uses each stored code directly as a request parameter name.
                SerializableFileStore.getInstance().writeFile(mapExamToCode(score2Text.getText().toString().trim()), "wycgliuxue_kaoshi_text2", AppConstants.liuxueKaoshiText2Key);
                SerializableFileStore.getInstance().writeFile(mapExamToCode(score3Text.getText().toString().trim()), "wycgliuxue_kaoshi_text3", AppConstants.liuxueKaoshiText3Key);
                SerializableFileStore.getInstance().writeFile(mapExamToCode(score4Text.getText().toString().trim()), "wycgliuxue_kaoshi_text4", AppConstants.liuxueKaoshiText4Key);
                SerializableFileStore.getInstance().writeFile(mapExamToCode(score5Text.getText().toString().trim()), "wycgliuxue_kaoshi_text5", AppConstants.liuxueKaoshiText5Key);
                SerializableFileStore.getInstance().writeFile(mapExamToCode(score6Text.getText().toString().trim()), "wycgliuxue_kaoshi_text6", AppConstants.liuxueKaoshiText6Key);
                SerializableFileStore.getInstance().writeFile(mapExamToCode(score7Text.getText().toString().trim()), "wycgliuxue_kaoshi_text7", AppConstants.liuxueKaoshiText7Key);
                SerializableFileStore.getInstance().writeFile(mapExamToCode(score8Text.getText().toString().trim()), "wycgliuxue_kaoshi_text8", AppConstants.liuxueKaoshiText8Key);
                //考试成绩
                SerializableFileStore.getInstance().writeFile(score1Edit.getText().toString().trim(), "wycgliuxue_kaoshi_edit1", AppConstants.liuxueKaoshiEdit1Key);
                // Scores are stored as the trimmed text typed, with no numeric check; blank rows
                // are stored as empty strings and skipped when sending.
                SerializableFileStore.getInstance().writeFile(score2Edit.getText().toString().trim(), "wycgliuxue_kaoshi_edit2", AppConstants.liuxueKaoshiEdit2Key);
                SerializableFileStore.getInstance().writeFile(score3Edit.getText().toString().trim(), "wycgliuxue_kaoshi_edit3", AppConstants.liuxueKaoshiEdit3Key);
                SerializableFileStore.getInstance().writeFile(score4Edit.getText().toString().trim(), "wycgliuxue_kaoshi_edit4", AppConstants.liuxueKaoshiEdit4Key);
                SerializableFileStore.getInstance().writeFile(score5Edit.getText().toString().trim(), "wycgliuxue_kaoshi_edit5", AppConstants.liuxueKaoshiEdit5Key);
                SerializableFileStore.getInstance().writeFile(score6Edit.getText().toString().trim(), "wycgliuxue_kaoshi_edit6", AppConstants.liuxueKaoshiEdit6Key);
                SerializableFileStore.getInstance().writeFile(score7Edit.getText().toString().trim(), "wycgliuxue_kaoshi_edit7", AppConstants.liuxueKaoshiEdit7Key);
                SerializableFileStore.getInstance().writeFile(score8Edit.getText().toString().trim(), "wycgliuxue_kaoshi_edit8", AppConstants.liuxueKaoshiEdit8Key);

                // An empty AUTH string in shared preferences means not logged in; the writes above
                // run before this branch in both cases, so the stored form is in place either way.
                if (SharedPrefsHelper.getString3(this, "AUTH").equals("")) {

                    // The toast is given a custom layout view and centered on screen.
                    View view = getLayoutInflater().inflate(R.layout.my_toast, null);
                    Toast toast = Toast.makeText(LiuXueHelpThreeActivity.this, "方案生成中，查看请登陆", Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(LiuXueHelpThreeActivity.this, LoginActivity.class);
                    // Both shared counters are set to 1 before the login screen opens; the back
                    // button here sets them back to 0.
                    Application.loadCount = 1;
                    Application.openCount = 1;
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LiuXueHelpThreeActivity.this, LiuXueHelpFourActivity.class);
                    // submitSolution must run after the writes above, since it reads them back.
                    // Its post is asynchronous, so the next screen opens without waiting, and the
                    // result appears only as a toast.
                    submitSolution();
                    startActivity(intent);
                }
                break;
            // Same steps as row 1, aimed at score4Text.
            case R.id.relative4:
                selectedExams = new ArrayList<>();//每选一次数据清空一次，再进入存放选择好的项
                loadExamNames();
                collectSelectedExams();

                showExamPopup(findViewById(R.id.relative4));
                for (int i = 0; i < examNames.size() - selectedExams.size(); i++) {
                    checkedStates.put(i, false);
                }
                for (int i = 0; i < selectedExams.size(); i++) {
                    for (int j = 0; j < examNames.size(); j++) {
                        if (examNames.get(j).toString().equals(selectedExams.get(i).toString())) {
                            examNames.remove(j);
                        }
                    }

                }
                examAdapter = new ExamAdapter(LiuXueHelpThreeActivity.this, examNames, checkedStates, score4Text);
                examListView.setAdapter(examAdapter);
                break;
            // Same steps as row 1, aimed at score5Text.
            case R.id.relative5:
                selectedExams = new ArrayList<>();//每选一次数据清空一次，再进入存放选择好的项
                loadExamNames();
                collectSelectedExams();
                showExamPopup(findViewById(R.id.relative5));

                for (int i = 0; i < examNames.size() - selectedExams.size(); i++) {
                    checkedStates.put(i, false);
                }
                for (int i = 0; i < selectedExams.size(); i++) {
                    for (int j = 0; j < examNames.size(); j++) {
                        if (examNames.get(j).toString().equals(selectedExams.get(i).toString())) {
                            examNames.remove(j);
                        }
                    }

                }
                examAdapter = new ExamAdapter(LiuXueHelpThreeActivity.this, examNames, checkedStates, score5Text);
                examListView.setAdapter(examAdapter);
                break;
            // Same steps as row 1, aimed at score6Text.
            case R.id.relative6:
                selectedExams = new ArrayList<>();//每选一次数据清空一次，再进入存放选择好的项
                loadExamNames();
                collectSelectedExams();
                showExamPopup(findViewById(R.id.relative6));
                for (int i = 0; i < examNames.size() - selectedExams.size(); i++) {
                    checkedStates.put(i, false);
                }
                for (int i = 0; i < selectedExams.size(); i++) {
                    for (int j = 0; j < examNames.size(); j++) {
                        if (examNames.get(j).toString().equals(selectedExams.get(i).toString())) {
                            examNames.remove(j);
                        }
                    }

                }
                examAdapter = new ExamAdapter(LiuXueHelpThreeActivity.this, examNames, checkedStates, score6Text);
                examListView.setAdapter(examAdapter);
                break;
            // Same steps as row 1, aimed at score7Text.
            case R.id.relative7:
                selectedExams = new ArrayList<>();//每选一次数据清空一次，再进入存放选择好的项
                loadExamNames();
                collectSelectedExams();
                showExamPopup(findViewById(R.id.relative7));
                for (int i = 0; i < examNames.size() - selectedExams.size(); i++) {
                    checkedStates.put(i, false);
                }
                for (int i = 0; i < selectedExams.size(); i++) {
                    for (int j = 0; j < examNames.size(); j++) {
                        if (examNames.get(j).toString().equals(selectedExams.get(i).toString())) {
                            examNames.remove(j);
                        }
                    }

                }
                examAdapter = new ExamAdapter(LiuXueHelpThreeActivity.this, examNames, checkedStates, score7Text);
                examListView.setAdapter(examAdapter);
                break;
            // Same steps as row 1, aimed at score8Text.
            case R.id.relative8:
                selectedExams = new ArrayList<>();//每选一次数据清空一次，再进入存放选择好的项
                loadExamNames();
                collectSelectedExams();
                showExamPopup(findViewById(R.id.relative8));
                for (int i = 0; i < examNames.size() - selectedExams.size(); i++) {
                    checkedStates.put(i, false);
                }
                for (int i = 0; i < selectedExams.size(); i++) {
                    for (int j = 0; j < examNames.size(); j++) {
                        if (examNames.get(j).toString().equals(selectedExams.get(i).toString())) {
                            examNames.remove(j);
                        }
                    }
                }
                examAdapter = new ExamAdapter(LiuXueHelpThreeActivity.this, examNames, checkedStates, score8Text);
                examListView.setAdapter(examAdapter);
                break;
            case R.id.relative_add://添加按钮，添加考试成绩
                // Each press reveals the next hidden row; for example, from the starting value 1,
                // three presses reach 4 and show rows 2, 3 and 4.
                Application.totalCount = (Application.totalCount + 1);
                if (Application.totalCount == 2) {
                    scoreLayout2.setVisibility(View.VISIBLE);
                } else if (Application.totalCount == 3) {
                    scoreLayout3.setVisibility(View.VISIBLE);
                } else if (Application.totalCount == 4) {
                    scoreLayout4.setVisibility(View.VISIBLE);
                } else if (Application.totalCount == 5) {
                    scoreLayout5.setVisibility(View.VISIBLE);
                } else if (Application.totalCount == 6) {
                    scoreLayout6.setVisibility(View.VISIBLE);
                } else if (Application.totalCount == 7) {
                    scoreLayout7.setVisibility(View.VISIBLE);
                } else if (Application.totalCount == 8) {
                    scoreLayout8.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);//考试选到第8个的时候，添加按钮消失
                }
                break;

        }
    }

    /**
     * 点击预算，显示预算列表
     */
    private void showMatchPopup(View view) {
        // Inflates a fresh popup on each call, so the list, title and close-button fields always
        // point into the newest popup.
        View viewMatch = getLayoutInflater().inflate(R.layout.pipeixuexiao_pop, null, false);
        matchList = (ListView) viewMatch.findViewById(R.id.match_list);
        matchGoBackButton = (Button) viewMatch.findViewById(R.id.matchbuttongoback);
        matchTitleText = (TextView) viewMatch.findViewById(R.id.matchbuttontxt);
        matchGoBackButton.setOnClickListener(this);
        // Full-screen and focusable, so the popup receives key events such as back while it is
        // shown.
        popupWindow = new PopupWindow(viewMatch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);
        // Any touch that reaches the popup's root view dismisses it; returning false leaves the
        // event unconsumed.
        viewMatch.setOnTouchListener(new View.OnTouchListener() {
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
     * 点击预算后，预算列表，具体预算数值
     */
    private void showBudgetOptions() {
        // Five fixed ranges; keys 0 to 4 of the shared checked map are reset so no option starts
        // selected.
        budgetOptions = new ArrayList<>();
        budgetOptions.add("15万以下");
        budgetOptions.add("15-20万");
        budgetOptions.add("20-25万");
        budgetOptions.add("25-30万");
        budgetOptions.add("30万以上");
        for (int i = 0; i < budgetOptions.size(); i++) {
            checkedStates.put(i, false);
        }
        // This adapter receives the same checkedStates map that the exam drop-down uses.
        StudyHelpThreeAdapter adapter = new StudyHelpThreeAdapter(LiuXueHelpThreeActivity.this, budgetOptions, checkedStates);
        matchList.setAdapter(adapter);
    }

    /**
     * 预算列表具体项点击后，设置数值，关闭预算列表
     */

    public void setBudgetText(String show, int index) {
        // Checks that the popup is still showing before dismissing, so a repeated call only sets
        // the text again.
        budgetText.setText(show);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 点击考试按钮，显示参加的考试
     */
    private void showExamPopup(View view) {
        // The drop-down is anchored below the clicked exam button, full width and as tall as its
        // content.
        View viewMatch = getLayoutInflater().inflate(R.layout.pipeikaishi, null, false);
        popupWindow = new PopupWindow(viewMatch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        examListView = (ListView) viewMatch.findViewById(R.id.popupWindow_kaoshi_listview);
        popupWindow.showAsDropDown(view);
        viewMatch.setOnTouchListener(new View.OnTouchListener() {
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
     * 选择参加的考试之后，将对应的考试填入Textview中
     */
    public void setExamScore(String name, TextView textView) {
        // Closes whatever popupWindow currently holds, which after an exam-row click is that row's
        // drop-down.
        textView.setText(name);
        popupWindow.dismiss();
    }

    /**
     * 获取已选择的考试科目
     */
    private void collectSelectedExams() {
        // Emptiness is tested on the raw text but the name is added trimmed; blank labels add
        // nothing, so two chosen exams give a list of two.
        if (!score1Text.getText().toString().isEmpty()) {
            selectedExams.add(score1Text.getText().toString().trim());
        }
        if (!score2Text.getText().toString().isEmpty()) {
            selectedExams.add(score2Text.getText().toString().trim());
        }
        if (!score3Text.getText().toString().isEmpty()) {
            selectedExams.add(score3Text.getText().toString().trim());
        }
        if (!score4Text.getText().toString().isEmpty()) {
            selectedExams.add(score4Text.getText().toString().trim());
        }
        if (!score5Text.getText().toString().isEmpty()) {
            selectedExams.add(score5Text.getText().toString().trim());
        }
        if (!score6Text.getText().toString().isEmpty()) {
            selectedExams.add(score6Text.getText().toString().trim());
        }
        if (!score7Text.getText().toString().isEmpty()) {
            selectedExams.add(score7Text.getText().toString().trim());
        }
        if (!score8Text.getText().toString().isEmpty()) {
            selectedExams.add(score8Text.getText().toString().trim());
        }
    }

    /**
     * 具体考试名称
     */
    private void loadExamNames() {

        // Builds a new list on each call because callers remove entries from it; this fixed order
        // of eight is also the drop-down order.
        examNames = new ArrayList<String>();
        examNames.add("TOEFL");
        examNames.add("TOEFL_JUNIOR");
        examNames.add("IELTS");
        examNames.add("SAT");
        examNames.add("ACT");
        examNames.add("GMAT");
        examNames.add("GRE");
        examNames.add("SSAT");
    }

    /**
     * 考试名称对应的code
     */
    private String mapExamToCode(String exam) {
        // Maps display names to lowercase request codes, for example TOEFL_JUNIOR to toefl_junior;
        // anything else, including an empty label, is returned unchanged.
        if (exam.equals("TOEFL")) {
            return "toefl";
        } else if (exam.equals("TOEFL_JUNIOR")) {
            return "toefl_junior";
        } else if (exam.equals("IELTS")) {
            return "ielts";
        } else if (exam.equals("SAT")) {
            return "sat";
        } else if (exam.equals("ACT")) {
            return "act";
        } else if (exam.equals("GMAT")) {
            return "gmat";
        } else if (exam.equals("GRE")) {
            return "gre";
        } else if (exam.equals("SSAT")) {
            return "ssat";
        } else {
            return exam;
        }
    }

    private void submitSolution() {
        // A fresh parameter set for this submission only.
        requestParams = new RequestParams();
        // user_id is the stored phone number, and token is the stored AUTH value whose being
        // non-empty led to this call.
        requestParams.put("user_id", SharedPrefsHelper.getString3(this, "phoneNo"));
        requestParams.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
        //选择国家的list
        List<String> countryList = (List<String>) SerializableFileStore.getInstance().readFile("wycgliuxue_country_list", AppConstants.liuxueCountryListKey);
        if (countryList != null && countryList.size() > 0) {
            if (countryList.size() == 1) {
                countryListString = countryList.get(0).toString();
            } else {
                countryListString = "";
                // Every entry except the last gets the separator appended; the last is added after
                // the loop, trimmed, so no trailing '::' remains.
                for (int i = 0; i < countryList.size() - 1; i++) {
                    countryListString += countryList.get(i) + "::";
                }
                countryListString += countryList.get(countryList.size() - 1).toString().trim();
            }
            requestParams.put("country_list", countryListString);
        }
        //要去的学位
        String degree = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_degree", AppConstants.liuxueDegreeKey);
        if (degree != null && !degree.isEmpty()) {
            requestParams.put("degree", degree);
        }
        //计划出国时间
        String goOutTime = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_go_out_time", AppConstants.liuxueGoOutTimeKey);
        if (goOutTime != null && !goOutTime.isEmpty()) {
            requestParams.put("go_out_time", goOutTime);
        }
        //所在学位
        String currentDegree = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_current_degree", AppConstants.liuxueCurrentDegreeKey);
        if (currentDegree != null && !currentDegree.isEmpty()) {
            requestParams.put("current_degree", currentDegree);
        }
        //所在学校
        String currentSchool = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_current_school", AppConstants.liuxueCurrentSchoolKey);
        if (currentSchool != null && !currentSchool.isEmpty()) {
            requestParams.put("current_school", currentSchool);
        }
        //GPA
        String gpa = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_gpa", AppConstants.liuxueGpaKey);
        if (gpa != null && !gpa.isEmpty()) {
            requestParams.put("gpa", gpa);
        }
        //考试及成绩
        String kaoshi_text1 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_text1", AppConstants.liuxueKaoshiText1Key);
        String kaoshi_edit1 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_edit1", AppConstants.liuxueKaoshiEdit1Key);
        if (kaoshi_text1 != null && !kaoshi_text1.isEmpty() && kaoshi_edit1 != null && !kaoshi_edit1.isEmpty()) {
            requestParams.put(kaoshi_text1, kaoshi_edit1);
            Log.d("smss", "传开了");
        }else {
            Log.d("smss", "传了");
        }
        String kaoshi_text2 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_text2", AppConstants.liuxueKaoshiText2Key);
        String kaoshi_edit2 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_edit2", AppConstants.liuxueKaoshiEdit2Key);
        if (kaoshi_text2 != null && !kaoshi_text2.isEmpty() && kaoshi_edit2 != null && !kaoshi_edit2.isEmpty()) {
            requestParams.put(kaoshi_text2, kaoshi_edit2);
        }
        String kaoshi_text3 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_text3", AppConstants.liuxueKaoshiText3Key);
        String kaoshi_edit3 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_edit3", AppConstants.liuxueKaoshiEdit3Key);
        if (kaoshi_text3 != null && !kaoshi_text3.isEmpty() && kaoshi_edit3 != null && !kaoshi_edit3.isEmpty()) {
            requestParams.put(kaoshi_text3, kaoshi_edit3);
        }
        String kaoshi_text4 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_text4", AppConstants.liuxueKaoshiText4Key);
        String kaoshi_edit4 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_edit4", AppConstants.liuxueKaoshiEdit4Key);
        if (kaoshi_text4 != null && !kaoshi_text4.isEmpty() && kaoshi_edit4 != null && !kaoshi_edit4.isEmpty()) {
            requestParams.put(kaoshi_text4, kaoshi_edit4);
        }
        String kaoshi_text5 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_text5", AppConstants.liuxueKaoshiText5Key);
        String kaoshi_edit5 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_edit5", AppConstants.liuxueKaoshiEdit5Key);
        if (kaoshi_text5 != null && !kaoshi_text5.isEmpty() && kaoshi_edit5 != null && !kaoshi_edit5.isEmpty()) {
            requestParams.put(kaoshi_text5, kaoshi_edit5);
        }
        String kaoshi_text6 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_text6", AppConstants.liuxueKaoshiText6Key);
        String kaoshi_edit6 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_edit6", AppConstants.liuxueKaoshiEdit6Key);
        if (kaoshi_text6 != null && !kaoshi_text6.isEmpty() && kaoshi_edit6 != null && !kaoshi_edit6.isEmpty()) {
            requestParams.put(kaoshi_text6, kaoshi_edit6);
        }
        String kaoshi_text7 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_text7", AppConstants.liuxueKaoshiText7Key);
        String kaoshi_edit7 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_edit7", AppConstants.liuxueKaoshiEdit7Key);
        if (kaoshi_text7 != null && !kaoshi_text7.isEmpty() && kaoshi_edit7 != null && !kaoshi_edit7.isEmpty()) {
            requestParams.put(kaoshi_text7, kaoshi_edit7);
        }
        String kaoshi_text8 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_text8", AppConstants.liuxueKaoshiText8Key);
        String kaoshi_edit8 = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_kaoshi_edit8", AppConstants.liuxueKaoshiEdit8Key);
        if (kaoshi_text8 != null && !kaoshi_text8.isEmpty() && kaoshi_edit8 != null && !kaoshi_edit8.isEmpty()) {
            requestParams.put(kaoshi_text8, kaoshi_edit8);
        }
        //预算
        String budget = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_budget", AppConstants.liuxueBudgetKey);
        if (budget != null && !budget.isEmpty()) {
            requestParams.put("budget", budget);
        }
        //备注
        String remarks = (String) SerializableFileStore.getInstance().readFile("wycgliuxue_remarks", AppConstants.liuxueRemarksKey);
        if (remarks != null && !remarks.isEmpty()) {
            requestParams.put("remarks", remarks);
        }
        // Logs the collected values for debugging; it reads the locals and countryListString, not
        // requestParams.
        Log.d("smss", "fanganshenqing==country_list==" + countryListString + "/degree==" + degree + "/go_out_time==" + goOutTime + "/current_degree==" + currentDegree + "/current_school==" + currentSchool + "/gpa" + gpa + "/toefl==" + kaoshi_edit1 + "/toefl_junior==" + kaoshi_edit2 + "/budget==" + budget + "/remarks==" + remarks);
        // The reply arrives later on this handler: failure to reach the server shows one toast,
        // and a reply is parsed for a success flag.
        httpClient.post("https://studyplan.example/us/api/client/solution/add/lx", requestParams, new AsyncHttpResponseHandler() {
            @Deprecated
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d("WYCG", "留学方案请求response=" + s);
                //方案生成
                try {
                    // A body that is not JSON, or has no boolean success field, raises
                    // JSONException and is reported the same way as success false.
                    JSONObject jobj = new JSONObject(s);
                    if (Boolean.valueOf(jobj.getBoolean("success"))) {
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
