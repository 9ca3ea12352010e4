/*
 * Posts the study-tour plan request once, when the screen is created, and shows a list backed by
 * the adapter. The request carries the user id and token from shared preferences and any non-empty
 * tour preferences read from serializable files. The server reply is checked only for its success
 * flag. A false flag or a transport failure shows a connection toast, and a true flag changes
 * nothing on screen. Pull-to-refresh and load-more both call the list view's b() method, and
 * refresh also shows a no-network toast when offline.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.PlanListAdapter;
import com.example.tianxiazhilian.entity.ConsultingPlan;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the top-left back button through onClick and receives the XListView refresh and
 * load-more callbacks.
 */
public class WoShenQingFangAnTwo extends NetBaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {
    // 下拉刷新控件
    private XListView listView;
    /**
     * 分页索引
     */
    private int pageIndex = 1;
    /**
     * 分页大小
     */
    private int pageSize = 20;
    private final int stateNone = 0;
    private final int stateDone = 1;

    private int total = 0;

    /**
     * One client and one parameter set live as long as the activity; submitSolution fills this
     * parameter set and sends it.
     */
    AsyncHttpClient httpClient = new AsyncHttpClient();
    RequestParams requestParams = new RequestParams();
    private String urlString = "";
    private PlanListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initListView.
     */
    private List<ConsultingPlan> solutions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.woshenqingfangan);

        // The order matters: initListener dereferences listView, which initListView assigns, so
        // swapping those two calls would throw a NullPointerException.
        initTitleBar();
        initListView();
        initListener();

        // The request is sent only from onCreate, so it is not sent again on resume or restart.
        submitSolution();
    }

    private void initTitleBar() {
        TopBarHelper topBarHelper = TopBarHelper.getInstance();
        topBarHelper.setTitle(this, "我申请的方案", 0);
        topBarHelper.setLeftButton("返回",
                getResources().getDrawable(R.drawable.ic_back), 0)
                .setOnClickListener(this);
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        listView = (XListView) findViewById(R.id.shenqing_list_rmark);
        listView.setPullLoadEnable(true);
        adapter = new PlanListAdapter(this,  solutions);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        listView.setXListViewListener(this);
    }

    private void submitSolution() {
        // The user id is read from the "phoneNo" preference and the token from "AUTH".
        requestParams.put("user_id",SharedPrefsHelper.getString3(WoShenQingFangAnTwo.this, "phoneNo"));
        requestParams.put("token",SharedPrefsHelper.getString3(WoShenQingFangAnTwo.this, "AUTH"));

        //国家
        String guojiaStr = (String) SerializableFileStore.getInstance().readFile(
                "wycgyouxue_guojia", AppConstants.youxueCountryListKey);
        // Each optional field is added only when its stored value is non-null and non-empty, so a
        // stored "" omits the key entirely. The cast throws ClassCastException if the file holds a
        // non-String.
        if (guojiaStr != null && !guojiaStr.isEmpty()) {
            requestParams.put("country_list", guojiaStr);
        }
        //出发时间
        String chufaTime = (String) SerializableFileStore.getInstance().readFile(
                "wycgyouxue_go_out_time", AppConstants.youxueGoOutTimeKey);
        if (chufaTime != null && !chufaTime.isEmpty()) {
            requestParams.put("go_out_time", chufaTime);
        }
        //游学天数
        String youxueTianshu = (String) SerializableFileStore.getInstance().readFile(
                "wycgyouxue_tour_days", AppConstants.youxueTourDaysKey);
        if (youxueTianshu != null && !youxueTianshu.isEmpty()) {
            requestParams.put("tour_days", youxueTianshu);
        }
        //游学类型
        String youxueLeixing = (String) SerializableFileStore.getInstance().readFile(
                "wycgyouxue_tour_type", AppConstants.youxueTourTypeKey);
        if (youxueLeixing != null && !youxueLeixing.isEmpty()) {
            requestParams.put("tour_type", youxueLeixing);
        }
        //出发城市
        String chufaCity = (String) SerializableFileStore.getInstance().readFile(
                "wycgyouxue_start_city", AppConstants.youxueStartCityKey);
        if (chufaCity != null && !chufaCity.isEmpty()) {
            requestParams.put("start_city", chufaCity);
        }
        //预算费用
        String yusuan = (String) SerializableFileStore.getInstance().readFile(
                "wycgyouxue_budget", AppConstants.youxueBudgetKey);
        if (yusuan != null && !yusuan.isEmpty()) {
            requestParams.put("budget", yusuan);
        }
        //备注
        String remark = (String) SerializableFileStore.getInstance().readFile(
                "wycgyouxue_remarks", AppConstants.youxueRemarksKey);
        if (remark != null && !remark.isEmpty()) {
            requestParams.put("remarks", remark);
        }
        // The post is asynchronous, so onCreate returns before either callback runs.
        httpClient.post("https://service.example/us/api/client/solution/add/yx", requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Log.d("AppLog", "游学方案请求response=" + t);
                        try {
                            JSONObject jo = new JSONObject(t);
                            // If "success" is absent, getBoolean throws a JSONException that is
                            // caught below, so no toast is shown in that case.
                            Boolean getResult = jo.getBoolean("success");
                            // When success is true, the response is not read any further and the
                            // list is not updated.
                            if (!getResult) {
                                ToastUtil.show("服务器无法连接");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed to the stack trace, and the user sees
                            // nothing.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.show("服务器无法连接");
                    }
                });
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

        // Only the top-left button is handled; clicks from any other view fall through.
        switch (v.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Both branches call b(); the only difference is the toast shown when the network is
        // unavailable.
        if (isNetworkAvailable()){
            listView.b();
        }else {
            listView.b();
            ToastUtil.showWithContext(WoShenQingFangAnTwo.this, this.getString(R.string.no_network));
        }

    }

    @Override
    public void onLoadMore() {
        // No page is requested here; the callback only calls b().
        listView.b();
    }
}
