/*
 * Shows a paged list of user requests for schemes that can be filtered by type, status and
 * intended country, using two HTTP calls. A sync call compares the server's sequence number with
 * the one kept in shared preferences, and reloads page one only when the server's number is
 * larger. The list call posts page, size and the non-empty filters, and its JSON is parsed into
 * Scheme objects that either replace or extend the adapter's data. The fields loadMode, pageNo and
 * the three filter strings are shared state: filter buttons set replace mode and open a popup, and
 * the selection methods reset the page and send a new request. Each response is handled by the
 * mode that is current when it arrives, not the mode that was current when it was sent.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.AbroadDemandListAdapter;
import com.example.tianxiazhilian.adapter.AbroadProgramAdapter;
import com.example.tianxiazhilian.adapter.AbroadProgramAdapter2;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.MediaFileHelper;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Scheme;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.AskPopup;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户求方案列表
 */
public class AbroadProgramListActivity extends NetBaseActivity implements View.OnClickListener, XListView.OnXListViewListener {

    private Button backButton;
    private ImageView myProgramView;
    private TextView sendAskView, noContentView;
    private RadioButton typeRadio, statusRadio, countryRadio;
    private XListView listView;
    /**
     * pageNo is the page the next list request asks for. It is reset to 1 before a reload, and
     * after a parsed response it becomes 2 in replace mode or goes up by one in append mode;
     * pageSize 20 is sent as the page size.
     */
    private int pageNo = 1, pageSize = 20;
    /**
     * Holds the server sequence from the sync call until the reloaded page one is parsed, then it
     * is saved to preferences and cleared. A failed or unparsed reload leaves the old value
     * stored, so the next check tries again.
     */
    private Long pendingSequence;
    /**
     * Filter values sent with the list request; an empty string means the parameter is left out.
     */
    private String typeParam = "", statusParam = "", countryParam = "";
    private AskPopup askPopup;
    /**
     * unlimitedLabel is the entry that means no country filter, and countryLabel is the default
     * caption of the country button.
     */
    private final String unlimitedLabel = "不限", countryLabel = "意向国家";

    /**
     * Adapter of the main list; parseProgramList pushes programs into it after each parsed
     * response.
     */
    private AbroadDemandListAdapter List2Adapter;
    /**
     * Adapter of the type and status popups, rebuilt on each open over typeList and checkedMap.
     */
    private AbroadProgramAdapter List1Adapter;
    /**
     * While true, each successful list response is also written to the cache file. It is set true
     * during setup and false by load-more and is never set back, so once more pages are loaded no
     * later response is cached.
     */
    private Boolean cacheEnabled = false;
    /**
     * modeRefresh is the append mode used by the first load and by load-more: parsed items are
     * added to the list and the footer is stopped. modeReplace swaps in page one and stops the
     * header.
     */
    private final int modeRefresh = 0, modeReplace = 1;
    private int loadMode = modeRefresh;
    private List<Scheme> programs = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    private List<Advisor> countryList = new ArrayList<>();
    private PopupWindow popupWindow;
    private ListView popupListView;
    /**
     * Checked state by row index, shared by all three filter popups; the country loader sets rows
     * 0 to n-1 to false whenever it gets a list.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * Name of the file that the last cached response is written to.
     */
    private String cacheFileName = "all_pl_program.sys";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abroadprogram_list_activity);
        // Views must be bound before initListView, which uses the list view and the no-content
        // text.
        initViews();
        initListView();
        // The sync check runs alongside the first list request started in initListView; if the
        // server's sequence is newer, its replace-mode reload takes over the list.
        checkUpdate();
        listView.setXListViewListener(this);
    }

    /**
     * The initial request runs with loadMode at its default, so the first page is appended to the
     * empty list and pageNo becomes 2. Pull-up loading stays off until a response brings a full
     * page.
     */
    private void initListView() {
        listView.setPullLoadEnable(false);
        List2Adapter = new AbroadDemandListAdapter(this, programs);
        listView.setAdapter(List2Adapter);
        addEmptyView();
        noContentView.setText("暂时没有用户求方案！");
        cacheEnabled = true;
        requestPrograms();
        askPopup = new AskPopup(this);
    }

    //    初始化控件
    private void initViews() {
        backButton = (Button) findViewById(R.id.abroadprogram_back);
        listView = (XListView) findViewById(R.id.abroadprogram_listview);
        noContentView = (TextView) findViewById(R.id.abroadprogram_no_content);
        myProgramView = (ImageView) findViewById(R.id.abroadprogram_myprogram);
        typeRadio = (RadioButton) findViewById(R.id.rbtn_yewutype);
        statusRadio = (RadioButton) findViewById(R.id.rbtn_zhuangtai);
        countryRadio = (RadioButton) findViewById(R.id.rbtn_yixiangguojia);
        sendAskView = (TextView) findViewById(R.id.abroadprogram_sendmyask);
        backButton.setOnClickListener(this);
        typeRadio.setOnClickListener(this);
        myProgramView.setOnClickListener(this);
        statusRadio.setOnClickListener(this);
        countryRadio.setOnClickListener(this);
        sendAskView.setOnClickListener(this);
    }

    /**
     * Inflates a hidden, centred empty view and adds it to the list view's parent so the list can
     * switch to it when the adapter has no rows. It is replaced by noContentView once a response
     * returns no items.
     */
    private void addEmptyView() {
        LinearLayout emptyView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    /**
     * Pull-down refresh reloads only through the sync check, so the list changes only when the
     * server reports a newer sequence. Without a network the header is closed at once.
     */
    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            checkUpdate();
        } else {
            listView.stopRefresh();
            ToastUtil.show(this, getString(R.string.no_network));
        }
    }

    /**
     * Pull-up loading asks for the current pageNo in append mode. Turning caching off here keeps
     * this response and every later one out of the cache file.
     */
    @Override
    public void onLoadMore() {
        if (isNetworkAvailable()) {
            loadMode = modeRefresh;
            cacheEnabled = false;
            requestPrograms();
        } else {
            listView.stopLoadMore();
            ToastUtil.show(this, "网络链接失败，请检查你的网络设置！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abroadprogram_back:
                AbroadProgramListActivity.this.finish();
                break;

            case R.id.abroadprogram_myprogram:
                Intent me = new Intent();
                if (SharedPrefsHelper.getString3(this,"userTpye").equals("2")){
                    me.setClass(this,GuwenProgramActivity.class);
                }else {
                    me.setClass(this,GuwenProgramActivity.class);
                }
                startActivity(me);
                break;

            case R.id.rbtn_yewutype:
                // Replace mode is set before the popup opens, and a choice resets the page, so the
                // request sent after it replaces the list, starting from the first page.
                loadMode = modeReplace;
                // The popup must be shown first, because showFilterPopup creates the popupListView
                // that the adapter is then set on.
                showFilterPopup(findViewById(R.id.rbtn_yewutype));
                // typeList is shared with the status popup, so it is cleared and refilled on each
                // open; row 0 is the heading entry.
                typeList.clear();
                typeList.add("业务");
                typeList.add("留学");
                typeList.add("游学");
                typeList.add("移民");
                List1Adapter = new AbroadProgramAdapter(this,typeList, checkedMap, 2);
                popupListView.setAdapter(List1Adapter);
                break;

            case R.id.rbtn_zhuangtai:
                loadMode = modeReplace;
                // onStatusSelected turns position 0 into status "all" and any other position into
                // "notfull".
                showFilterPopup(findViewById(R.id.rbtn_zhuangtai));
                typeList.clear();
                typeList.add("状态");
                typeList.add("名额未满");
                List1Adapter = new AbroadProgramAdapter(this, typeList, checkedMap, 3);
                popupListView.setAdapter(List1Adapter);
                break;

            case R.id.rbtn_yixiangguojia:
                loadMode = modeReplace;
                showFilterPopup(findViewById(R.id.rbtn_yixiangguojia));
                loadCountryFilter();
                break;



            case R.id.abroadprogram_sendmyask:
                // The ask popup is created once in initListView and anchored to the send text
                // view.
                askPopup.show(sendAskView);
                break;

            default:
                break;
        }

    }

    // 国家筛选
    private void loadCountryFilter() {

        // Looks first for a stored list that already holds its own entries. If that file is
        // absent, it builds one from the second file with a "不限" entry added at index 0. If
        // neither file exists, countryList keeps what it held before (empty at first) and
        // checkedMap is left as it was.
        @SuppressWarnings("unchecked")
        List<Advisor> coutry = (List<Advisor>) SerializableFileStore.getInstance().readFile(
                "wycgcountry", AppConstants.appKeyPrimary);
        if (coutry != null) {
            Log.d("smss-MatchSchool", "本地数据");
            countryList = coutry;
            for (int i = 0; i < countryList.size(); i++) {
                checkedMap.put(i, false);
            }
        }else {
            List<Advisor> countr = (List<Advisor>) SerializableFileStore.getInstance().readFile(
                    "wycgcountrynobuxian", AppConstants.appKeyQuinary);
            if (countr != null) {
                Log.d("smss-MatchSchool", "本地数据");
                Advisor general = new Advisor();
                // The "不限" label is stored in this entry's phone field.
                general.setPhone("不限");
                general.setCategories(new ArrayList<>());
                // 每次重新组装列表，避免重复添加
                countryList = new ArrayList<>();
                countryList.add(0, general);
                countryList.addAll(countr);
                for (int i = 0; i < countryList.size(); i++) {
                    checkedMap.put(i, false);
                }
            }

        }


        // This local adapter shadows the field of the same name, so the main list's adapter is not
        // touched.
        AbroadProgramAdapter2 List2Adapter;
        List2Adapter = new AbroadProgramAdapter2(this, countryList, checkedMap);
        popupListView.setAdapter(List2Adapter);
    }

            // 用户求方案列表请求
    private void requestPrograms() {
        // Builds the request from the shared paging and filter fields as they are at the time of
        // the call; for example, page 2 with type "lx" and no other filter sends page=2, size=20,
        // type=lx.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("page", "" + pageNo);
        params.put("size", "" + pageSize);

        if (!typeParam.isEmpty()) {
            params.put("type", typeParam);
        }
        if (!statusParam.isEmpty()) {
            params.put("status", statusParam);
            Log.d("smss","筛选条件 Status "+ statusParam);
        }
        if (!countryParam.isEmpty()) {
            params.put("country", countryParam);
        }

        // Both callbacks read loadMode when the response arrives: they close the header in replace
        // mode and the footer in append mode.
        client.post("http://app.example/us/api/client/solution/list", params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                if (loadMode == modeReplace) {
                    listView.stopRefresh();
                } else if (loadMode == modeRefresh) {
                    listView.stopLoadMore();
                }
                ToastUtil.showText("服务器无法连接");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.d("APP-AbroadProgram", result);
                if (loadMode == modeReplace) {
                    listView.stopRefresh();
                } else if (loadMode == modeRefresh) {
                    listView.stopLoadMore();
                }
                // A non-null body is parsed and, while caching is on, written to the cache file
                // even if parsing fails or success is false.
                if (result != null) {
                    parseProgramList(result);
                    if (cacheEnabled) {
                        Log.d("smss-AbroadProgram", "更新缓存数据！");
                        MediaFileHelper.writeNonetworkFile(result, cacheFileName);
                    }
                } else {
                    Log.d("smss-ShouyeZixunLiebiao", "服务器返回空数据！");
                }
            }
        });
    }


    //    检测更新
    private void checkUpdate() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams httpParams = new RequestParams();

        // The sync call sends no parameters and reads object.sequence from the reply.
        httpClient.get("http://app.example/us/api/client/sync/solution", httpParams, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                listView.stopRefresh();
                ToastUtil.showText("服务器无法连接");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean object = jsonObject.getBoolean("success");
                    if (object) {
                        JSONObject object1 = jsonObject.getJSONObject("object");
                        // A missing success, object or sequence key throws JSONException, which
                        // closes the header in the catch below.
                        Long sequence = object1.getLong("sequence");
                        Long key = SharedPrefsHelper.getLong2(AbroadProgramListActivity.this, "abroadprogramcheckupdate");
                        Log.d("smss-AbroadProgramList", "测试本地存储的值=" + key + "/服务器传得值=" + sequence);
                        // A reload starts only when the server's sequence is strictly larger. For
                        // example, with 50 stored and 57 from the server, page one is reloaded and
                        // 57 is stored once it is parsed; the next check finds 57 > 57 false and
                        // just closes the header.
                        if (sequence > key) {
                            // Replace mode, page one and the pending sequence must all be set
                            // before the request, because the response handler and parser read
                            // them from these fields.
                            loadMode = modeReplace;
                            pageNo = 1;
                            pendingSequence = sequence;
                            requestPrograms();
                        } else {
                            // When nothing is newer, it waits one second before closing the
                            // refresh header, without holding up the UI thread.
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.stopRefresh();
                                }
                            }, 1000);
                        }
                    } else {
                        listView.stopRefresh();
                        ToastUtil.showText("服务器无法连接");
                    }
                } catch (JSONException e) {
                    listView.stopRefresh();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns a list response into Scheme objects and merges them into programs; nothing changes
     * unless success is true. Any JSONException, including one from a missing required key, drops
     * the whole response: the list is not updated and pageNo is kept.
     */
    private void parseProgramList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Boolean object = jsonObject.getBoolean("success");
            Log.d("smss-AbroadProgramList", "" + object);
            if (object) {
                JSONArray array = jsonObject.getJSONArray("objects");
                int size = array.length();
                // An empty page swaps the list's empty view for the no-content text. The update
                // below still runs, so in replace mode the list becomes empty.
                if (size == 0) {
                    listView.setEmptyView(noContentView);
                }
                List<Scheme> objects = new ArrayList<Scheme>();
                for (int i = 0; i < size; i++) {
                    JSONObject object1 = array.getJSONObject(i);
                    Scheme object2 = new Scheme();
                    // Each JSON key is copied into the Scheme setter beside it. isNull is true for
                    // both a missing key and JSON null, and those become an empty string, 0 or
                    // null.
                    if (object1.isNull("type")) {
                        object2.setLogo("");
                    } else {
                        object2.setLogo(object1.getString("type"));
                    }

                    // Country names are kept as strings in photos; null when the key is absent.
                    if (object1.isNull("countryList")) {
                        object2.setPhotos(null);
                    } else {
                        JSONArray a1 = object1.getJSONArray("countryList");
                        ArrayList<String> photoList = new ArrayList<String>();
                        for (int j = 0; j < a1.length(); j++) {
                            photoList.add(a1.getString(j));

                        }
                        object2.setPhotos(photoList);
                    }

                    if (object1.isNull("degree")) {
                        object2.setSubtitle("");
                    } else {
                        object2.setSubtitle(object1.getString("degree"));
                    }

                    if (object1.isNull("major")) {
                        object2.setContactInfo("");
                    } else {
                        object2.setContactInfo(object1.getString("major"));
                    }

                    if (object1.isNull("id")) {
                        object2.setTitle("");
                    } else {
                        object2.setTitle(object1.getString("id"));
                    }

                    if (object1.isNull("goOutTime")) {
                        object2.setUrl("");
                    } else {
                        object2.setUrl(object1.getString("goOutTime"));
                    }
                    if (object1.isNull("currentDegree")) {
                        object2.setCoverImage("");
                    } else {
                        object2.setCoverImage(object1.getString("currentDegree"));
                    }
                    if (object1.isNull("currentSchool")) {
                        object2.setPdfUrl("");
                    } else {
                        object2.setPdfUrl(object1.getString("currentSchool"));
                    }
                    if (object1.isNull("gpa")) {
                        object2.setScore1(0);
                    } else {
                        object2.setScore1((float) object1.getDouble("gpa"));
                    }
                    if (object1.isNull("toefl")) {
                        object2.setScore2(0);
                    } else {
                        object2.setScore2((float) object1.getDouble("toefl"));
                    }
                    if (object1.isNull("toeflJunior")) {
                        object2.setScore3(0);
                    } else {
                        object2.setScore3((float) object1.getDouble("toeflJunior"));
                    }
                    if (object1.isNull("ielts")) {
                        object2.setScore4(0);
                    } else {
                        object2.setScore4((float) object1.getDouble("ielts"));
                    }
                    if (object1.isNull("sat")) {
                        object2.setScore5(0);
                    } else {
                        object2.setScore5((float) object1.getDouble("sat"));
                    }
                    if (object1.isNull("act")) {
                        object2.setScore6(0);
                    } else {
                        object2.setScore6((float) object1.getDouble("act"));
                    }
                    if (object1.isNull("gmat")) {
                        object2.setScore7(0);
                    } else {
                        object2.setScore7((float) object1.getDouble("gmat"));
                    }
                    if (object1.isNull("gre")) {
                        object2.setScore8(0);
                    } else {
                        object2.setScore8((float) object1.getDouble("gre"));
                    }
                    if (object1.isNull("ssat")) {
                        object2.setScore9(0);
                    } else {
                        object2.setScore9((float) object1.getDouble("ssat"));
                    }

                    if (object1.isNull("budget")) {
                        object2.setExtraInfo("");
                    } else {
                        object2.setExtraInfo(object1.getString("budget"));
                    }

                    if (object1.isNull("remarks")) {
                        object2.setDescription("");
                    } else {
                        object2.setDescription(object1.getString("remarks"));
                    }
                    if (object1.isNull("createTime")) {
                        object2.setStartTime(0);
                    } else {
                        object2.setStartTime(object1.getLong("createTime"));
                    }

                    // The nested user keeps only id (in phone) and name (in city); a missing
                    // sub-key leaves that field unset.
                    if (object1.isNull("user")) {
                        object2.setUser(null);
                    } else {
                        JSONObject a1 = object1.getJSONObject("user");
                        User a2 =new User();
                        if (!a1.isNull("id")) {
                            a2.setPhone(a1.getString("id"));
                        }
                        if (!a1.isNull("name")) {
                            a2.setCity(a1.getString("name"));
                        }
                        object2.setUser(a2);
                    }



                    // commentSize goes to position and grabSize to the comment count, each 0 when
                    // absent.
                    if(!object1.isNull("commentSize")){
                        object2.setPosition(object1.getInt("commentSize"));
                    }else {
                        object2.setPosition(0);
                    }

                    if (!object1.isNull("grabSize")){
                        object2.setCommentCount(object1.getInt("grabSize"));
                    }else {
                        object2.setCommentCount(0);
                    }
                    // Items are set only for a non-empty commentList; otherwise they stay unset.
                    // In each comment, a missing userId or body throws and ends parsing of the
                    // whole response.
                    if (!object1.isNull("commentList")
                            && object1.getJSONArray("commentList").length() != 0) {
                        JSONArray a1 = object1.getJSONArray("commentList");
                        ArrayList<Notification> photoList = new ArrayList<Notification>();
                        for (int j = 0; j < a1.length(); j++) {
                            Notification notification = new Notification();
                            JSONObject object3 = a1.getJSONObject(j);

                            if (object3.getString("userId") != null) {
                                notification.setContent(object3.getString("userId"));
                            }

                            if (object3.getString("body") != null) {
                                notification.setDescription(object3.getString("body"));
                            }

                            photoList.add(notification);
                        }
                        object2.setItems(photoList);
                    }


                    if (object1.isNull("tourDays")) {
                        object2.setAdvantage("");
                    } else {
                        object2.setAdvantage(object1.getString("tourDays"));
                    }
                    if (object1.isNull("tourType")) {
                        object2.setRequirement("");
                    } else {
                        object2.setRequirement(object1.getString("tourType"));
                    }
                    if (object1.isNull("startCity")) {
                        object2.setProcess("");
                    } else {
                        object2.setProcess(object1.getString("startCity"));
                    }
                    if (object1.isNull("purpose")) {
                        object2.setCost("");
                    } else {
                        object2.setCost(object1.getString("purpose"));
                    }
                    if (object1.isNull("identityType")) {
                        object2.setDuration("");
                    } else {
                        object2.setDuration(object1.getString("identityType"));
                    }
                    if (object1.isNull("assets")) {
                        object2.setOutcome("");
                    } else {
                        object2.setOutcome(object1.getString("assets"));
                    }
                    if (object1.isNull("highestDegree")) {
                        object2.setNote("");
                    } else {
                        object2.setNote(object1.getString("highestDegree"));
                    }
                    if (object1.isNull("acceptLiveTime")) {
                        object2.setSummary("");
                    } else {
                        object2.setSummary(object1.getString("acceptLiveTime"));
                    }

                    // mateList entries are kept as strings in tags; null when the key is absent.
                    if (object1.isNull("mateList")) {
                        object2.setTags(null);
                    } else {
                        JSONArray a1 = object1.getJSONArray("mateList");
                        ArrayList<String> photoList = new ArrayList<String>();
                        for (int j = 0; j < a1.length(); j++) {
                            String jsonObject2 = a1.getString(j);
                            photoList.add(jsonObject2);
                        }
                        object2.setTags(photoList);
                    }

                    objects.add(object2);
                }
                // Replace swaps in page one, so the next page is 2. Refresh appends and
                // advances pageNo.
                if (loadMode == modeReplace) {
                    programs = objects;
                    pageNo = 2;
                    if (pendingSequence != null) {
                        SharedPrefsHelper.putLong2(AbroadProgramListActivity.this, "abroadprogramcheckupdate", pendingSequence);
                        pendingSequence = null;
                    }
                } else if (loadMode == modeRefresh) {
                    programs.addAll(objects);
                    pageNo++;
                }
                // Pull-up loading is enabled only after a full page: 20 items enable it and 13
                // disable it, so a short page marks the end of the list.
                if (objects.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }

                Log.d("smss-AbroadProgramList", "" + programs.size());
                // The adapter is given the current programs reference each time, which matters in
                // replace mode, where programs is a new list.
                List2Adapter.updateData(this, programs);
                listView.setLastFlushTime(System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new focusable popup and list view on each call and stores them in the fields, so
     * callers must set the adapter after this returns. The popup drops down below the anchor at
     * full width.
     */
    private void showFilterPopup(View anchorView) {
        View popupView = getLayoutInflater().inflate(R.layout.chazhaoguwen_pop, null, false);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupListView = (ListView) popupView.findViewById(R.id.popupWindow_chazhao_listview);

        popupWindow.showAsDropDown(anchorView);

        // A touch that reaches the popup's root view dismisses it; returning false leaves the
        // event unconsumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    // 获取选择的国家并显示在按钮上
    public void onCountrySelected(String selection) {
        // Called with the chosen row's text. The request below uses the current loadMode, which
        // the country button has set to replace, so page one replaces the list. "不限" clears the
        // filter and restores the black "意向国家" caption; any other text becomes both the country
        // parameter and the caption.
        popupWindow.dismiss();
        popupListView.setVisibility(View.GONE);
        if (unlimitedLabel.equals(selection)) {
            countryParam = "";
            countryRadio.setText(countryLabel);
            countryRadio.setTextColor(Color.BLACK);
        } else {
            countryParam = selection;
            countryRadio.setText(countryParam);
        }
        pageNo = 1;
        requestPrograms();
    }


        /**
         * Maps the chosen type name to its request code: 留学 to lx, 游学 to yx and 移民 to ym. "不限"
         * clears the filter and resets the caption to "机构"; any other name, such as the heading
         * "业务", is shown as the caption but sends no type.
         */
        public void onTypeSelected(String name) {
        popupWindow.dismiss();
        popupListView.setVisibility(View.GONE);

        if(name.equals("不限")){

            typeParam = "";
            typeRadio.setText("机构");
            typeRadio.setTextColor(Color.BLACK);

        }else{

            typeRadio.setText(name);
            switch (name) {
                case "留学":
                    typeParam = "lx";
                    break;
                case "游学":
                    typeParam = "yx";
                    break;
                case "移民":
                    typeParam = "ym";
                    break;
                default:
                    typeParam = "";

            }
        }

        pageNo = 1;
        requestPrograms();
    }
    /**
     * Position 0 sends status "all" and resets the caption; any other position sends "notfull".
     * Because "all" is non-empty, a status parameter is sent from then on.
     */
    public void onStatusSelected(int position) {
        popupWindow.dismiss();
        popupListView.setVisibility(View.GONE);
        if (position == 0) {
            statusParam = "all";
            statusRadio.setText("状态");
            statusRadio.setTextColor(Color.BLACK);
        } else {
            statusParam = "notfull";
            statusRadio.setText("名额未满");

        }
        // Resetting to page one makes the following request fetch the first page under the new
        // filter.
        pageNo = 1;
        requestPrograms();
    }




}
