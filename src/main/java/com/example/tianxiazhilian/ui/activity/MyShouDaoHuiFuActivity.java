package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.ReceivedCommentAdapter2;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShouDaoHuiFuActivity extends NetBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ReceivedCommentAdapter2 adapter;
    private int totalAmount = 1;
    private int currentPage = 1;
    private int pageSize = 20;
    private final int MODE_LOAD_MORE = 0;
    private final int MODE_REFRESH = 1;

    private int loadMode ;
    private String title = "收到的答案";

    private List<Notification> replies = new ArrayList<Notification>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoudaohuifu);

        initTitleBar();
        initViews();
        setListeners();

        markUnreadCleared();
    }

    private void initViews() {

        listView = (XListView) findViewById(R.id.shoudaopinglun_list_rmark);
        listView.setPullLoadEnable(false);
        emptyText = (TextView) findViewById(R.id.shoudaodaan_no_content);

        initEmptyView();

        adapter = new ReceivedCommentAdapter2(this, replies);
        listView.setAdapter(adapter);

        loadReplies();

    }

    private void initEmptyView() {
        emptyLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.listview_empty, null);
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(emptyLayout);
        listView.setEmptyView(emptyLayout);
    }

    private void setListeners() {
        listView.setXListViewListener(this);
    }

    // 初始化头部栏控件
    private void initTitleBar() {
        TopBarHelper topBarHelper = TopBarHelper.getInstance();
        topBarHelper.setTitle(this, "收到的答案", 0);
        topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_left:
                finish();
                break;

            default:
                break;
        }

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
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRefresh() {// 刷新
        if (isNetworkAvailable()) {
            loadMode = MODE_REFRESH;
            currentPage = 1;
            loadReplies();
        } else {
            listView.stopRefresh();
            ToastUtil.show(this, getString(R.string.no_network));
        }
    }

    @Override
    public void onLoadMore() {// 加载更多
        if (isNetworkAvailable()) {
            loadMode = MODE_LOAD_MORE;
            loadReplies();
        } else {
            listView.stopLoadMore();
            ToastUtil.show(this,"网络链接失败，请检查你的网络设置！");
        }

    }

    /**
     * 加载评论
     */
    private void loadReplies() {
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefsHelper.getString3(this, "phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
        params.put("page", "" + currentPage);
        params.put("size", "" + pageSize);

        client.post("https://api.example/us/api/client/comment/list/user/"
                        + SharedPrefsHelper.getString3(this, "phoneNo") + "/moment",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.show("服务器无法连接");
                        if (loadMode == MODE_REFRESH) {
                            listView.stopRefresh();
                        } else if (loadMode == MODE_LOAD_MORE) {
                            listView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);

                        if (loadMode == MODE_REFRESH) {
                            listView.stopRefresh();
                        } else if (loadMode == MODE_LOAD_MORE) {
                            listView.stopLoadMore();
                        }
                        try {
                            JSONObject jsonObjectReponse = new JSONObject(data);
                            Boolean success = jsonObjectReponse.getBoolean("success");
                            totalAmount = jsonObjectReponse.getInt("amount");
                            if (totalAmount == 0) {
                                listView.setEmptyView(emptyText);
                            }

                            List<Notification> list = new ArrayList<Notification>();
                            if (success) {
                                JSONArray jsonArray = jsonObjectReponse.getJSONArray("objects");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                    Notification model = new Notification();
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    if (json.getString("body") != null && !json.getString("body").isEmpty()) {
                                        model.setDescription(json.getString("body"));
                                    } else {
                                        model.setDescription("");
                                    }
                                    if (json.getString("contentTitle") != null && !json.getString("contentTitle").isEmpty()) {
                                        model.setUrl(json.getString("contentTitle"));
                                    } else {
                                        model.setUrl("");
                                    }
                                    model.setTargetId(json.getLong("createDate"));
                                    JSONObject jsonObject = json.getJSONObject("user");
                                    if (jsonObject != null) {
                                        User sender = new User();


                                        if (jsonObject.getString("id") != null && !jsonObject.getString("id").isEmpty()) {
                                            sender.setPhone(jsonObject.getString("id"));
                                        } else {
                                            sender.setPhone("");
                                        }
                                        if (jsonObject.getString("name") != null && !jsonObject.getString("name").isEmpty()) {
                                            sender.setCity(jsonObject.getString("name"));
                                        } else {
                                            sender.setCity("");
                                        }
                                        if (jsonObject.getString("image") != null && !jsonObject.getString("image").isEmpty()) {
                                            sender.setName(jsonObject.getString("image"));
                                        } else {
                                            sender.setName("");
                                        }
                                        if (!jsonObject.isNull("advisor")) {
                                            JSONObject objo = jsonObject.getJSONObject("advisor");
                                            Profile profile = new Profile();
                                            if (objo.optString("company") != null && !objo.optString("company").isEmpty()) {
                                                profile.setName(objo.getString("company"));
                                            } else {
                                                profile.setName("");
                                            }
                                            sender.setProfile(profile);
                                        }
                                        model.setSender(sender);

                                        list.add(model);
                                        if (list.size() >= 20) {
                                            listView.setPullLoadEnable(true);
                                        } else {
                                            listView.setPullLoadEnable(false);
                                        }

                                    }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (loadMode == MODE_REFRESH) {
                                    replies.clear();
                                    replies.addAll(list);
                                    currentPage++;
                                } else if (loadMode == MODE_LOAD_MORE) {
                                    replies.addAll(list);
                                    currentPage++;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.show("服务器无法连接");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    private void markUnreadCleared() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefsHelper.getString3(this, "phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
        httpClient.post("https://api.example/us/api/client/comment/unread/cleanup/moment", params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                try {
                    JSONObject jsonObjectReponse = new JSONObject(data);
                    Boolean getState = jsonObjectReponse.getBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
