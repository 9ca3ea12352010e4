/*
 * Shows a paged, filterable list of universities matched against test scores, country and state,
 * degree level and ranking sort, all passed in through the launching intent's "Data" bundle. The
 * bundle can carry a ready first page. Otherwise, and whenever a filter changes, schoolNet posts
 * the current filter fields to the search endpoint and either replaces or extends the list
 * depending on loadMode, with num tracking the next page. The country panel is filled from a
 * serialized cache or the area-list endpoint, and a sync call compares a stored sequence number to
 * decide when to refetch it. Degree and sort choices appear in a popup list that showPopup
 * recreates, so each menu must open the popup before setting its adapter.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.AbroadProgramAdapter;
import com.example.tianxiazhilian.adapter.AbroadProgramAdapter2;
import com.example.tianxiazhilian.adapter.MatchRankingAdapter;
import com.example.tianxiazhilian.adapter.MatchSchoolDictionAdapter;
import com.example.tianxiazhilian.adapter.SchoolRankAdapter;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.ui.activity.SearchMatch;
import com.example.tianxiazhilian.view.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for its buttons, for the XListView pull gestures and for row
 * clicks.
 */
public class MatchSchoolDiction extends NetBaseActivity implements
        View.OnClickListener, XListView.OnXListViewListener,
        AdapterView.OnItemClickListener {
    private ImageView search;
    private Button bback;
    private RelativeLayout lin1, lin2, meishuju;
    private XListView cotList;
    private RadioButton rbtnGuobie, rbtnCengji, rbtnPaixu;
    private ListView guobieListView, guojiaListView;
    Bundle bundle;
    PopupWindow pw;
    /**
     * loadMode decides how schoolNet merges a response: REFRESH_MODE replaces list and resets num
     * to 2, while LOAD_MORE_MODE appends and increments num. It also picks which XListView
     * indicator, refresh or load-more, is stopped when the response arrives.
     */
    private final int LOAD_MORE_MODE = 0;
    private final int REFRESH_MODE = 1;
    private int loadMode = REFRESH_MODE;
    private List<University> list = new ArrayList<University>();
    private SchoolRankAdapter schooladapter;
    /**
     * num is the next page number to request. It starts at 2 because a list passed in the bundle
     * already stands for page 1; initView sets it to 1 when it has to load that first page itself.
     */
    private int num = 2;
    /**
     * Page size sent to the server; the checks for 20 rows elsewhere use the same value to judge
     * whether another page may exist.
     */
    private int size = 20;
    /**
     * Row flags keyed by position, handed to the country, degree and sort adapters alike;
     * checkCountry and fetchCountries set one false entry per country row.
     */
    private HashMap<Integer, Boolean> hmap = new HashMap<Integer, Boolean>();
    /**
     * Score and filter values copied from the bundle; an empty value means the parameter is left
     * out of the search request.
     */
    String sat = "";
    String ielts = "";
    String toefl = "";
    String actFilter = "";
    String greFilter = "";
    String toeflJuniorFilter = "";
    String gmatFilter = "";
    String countryFilter = "";
    String stateFilter = "";
    String degreeFilter = "";
    String majorFilter = "";
    String savedCountry = "";
    String savedDegree = "";
    String displayCountry = "";
    String lastDegree = "";
    String lastSort = "";
    /**
     * Countries held as Advisor objects: the country name sits in phone and its states in
     * categories, with each state name in a Category's father field. Lists built in this class put
     * a "不限" entry with no states at index 0.
     */
    List<Advisor> countryList = new ArrayList<Advisor>();
    /**
     * Server area sequence from saveCountry that is waiting to be stored; fetchCountries writes it
     * to preferences only after the country list is cached, then clears it.
     */
    private Long pendingAreaSequence = null;
    private ImageView mback;
    private final String UNCHOOSE_TEXT = "不限";
    private final String UNCOUNTRY = "国别/地区";
    /**
     * Toggle for the country button: true means the next click opens the panel, false means it
     * closes it. Each completed country or state search sets it back to true.
     */
    private Boolean bbl = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matchschooldiction);
        initView();
        initLisener();


    }

    /**
     * Binds the views, then reads the "Data" bundle, which must be present because it is
     * dereferenced directly. initFilterValue runs before any request so the first search carries
     * the passed filters, and after the buttons are bound because it writes their labels.
     */
    private void initView() {

        lin1 = (RelativeLayout) findViewById(R.id.lin1);
        lin2 = (RelativeLayout) findViewById(R.id.lin2);
        guobieListView = (ListView) findViewById(R.id.list1);
        guojiaListView = (ListView) findViewById(R.id.list2);

        meishuju = (RelativeLayout) findViewById(R.id.meishuju);

        rbtnGuobie = (RadioButton) findViewById(R.id.rbtn_guobie);
        rbtnGuobie.setOnClickListener(this);
        rbtnCengji = (RadioButton) findViewById(R.id.rbtn_cengji);
        rbtnCengji.setOnClickListener(this);
        rbtnPaixu = (RadioButton) findViewById(R.id.rbtn_paixu);
        rbtnPaixu.setOnClickListener(this);
        bback = (Button) findViewById(R.id.bback);
        bback.setOnClickListener(this);
        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(this);
        cotList = (XListView) findViewById(R.id.cotact_list_rmark);
        // Load-more stays off until a full page is known to exist.
        cotList.setPullLoadEnable(false);
        schooladapter = new SchoolRankAdapter(this, list);
        cotList.setAdapter(schooladapter);

        cotList.setOnItemClickListener(this);

        bundle = getIntent().getBundleExtra("Data");

        initFilterValue();
        // 已传入匹配结果时直接显示
        if (bundle.getSerializable("list") != null) {
            // A passed list replaces the field, so the adapter is pointed at it. With 20 or more
            // rows a further page is assumed and load-more is enabled: 20 rows enables it, 19 does
            // not.
            list = (List<University>) bundle.getSerializable("list");
            Log.d("smss", "list的值==" + list.size());
            schooladapter.setData(this, list);
            if (list.size() > 0) {// 列表显示数据隐藏无数据图标
                meishuju.setVisibility(View.GONE);
                if (list.size() >= 20) {
                    cotList.setPullLoadEnable(true);
                } else {
                    cotList.setPullLoadEnable(false);
                }
            } else {// 无数据显示数据无数据图标
                meishuju.setVisibility(View.VISIBLE);
            }
        } else {
            // 默认显示所有高校
            num = 1;
            // With no list passed, page 1 is requested in REFRESH_MODE (the initial loadMode),
            // which sets list to the response and num to 2.
            schoolNet();
        }
    }

    private void initLisener() {
        cotList.setXListViewListener(this);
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




    /**
     * The clicked position is shifted down by one before indexing the adapter, so position 1 reads
     * item 0. The detail screen gets a new University whose name field carries the clicked
     * school's id, under the "university" extra.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent=new Intent(MatchSchoolDiction.this,XuexiaoDetailsActivity.class);
        University school = new University();
        school.setName(((University) schooladapter.getItem(arg2-1)).getId());
        intent.putExtra("university", school);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(this, SearchMatch.class));
                finish();
                break;
            case R.id.bback:
                finish();
                break;
            // The same radio button opens and closes the country panels, and bbl records which of
            // the two to do next.
            case R.id.rbtn_guobie:        //国别地区
                if (bbl) {
                    showPopupWindow();
                    bbl = false;
                } else {
                    lin1.setVisibility(View.GONE);
                    lin2.setVisibility(View.GONE);
                    bbl = true;
                }
                break;
            case R.id.rbtn_paixu:      //排序
                // showPopup must run first: it creates a new dengjiListView, and the adapter is
                // set on that new list.
                showPopup(findViewById(R.id.rbtn_paixu));
                MatchRankingAdapter mra = new MatchRankingAdapter(this, hmap);
                dengjiListView.setAdapter(mra);

                break;
            case R.id.rbtn_cengji:            // 层级
                // showDegreeMenu likewise sets its adapter on the list that showPopup has just
                // created.
                showPopup(findViewById(R.id.rbtn_cengji));
                showDegreeMenu();
                break;
        }
    }

    /**
     * Pull-to-refresh restarts from page 1 and replaces the list once the response arrives. With
     * no network the refresh indicator is stopped at once so it does not keep spinning.
     */
    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            loadMode = REFRESH_MODE;
            num = 1;
            schoolNet();

        } else {
            cotList.stopRefresh();
            ToastUtil.show(this, getString(R.string.no_network));

        }
    }

    /**
     * Requests page num without resetting it. num only advances in schoolNet's success path, so a
     * failed load retries the same page.
     */
    @Override
    public void onLoadMore() {
        if (isNetworkAvailable()) {

            loadMode = LOAD_MORE_MODE;
            schoolNet();

        } else {
            cotList.stopLoadMore();
            ToastUtil.show(this, "网络链接失败，请检查你的网络设置！");
        }
    }

    /**
     * Builds the search request from the current filter fields and page, then merges the response
     * into list according to loadMode. Each optional parameter is sent only when its field is
     * non-empty. The country, state and degree fields are also skipped when they hold placeholder
     * labels.
     */
    private void schoolNet() {


        com.loopj.android.http.AsyncHttpClient hc = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("page", "" + num);
        params.put("size", "" + size);

        if (!sat.isEmpty() && !sat.equals("")) {
            params.put("sat", sat);
        }
        if (!ielts.isEmpty() && !ielts.equals("")) {
            params.put("ielts", ielts);
        }
        if (!toefl.isEmpty() && !toefl.equals("")) {
            params.put("toefl", toefl);
        }
        if (!actFilter.isEmpty() && !actFilter.equals("")) {
            params.put("act", actFilter);
        }
        if (!gmatFilter.isEmpty() && !gmatFilter.equals("")) {
            params.put("gmat", gmatFilter);
        }
        if (!greFilter.isEmpty() && !greFilter.equals("")) {
            params.put("gre", greFilter);
        }
        if (!toeflJuniorFilter.isEmpty() && !toeflJuniorFilter.equals("")) {
            params.put("toefl_junior", toeflJuniorFilter);
        }
        // Country is left out for the button's placeholder "国别/地区" and for "不限", so choosing
        // either searches all countries.
        if (!countryFilter.isEmpty() && !countryFilter.equals("")
                && !countryFilter.equals("国别/地区") && !countryFilter.equals("不限")) {
            params.put("country", countryFilter);
        }
        // A state of "不限", the first row in the state column, omits states, so the search filters
        // by country alone.
        if (!stateFilter.isEmpty() && !stateFilter.equals("")
                && !stateFilter.equals("不限")) {
            params.put("states", stateFilter);
        }
        if (!degreeFilter.isEmpty() && !degreeFilter.equals("")
                && !degreeFilter.equals("层级") && !degreeFilter.equals("不限")) {
            params.put("degree", degreeFilter);
        }
        if (!majorFilter.isEmpty() && !majorFilter.equals("")) {
            params.put("majors", majorFilter);
        }
        // Display labels map to server sort codes; for example "USNEWS美国综合大学排名" sends sort=usnews.
        // "不限" or any unlisted label sends no sort at all.
        if (!selectedSort.isEmpty() && !selectedSort.equals("")) {
            if (selectedSort.equals("TIMES世界大学排名")) {
                params.put("sort", "times");
            } else if (selectedSort.equals("USNEWS美国综合大学排名")) {
                params.put("sort", "usnews");
            } else if (selectedSort.equals("美国大学卫报排名")) {
                params.put("sort", "eng");
            } else if (selectedSort.equals("澳洲大学星级排名")) {
                params.put("sort", "aus");
            } else if (selectedSort.equals("麦考林加拿大大学排名(综合类)")) {
                params.put("sort", "canzh");
            } else if (selectedSort.equals("麦考林加拿大大学排名(基础类)")) {
                params.put("sort", "canjc");
            } else if (selectedSort.equals("麦考林加拿大大学排名(医学类)")) {
                params.put("sort", "canyx");
            }
        }

        hc.post("http://study-abroad.example/us/api/client/university/search/conditions", params,
                new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable t) {
                        // On failure only the indicator that matches loadMode is stopped; list and
                        // num stay as they were.
                        super.onFailure(t);
                        if (loadMode == REFRESH_MODE) { // 刷新
                            cotList.stopRefresh();
                        } else if (loadMode == LOAD_MORE_MODE) { // 加载更多
                            cotList.stopLoadMore();
                        }
                        ToastUtil.showMessage("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Log.d("AppNet", "匹配学校response="
                                + t);
                        // The indicators are stopped before parsing, so they end even when parsing
                        // throws.
                        if (loadMode == REFRESH_MODE) { // 刷新
                            cotList.stopRefresh();
                        } else if (loadMode == LOAD_MORE_MODE) { // 加载更多
                            cotList.stopLoadMore();
                        }
                        try {
                            // Nothing changes unless success is true. A missing id or degreeList
                            // throws JSONException, which ends parsing before list is touched, so
                            // a page that is only partly read is dropped.
                            JSONObject js = new JSONObject(t);
                            Boolean success = js.getBoolean("success");
                            if (success == true) {
                                List<University> ndez = new ArrayList<University>();
                                JSONArray ja = js.getJSONArray("objects");
                                for (int i = 0; i < ja.length(); i++) {
                                    // This runs for each row, so the no-data view is hidden as
                                    // soon as any row is parsed.
                                    meishuju.setVisibility(View.GONE);
                                    JSONObject jo = ja.getJSONObject(i);
                                    University classz = new University();
                                    if (jo.getString("id") != null
                                            && !jo.getString("id").isEmpty()) {
                                        classz.setId(jo.getString("id"));
                                    } else {
                                        classz.setId("");
                                    }
                                    // Null text fields become empty strings and null rankings
                                    // become 0, so University receives no null from these fields.
                                    if (jo.isNull("name")) {
                                        classz.setName("");
                                    } else {
                                        classz.setName(jo
                                                .getString("name"));
                                    }
                                    if (jo.isNull("englishName")) {
                                        classz.setEnglishName("");
                                    } else {
                                        classz.setEnglishName(jo
                                                .getString("englishName"));
                                    }
                                    if (jo.isNull("country")) {
                                        classz.setCountry("");
                                    } else {
                                        classz.setCountry(jo
                                                .getString("country"));
                                    }
                                    if (jo.isNull("state")) {
                                        classz.setState("");
                                    } else {
                                        classz.setState(jo
                                                .getString("state"));
                                    }
                                    if (jo.isNull("timersRanking")) {
                                        classz.setTimersRanking(0);
                                    } else {
                                        classz.setTimersRanking(jo.getInt("timersRanking"));
                                    }
                                    if (jo.isNull("rankUsnews")) {
                                        classz.setRankUsnews(0);
                                    } else {
                                        classz.setRankUsnews(jo.getInt("rankUsnews"));
                                    }
                                    if (jo.isNull("rankEngUni")) {
                                        classz.setRankEngUni(0);
                                    } else {
                                        classz.setRankEngUni(jo
                                                .getInt("rankEngUni"));
                                    }
                                    if (jo.isNull("rankAusUni")) {
                                        classz.setRankAusUni(0);
                                    } else {
                                        classz.setRankAusUni(jo
                                                .getInt("rankAusUni"));
                                    }
                                    if (jo.isNull("rankCanZh")) {
                                        classz.setRankCanZh(0);
                                    } else {
                                        classz.setRankCanZh(
                                                jo.getInt("rankCanZh"));
                                    }
                                    if (jo.isNull("rankCanJc")) {
                                        classz.setRankCanJc(0);
                                    } else {
                                        classz.setRankCanJc(
                                                jo.getInt("rankCanJc"));
                                    }
                                    if (jo.isNull("rankCanYx")) {
                                        classz.setRankCanYx(0);
                                    } else {
                                        classz.setRankCanYx(
                                                jo.getInt("rankCanYx"));
                                    }
                                    if (jo.isNull("badge")) {
                                        classz.setBadge("");
                                    } else {
                                        classz.setBadge(jo
                                                .getString("badge"));
                                    }
                                    if (jo.isNull("description")) {
                                        classz.setDescription("");
                                    } else {
                                        classz.setDescription(jo
                                                .getString("description"));
                                    }
                                    if (jo.isNull("descriptionMajor")) {
                                        classz.setDescriptionMajor("");
                                    } else {
                                        classz.setDescriptionMajor(jo
                                                .getString("descriptionMajor"));
                                    }
                                    if (jo.isNull("descriptionApply")) {
                                        classz.setDescriptionApply("");
                                    } else {
                                        classz.setDescriptionApply(jo
                                                .getString("descriptionApply"));
                                    }
                                    // An empty degreeList leaves majorNames unset. The list
                                    // declared here is a fresh local ArrayList, not the activity's
                                    // list field.
                                    JSONArray ja1 = jo
                                            .getJSONArray("degreeList");
                                    if (ja1 != null && ja1.length() != 0) {
                                        ArrayList<String> list = new ArrayList<String>();
                                        for (int j = 0; j < ja1.length(); j++) {
                                            list.add(ja1.getString(j));
                                        }
                                        classz.setMajorNames(list);
                                    }
                                    ndez.add(classz);
                                    Log.d("smss", "ndez==" + ndez.size());

                                }
                                // Worked example: a refresh returning 20 rows sets list to them
                                // and num to 2; a following load-more returning 7 makes list 27
                                // rows and num 3. Filter callbacks use LOAD_MORE_MODE after
                                // emptying list and setting num to 1, which ends the same way as a
                                // refresh: the first page alone, with num at 2.
                                if (loadMode == REFRESH_MODE) { // 刷新
                                    list = ndez;
                                    num = 2;

                                } else if (loadMode == LOAD_MORE_MODE) { // 加载更多
                                    list.addAll(ndez);
                                    num++;
                                }
                                // Load-more stays enabled only when this page was full (20 rows or
                                // more). The new page is checked, not the total.
                                if (ndez.size() >= 20) {
                                    cotList.setPullLoadEnable(true);
                                } else {
                                    cotList.setPullLoadEnable(false);
                                }
                                schooladapter.setData(MatchSchoolDiction.this, list);
                                cotList.setLastFlushTime(System.currentTimeMillis());
                                // The no-data view follows the merged total, so an empty extra
                                // page leaves the earlier rows on screen.
                                if (list.size() <= 0) { // 列表如果没有数据显示没有相关信息的图片
                                    meishuju.setVisibility(View.VISIBLE);
                                } else {
                                    meishuju.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {

                        }


                    }
                });

    }


    // 国家列表栏目
    private void showPopupWindow() {
        // Opens the country column and hides the state column. checkCountry fills it from cache or
        // network, then saveCountry checks in the background whether the cached countries are out
        // of date.
        lin1.setVisibility(View.VISIBLE);
        lin2.setVisibility(View.GONE);
        checkCountry();
        saveCountry();

    }

    /**
     * Loads countries from the primary cache file. Failing that, it reads a second file that lacks
     * the "不限" row and puts that row in front. Failing both, it starts fetchCountries. The adapter
     * is set here in every case, so while a fetch is pending the column shows whatever countryList
     * already held, until fetchCountries sets a new adapter.
     */
    private void checkCountry() {

        List<Advisor> arraydata = (List<Advisor>) SerializableFileStore.getInstance().readFile("wycgcountry", AppConstants.appKeyPrimary);
        if (arraydata != null) {
            Log.d("smss-MatchSchool", "本地数据");
            countryList = arraydata;
            for (int i = 0; i < countryList.size(); i++) {
                // Each current row's flag is reset to false, so no country appears selected when
                // the panel opens.
                hmap.put(i, false);
            }
            Log.d("smss", "执行aa");
        } else {
            Log.d("smss", "执行bb");
            List<Advisor> arraydata1 = (List<Advisor>) SerializableFileStore.getInstance().readFile("wycgcountrynobuxian", AppConstants.appKeyQuinary);
            if (arraydata1 != null) {
                Log.d("smss-MatchSchool", "本地数据");
                Advisor a5 = new Advisor();
                a5.setPhone("不限");
                a5.setCategories(new ArrayList<Category>());
                countryList = new ArrayList<Advisor>();
                countryList.add(0, a5);
                countryList.addAll(arraydata1);
                for (int i = 0; i < countryList.size(); i++) {
                    hmap.put(i, false);
                }
            } else {
                fetchCountries();
            }
        }
        AbroadProgramAdapter2 apa2 = new AbroadProgramAdapter2(MatchSchoolDiction.this, countryList, hmap);
        guobieListView.setAdapter(apa2);
    }

    /**
     * Compares the server's area sequence with the one stored under "countrycheckupdate" and
     * refetches countries when the server's is larger. The new sequence is stored once the
     * countries have been fetched.
     */
    private void saveCountry() {
        com.loopj.android.http.AsyncHttpClient hc = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        hc.post("http://study-abroad.example/us/api/client/sync/area", params,
                new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.showMessage("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Log.d("AppNet", "检查地区是否同步="
                                + t);
                        try {
                            JSONObject js = new JSONObject(t);
                            Boolean success = js.getBoolean("success");
                            if (success == true) {
                                JSONObject objects = js.getJSONObject("object");
                                // Example: a stored 5 with a server value of 6 triggers a refetch;
                                // a stored 6 with a server value of 6 does nothing.
                                Long sequence = objects.getLong("sequence");
                                // 判断已经存储的sequence是否比服务器返回的小
                                Long l3 = SharedPrefsHelper.getLong2(MatchSchoolDiction.this, "countrycheckupdate");
                                if (sequence > l3) {
                                    // 小的话重新获取并存储国家地区，再更新序列号
                                    Log.d("smss", "执行");
                                    // The sequence is parked rather than saved, so a failed fetch
                                    // leaves the stored value unchanged and the next check tries
                                    // again.
                                    pendingAreaSequence = sequence;
                                    fetchCountries();
                                }
                            } else {
                                ToastUtil.showMessage("服务器无法连接");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取并存储国家地区
    private void fetchCountries() {
        com.loopj.android.http.AsyncHttpClient hc = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        Log.d("smss", "获取匹配国家地区请求接口=http://study-abroad.example/us/api/client/university/area/list");
        hc.post("http://study-abroad.example/us/api/client/university/area/list",
                params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.showMessage("服务器无法连接");
                    }


                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Log.d("AppNet", "获取匹配国家地区个人请求response="
                                + t);
                        try {
                            JSONObject js = new JSONObject(t);
                            Boolean success = js.getBoolean("success");
                            if (success == true) {
                                JSONArray ja = js.getJSONArray("objects");
                                // Rebuilds countryList from scratch with "不限" first and no states,
                                // then adds one entry per country carrying its stateList names.
                                countryList = new ArrayList<Advisor>();
                                Advisor a5 = new Advisor();
                                a5.setPhone("不限");
                                a5.setCategories(new ArrayList<Category>());
                                countryList.add(0, a5);
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject js1 = ja.getJSONObject(i);
                                    JSONArray ja5 = js1
                                            .getJSONArray("stateList");
                                    Advisor a2 = new Advisor();
                                    List<Category> list4 = new ArrayList<>();
                                    for (int j = 0; j < ja5.length(); j++) {
                                        JSONObject js5 = ja5
                                                .getJSONObject(j);
                                        Category a1 = new Category();
                                        if (js5.getString("name") != null
                                                && !js5.getString("name")
                                                .isEmpty()) {
                                            a1.setFather(js5
                                                    .getString("name"));
                                        } else {
                                            a1.setFather("");
                                        }
                                        list4.add(a1);
                                    }
                                    a2.setCategories(list4);
                                    if (js1.getString("name") != null
                                            && !js1.getString("name")
                                            .isEmpty()) {
                                        a2.setPhone(js1
                                                .getString("name"));
                                    } else {
                                        a2.setPhone("");
                                    }
                                    countryList.add(a2);
                                }
                                // The list is cached before the sequence is stored, so the
                                // sequence advances only after the countries it covers are on
                                // disk.
                                SerializableFileStore.getInstance().writeFile((Serializable) countryList, "wycgcountry", AppConstants.appKeyPrimary);
                                if (pendingAreaSequence != null) {
                                    SharedPrefsHelper.putLong2(MatchSchoolDiction.this, "countrycheckupdate", pendingAreaSequence);
                                    pendingAreaSequence = null;
                                }
                                // Rows are reset to unchecked and a fresh adapter is set so the
                                // column shows the new list.
                                for (int i = 0; i < countryList.size(); i++) {
                                    hmap.put(i, false);
                                }
                                AbroadProgramAdapter2 apa2 = new AbroadProgramAdapter2(MatchSchoolDiction.this, countryList, hmap);
                                guobieListView.setAdapter(apa2);
                            } else {
                                ToastUtil.showMessage(
                                        "服务器无法连接");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Recreated by each showPopup call, so it refers to the list inside the most recent popup.
     */
    private ListView dengjiListView;

    /**
     * 下拉选择弹出框
     */
    private void showPopup(View parent) {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(
                R.layout.chazhaoguwen_pop, null, false);

        // A new focusable window is built on every call, and the degree and sort callbacks dismiss
        // whichever one pw holds last.
        pw = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dengjiListView = (ListView) contentView.findViewById(R.id.popupWindow_chazhao_listview);
        // 设置好参数之后再show
        pw.showAsDropDown(parent);

        // Touching the content view dismisses the popup; returning false leaves the touch
        // unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }
                return false;
            }
        });
    }


    /**
     * Copies each non-null bundle string into its filter field, and absent keys keep the empty
     * default. A passed country or degree also labels its button, and a degree seeds lastDegree,
     * so picking that same degree later does not start a new search.
     */
    private void initFilterValue() {
        if (bundle.getString("sat") != null) {
            sat = bundle.getString("sat");
        }
        if (bundle.getString("ielts") != null) {
            ielts = bundle.getString("ielts");
        }
        if (bundle.getString("toefl") != null) {
            toefl = bundle.getString("toefl");
        }
        if (bundle.getString("act") != null) {
            actFilter = bundle.getString("act");
        }
        if (bundle.getString("gmat") != null) {
            gmatFilter = bundle.getString("gmat");
        }
        if (bundle.getString("gre") != null) {
            greFilter = bundle.getString("gre");
        }
        if (bundle.getString("toefl_junior") != null) {
            toeflJuniorFilter = bundle.getString("toefl_junior");
        }
        if (bundle.getString("country") != null) {
            countryFilter = bundle.getString("country");
            savedCountry = countryFilter;
            displayCountry = savedCountry;
            rbtnGuobie.setText(savedCountry);
        }
        if (bundle.getString("states") != null) {
            stateFilter = bundle.getString("states");
        }
        if (bundle.getString("degree") != null) {
            degreeFilter = bundle.getString("degree");
            savedDegree = degreeFilter;
            lastDegree = degreeFilter;
            rbtnCengji.setText(degreeFilter);
        }
        if (bundle.getString("majors") != null) {
            majorFilter = bundle.getString("majors");
        }

    }

    /**
     * Current selections from the three menus. selectedSort holds the display label, which
     * schoolNet maps to a sort code.
     */
    String selectedCountry = "", selectedDegree = "", selectedSort = "";

    /**
     * position indexes countryList, so it must match the order the country adapter was built from.
     */
    public void onCountrySelected(int position, String deletr) {

        selectedCountry = deletr;
        countryFilter = deletr;
        displayCountry = deletr;

        // Choosing "不限" closes both columns, clears country and state and reloads page 1 into an
        // empty list; the button goes back to its placeholder.
        if (deletr.equals(UNCHOOSE_TEXT)) {
            rbtnGuobie.setText(UNCOUNTRY);
            lin1.setVisibility(View.GONE);
            lin2.setVisibility(View.GONE);
            loadMode = LOAD_MORE_MODE;
            num = 1;
            countryFilter = "";
            stateFilter = "";
            list = new ArrayList<University>();
            schoolNet();
            bbl = true;
        } else {
            // Any other country opens the state column, which lists "不限" followed by that
            // country's states with a new empty flag map. No search runs until a state is picked.
            lin1.setVisibility(View.VISIBLE);
            lin2.setVisibility(View.VISIBLE);
            List<Category> list2 = new ArrayList<>();
            Advisor a5 = countryList.get(position);
            Category a1 = new Category();
            a1.setFather("不限");
            list2.add(0, a1);
            list2.addAll(a5.getCategories());
            HashMap<Integer, Boolean> hmap2 = new HashMap<Integer, Boolean>();
            MatchSchoolDictionAdapter apa2 = new MatchSchoolDictionAdapter(this, list2, hmap2);
            guojiaListView.setAdapter(apa2);
        }
    }

    /**
     * Example: after country "A", picking state "B" labels the button "A/B" and searches with both
     * values; picking "不限" labels it "A/不限" but sends the country alone.
     */
    public void onStateSelected(String state) {
        lin1.setVisibility(View.GONE);
        lin2.setVisibility(View.GONE);
        stateFilter = state;
        rbtnGuobie.setText(selectedCountry + "/" + stateFilter);

        loadMode = LOAD_MORE_MODE;
        num = 1;

        list = new ArrayList<University>();
        schoolNet();
        bbl = true;
    }

    private void showDegreeMenu() {
        // The row order matches the label order. The chosen label is sent to the server unchanged,
        // except "不限", which schoolNet leaves out. These rows share hmap with the country list.
        degreeList = new ArrayList<String>();

        degreeList.add(0, "不限");
        degreeList.add(1, "初中");
        degreeList.add(2, "高中");
        degreeList.add(3, "本科");
        degreeList.add(4, "硕士");
        degreeList.add(5, "博士");
        degreeList.add(6, "语言课程");
        AbroadProgramAdapter apa = new AbroadProgramAdapter(this, degreeList, hmap);
        dengjiListView.setAdapter(apa);
    }

    /**
     * Relies on pw and dengjiListView from showPopup. A search runs only when the degree differs
     * from lastDegree. Choosing "不限" resets the label to "层级" in black, and since schoolNet skips
     * both labels, this searches all levels.
     */
    public void onDegreeSelected(String degree) {
        pw.dismiss();
        dengjiListView.setVisibility(View.GONE);
        selectedDegree = degree;
        degreeFilter = degree;
        if (selectedDegree.equals(UNCHOOSE_TEXT)) {
            rbtnCengji.setText("层级");
            rbtnCengji.setTextColor(Color.BLACK);
        } else {
            rbtnCengji.setText(selectedDegree);
        }
        if (!lastDegree.equals(degree)) {
            lastDegree = degree;
            list = new ArrayList<University>();
            loadMode = LOAD_MORE_MODE;
            num = 1;
            schoolNet();
            bbl = true;
        }
    }

    /**
     * lastSort starts empty, so the first pick triggers a search, even "不限"; picking the current
     * sort again does not.
     */
    public void onSortSelected(String sort) {
        pw.dismiss();
        dengjiListView.setVisibility(View.GONE);
        selectedSort = sort;
        if (selectedSort.equals(UNCHOOSE_TEXT)) {
            rbtnPaixu.setText("排序");
            rbtnPaixu.setTextColor(Color.BLACK);
        } else {
            rbtnPaixu.setText(selectedSort);
        }
        if (!lastSort.equals(sort)) {
            lastSort = sort;
            loadMode = LOAD_MORE_MODE;
            num = 1;
            list = new ArrayList<University>();
            schoolNet();
            bbl = true;
        }
    }

    /**
     * Degree labels for the popup, rebuilt on each showDegreeMenu call.
     */
    private List<String> degreeList = new ArrayList<>();
}
