/*
 * Collects school-matching criteria from the screen: country, area states, major, degree, and
 * three test-type and score pairs. It posts them to a search endpoint and opens MatchSchoolDiction
 * with the parsed university list and the same criteria. Country and major lists are shown inside
 * popups. The country list loads from a local serialized cache first, then a sync call compares a
 * server sequence number with one stored in shared preferences and refetches when the server's is
 * newer. Both popup kinds share the popupWindow, popupListView and selectionMap fields, so each
 * show call must come before the adapter is set on popupListView. The public methods write a popup
 * choice into the fields and labels that submitSearch reads.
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

import com.cq.ssjhs.R;
import com.torralia.tianxiazhilian.helper.data.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.TextSelectAdapter;
import com.example.tianxiazhilian.adapter.ZhiNengCategoryAdapter;
import com.example.tianxiazhilian.adapter.ZhiNengFilterAdapter;
import com.example.tianxiazhilian.adapter.ZhiNengSchoolAdapter;
import com.example.tianxiazhilian.adapter.ZhiNengSchoolDataAdapter;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.model.Group;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.ui.fragment.MatchSchoolDiction;
import com.example.tianxiazhilian.view.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each clickable row, button and popup back button routes to onClick. Popups and network callbacks
 * then update the selection fields that submitSearch turns into request parameters.
 */
public class ZhiNengXuanXiaoActivity extends NetBaseActivity implements View.OnClickListener {
    /**
     * "不限" in selectedCountry or selectedMajor means no filter, and submitSearch then omits that
     * key. An empty selectedDegree likewise omits "degree". The clear row resets all three to
     * these values.
     */
    private String selectedCountry = "不限", selectedMajor = "不限", selectedDegree = "";
    /**
     * After fetchCountryAreas, or the fallback path of loadLocalCountries, index 0 is a "不限" entry
     * with an empty state list, so server country i sits at index i+1. match_area looks up
     * selectedCountryIndex in this list.
     */
    List<Advisor> countryList = new ArrayList<Advisor>();
    /**
     * Set by syncCountries just before fetchCountryAreas. It is written to preferences only after
     * the fetched list has been parsed and cached, so a failed fetch keeps the old stored sequence
     * and the next sync tries again.
     */
    private Long pendingCountrySequence;
    /**
     * Holds whichever popup was shown last, full-screen or dropdown. The back button, applyChoice
     * and the select methods dismiss this one instance.
     */
    PopupWindow popupWindow;
    /**
     * Shared client for the list fetches and the search; the two sync checks each create their own
     * client.
     */
    AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Replaced by every showFullPopup or showDropdownPopup call, so loaders that set an adapter
     * write into the popup most recently shown.
     */
    private ListView popupListView;
    private Button popupBackButton;
    private TextView popupTitle;

    private TextSelectAdapter popupAdapter;
    /**
     * Position-to-checked map passed to the list adapters. Loaders put false for each position
     * before building an adapter but never clear the map, so keys from an earlier, longer list
     * stay in it.
     */
    private HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
    /**
     * Holds the country passed to the latest selectCountry call, before it is compared with
     * selectedCountry.
     */
    String lastSelectedCountry = "";
    /**
     * States chosen in the area popup, set by selectStates. submitSearch joins them with "::" and
     * sends them only while the area label is not "不限".
     */
    List<String> selectedStates = new ArrayList<String>();
    /**
     * Position of the chosen country in countryList, as passed to selectCountry. The area popup
     * uses it to read that country's state list.
     */
    private int selectedCountryIndex = 100;
    /**
     * The three selection lists hold at most the current text of their row's label. They are
     * rebuilt on every dropdown open so that option can be removed from the list shown.
     */
    private List<String> toeflSelections = new ArrayList<String>();
    private List<String> satSelections = new ArrayList<String>();
    private List<String> gmatSelections = new ArrayList<String>();
    /**
     * Option lists are rebuilt by the init methods on each open because the open handler removes
     * entries from them.
     */
    private List<String> toeflOptions = new ArrayList<String>();
    private List<String> satOptions = new ArrayList<String>();
    private List<String> gmatOptions = new ArrayList<String>();
    private Button toeflButton;
    private Button satButton;
    private Button gmatButton;
    private Button searchButton;
    private EditText toeflScoreEdit;
    private EditText satScoreEdit;
    private EditText gmatScoreEdit;
    private TextView toeflLabel;
    private TextView satLabel;
    private TextView gmatLabel;
    private RelativeLayout countryLayout;
    private RelativeLayout areaLayout;
    private RelativeLayout degreeLayout;
    private RelativeLayout majorLayout;
    private RelativeLayout clearLayout;
    private MyGridView conditionGrid;
    private ZhiNengCategoryAdapter gridAdapter;
    private TextView countryText;
    private TextView areaText;
    private TextView majorText;

    /**
     * setContentView must run before setupTitleBar and initViews, since both look up views in this
     * layout.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.zhinengxuanxiao);
        setupTitleBar();
        initViews();
    }

    /**
     * Binds the three test rows: edit1/text1 for TOEFL-type tests, edit2/text2 for SAT/ACT,
     * edit3/text3 for GMAT/GRE. It also binds the criteria rows and the search button, registering
     * this activity as their click listener.
     */
    private void initViews() {
        toeflScoreEdit = (EditText) findViewById(R.id.edit1);
        satScoreEdit = (EditText) findViewById(R.id.edit2);
        gmatScoreEdit = (EditText) findViewById(R.id.edit3);
        toeflLabel = (TextView) findViewById(R.id.text1);
        satLabel = (TextView) findViewById(R.id.text2);
        gmatLabel = (TextView) findViewById(R.id.text3);
        countryText = (TextView) findViewById(R.id.guojia);
        majorText = (TextView) findViewById(R.id.zhuanye);
        areaText = (TextView) findViewById(R.id.diqu);
        conditionGrid = (MyGridView) findViewById(R.id.znxx_gridview);
        countryLayout = (RelativeLayout) findViewById(R.id.match_country);
        areaLayout = (RelativeLayout) findViewById(R.id.match_area);
        degreeLayout = (RelativeLayout) findViewById(R.id.gongdujihua);
        majorLayout = (RelativeLayout) findViewById(R.id.match_zhuanye);
        clearLayout = (RelativeLayout) findViewById(R.id.matchqingkong);
        countryLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        degreeLayout.setOnClickListener(this);
        majorLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        toeflButton = (Button) findViewById(R.id.relative1);
        satButton = (Button) findViewById(R.id.relative2);
        gmatButton = (Button) findViewById(R.id.relative3);
        searchButton = (Button) findViewById(R.id.btn_button);
        toeflButton.setOnClickListener(this);
        satButton.setOnClickListener(this);
        gmatButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        /************************** gridview **********************/
        gridAdapter = new ZhiNengCategoryAdapter(this);
        conditionGrid.setAdapter(gridAdapter);
    }

    /**
     * The returned left button gets this activity as its click listener. The btn_top_left case in
     * onClick finishes the activity.
     */
    private void setupTitleBar() {
        TopBarHelper topBarHelper = TopBarHelper.getInstance();
        topBarHelper.setTitle(ZhiNengXuanXiaoActivity.this, "智能选校", 0);
        topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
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
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.relative1:
                // Starts from an empty selection list and a fresh option list, then adds the
                // label's current text. For example, with the label showing "IELTS", the list
                // shown is TOEFL and TOEFL_JUNIOR.
                toeflSelections = new ArrayList<String>();
                initToeflOptions();
                addToeflSelection();
                showDropdownPopup(findViewById(R.id.relative1));

                // Marks positions false for the number of rows left after removal. With three
                // options and one selected, positions 0 and 1 are reset.
                for (int i = 0; i < toeflOptions.size() - toeflSelections.size(); i++)
                    selectionMap.put(i, false);

                // drop the option that is already selected
                for (int i = 0; i < toeflSelections.size(); i++) {
                    for (int j = 0; j < toeflOptions.size(); j++) {
                        if (toeflOptions.get(j).toString().equals(toeflSelections.get(i).toString())) {
                            toeflOptions.remove(j);
                        }
                    }
                }

                // The adapter gets toeflLabel, the TextView that addToeflSelection reads on the
                // next open to decide which option to hide.
                popupAdapter = new TextSelectAdapter(this, toeflOptions, selectionMap, toeflLabel);
                popupListView.setAdapter(popupAdapter);
                break;
            // Same flow as the TOEFL row, over the SAT/ACT options and satLabel.
            case R.id.relative2:
                satSelections = new ArrayList<String>();
                initSatOptions();
                addSatSelection();
                showDropdownPopup(findViewById(R.id.relative2));
                for (int i = 0; i < satOptions.size() - satSelections.size(); i++)
                    selectionMap.put(i, false);

                for (int i = 0; i < satSelections.size(); i++) {
                    for (int j = 0; j < satOptions.size(); j++) {
                        if (satOptions.get(j).toString().equals(satSelections.get(i).toString())) {
                            satOptions.remove(j);
                        }
                    }
                }

                popupAdapter = new TextSelectAdapter(this, satOptions, selectionMap, satLabel);
                popupListView.setAdapter(popupAdapter);
                break;
            // Same flow again, over the GMAT/GRE options and gmatLabel.
            case R.id.relative3:
                gmatSelections = new ArrayList<String>();
                initGmatOptions();
                addGmatSelection();
                showDropdownPopup(findViewById(R.id.relative3));
                for (int i = 0; i < gmatOptions.size() - gmatSelections.size(); i++)
                    selectionMap.put(i, false);

                for (int i = 0; i < gmatSelections.size(); i++) {
                    for (int j = 0; j < gmatOptions.size(); j++) {
                        if (gmatOptions.get(j).toString().equals(gmatSelections.get(i).toString())) {
                            gmatOptions.remove(j);
                        }
                    }
                }

                popupAdapter = new TextSelectAdapter(this, gmatOptions, selectionMap, gmatLabel);
                popupListView.setAdapter(popupAdapter);
                break;
            // The back button exists only in the full-screen popup layout, where showFullPopup
            // registers this listener.
            case R.id.matchbuttongoback:
                popupWindow.dismiss();
                break;
            case R.id.match_country:
                // showFullPopup creates popupTitle and popupListView, so it must run before the
                // title is set and the countries are loaded.
                showFullPopup(findViewById(R.id.match_country));
                popupTitle.setText("国家");
                loadCountries();
                break;

            case R.id.match_area:
                Log.d("smss-MatchSchool", "sssssssssssssss");
                // The area popup opens only after a country other than "不限" is shown in
                // countryText; otherwise the click does nothing.
                if (!countryText.getText().toString().equals("不限")) {
                    areaLayout.setClickable(true);
                    showFullPopup(findViewById(R.id.match_area));
                    popupTitle.setText("地区");
                    List<Category> countryStateData = new ArrayList<Category>();
                    // Builds the rows from the chosen country's states with a "不限" row first. A
                    // country with three states gives four rows.
                    Advisor category = countryList.get(selectedCountryIndex);
                    Category category2 = new Category();
                    category2.setFather("不限");
                    countryStateData.add(0, category2);
                    countryStateData.addAll(category.getCategories());
                    // A new, empty local map that shadows the selectionMap field, so the area
                    // adapter starts with no entries.
                    HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
                    ZhiNengFilterAdapter adapter = new ZhiNengFilterAdapter(
                            ZhiNengXuanXiaoActivity.this, countryStateData, selectionMap);
                    popupListView.setAdapter(adapter);
                }
                break;
            case R.id.match_zhuanye:
                // As with countries, the popup is shown before loadMajors so the fetched list has
                // a popupListView to fill.
                showFullPopup(findViewById(R.id.match_zhuanye));
                popupTitle.setText("专业方向");
                loadMajors();
                break;

            /************** 提交查询 *****************/
            case R.id.btn_button:
                submitSearch();
                break;
            case R.id.matchqingkong:
                // Resets the country, area and major labels plus the country, major, degree and
                // states fields. The test rows keep their values.
                countryText.setText("不限");
                // The clear row resets these fields; it leaves the test rows unchanged.
                areaText.setText("不限");
                majorText.setText("不限");
                selectedCountry = "不限";
                selectedMajor = "不限";
                selectedDegree = "";
                selectedStates = new ArrayList<String>();
                // Hands the condition grid adapter a reset call with this activity.
                gridAdapter.resetItems(this);
                break;
            default:
                break;
        }
    }

    /**
     * These strings are also the exact values submitSearch compares the TOEFL-row label against to
     * pick the parameter name.
     */
    private void initToeflOptions() {
        toeflOptions = new ArrayList<String>();
        toeflOptions.add("TOEFL");
        toeflOptions.add("TOEFL_JUNIOR");
        toeflOptions.add("IELTS");
    }

    /**
     * Must match the "SAT" and "ACT" checks in submitSearch.
     */
    private void initSatOptions() {
        satOptions = new ArrayList<String>();
        satOptions.add("SAT");
        satOptions.add("ACT");
    }

    /**
     * Must match the "GMAT" and "GRE" checks in submitSearch.
     */
    private void initGmatOptions() {
        gmatOptions = new ArrayList<String>();
        gmatOptions.add("GMAT");
        gmatOptions.add("GRE");
    }

    /**
     * Fetches the major list from the server right away to fill the popup, then runs the sync
     * check, which may fetch and replace the adapter a second time.
     */
    private void loadMajors() {
        fetchMajorCategories();
        syncMajors();
    }

    /**
     * Asks the server for the current major-list sequence. It refetches when that sequence is
     * newer than the stored "majorcheckupdate" value or when none has been stored. The new
     * sequence is stored as soon as the refetch is started, not after it succeeds.
     */
    private void syncMajors() {
        new AsyncHttpClient().post("http://api.school.example/us/api/client/sync/category/major", new RequestParams(),
                new AsyncHttpResponseHandler() {

                    // Network failure only shows a toast; the popup keeps whatever adapter it
                    // already has.
                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        super.onFailure(t);

                        ToastUtil.show("服务器无法连接");

                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Log.d("APP-MatchSchool", "检查专业是否同步=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (Boolean.valueOf(obj.getBoolean("success"))) {
                                JSONObject dataObj = obj.getJSONObject("object");
                                Long dataSecquense = dataObj.getLong("sequence");
                                Long sequence = SharedPrefsHelper.getLong2(
                                        ZhiNengXuanXiaoActivity.this, "majorcheckupdate");
                                Log.d("smss-MatchSchool", sequence + "");
                                // Stored 5 and server 7 leads to a refetch and stores 7. Stored 7
                                // and server 7 does nothing. Stored 0 always refetches.
                                if (dataSecquense > sequence || sequence == 0) {
                                    fetchMajorCategories();
                                    SharedPrefsHelper.putLong2(ZhiNengXuanXiaoActivity.this,
                                            "majorcheckupdate", dataSecquense);
                                }
                            } else {
                                ToastUtil.show("服务器无法连接");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Reads the serialized major groups from the "wycgmajor" file. A null result means no cached
     * list, and then the popup is left unchanged. If a list is found, every position is marked
     * unselected and shown.
     */
    private void loadLocalMajors() {
        Object object = SerializableFileStore.getInstance().readFile("wycgmajor",
                AppConstants.appKeySecondary);
        List<Group> list = (List<Group>) object;
        if (list != null) {
            Log.d("smss", "本地数据");
            for (int i = 0; i < list.size(); i++) {
                selectionMap.put(i, false);
            }
            ZhiNengSchoolAdapter adapter = new ZhiNengSchoolAdapter(this, list, selectionMap);
            popupListView.setAdapter(adapter);
        }

    }

    /**
     * Builds the list with a "不限" group at position 0, then one group per server entry in server
     * order. Server entry i therefore appears at position i+1.
     */
    private void fetchMajorCategories() {

        final List<Group> majorCategoryList = new ArrayList<Group>();
        Group group = new Group();
        group.setName("不限");
        majorCategoryList.add(0, group);
        RequestParams params = new RequestParams();
        Log.d("smss", "获取专业方向请求接口=http://api.school.example/us/api/client/university/major/category/list");
        httpClient.post("http://api.school.example/us/api/client/university/major/category/list", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.show("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.d("APP", "获取专业方向请求接口=http://api.school.example/us/api/client/university/major/category/list");
                            if (Boolean.valueOf(obj.getBoolean("success"))) {
                                JSONArray arrayObj = obj.getJSONArray("objects");
                                for(int i =0;i<arrayObj.length();i++){
                                    JSONObject groupObj = arrayObj.getJSONObject(i);
                                    Group gr = new Group();
                                    // An empty server name still produces a row with an empty
                                    // name, so each server entry keeps its own position.
                                    if (groupObj.getString("name") == null
                                            || groupObj.getString("name").isEmpty())
                                        gr.setName("");
                                    else
                                        gr.setName(groupObj.getString("name"));

                                    majorCategoryList.add(gr);
                                }

                                // Resets selection for every position, including the "不限" row at
                                // 0.
                                for (int i = 0; i < majorCategoryList.size(); i++) {
                                    selectionMap.put(i, false);
                                }
                                ZhiNengSchoolAdapter schoolAdapter = new ZhiNengSchoolAdapter(
                                        ZhiNengXuanXiaoActivity.this, majorCategoryList, selectionMap);
                                popupListView.setAdapter(schoolAdapter);
                            } else {
                                ToastUtil.show("服务器无法连接");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The cached list fills the popup immediately. The sync check then replaces it only if the
     * server has a newer country sequence.
     */
    private void loadCountries() {
        loadLocalCountries();
        syncCountries();
    }

    /**
     * Unlike the major sync, the new sequence is held in pendingCountrySequence and saved only
     * after the fetched list has been cached.
     */
    private void syncCountries() {
        new AsyncHttpClient().post("http://api.school.example/us/api/client/sync/area", new RequestParams(),
                new AsyncHttpResponseHandler() {

                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.show("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Log.d("APP-MatchSchool", "检查国家是否同步=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (Boolean.valueOf(obj.getBoolean("success"))) {
                                JSONObject dataObj = obj.getJSONObject("object");
                                Long dataSecquense = dataObj.getLong("sequence");
                                Long sequence = SharedPrefsHelper.getLong2(
                                        ZhiNengXuanXiaoActivity.this, "countrycheckupdate");
                                // Only a strictly newer server sequence triggers a fetch. Stored 3
                                // and server 4 fetches; stored 4 and server 4 keeps the cached
                                // list.
                                if (dataSecquense > sequence) {
                                    pendingCountrySequence = dataSecquense;
                                    fetchCountryAreas();
                                }
                            } else {
                                ToastUtil.show("服务器无法连接");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Rebuilds countryList from the server. Each country's name goes through setPhone and its
     * "stateList" entries become Category objects via setFather. It then caches the list, records
     * the pending sequence, and shows it in the popup.
     */
    private void fetchCountryAreas() {
        RequestParams params = new RequestParams();
        Log.d("smss-MatchSchool",
                "获取匹配国家地区请求接口=http://api.school.example/us/api/client/university/area/list");
        httpClient.post("http://api.school.example/us/api/client/university/area/list", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.show("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Log.d("APP", "获取匹配国家地区个人请求response=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (Boolean.valueOf(obj.getBoolean("success"))) {
                                JSONArray array = obj.getJSONArray("objects");
                                // Replaces the field with a new list whose first entry is the "不限"
                                // country with no states, matching the layout loadLocalCountries
                                // expects from the "wycgcountry" file.
                                countryList = new ArrayList<Advisor>();
                                List<Category> countryStateList = new ArrayList<Category>();
                                Advisor company2 = new Advisor();
                                company2.setPhone("不限");
                                company2.setCategories(countryStateList);
                                countryList.add(0, company2);
                                for (int i = 0, l = array.length(); i < l; i++) {
                                    JSONObject countryObj = array.getJSONObject(i);
                                    // A country object without "stateList" makes getJSONArray
                                    // throw, so the whole parse stops and only the stack trace is
                                    // printed.
                                    JSONArray stateArray = countryObj.getJSONArray("stateList");
                                    Advisor country = new Advisor();
                                    List<Category> stateList = new ArrayList<Category>();
                                    for (int j = 0; j < stateArray.length(); j++) {
                                        JSONObject stateObj = stateArray.getJSONObject(j);
                                        Category state = new Category();
                                        if (stateObj.getString("name") == null
                                                || stateObj.getString("name").isEmpty())
                                            state.setFather("");
                                        else
                                            state.setFather(stateObj.getString("name"));
                                        stateList.add(state);
                                    }
                                    country.setCategories(stateList);
                                    if (countryObj.getString("name") == null
                                            || countryObj.getString("name").isEmpty())
                                        country.setPhone("");
                                    else
                                        country.setPhone(countryObj.getString("name"));
                                    countryList.add(country);
                                }
                                // Writes the list, including its "不限" entry, to the file that
                                // loadLocalCountries reads first on the next open.
                                SerializableFileStore.getInstance().writeFile(
                                        (Serializable) countryList, "wycgcountry",
                                        AppConstants.appKeyPrimary);
                                // Saving the sequence after the cache write means a parse failure
                                // above leaves the old sequence stored, so the next sync fetches
                                // again.
                                if (pendingCountrySequence != null) {
                                    SharedPrefsHelper.putLong2(ZhiNengXuanXiaoActivity.this,
                                            "countrycheckupdate", pendingCountrySequence);
                                }
                                for (int i = 0; i < countryList.size(); i++) {
                                    selectionMap.put(i, false);
                                }
                                ZhiNengSchoolDataAdapter adapter = new ZhiNengSchoolDataAdapter(ZhiNengXuanXiaoActivity.this, countryList, selectionMap);
                                popupListView.setAdapter(adapter);
                            } else {
                                ToastUtil.show("服务器无法连接");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Tries "wycgcountry", which already contains the "不限" entry. Failing that, it tries
     * "wycgcountrynobuxian" and prepends a "不限" entry itself. If neither file yields a list,
     * countryList keeps its previous contents and that list is still set on the popup.
     */
    private void loadLocalCountries() {
        Object object = SerializableFileStore.getInstance().readFile("wycgcountry",
                AppConstants.appKeyPrimary);
        // The stored object is cast without a check; a null read skips to the fallback file.
        List<Advisor> list = (List<Advisor>) object;
        if (list != null) {
            Log.d("smss-MatchSchool", "本地数据");
            countryList = list;
            for (int i = 0; i < countryList.size(); i++) {
                selectionMap.put(i, false);
            }
        } else {
            Object bobject = SerializableFileStore.getInstance().readFile("wycgcountrynobuxian",
                    AppConstants.appKeyQuinary);
            List<Advisor> blist = (List<Advisor>) bobject;
            if (blist != null) {
                Log.d("smss-MatchSchool", "本地数据");
                countryList = new ArrayList<Advisor>();
                Advisor company = new Advisor();
                company.setPhone("不限");
                List<Category> emptyStateList = new ArrayList<Category>();
                company.setCategories(emptyStateList);
                countryList.add(0, company);
                countryList.addAll(blist);
                for (int i = 0; i < countryList.size(); i++) {
                    selectionMap.put(i, false);
                }
            }
        }
        ZhiNengSchoolDataAdapter adapter = new ZhiNengSchoolDataAdapter(this, countryList, selectionMap);
        popupListView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the full-screen popup and reassigns popupListView, popupBackButton, popupTitle and
     * popupWindow. Earlier references are dropped. The popup is focusable and anchored to the
     * right of the parent's window.
     */
    private void showFullPopup(View parent) {
        View view = getLayoutInflater().inflate(R.layout.pipeixuexiao_pop, null, false);

        popupListView = (ListView) view.findViewById(R.id.match_list);
        popupBackButton = (Button) view.findViewById(R.id.matchbuttongoback);
        popupTitle = (TextView) view.findViewById(R.id.matchbuttontxt);
        popupBackButton.setOnClickListener(this);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
        // Touching the popup's root view dismisses it. Returning false leaves the touch
        // unconsumed.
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

    /**
     * Dropdown variant for the test rows. It sets popupWindow and popupListView but not popupTitle
     * or popupBackButton, and it is only as tall as its content.
     */
    private void showDropdownPopup(View parent) {
        View view = getLayoutInflater().inflate(R.layout.pipeikaishi, null, false);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popupListView = (ListView) view.findViewById(R.id.popupWindow_kaoshi_listview);
        popupWindow.showAsDropDown(parent);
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

    /**
     * Writes the choice into the given label and dismisses the current popup. popupWindow must
     * already have been created by one of the show methods.
     */
    public void applyChoice(String choice, TextView textView) {
        textView.setText(choice);
        popupWindow.dismiss();
    }

    /**
     * Stores the degree sent as "degree"; an empty string means no degree filter.
     */
    public void setDegree(String degree) {
        selectedDegree = degree;
    }

    /**
     * When the country changes, the area label resets to "不限". selectedStates is kept, but
     * submitSearch's isBuxian check then leaves those states out.
     */
    public void selectCountry(String country, int countryPosition) {
        lastSelectedCountry = country;
        if (!lastSelectedCountry.equals(selectedCountry)) {
            areaText.setText("不限");
        }
        selectedCountryIndex = countryPosition;
        selectedCountry = country;
        Log.d("smss-MatchSchool", "fuc" + selectedCountry);
        countryText.setText(selectedCountry);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the states separated by spaces with a trailing space. ["CA", "NY"] shows "CA NY ". An
     * empty list shows an empty label, and submitSearch then sends no states because the list size
     * is zero.
     */
    public void selectStates(List<String> list) {
        selectedStates = list;
        String selectedStateStr = "";

        for (int i = 0; i < selectedStates.size(); i++) {
            selectedStateStr += selectedStates.get(i).toString() + " ";
        }
        areaText.setText(selectedStateStr);

    }

    /**
     * Records the major sent as "majors", updates its label, and closes the popup if one is
     * showing.
     */
    public void selectMajor(String major, int majorPosition) {
        selectedMajor = major;
        majorText.setText(major);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The emptiness check uses the untrimmed label text, but the stored value is trimmed so it
     * matches the option strings.
     */
    private void addToeflSelection() {
        if (!toeflLabel.getText().toString().isEmpty()) {
            toeflSelections.add(toeflLabel.getText().toString().trim());
        }
    }

    private void addSatSelection() {
        if (!satLabel.getText().toString().isEmpty()) {
            satSelections.add(satLabel.getText().toString().trim());
        }
    }

    private void addGmatSelection() {
        if (!gmatLabel.getText().toString().isEmpty()) {
            gmatSelections.add(gmatLabel.getText().toString().trim());
        }
    }

    /**
     * Adds only the criteria that are set and always asks for page 1 of size 20. On success it
     * parses the universities and starts MatchSchoolDiction, repeating the same criteria in a
     * Bundle under the same keys.
     */
    private void submitSearch() {
        RequestParams params = new RequestParams();
        if (!selectedCountry.equals("不限")) {
            params.put("country", selectedCountry);
        }
        // Computed once, when the request is built, and declared final so the response callback
        // uses the same value as the request.
        final boolean isBuxian = "不限".equals(areaText.getText().toString().trim());
        if (selectedStates.size() > 0 && !isBuxian) {
            String tempStateList = "";

            // Joins the states with "::". ["A", "B", "C"] becomes "A::B::C". Only the last element
            // is trimmed.
            if (selectedStates.size() == 1) {
                tempStateList = selectedStates.get(0).toString();
            } else {
                for (int i = 0; i < selectedStates.size() - 1; i++) {
                    tempStateList += selectedStates.get(i) + "::";
                }
                tempStateList += selectedStates.get(selectedStates.size() - 1).toString().trim();
            }

            params.put("states", tempStateList);
        }
        if (!selectedMajor.equals("不限")) {
            params.put("majors", selectedMajor);
        }
        if (!selectedDegree.isEmpty()) {
            params.put("degree", selectedDegree);
        }
        // The parameter name follows the label. TOEFL, TOEFL_JUNIOR and IELTS map to toefl,
        // toefl_junior and ielts. An empty score or label, or any other label text, sends nothing
        // for this row.
        if (!toeflScoreEdit.getText().toString().trim().isEmpty() && !toeflLabel.getText().toString().trim().isEmpty()) {
            if (toeflLabel.getText().toString().trim().equals("TOEFL")) {
                params.put("toefl", toeflScoreEdit.getText().toString().trim());
            } else if (toeflLabel.getText().toString().trim().equals("TOEFL_JUNIOR")) {
                params.put("toefl_junior", toeflScoreEdit.getText().toString().trim());
            } else if (toeflLabel.getText().toString().trim().equals("IELTS")) {
                params.put("ielts", toeflScoreEdit.getText().toString().trim());
            }
        }
        // SAT maps to sat and ACT to act, under the same empty checks.
        if (!satScoreEdit.getText().toString().trim().isEmpty() && !satLabel.getText().toString().trim().isEmpty()) {
            if (satLabel.getText().toString().trim().equals("SAT")) {
                params.put("sat", satScoreEdit.getText().toString().trim());
            } else if (satLabel.getText().toString().trim().equals("ACT")) {
                params.put("act", satScoreEdit.getText().toString().trim());
            }
        }
        // GMAT maps to gmat and GRE to gre, under the same empty checks.
        if (!gmatScoreEdit.getText().toString().trim().isEmpty() && !gmatLabel.getText().toString().trim().isEmpty()) {
            if (gmatLabel.getText().toString().trim().equals("GMAT")) {
                params.put("gmat", gmatScoreEdit.getText().toString().trim());
            } else if (gmatLabel.getText().toString().trim().equals("GRE")) {
                params.put("gre", gmatScoreEdit.getText().toString().trim());
            }
        }

        // Always requests the first page of 20 results; no other page is requested here.
        params.put("page", "1");
        params.put("size", "20");

        httpClient.post("http://api.school.example/us/api/client/university/search/conditions", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.show("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Log.d("APP-MatchSchool", "匹配学校response=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // When "success" is false nothing happens: no toast and no navigation.
                            if (Boolean.valueOf(obj.getBoolean("success"))) {
                                List<University> upcomingTestList = new ArrayList<University>();
                                JSONArray stateArray = obj.getJSONArray("objects");
                                // Each result becomes a University. Missing or null text fields
                                // become "" and missing or null rank fields become 0, so the list
                                // never holds nulls from absent keys.
                                for (int k = 0, l = stateArray.length(); k < l; k++) {
                                    JSONObject upcomingtestObj = stateArray.getJSONObject(k);
                                    University uTest = new University();
                                    // A missing or null "id" gives "". The isNull checks
                                    // below treat a missing key and a JSON null alike, giving ""
                                    // or 0.
                                    if ((upcomingtestObj.isNull("id") || upcomingtestObj
                                            .getString("id").isEmpty())) {
                                        uTest.setId("");

                                    } else {
                                        uTest.setId(upcomingtestObj.getString("id"));
                                    }
                                    if ((upcomingtestObj.isNull("name"))) {
                                        uTest.setName("");
                                    } else {
                                        uTest.setName(upcomingtestObj.getString("name"));
                                    }

                                    if ((upcomingtestObj.isNull("englishName"))) {
                                        uTest.setEnglishName("");
                                    } else {
                                        uTest.setEnglishName(upcomingtestObj.getString("englishName"));
                                    }
                                    if ((upcomingtestObj.isNull("country"))) {
                                        uTest.setCountry("");
                                    } else {
                                        uTest.setCountry(upcomingtestObj.getString("country"));
                                    }
                                    if ((upcomingtestObj.isNull("state"))) {
                                        uTest.setState("");
                                    } else {
                                        uTest.setState(upcomingtestObj.getString("state"));

                                    }
                                    if ((upcomingtestObj.isNull("timersRanking"))) {
                                        uTest.setTimersRanking(0);
                                    } else {
                                        uTest.setTimersRanking(upcomingtestObj.getInt("timersRanking"));
                                    }

                                    if ((upcomingtestObj.isNull("rankUsnews"))) {
                                        uTest.setRankUsnews(0);
                                    } else {
                                        uTest.setRankUsnews(upcomingtestObj.getInt("rankUsnews"));
                                    }
                                    if ((upcomingtestObj.isNull("rankEngUni"))) {
                                        uTest.setRankEngUni(0);
                                    } else {
                                        uTest.setRankEngUni(upcomingtestObj.getInt("rankEngUni"));
                                    }
                                    if ((upcomingtestObj.isNull("rankAusUni"))) {
                                        uTest.setRankAusUni(0);
                                    } else {
                                        uTest.setRankAusUni(upcomingtestObj.getInt("rankAusUni"));
                                    }
                                    if ((upcomingtestObj.isNull("rankCanZh"))) {
                                        uTest.setRankCanZh(0);
                                    } else {
                                        uTest.setRankCanZh(upcomingtestObj.getInt("rankCanZh"));
                                    }
                                    if ((upcomingtestObj.isNull("rankCanJc"))) {
                                        uTest.setRankCanJc(0);
                                    } else {
                                        uTest.setRankCanJc(upcomingtestObj.getInt("rankCanJc"));
                                    }
                                    if ((upcomingtestObj.isNull("rankCanYx"))) {
                                        uTest.setRankCanYx(0);
                                    } else {
                                        uTest.setRankCanYx(upcomingtestObj.getInt("rankCanYx"));
                                    }

                                    if ((upcomingtestObj.isNull("badge"))) {
                                        uTest.setBadge("");
                                    } else {
                                        uTest.setBadge(upcomingtestObj.getString("badge"));
                                    }
                                    if ((upcomingtestObj.isNull("description"))) {
                                        uTest.setDescription("");
                                    } else {
                                        uTest.setDescription(upcomingtestObj.getString("description"));
                                    }
                                    if ((upcomingtestObj.isNull("descriptionMajor"))) {
                                        uTest.setDescriptionMajor("");
                                    } else {
                                        uTest.setDescriptionMajor(upcomingtestObj.getString("descriptionMajor"));
                                    }
                                    if ((upcomingtestObj.isNull("descriptionApply"))) {
                                        uTest.setDescriptionApply("");
                                    } else {
                                        uTest.setDescriptionApply(upcomingtestObj.getString("descriptionApply"));
                                    }
                                    // A missing or empty "degreeList" leaves the University's
                                    // degree list unset.
                                    JSONArray degreeArray = upcomingtestObj
                                            .optJSONArray("degreeList");
                                    if (degreeArray != null && degreeArray.length() != 0) {
                                        ArrayList<String> degreeList = new ArrayList<String>();
                                        for (int j = 0; j < degreeArray.length(); j++) {
                                            degreeList.add(degreeArray.getString(j));
                                        }
                                        uTest.setMajorNames(degreeList);
                                    }

                                    upcomingTestList.add(uTest);
                                    Log.d("smss", "ndez==" + upcomingTestList.size());
                                }
                                // The Bundle goes under the "Data" extra. Apart from "list" it
                                // reuses the request keys, without page and size.
                                Intent intent = new Intent(ZhiNengXuanXiaoActivity.this, MatchSchoolDiction.class);
                                Bundle options = new Bundle();
                                options.putSerializable("list", (Serializable) upcomingTestList);
                                // Country, degree, major and the test rows are read again when the
                                // response arrives, so edits made while the request was in flight
                                // appear in the bundle.
                                if (!selectedCountry.equals("不限")) {
                                    options.putString("country", selectedCountry);

                                }
                                if (!selectedDegree.isEmpty()) {
                                    options.putString("degree", selectedDegree);
                                }
                                // Same condition as the request, so states left out there are
                                // left out here too.
                                if (selectedStates.size() > 0 && !isBuxian) {
                                    String tempStateList = "";
                                    if (selectedStates.size() == 1) {
                                        tempStateList = selectedStates.get(0).toString();
                                    } else {
                                        for (int i = 0; i < selectedStates.size() - 1; i++) {
                                            tempStateList += selectedStates.get(i) + "::";
                                        }
                                        tempStateList += selectedStates
                                                .get(selectedStates.size() - 1).toString().trim();
                                    }

                                    options.putString("states", tempStateList);
                                }
                                if (!toeflScoreEdit.getText().toString().trim().isEmpty() && !toeflLabel.getText().toString().trim().isEmpty()) {
                                    if (toeflLabel.getText().toString().trim().equals("TOEFL")) {
                                        options.putString("toefl", toeflScoreEdit.getText().toString().trim());
                                    } else if (toeflLabel.getText().toString().trim().equals("TOEFL_JUNIOR")) {
                                        options.putString("toefl_junior", toeflScoreEdit.getText().toString().trim());
                                    } else if (toeflLabel.getText().toString().trim().equals("IELTS")) {
                                        options.putString("ielts", toeflScoreEdit.getText().toString().trim());
                                    }
                                }
                                if (!satScoreEdit.getText().toString().trim().isEmpty() && !satLabel.getText().toString().trim().isEmpty()) {
                                    if (satLabel.getText().toString().trim().equals("SAT")) {
                                        options.putString("sat", satScoreEdit.getText().toString().trim());
                                    } else if (satLabel.getText().toString().trim().equals("ACT")) {
                                        options.putString("act", satScoreEdit.getText().toString().trim());
                                    }
                                }
                                if (!gmatScoreEdit.getText().toString().trim().isEmpty() && !gmatLabel.getText().toString().trim().isEmpty()) {
                                    if (gmatLabel.getText().toString().trim().equals("GMAT")) {
                                        options.putString("gmat", gmatScoreEdit.getText().toString().trim());
                                    } else if (gmatLabel.getText().toString().trim().equals("GRE")) {
                                        options.putString("gre", gmatScoreEdit.getText().toString().trim());
                                    }
                                }
                                if (!selectedMajor.equals("不限")) {
                                    options.putString("majors", selectedMajor);
                                }
                                intent.putExtra("Data", options);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show("数据解析失败");
                        }
                    }

                });
    }


}
