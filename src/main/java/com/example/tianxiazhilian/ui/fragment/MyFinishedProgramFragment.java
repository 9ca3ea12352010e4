/*
 * Shows a paged list of schemes whose status is "commented", fetched as JSON from a remote
 * solution-list endpoint. onCreateView builds the list, binds an adapter to the solutions list and
 * fires the first request. After that, each further page is requested from onLoadMore.
 * loadSolutions posts the page number, page size, status and two values read from shared
 * preferences, then hands a non-null body to parseSolutions. parseSolutions turns each JSON object
 * into a Scheme, appends the batch to solutions, advances page and notifies the adapter. The page
 * counter and the solutions list are the state carried between calls, and page moves forward only
 * after a whole page parses without a JSON error, so a failed request asks for the same page
 * again.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.adapter.MyProgramAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Scheme;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.ui.LoadingFragment;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFinishedProgramFragment extends LoadingFragment implements XListView.OnXListViewListener {
    private View rootView;
    /**
     * Host activity, used for shared preferences, toasts and inflating the empty view; it comes
     * from the second constructor or, when that left it null, from getActivity() in onCreateView.
     */
    private Activity activity;
    private XListView listView;
    private TextView noContentView;
    /**
     * Page number sent with the next request, starting at 1; it is incremented after each page is
     * appended, so after pages 1 and 2 have loaded the next request asks for 3.
     */
    private int page = 1;
    /**
     * Items asked for per request and also the threshold for offering more: a batch of 20 keeps
     * load-more enabled, while a batch of 19 or fewer disables it.
     */
    private int pageSize = 20;
    private final int headerCount = 0;
    private MyProgramAdapter adapter;
    /**
     * While 0, a successful response stops the load-more footer, and parseSolutions appends its
     * items and advances page; onLoadMore sets it to 0 before each request.
     */
    private int refreshFlag = 0;

    /**
     * Accumulates every parsed page in arrival order; the adapter is constructed with this list
     * and is notified after each append.
     */
    private List<Scheme> solutions = new ArrayList<>();

    /**
     * With this constructor activity stays null until onCreateView fills it from getActivity().
     */
    public MyFinishedProgramFragment() {
        super();
    }

    /**
     * Supplies the host activity up front, so onCreateView keeps it instead of calling
     * getActivity().
     */
    public MyFinishedProgramFragment(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Falls back to the attached activity so that preferences, toasts and inflation below have
        // a context.
        if (activity == null) {
            activity = getActivity();
        }
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // container.
        rootView = inflater.inflate(R.layout.myfinished_program_fragment, container, false);
        listView = (XListView) rootView.findViewById(R.id.myprogramactivity_listview);
        noContentView = (TextView) rootView.findViewById(R.id.myprogramactivity_no_content);
        // Must run after listView is found, because it adds the placeholder to listView's parent.
        initEmptyView();
        // Load-more ends up enabled from the start; parseSolutions later switches it on or off
        // based on each page's size.
        listView.setPullLoadEnable(false);//加载不可用
        listView.setPullLoadEnable(true);//加载可用
        listView.setXListViewListener(this);
        // Only paging downward is offered, which matches onRefresh doing nothing.
        listView.setPullRefreshEnable(false);//禁止下拉刷新

        // The adapter is bound before any data arrives, so the list starts empty until the first
        // response has been parsed.
        adapter = new MyProgramAdapter(activity, solutions, "finished");
        listView.setAdapter(adapter);
        // First page request; it returns at once, and the items appear only when the asynchronous
        // response is handled.
        loadSolutions();
        return rootView;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Load-more callback from XListView. When the network is down it stops the footer at once and
     * shows a toast, and page is left unchanged so the next attempt requests the same page.
     */
    @Override
    public void onLoadMore() {
        boolean isNetworkAvailable = isNetworkAvailable();
        if (isNetworkAvailable) {// 判断网络是否是可用的
            // Puts the response into append mode: the footer stops, the items are added and page
            // advances.
            refreshFlag = 0;
            loadSolutions();
        } else {
            listView.stopLoadMore();
            ToastUtil.show(activity, "网络链接失败，请检查你的网络设置！");
            return;
        }
    }

    /**
     * Posts one page request with a new client on each call; every parameter is sent as a string
     * form value, and the results arrive later through the handler's callbacks rather than as a
     * return value.
     */
    private void loadSolutions() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
        // Concatenating with "" turns the int into text, for example page 3 is sent as "3".
        rp.put("page", "" + page);
        rp.put("size", "" + pageSize);
        // The status value selects which schemes the server returns, here those marked
        // "commented".
        rp.put("status", "commented");
        // The token and advisor id are read from shared preferences under the keys "AUTH" and
        // "phoneNo" on every call, so changes to them apply to the next page.
        rp.put("token", SharedPrefsHelper.readString(activity, "AUTH"));
        rp.put("advisor_id", SharedPrefsHelper.readString(activity, "phoneNo"));
        client.post("https://solutions.example/us/api/client/solution/list", rp, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                // Stops the footer whatever refreshFlag holds and shows a toast; solutions and
                // page stay untouched, so a retry asks for the same page.
                super.onFailure(t);
                listView.stopLoadMore();
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.d("WYCG-MyProgramActivity", "顾问给出的方案：" + t);
                // The footer is stopped before parsing, so it clears even when the body turns out
                // to be unusable.
                if (refreshFlag == 0) {
                    listView.stopLoadMore();
                }
                // A null body is only logged; the list, page and load-more state are left as they
                // were.
                if (t != null) {
                    parseSolutions(t);
                } else {
                    Log.d("smss-ShouyeZixunLiebiao", "服务器返回空数据！");
                }
            }
        });
    }

    /**
     * 解析顾问给出的方案列表
     *
     * @param content
     */
    private void parseSolutions(String content) {
        // Expects a body shaped as an object with a boolean "success" and an array "objects". When
        // success is false nothing changes. A missing "success" or "objects", a wrong type, or a
        // malformed body throws JSONException; the catch then drops the whole page, because items
        // are only appended after the loop finishes.
        try {
            JSONObject object = new JSONObject(content);
            Boolean success = object.getBoolean("success");
            if (success) {
                JSONArray jsonArray = object.getJSONArray("objects");
                int size = jsonArray.length();
                // An empty page makes noContentView the list's empty view in place of the inflated
                // placeholder; AdapterView shows an empty view only while the adapter is empty, so
                // earlier pages still stay visible.
                if (size == 0) {
                    listView.setEmptyView(noContentView);//listview中无内容的空视图
                }
                // Collects this page locally, so a parse error partway through never leaves
                // solutions holding half a page.
                List<Scheme> schemes = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Scheme scheme = new Scheme();
                    // Every field follows the same pattern: a key that is absent or JSON null gets
                    // a default of "", 0 or null, and otherwise the value is read. Each JSON key
                    // is paired with the Scheme setter exactly as written.
                    if (jsonObject.isNull("type")) {
                        scheme.setLogo("");
                    } else {
                        scheme.setLogo(jsonObject.getString("type"));
                    }
                    // countryList is copied element by element into a new List<String>; an absent
                    // key stores null rather than an empty list.
                    if (jsonObject.isNull("countryList")) {
                        scheme.setPhotos(null);
                    } else {
                        JSONArray tags = jsonObject.getJSONArray("countryList");
                        List<String> tagsList = new ArrayList<>();
                        for (int k = 0; k < tags.length(); k++) {
                            String degree = tags.getString(k);
                            tagsList.add(degree);
                        }
                        scheme.setPhotos(tagsList);
                    }
                    if (jsonObject.isNull("degree")) {
                        scheme.setSubtitle("");
                    } else {
                        scheme.setSubtitle(jsonObject.getString("degree"));
                    }
                    if (jsonObject.isNull("major")) {
                        scheme.setContactInfo("");
                    } else {
                        scheme.setContactInfo(jsonObject.getString("major"));
                    }
                    if (jsonObject.isNull("id")) {
                        scheme.setTitle("");
                    } else {
                        scheme.setTitle(jsonObject.getString("id"));
                    }
                    if (jsonObject.isNull("goOutTime")) {
                        scheme.setUrl("");
                    } else {
                        scheme.setUrl(jsonObject.getString("goOutTime"));
                    }
                    if (jsonObject.isNull("currentDegree")) {
                        scheme.setCoverImage("");
                    } else {
                        scheme.setCoverImage(jsonObject.getString("currentDegree"));
                    }
                    if (jsonObject.isNull("currentSchool")) {
                        scheme.setPdfUrl("");
                    } else {
                        scheme.setPdfUrl(jsonObject.getString("currentSchool"));
                    }
                    // Scores are read as double and narrowed to float, so a gpa of 3.85 is stored
                    // as the nearest float; an absent score is stored as 0, which cannot be told
                    // apart from a real zero.
                    if (jsonObject.isNull("gpa")) {
                        scheme.setScore1(0);
                    } else {
                        scheme.setScore1((float) jsonObject.getDouble("gpa"));
                    }
                    if (jsonObject.isNull("toefl")) {
                        scheme.setScore2(0);
                    } else {
                        scheme.setScore2((float) jsonObject.getDouble("toefl"));
                    }
                    if (jsonObject.isNull("toeflJunior")) {
                        scheme.setScore3(0);
                    } else {
                        scheme.setScore3((float) jsonObject.getDouble("toeflJunior"));
                    }
                    if (jsonObject.isNull("ielts")) {
                        scheme.setScore4(0);
                    } else {
                        scheme.setScore4((float) jsonObject.getDouble("ielts"));
                    }
                    if (jsonObject.isNull("sat")) {
                        scheme.setScore5(0);
                    } else {
                        scheme.setScore5((float) jsonObject.getDouble("sat"));
                    }
                    if (jsonObject.isNull("act")) {
                        scheme.setScore6(0);
                    } else {
                        scheme.setScore6((float) jsonObject.getDouble("act"));
                    }
                    if (jsonObject.isNull("gmat")) {
                        scheme.setScore7(0);
                    } else {
                        scheme.setScore7((float) jsonObject.getDouble("gmat"));
                    }
                    if (jsonObject.isNull("gre")) {
                        scheme.setScore8(0);
                    } else {
                        scheme.setScore8((float) jsonObject.getDouble("gre"));
                    }
                    if (jsonObject.isNull("ssat")) {
                        scheme.setScore9(0);
                    } else {
                        scheme.setScore9((float) jsonObject.getDouble("ssat"));
                    }
                    if (jsonObject.isNull("budget")) {
                        scheme.setExtraInfo("");
                    } else {
                        scheme.setExtraInfo(jsonObject.getString("budget"));
                    }
                    if (jsonObject.isNull("remarks")) {
                        scheme.setDescription("");
                    } else {
                        scheme.setDescription(jsonObject.getString("remarks"));
                    }
                    // createTime is read as a long, with 0 when absent.
                    if (jsonObject.isNull("createTime")) {
                        scheme.setStartTime(0);
                    } else {
                        scheme.setStartTime(jsonObject.getLong("createTime"));
                    }
                    // Only "id" and "name" are copied from the nested user object, into setPhone
                    // and setCity; an absent key leaves that User field at its default.
                    if (jsonObject.isNull("user")) {
                        scheme.setUser(null);
                    } else {
                        JSONObject user = jsonObject.getJSONObject("user");
                        User loginUser = new User();
                        if (!user.isNull("id")) {
                            loginUser.setPhone(user.getString("id"));
                        }
                        if (!user.isNull("name")) {
                            loginUser.setCity(user.getString("name"));
                        }
                        scheme.setUser(loginUser);
                    }
                    // Each commentList entry becomes a Notification. "body" defaults to "", and
                    // the other keys are set only when present. Without a commentList key setItems
                    // is never called, so the Scheme keeps whatever items value it starts with.
                    if (!jsonObject.isNull("commentList")) {//评价
                        List<Notification> notificationList = new ArrayList<>();
                        JSONArray assessTags = jsonObject.getJSONArray("commentList");
                        for (int j = 0; j < assessTags.length(); j++) {
                            Notification notification = new Notification();
                            JSONObject assessObject = assessTags.getJSONObject(j);
                            if (!assessObject.isNull("id")) {
                                notification.setTitle(assessObject.getString("id"));
                            }
                            if (assessObject.isNull("body")) {
                                notification.setDescription("");
                            } else {
                                notification.setDescription(assessObject.getString("body"));
                            }
                            // createDate is read as a long into setTargetId.
                            if (!assessObject.isNull("createDate")) {
                                notification.setTargetId(assessObject.getLong("createDate"));
                            }
                            if (!assessObject.isNull("userId")) {
                                notification.setContent(assessObject.getString("userId"));
                            }
                            if (!assessObject.isNull("createDate")) {
                                notification.setTargetId(assessObject.getLong("createDate"));
                            }
                            // The replied-to comment's body is wrapped in a separate Notification
                            // stored as original. getString throws when "body" is missing, and
                            // that discards the whole page through the catch below.
                            if (!assessObject.isNull("toComment")) {
                                String body;
                                JSONObject toComment = assessObject.getJSONObject("toComment");
                                body = toComment.getString("body");
                                Notification original = new Notification();
                                original.setDescription(body);
                                notification.setOriginal(original);
                            }
                            notificationList.add(notification);
                        }
                        scheme.setItems(notificationList);
                    }
                    // commentSize is optional, and when absent setPosition is not called.
                    if (!jsonObject.isNull("commentSize")) {
                        scheme.setPosition(jsonObject.getInt("commentSize"));
                    }
                    if (jsonObject.isNull("tourDays")) {
                        scheme.setAdvantage("");
                    } else {
                        scheme.setAdvantage(jsonObject.getString("tourDays"));
                    }
                    if (jsonObject.isNull("tourType")) {
                        scheme.setRequirement("");
                    } else {
                        scheme.setRequirement(jsonObject.getString("tourType"));
                    }
                    if (jsonObject.isNull("startCity")) {
                        scheme.setProcess("");
                    } else {
                        scheme.setProcess(jsonObject.getString("startCity"));
                    }
                    if (jsonObject.isNull("purpose")) {
                        scheme.setCost("");
                    } else {
                        scheme.setCost(jsonObject.getString("purpose"));
                    }
                    if (jsonObject.isNull("identityType")) {
                        scheme.setDuration("");
                    } else {
                        scheme.setDuration(jsonObject.getString("identityType"));
                    }
                    if (jsonObject.isNull("assets")) {
                        scheme.setOutcome("");
                    } else {
                        scheme.setOutcome(jsonObject.getString("assets"));
                    }
                    if (jsonObject.isNull("highestDegree")) {
                        scheme.setNote("");
                    } else {
                        scheme.setNote(jsonObject.getString("highestDegree"));
                    }
                    if (jsonObject.isNull("acceptLiveTime")) {
                        scheme.setSummary("");
                    } else {
                        scheme.setSummary(jsonObject.getString("acceptLiveTime"));
                    }
                    // mateList is read like countryList, into setTags, with null when absent.
                    if (jsonObject.isNull("mateList")) {
                        scheme.setTags(null);
                    } else {
                        JSONArray tags = jsonObject.getJSONArray("mateList");
                        List<String> tagsList = new ArrayList<>();
                        for (int k = 0; k < tags.length(); k++) {
                            String degree = tags.getString(k);
                            tagsList.add(degree);
                        }
                        scheme.setTags(tagsList);
                    }
                    schemes.add(scheme);
                }
                // Appends and advances page only in append mode; for example, a 20-item page 1
                // leaves solutions with 20 items and page at 2.
                if (refreshFlag == 0) {
                    solutions.addAll(schemes);
                    page++;
                }

                // A full page may mean more exist. If the last page holds exactly 20 items, the
                // next request returns 0 and disables load-more then.
                if (schemes.size() >= pageSize) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                // Notifying after the append lets the adapter see the new size.
                adapter.notifyDataSetChanged();
                // Records the parse time in milliseconds as the list's last update time.
                listView.setLastFlushTime(System.currentTimeMillis());
            }
        } catch (JSONException e) {
            // Errors are only printed; the footer was already stopped in onSuccess, and page is
            // not advanced.
            e.printStackTrace();
        }
    }

    // 初始化emptyview 即无搜索结果时
    private void initEmptyView() {
        // Builds a placeholder and registers it as the list's empty view. It is inflated with a
        // null root, so its XML layout params are dropped and full-size params are set by hand. It
        // starts hidden because setEmptyView toggles its visibility, and it is added to listView's
        // parent, which must be a ViewGroup, so that it is in the view hierarchy.
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.listview_empty, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setVisibility(View.GONE);
        layout.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(layout);
        listView.setEmptyView(layout);
    }


}
