/*
 * Final page of the immigration questionnaire. It has one button that opens WoShenQingFangAn, and
 * its back actions return to ChuGuoHelp, closing the activities above it. When it is created while
 * the shared Application.loadCount flag equals 1, it reads the questionnaire answers saved in
 * SerializableFileStore and turns them into form parameters. It posts them once to the solution
 * endpoint, then sets the flag back to 0. The server's JSON reply only drives a toast; nothing
 * from it is stored or shown on the page.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.loopj.android.http.AsyncHttpClient;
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

public class YiMinHelpFour extends BaseActivity implements View.OnClickListener{

    private Button customAnswerButton;

    /**
     * One client and one parameter set per page instance; submitSolution adds every parameter to
     * this same requestParams.
     */
    AsyncHttpClient httpClient = new AsyncHttpClient();
    RequestParams requestParams = new RequestParams();
    /**
     * Working strings for the joined values; they start empty on a new page and submitSolution
     * builds on them.
     */
    private String mateList = "";
    private String countryList = "";
    /**
     * Each pair holds a "text:value" string built from one stored text/edit couple and stays empty
     * when either half is missing.
     */
    private String pairOne = "";
    private String pairTwo = "";
    private String pairThree = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first press of Back is handled here; repeats of a held key and every other key
        // go to the default handling. Clearing loadCount stops a later creation of this page from
        // posting again. CLEAR_TOP closes the activities above an existing ChuGuoHelp in the task.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Application.loadCount = 0;
            Intent intent = new Intent(YiMinHelpFour.this, ChuGuoHelp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews, because findViewById searches this layout.
        setContentView(R.layout.yiminhelpfour);

        setupTitleBar();
        initViews();

        // YiMinHelpThreeActivity sets the flag to 1 before it opens LoginActivity. submitSolution
        // returns at once because the post is asynchronous, so the flag is cleared before any
        // reply arrives. A later recreation of this page therefore does not post again.
        if(Application.loadCount == 1){
            submitSolution();
            Application.loadCount = 0;
        }
    }

    private void setupTitleBar() {
        TopBarHelper helper = TopBarHelper.getInstance();
        helper.setTitle(this, "移民帮帮测", 0);
        // The left button's clicks are delivered to this activity's onClick.
        helper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
                .setOnClickListener(this);
    }

    private void initViews() {

        customAnswerButton = (Button) findViewById(R.id.dingzhianswer);
        customAnswerButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session call; it is paired with MobclickAgent.onPause below so the time
        // on this page is recorded.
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
        // The top-left button returns to ChuGuoHelp like the Back key but leaves
        // Application.loadCount as it is. The answer button opens WoShenQingFangAn on top of this
        // page without finishing it.
        switch (view.getId()) {
            case R.id.btn_top_left:
                Intent intent = new Intent(YiMinHelpFour.this, ChuGuoHelp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.dingzhianswer:
                Intent intent1 = new Intent(this, WoShenQingFangAn.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    //移民帮帮测根据方案请求服务器数据
    private void submitSolution() {
        // user_id and token are read from shared preferences and put on every call, with no check
        // on their values.
        requestParams.put("user_id", SharedPrefsHelper.getString(this, "phoneNo"));
        requestParams.put("token", SharedPrefsHelper.getString(this, "AUTH"));
        // 参数为国家
        List<String> guojiaList = (List<String>) SerializableFileStore.getInstance().readFile("wycgyimin_guojia", AppConstants.yiminGuojiaKey);
        // Countries are joined with "::", and only the last one is trimmed; e.g. [A, B, C] gives
        // "A::B::C". The loop appends onto the current countryList, which starts empty on a new
        // page. A single entry is sent as it is, and a missing or empty list leaves country_list
        // out.
        if (guojiaList != null && guojiaList.size() > 0) {
            if (guojiaList.size() == 1) {
                countryList = guojiaList.get(0).toString();
            } else {
                for (int i = 0; i < guojiaList.size() - 1; i++) {
                    countryList = countryList + guojiaList.get(i) + "::";
                }
                countryList = countryList + guojiaList.get(guojiaList.size() - 1).toString().trim();
            }
            requestParams.put("country_list", countryList);
        }
        // 参数为考试名称
        String yiminKaoshiTextParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_kaoshi_text", AppConstants.yiminKaoshiTextKey);
        String yimingKaoshiParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_kaoshi_edit", AppConstants.yiminKaoshiEditKey);
        // Here the stored exam name itself becomes the parameter name and the score its value, so
        // exam X with score 7 sends X=7. Both values must be present and non-empty.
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

        // Each pair is built as "text:value" only when both halves are present. The three checks
        // are independent, so any mix of pairs can be filled.
        if (yiminEdit1 != null && !yiminEdit1.isEmpty() && yiminText1 != null && !yiminText1.isEmpty() ){
            pairOne = yiminText1 + ":" + yiminEdit1;
        } if (yiminText2 != null && !yiminText2.isEmpty() && yiminEdit2 != null && !yiminEdit2.isEmpty()){
            pairTwo = yiminText2 + ":" + yiminEdit2;
        } if (yiminText3 != null && !yiminText3.isEmpty() && yiminEdit3 != null && !yiminEdit3.isEmpty()){
            pairThree = yiminText3 + ":" + yiminEdit3;
        }

        // Non-empty pairs are joined in order with "::" and empty ones are skipped. For example,
        // pairOne "A:1", an empty pairTwo and pairThree "C:3" give "A:1::C:3". When all three are
        // empty, mate_list is not sent.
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
        // 参数为可接受的居住时间
        String yiminJuzhuyaoqiuParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_accept_live_time", AppConstants.yiminJuzhuyaoqiuKey);
        if (yiminJuzhuyaoqiuParam != null && !yiminJuzhuyaoqiuParam.isEmpty()) {
            requestParams.put("accept_live_time", yiminJuzhuyaoqiuParam);
        }
        // 参数为备注
        String yiminRemarksParam = (String) SerializableFileStore.getInstance().readFile("wycgyimin_remarks", AppConstants.yiminRemarksKey);
        if (yiminRemarksParam != null && !yiminRemarksParam.isEmpty()) {
            requestParams.put("remarks", yiminRemarksParam);
        }

        // The post is asynchronous: submitSolution returns at once and these callbacks run later.
        // Any transport failure shows a connection toast.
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
                    // The reply must be a JSON object with a boolean "success". A false value
                    // shows the same message as a failed connection. A body that is not JSON, or
                    // lacks the field, is only printed by printStackTrace and shows nothing.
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
