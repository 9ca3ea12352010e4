/*
 * Shows a paged feed of circle posts in a pull-to-refresh list: pages are fetched over HTTP,
 * parsed from JSON into Circle objects and handed to DongTaiAdapter. Control enters through
 * onCreateView, the pull gestures (onRefresh, onLoadMore), the refresh button, the no-network view
 * and a broadcast receiver, and each path sets the shared fields loadMode, page, needReset and
 * items before calling loadPage. checkUpdate runs at creation and on pull-down. It asks a sync
 * endpoint for a sequence number, reloads only when that number exceeds the stored one, and
 * commits the new value after the reload parses. parseCircleList replaces or appends to items
 * according to loadMode as read when the reply arrives, advances page, and turns pull-to-load on
 * or off depending on whether a full page of 20 came back. A six-second timer swaps in a
 * no-network view through uiHandler if the list is still empty.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.adapter.DongTaiAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.Subject;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.mylist.MyScrollView;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出国圈
 */
public class AbroadCircleFragment extends LoadStateFragment implements View.OnClickListener, XListView.OnXListViewListener {
    /**
     * Renders the posts. Because parseCircleList may swap items for a new list object, the adapter
     * is handed the current items reference on every refreshAdapter call rather than relying on
     * the list it was built with.
     */
    private DongTaiAdapter adapter;
    private View rootView;
    private XListView listView;
    /**
     * Next 1-based page to request. A refresh or broadcast resets it to 1, and each parse that
     * extends or replaces the list under needReset moves it forward by one.
     */
    private int page = 1;
    /**
     * Sent as the size parameter. parseCircleList compares the reply against the same count of 20,
     * written there as a literal, to decide whether another page may exist.
     */
    private int pageSize = 20;
    private final int firstMode = 0;
    private final int secondMode = 1;
    private final int defaultValue = 322;
    /**
     * Decides how a reply is applied: 1 replaces items, 0 appends. The starting value matches
     * neither, so the first page requested from initHandler takes the final append branch of
     * parseCircleList. The field is read when a reply arrives, not when its request was sent.
     */
    private int loadMode = defaultValue;
    private ImageView imageView;
    private Button refreshButton;
    private String cacheFileName = "chuguoquan.sys";
    /**
     * Posts currently shown. A refresh assigns a fresh list here, while load-more adds to the
     * existing one.
     */
    private List<Circle> items = new ArrayList<Circle>();
    private TextView emptyView;
    /**
     * Set by every path that resets page to 1 before reloading. The next refresh parse uses it to
     * move page to 2 exactly once and then clears it.
     */
    private boolean needReset = false;
    /**
     * Carries the timer's message back to the thread the handler was created on, because the timer
     * task cannot touch views itself.
     */
    private Handler uiHandler;
    private int requestCount = 0;
    private MyScrollView scrollView;
    /**
     * Server sequence seen by checkUpdate but not yet stored. It is null when nothing is waiting,
     * and it is written to preferences only after a refresh reply parses.
     */
    private Long pendingSequence;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned view becomes the fragment's content.
        rootView = inflater.inflate(R.layout.chuguoquan_layout, null);
        // Views must be found before initHandler runs, since the first loadPage reply calls
        // listView and the adapter.
        initViews();
        initHandler();
        // The sync check starts after the first page request is already queued, so its reload, if
        // any, replaces whatever that first reply added.
        checkUpdate();
        return rootView;
    }

    private void initHandler() {
        // The first page goes out here with page 1 and the starting loadMode, so its reply is
        // appended and leaves page at 2.
        loadPage();
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only message code 0x1 is handled, and it comes from the timer in addEmptyView.
                switch (msg.what) {
                    case 0x1: {
                        // From now on the no-network text is what the list shows while empty.
                        // Tapping it calls loadPage again with the current page and loadMode.
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setEmptyView(emptyView);
                        Log.d("smss-AbroadCircle", "执行更改操作！！！");
                    }
                    break;
                }
                super.handleMessage(msg);
            }

        };

    }

    /**
     * Finds the views and wires the button, the no-network text and the list callbacks to this
     * fragment, then attaches the adapter over items.
     */
    private void initViews() {
        refreshButton = (Button) rootView.findViewById(R.id.ssbutton);
        refreshButton.setOnClickListener(this);
        emptyView = (TextView) rootView.findViewById(R.id.chuguoquan_nonetwork);
        listView = (XListView) rootView.findViewById(R.id.chuguoquan_contact_list_rmark);
        emptyView.setOnClickListener(this);
        // Starts enabled. parseCircleList turns it off whenever a reply holds fewer than 20 posts.
        listView.setPullLoadEnable(true);
        // Needs listView already found, because the empty layout is added to the list's parent.
        addEmptyView();
        // The adapter starts on the same list object that items refers to at this point.
        adapter = new DongTaiAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    /**
     * Installs a centred, initially hidden empty layout for the list and schedules a one-shot
     * check that swaps it for the no-network view.
     */
    private void addEmptyView() {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.listview_empty, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setVisibility(View.GONE);
        layout.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(layout);
        listView.setEmptyView(layout);
        // Still showing the empty layout after 6 seconds: switch to the "no network" view
        final Timer timer = new Timer();
        // The task runs on the timer's own thread, so it only reads visibility and posts 0x1.
        // uiHandler then changes the views on its own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside run ends the timer thread after this single execution.
                timer.cancel();
                // The list shows its empty view only while the adapter has no rows, so VISIBLE
                // here means no posts arrived within 6000 ms.
                if (layout.getVisibility() == View.VISIBLE) {
                    Message message = new Message();
                    message.what = 0x1;
                    uiHandler.sendMessage(message);
                }
            }
        }, 6000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are removed when the fragment is destroyed; refreshReceiver is the one
        // registered in onResume.
        this.getActivity().unregisterReceiver(refreshReceiver);
        this.getActivity().unregisterReceiver(adapter.refreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is handed items again only when a non-empty AUTH value is stored; otherwise
        // the list is left as it was.
        if (!SharedPrefsHelper.getString3(getActivity(), "AUTH").equals("")) {
            refreshAdapter();
        }
        MobclickAgent.onResume(this.getActivity());
        // refreshReceiver treats both actions the same way: it resets to page 1 and reloads.
        IntentFilter intentFilter = new IntentFilter("demo.broadcast.action");
        intentFilter.addAction("jason.broadcast.action");
        this.getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Pushes the current items reference to the adapter, which matters after a refresh has
     * replaced the list object.
     */
    private void refreshAdapter() {
        adapter.updatePosts(getActivity(), items);

    }

    private void checkUpdate() {
        requestCount = requestCount + 1;
        AsyncHttpClient client = new AsyncHttpClient();
        // The sync request carries no parameters.
        RequestParams params = new RequestParams();
        client.post("http://app.example/us/api/client/sync/circle", params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                // Only the refresh indicator is stopped here, because this request is made from
                // creation and pull-down, never from load-more.
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
                listView.stopRefresh();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject json = new JSONObject(s);
                    // getBoolean throws when success is missing, which sends control to the catch
                    // below.
                    if (Boolean.valueOf(json.getBoolean("success"))) {
                        JSONObject info = json.getJSONObject("object");
                        Long serverS = info.getLong("sequence");
                        // Sequence stored after the last refresh that parsed. It is compared with
                        // the server's value to tell whether the feed changed.
                        Long localS = SharedPrefsHelper.getLong2(getActivity(), "chuguoquancheckupdate");
                        Log.d("smss-Aent","测试本地存储的值="+localS+"/"+"服务器传得值="+serverS);

                        // Example: stored 5 and server 7 clears the list state and reloads page 1.
                        // Stored 7 and server 7 only stops the spinner and keeps the current
                        // posts.
                        if (serverS > localS) {
                            loadMode = 1;
                            page = 1;
                            items = new ArrayList<Circle>();
                            needReset = true;
                            // loadPage only queues the request, and its reply comes through a
                            // later callback. That way pendingSequence is assigned before the
                            // parse that commits it.
                            loadPage();
                            // The new sequence is stored once the reload reply has been parsed.
                            pendingSequence = serverS;
                        } else {
                            listView.stopRefresh();
                        }
                    } else {
                        // A reply with success false is treated like a connection failure.
                        ToastUtil.show("服务器无法连接");
                        listView.stopRefresh();
                    }
                } catch (JSONException e) {
                    // A malformed reply is logged and the refresh indicator is stopped.
                    e.printStackTrace();
                    listView.stopRefresh();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on the no-network text and the refresh button.
        switch (v.getId()) {
            case R.id.chuguoquan_nonetwork:
                // Retries at the current page with whatever loadMode is set, so the reply is
                // appended or replaces the list accordingly.
                loadPage();
                break;
            case R.id.ssbutton:

                // A manual refresh resets to page 1 and sets needReset, so the parse advances
                // page after replacing the list.
                loadMode = 1;
                page = 1;
                items = new ArrayList<Circle>();
                needReset = true;
                loadPage();
                // Jumps back to the top so the freshly loaded first page is in view.
                listView.smoothScrollToPositionFromTop(0, 0);

                break;
        }

    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // loadMode is set before the sync check so that, if checkUpdate decides to reload, the
            // reply replaces items. page and needReset are reset inside checkUpdate only when a
            // reload actually follows.
            loadMode = 1;
            checkUpdate();
        } else {
            listView.stopRefresh();
            ToastUtil.show(getString(R.string.no_network));
        }
    }

    @Override
    public void onLoadMore() {
        if (isNetworkAvailable()) {
            // Requests the current page for appending; parseCircleList advances page once it
            // lands.
            loadMode = 0;
            loadPage();
        } else {
            listView.stopLoadMore();
            // Stopping the footer here keeps it from spinning when no request was sent.
            ToastUtil.show("网络链接失败，请检查你的网络设置！");
        }
    }

    /**
     * Fetches one page at the current page and pageSize. Its reply stops the indicator that
     * belongs to loadMode and passes the body to parseCircleList.
     */
    private void loadPage() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("size", "" + pageSize);
        Log.d("CIRCLE", "==出国圈=http://app.example/us/api/client/moment/list?page=" + page + "&size=" + pageSize);
        httpClient.get("http://app.example/us/api/client/circle/list", params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                // Both indicators are stopped, since a failure can come from a refresh, a
                // load-more or the first load.
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d("CIRCLE", "==广场圈=" + s);
                // The indicator is stopped before parsing so it clears even when the parse throws;
                // with the starting loadMode neither indicator is touched.
                if (loadMode == 1) {
                    listView.stopRefresh();
                } else if (loadMode == 0) {
                    listView.stopLoadMore();
                }
                // A null body is only logged, leaving items and page unchanged.
                if (s != null) {
                    parseCircleList(s);
                    if (loadMode != 0) {
                        Log.d("smss-AbrocleFragment", "==更新数据==");
                    }

                } else {
                    Log.d("smss-AbroadCiragment", "服务器返回空数据！");
                }

            }
        });
    }

    //解析圈子列表
    private void parseCircleList(String circleString) {
        // The list and page change only when success is true and every post parses. comment and
        // createDate on a post are read with getLong, and user with getJSONObject, so these keys
        // must be present. Any JSONException drops the whole page, because items and page are
        // touched only after the loop.
        try {
            JSONObject json = new JSONObject(circleString);
            // success =true请求圈子列表数据成功
            if (Boolean.valueOf(json.getBoolean("success"))) {
                // Collects this reply's posts before deciding whether to replace or append.
                List<Circle> tempItems = new ArrayList<Circle>();
                JSONArray objects = json.getJSONArray("objects");
                for (int i = 0; i < objects.length(); i++) {
                    JSONObject object = objects.getJSONObject(i);
                    Circle circle = new Circle();
                    // comment is required; a post without it throws and aborts the page.
                    circle.setReplyCount(Long.valueOf(object.getLong("comment")));
                    // A null likeList and an empty one both lead to the empty list set in the else
                    // branch.
                    if (!object.isNull("likeList") && object.getJSONArray("likeList").length() > 0) {
                        JSONArray likeArray = object.getJSONArray("likeList");
                        List<Notification> likeList = new ArrayList<Notification>();
                        for (int j = 0; j < likeArray.length(); j++) {
                            JSONObject commentObject = likeArray.getJSONObject(j);
                            Notification comment = new Notification();
                            // Photos become the entry's tags, with an empty list when absent so
                            // tags are never left unset for likes.
                            if (!commentObject.isNull("photoList")) {
                                List<String> photoList = new ArrayList<String>();
                                JSONArray cPhotoList = commentObject.getJSONArray("photoList");
                                for (int k = 0; k < cPhotoList.length(); k++) {
                                    photoList.add(cPhotoList.getString(k));
                                }
                                comment.setTags(photoList);
                            } else {
                                comment.setTags(new ArrayList<String>());
                            }
                            // Each like is stored as a Notification: id goes to title, body to
                            // description, createDate to targetId, toComment's body to original,
                            // and toUser to receiver.
                            if (!commentObject.isNull("id")) {
                                comment.setTitle(commentObject.getString("id"));
                            }
                            if (commentObject.isNull("body")) {
                                comment.setDescription("");
                            } else {
                                comment.setDescription(commentObject.getString("body"));
                            }

                            if (!commentObject.isNull("toUserId")) {
                                comment.setToUserId(commentObject.getString("toUserId"));
                            }

                            // A User is created for every like, but it is attached as sender only
                            // when the user key is present.
                            User user = new User();
                            if (!commentObject.isNull("user")) {
                                JSONObject cUser = commentObject.getJSONObject("user");
                                // Every user object in this method is mapped the same way:
                                // id→phone, phone→password, image→name, name→city, sex→nickname,
                                // city→avatar, description→description.
                                if (!cUser.isNull("id")) {
                                    user.setPhone(cUser.getString("id"));
                                }
                                if (cUser.isNull("phone")) {
                                    user.setPassword("");
                                } else {
                                    user.setPassword(cUser.getString("phone"));
                                }
                                if (cUser.isNull("image")) {
                                    user.setName("");
                                } else {
                                    user.setName(cUser.getString("image"));
                                }
                                if (!cUser.isNull("name")) {
                                    user.setCity(cUser.getString("name"));
                                } else {
                                    user.setCity("");
                                }
                                if (cUser.isNull("sex")) {
                                    user.setNickname("");
                                } else {
                                    user.setNickname(cUser.getString("sex"));
                                }
                                if (cUser.isNull("city")) {
                                    user.setAvatar("");
                                } else {
                                    user.setAvatar(cUser.getString("city"));
                                }
                                if (cUser.isNull("description")) {
                                    user.setDescription("");
                                } else {
                                    user.setDescription(cUser.getString("description"));
                                }
                                if (!cUser.isNull("advisor")) {
                                    JSONObject advisor = cUser.getJSONObject("advisor");
                                    Profile p = new Profile();
                                    // optString yields an empty string for a missing key, so each
                                    // check picks the value or "". The remark chosen here is
                                    // overwritten further down by the businessType read whenever
                                    // that key is non-null.
                                    if (advisor.optString("businessType") != null
                                            && !advisor.optString("businessType").isEmpty()) {
                                        p.setRemark(advisor.getString("businessType"));
                                    } else {
                                        p.setRemark("");
                                    }
                                    if (advisor.optString("company") != null
                                            && !advisor.optString("company").isEmpty()) {
                                        p.setName(advisor.getString("company"));
                                    } else {
                                        p.setName("");
                                    }
                                    // countryList becomes the profile's tags and is left unset
                                    // when null.
                                    if (!advisor.isNull("countryList")) {
                                        List<String> interestedCountry = new ArrayList<String>();
                                        JSONArray countries = advisor.getJSONArray("countryList");
                                        for (int k = 0; k < countries.length(); k++) {
                                            interestedCountry.add(countries.getString(k));
                                        }
                                        p.setTags(interestedCountry);
                                    }
                                    // seaYears goes to age, resume to city and cases to address,
                                    // each only when present.
                                    if (!advisor.isNull("seaYears")) {
                                        p.setAge(advisor.getInt("seaYears"));
                                    }
                                    if (!advisor.isNull("resume")) {
                                        p.setCity(advisor.getString("resume"));
                                    }
                                    if (!advisor.isNull("cases")) {
                                        p.setAddress(advisor.getString("cases"));
                                    }
                                    if (!advisor.isNull("businessType")) {
                                        p.setRemark(advisor.getString("businessType"));
                                    }
                                    user.setProfile(p);
                                }
                                comment.setSender(user);

                            }

                            // The like's createDate is kept in targetId as a number.
                            if (!commentObject.isNull("createDate")) {
                                comment.setTargetId(Long.valueOf(commentObject.getLong("createDate")));
                            }

                            // toComment must carry body, because getString throws without it and
                            // aborts the page.
                            if (!commentObject.isNull("toComment")) {
                                JSONObject tComment = commentObject.getJSONObject("toComment");
                                String s = tComment.getString("body");
                                Notification notification = new Notification();
                                notification.setDescription(s);
                                comment.setOriginal(notification);

                            }

                            // The receiver gets only the first four fields of the user mapping:
                            // id, phone, image and name.
                            if (!commentObject.isNull("toUser")) {
                                JSONObject tuser = commentObject.getJSONObject("toUser");
                                User cUser = new User();
                                if (!tuser.isNull("id")) {
                                    cUser.setPhone(tuser.getString("id"));
                                }
                                if (tuser.isNull("phone")) {
                                    cUser.setPassword("");
                                } else {
                                    cUser.setPassword(tuser.getString("phone"));
                                }
                                if (tuser.isNull("image")) {
                                    cUser.setName("");
                                } else {
                                    cUser.setName(tuser.getString("image"));
                                }
                                if (!tuser.isNull("name")) {
                                    cUser.setCity(tuser.getString("name"));
                                } else {
                                    cUser.setCity("");
                                }

                                comment.setReceiver(cUser);
                            }
                            // Likes keep the order of the server array.
                            likeList.add(comment);
                        }
                        circle.setNotifications(likeList);
                    } else {
                        circle.setNotifications(new ArrayList<Notification>());
                    }

                    // The post's id is stored as the circle's name, defaulting to "" when null.
                    if (object.isNull("id")) {
                        circle.setName("");
                    } else {
                        circle.setName(object.getString("id"));
                    }
                    if (object.isNull("body")) {
                        circle.setBody("");
                    } else {
                        circle.setBody(object.getString("body"));
                    }
                    // Only the category's name is kept, in a Subject; with no category the
                    // circle's category stays unset.
                    if (!object.isNull("category")) {
                        Subject subject = new Subject();
                        JSONObject categoryObject = object.getJSONObject("category");
                        if (!categoryObject.isNull("name")) {
                            subject.setName(categoryObject.getString("name"));
                        }
                        circle.setCategory(subject);
                    }
                    // When photoList is absent, the post's tags are left unset.
                    if (!object.isNull("photoList")) {
                        JSONArray photoList = object.getJSONArray("photoList");
                        List<String> photoString = new ArrayList<String>();
                        for (int j = 0; j < photoList.length(); j++) {
                            photoString.add(photoList.getString(j));
                        }
                        circle.setTags(photoString);
                    }

                    // createDate is required on each post, and a missing value aborts the page.
                    circle.setCreateDate(Long.valueOf(object.getLong("createDate")));

                    User user = new User();
                    // user is required on each post, and getJSONObject throws when it is missing.
                    JSONObject cUser = object.getJSONObject("user");

                    if (!cUser.isNull("id")) {
                        user.setPhone(cUser.getString("id"));
                    }

                    if (cUser.isNull("phone")) {
                        user.setPassword("");
                    } else {
                        user.setPassword(cUser.getString("phone"));
                    }

                    if (!cUser.isNull("name")) {
                        user.setCity(cUser.getString("name"));
                    } else {
                        user.setCity("");
                    }
                    if (cUser.isNull("image")) {
                        user.setName("");
                    } else {
                        user.setName(cUser.getString("image"));
                    }
                    if (cUser.isNull("sex")) {
                        user.setNickname("");
                    } else {
                        user.setNickname(cUser.getString("sex"));
                    }
                    if (cUser.isNull("city")) {
                        user.setAvatar("");
                    } else {
                        user.setAvatar(cUser.getString("city"));
                    }
                    if (cUser.isNull("description")) {
                        user.setDescription("");
                    } else {
                        user.setDescription(cUser.getString("description"));
                    }
                    // For the post owner the advisor's remark comes only from businessType, with
                    // no empty-string default.
                    if (!cUser.isNull("advisor")) {
                        JSONObject advisor = cUser.getJSONObject("advisor");
                        Profile p = new Profile();
                        if ((advisor.optString("company") != null && !advisor.optString("company").isEmpty())) {
                            p.setName(advisor.getString("company"));
                        } else {
                            p.setName("");
                        }

                        if (!advisor.isNull("countryList")) {
                            List<String> interestedCountry = new ArrayList<String>();
                            JSONArray countries = advisor.getJSONArray("countryList");
                            for (int j = 0; j < countries.length(); j++) {
                                interestedCountry.add(countries.getString(j));
                            }
                            p.setTags(interestedCountry);
                        }
                        if (!advisor.isNull("seaYears")) {
                            p.setAge(advisor.getInt("seaYears"));
                        }
                        if (!advisor.isNull("resume")) {
                            p.setCity(advisor.getString("resume"));
                        }
                        if (!advisor.isNull("cases")) {
                            p.setAddress(advisor.getString("cases"));
                        }
                        if (!advisor.isNull("businessType")) {
                            p.setRemark(advisor.getString("businessType"));
                        }
                        user.setProfile(p);
                    }
                    circle.setOwner(user);

                    // commentList becomes latestNotifications, using the same per-entry mapping as
                    // likeList.
                    if (!object.isNull("commentList") && object.getJSONArray("commentList").length() > 0) {
                        JSONArray commentList = object.getJSONArray("commentList");
                        List<Notification> nList = new ArrayList<Notification>();
                        for (int j = 0; j < commentList.length(); j++) {
                            JSONObject commentObject = commentList.getJSONObject(j);
                            Notification comment = new Notification();
                            if (!commentObject.isNull("photoList")) {
                                List<String> commentPhotoList = new ArrayList<String>();
                                JSONArray cPhotoList = commentObject.getJSONArray("photoList");
                                for (int k = 0; k < cPhotoList.length(); k++) {
                                    commentPhotoList.add(cPhotoList.getString(k));
                                }
                                comment.setTags(commentPhotoList);
                            } else {
                                comment.setTags(new ArrayList<String>());
                            }
                            if (!commentObject.isNull("id")) {
                                comment.setTitle(commentObject.getString("id"));
                            }
                            if (commentObject.isNull("body")) {
                                comment.setDescription("");
                            } else {
                                comment.setDescription(commentObject.getString("body"));
                            }
                            if (!commentObject.isNull("toUserId")) {
                                comment.setToUserId(commentObject.getString("toUserId"));
                            }
                            if (!commentObject.isNull("user")) {
                                JSONObject cObject = commentObject.getJSONObject("user");

                                // The comment author uses the full user mapping, including the
                                // advisor profile when present.
                                User cUser1 = new User();
                                if (!cObject.isNull("id")) {
                                    cUser1.setPhone(cObject.getString("id"));
                                }
                                if (cObject.isNull("phone")) {
                                    cUser1.setPassword("");
                                } else {
                                    cUser1.setPassword(cObject.getString("phone"));
                                }
                                if (cObject.isNull("image")) {
                                    cUser1.setName("");
                                } else {
                                    cUser1.setName(cObject.getString("image"));
                                }
                                if (!cObject.isNull("name")) {
                                    cUser1.setCity(cObject.getString("name"));
                                } else {
                                    cUser1.setCity("");
                                }
                                if (cObject.isNull("sex")) {
                                    cUser1.setNickname("");
                                } else {
                                    cUser1.setNickname(cObject.getString("sex"));
                                }
                                if (cObject.isNull("city")) {
                                    cUser1.setAvatar("");
                                } else {
                                    cUser1.setAvatar(cObject.getString("city"));
                                }
                                if (cObject.isNull("description")) {
                                    cUser1.setDescription("");
                                } else {
                                    cUser1.setDescription(cObject.getString("description"));
                                }
                                if (!cObject.isNull("advisor")) {
                                    JSONObject advisor = cObject.getJSONObject("advisor");
                                    Profile p = new Profile();
                                    if (advisor.optString("company") != null
                                            && !advisor.optString("company").isEmpty()) {
                                        p.setName(advisor.getString("company"));
                                    } else {
                                        p.setName("");
                                    }
                                    if (!advisor.isNull("countryList")) {
                                        List<String> interestedCountry = new ArrayList<String>();
                                        JSONArray countries = advisor.getJSONArray("countryList");
                                        for (int k = 0; k < countries.length(); k++) {
                                            interestedCountry.add(countries.getString(k));
                                        }
                                        p.setTags(interestedCountry);
                                    }
                                    if (!advisor.isNull("seaYears")) {
                                        p.setAge(advisor.getInt("seaYears"));
                                    }
                                    if (!advisor.isNull("resume")) {
                                        p.setCity(advisor.getString("resume"));
                                    }
                                    if (!advisor.isNull("cases")) {
                                        p.setAddress(advisor.getString("cases"));
                                    }
                                    if (!advisor.isNull("businessType")) {
                                        p.setRemark(advisor.getString("businessType"));
                                    }
                                    cUser1.setProfile(p);
                                }
                                comment.setSender(cUser1);
                            }

                            if (!commentObject.isNull("createDate")) {
                                comment.setTargetId(Long.valueOf(commentObject.getLong("createDate")));
                            }

                            if (!commentObject.isNull("toComment")) {
                                JSONObject tCommment = commentObject.getJSONObject("toComment");
                                String s = tCommment.getString("body");
                                Notification notification = new Notification();
                                notification.setDescription(s);
                                comment.setOriginal(notification);
                            }
                            // The comment's target user keeps only id, phone, image and name.
                            if (!commentObject.isNull("toUser")) {
                                JSONObject toUser = commentObject.getJSONObject("toUser");
                                User cUser1 = new User();
                                if (!toUser.isNull("id")) {
                                    cUser1.setPhone(toUser.getString("id"));
                                }
                                if (toUser.isNull("phone")) {
                                    cUser1.setPassword("");
                                } else {
                                    cUser1.setPassword(toUser.getString("phone"));
                                }
                                if (toUser.isNull("image")) {
                                    cUser1.setName("");
                                } else {
                                    cUser1.setName(toUser.getString("image"));
                                }
                                if (!toUser.isNull("name")) {
                                    cUser1.setCity(toUser.getString("name"));
                                } else {
                                    cUser1.setCity("");
                                }

                                comment.setReceiver(cUser1);
                            }
                            nList.add(comment);
                        }
                        // An absent or empty commentList yields an empty list here, so
                        // latestNotifications is always set.
                        circle.setLatestNotifications(nList);
                    } else {
                        circle.setLatestNotifications(new ArrayList<Notification>());
                    }
                    // Each post is added only after all of its nested lists parsed.
                    tempItems.add(circle);
                }
                // A refresh replaces the whole list. page only advances when needReset was set by
                // checkUpdate, the refresh button or the broadcast receiver. Example: after a broadcast, page is 1
                // and needReset is true, so this parse leaves page at 2 and clears the flag; the
                // next load-more then fetches page 2.
                if (loadMode == 1) {
                    items = tempItems;
                    // Committing here means a failed or malformed reload leaves the old sequence
                    // stored, so the next pull-down finds the same difference and tries again.
                    if (pendingSequence != null) {
                        SharedPrefsHelper.putLong2(getActivity(), "chuguoquancheckupdate", pendingSequence);
                        pendingSequence = null;
                    }
                    if (needReset) {
                        page = page + 1;
                        needReset = false;
                    }

                } else if (loadMode == 0) {
                    // Example: with page 3, a load-more reply of 20 posts is appended and page
                    // becomes 4.
                    items.addAll(tempItems);
                    page = page + 1;
                } else {
                    // Any other loadMode, as on the very first load, behaves like load-more: page
                    // 1 becomes 2 after the first reply.
                    items.addAll(tempItems);
                    page = page + 1;
                }
                // Example: 20 posts means another page may exist, so pull-to-load stays on; 7
                // posts means this was the last page, so it is turned off.
                if (tempItems.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                // Hands the adapter the list, which may be the newly replaced one.
                refreshAdapter();
                // Records the time of this successful parse on the list.
                listView.setLastFlushTime(System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is added to the bundle, so page, items and loadMode are not kept across
        // recreation.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Reloads from page 1 on either registered broadcast action.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A fresh list is assigned rather than clearing the old one, so the adapter keeps its
            // current rows until the new page parses and refreshAdapter hands it the replacement.
            items = new ArrayList<Circle>();
            page = 1;
            loadMode = 1;
            needReset = true;
            // With loadMode 1 the reply replaces items, and needReset then advances page to 2.
            loadPage();
        }
    };

}
