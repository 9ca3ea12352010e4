/*
 * Migration assessment form where the user chooses countries, a purpose and an identity type from
 * lists shown in a full-screen popup, then submits. Submitting checks that three text views no
 * longer show the "请选择" placeholder, saves the choices to serializable files and opens
 * YiMinHelpTwo. The country list first shows cached regions, then asks a sync endpoint for a
 * sequence number. When that number exceeds the stored one, it fetches the full region list,
 * caches it, stores the sequence and rebinds the list. Every list shares one position-to-flag map
 * whose entries are reset to false before binding. showPopup must run before any list is filled,
 * because it creates list and popText.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.YiMinHelpAdapter;
import com.example.tianxiazhilian.adapter.YiMinHelpAdapter2;
import com.example.tianxiazhilian.adapter.YiMinHelpAdapter3;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public setters write a chosen value into a text view; every setter except setCountries also
 * dismisses the popup.
 */
public class YiMinHelp extends BaseActivity implements View.OnClickListener {
    RelativeLayout relative_chuozheli;
    RelativeLayout relative_yiminmudi;
    RelativeLayout relative_shenfen;
    RelativeLayout relative_mubiao;
    PopupWindow popupWindow;
    private ListView list;
    private Button goBack;
    private TextView popText;
    private TextView tv_jihuashijian;
    private TextView tv_gongducengji;
    private TextView tv_guojia;
    List<String> identityTypes = new ArrayList<>();
    /**
     * Holds the rows currently shown in the country list; the local cache load or the network
     * fetch replaces it.
     */
    List<Advisor> regions = new ArrayList<>();
    /**
     * One map serves all three lists. Only keys 0..n-1 are reset for a list of n rows, so after 8
     * purposes, a 4-item identity list leaves keys 4 to 7 with their earlier values.
     */
    private HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    AsyncHttpClient httpClient = new AsyncHttpClient();
    List<String> purposes = new ArrayList<>();
    /**
     * Holds the countries passed to setCountries; it is saved on submit and starts empty.
     */
    List<String> nowAddressList = new ArrayList<>();
    /**
     * Holds the sequence from the sync check until the region fetch succeeds. The stored sequence
     * therefore advances only after the new regions are cached, and a failed fetch is retried on
     * the next check.
     */
    private Long pendingSequence;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yiminhelp);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        TopBarHelper topBarHelper = TopBarHelper.getInstance();
        topBarHelper.setTitle(this, "移民帮帮测", 0);
        topBarHelper.setLeftButton("返回",
                getResources().getDrawable(R.drawable.ic_back), 0)
                .setOnClickListener(this);
    }

    private void initViews() {

        relative_chuozheli = (RelativeLayout) findViewById(R.id.relative_chuozheli);
        tv_jihuashijian = (TextView) findViewById(R.id.jihuashijian);
        tv_gongducengji = (TextView) findViewById(R.id.gongducengji);
        tv_guojia = (TextView) findViewById(R.id.xuanzeguojia);
        relative_mubiao = (RelativeLayout) findViewById(R.id.relative_mubiao);
        relative_yiminmudi = (RelativeLayout) findViewById(R.id.relative_yiminmudi);
        relative_shenfen = (RelativeLayout) findViewById(R.id.relative_shenfen);

        relative_mubiao.setOnClickListener(this);
        relative_yiminmudi.setOnClickListener(this);
        relative_shenfen.setOnClickListener(this);
        relative_chuozheli.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics onResume here is paired with onPause below.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.matchbuttongoback:
                popupWindow.dismiss();
                break;
            case R.id.relative_chuozheli:
                // Fields are validated in order: countries, then tv_gongducengji (purpose), then
                // tv_jihuashijian (identity type). Only the first one still showing the trimmed
                // placeholder produces a toast.
                if(tv_guojia.getText().toString().trim().equals("请选择")){
                    ToastUtil.show("请选择目标国家");
                }else if(tv_gongducengji.getText().toString().trim().equals("请选择")){
                    ToastUtil.show("请选择移民目的");
                }else if(tv_jihuashijian.getText().toString().trim().equals("请选择")){
                    ToastUtil.show("请选择想要获得的身份类型");
                }else {
                    Intent intent = new Intent(YiMinHelp.this,YiMinHelpTwo.class);
                    // The cast holds for an ArrayList. A list of a type that is not Serializable,
                    // passed in through setCountries, would throw here.
                    SerializableFileStore.getInstance().writeFile((Serializable) nowAddressList, "wycgyimin_guojia",
                            AppConstants.yiminGuojiaKey);

                    SerializableFileStore.getInstance().writeFile(tv_gongducengji.getText().toString().trim(), "wycgyimin_mudi",
                            AppConstants.yiminMudiKey);
                    SerializableFileStore.getInstance().writeFile(tv_jihuashijian.getText().toString().trim(), "wycgyimin_shenfen",
                            AppConstants.yiminShenfenKey);
                    // All three files are written before the next activity starts, so the values
                    // are on disk before it opens.
                    startActivity(intent);
                }

                break;

            case R.id.relative_mubiao:
                // showPopup comes first because it assigns the list and popText used on the
                // following lines.
                showPopup(findViewById(R.id.relative_mubiao));
                popText.setText("国家");
                showCountryList();
                break;
            case R.id.relative_yiminmudi:
                showPopup(findViewById(R.id.relative_yiminmudi));
                purposes = new ArrayList<>();
                popText.setText("移民目的");
                showPurposeList();
                break;
            case R.id.relative_shenfen:
                showPopup(findViewById(R.id.relative_shenfen));
                popText.setText("身份类型");
                identityTypes = new ArrayList<>();
                identityTypes.add("永久居民");
                identityTypes.add("护照");
                identityTypes.add("居留签证");
                identityTypes.add("工作签证");
                // Every identity row starts unselected before the adapter is built.
                for (int i = 0; i < identityTypes.size(); i++) {
                    state.put(i, false);
                }
                YiMinHelpAdapter adapter = new YiMinHelpAdapter(YiMinHelp.this, identityTypes, state);
                list.setAdapter(adapter);
                break;

        }
    }

    /**
     * 显示移民目的列表
     */
    private void showPurposeList() {
        purposes = new ArrayList<>();
        purposes.add("子女在海外教育");
        purposes.add("子女在国内上国际学校");
        purposes.add("海外生育");
        purposes.add("海外医疗/养老福利");
        purposes.add("出入境方便");
        purposes.add("经营海外企业");
        purposes.add("海外避税/公司上市");
        purposes.add("海外房产投资");
        for (int i = 0; i < purposes.size(); i++) {
            state.put(i, false);
        }
        YiMinHelpAdapter2 adapter = new YiMinHelpAdapter2(YiMinHelp.this, purposes, state);
        list.setAdapter(adapter);
    }

    /**
     * 显示本地数据并检查同步信息的sequence
     */
    private void showCountryList() {

        //查看当前数据
        loadLocalRegions();
        //请求同步信息获取sequence
        checkRegionSync();
    }

    /**
     * 本地读取国家地区数据
     */
    private void loadLocalRegions() {

        // Prefers the cache that fetchRegions writes and falls back to the cache under
        // "wycgcountry". If both are null, regions keeps its previous contents.
        List<Advisor> advisorList = (List<Advisor>) SerializableFileStore.getInstance().readFile("wycgcountrynobuxian", AppConstants.appKeyQuinary);
        if (null != advisorList && advisorList.size() > 0) {
            Log.d("smss", "本地数据");
            regions = advisorList;
            for (int i = 0; i < regions.size(); i++) {
                state.put(i, false);
            }
        } else {
            List<Advisor> list = (List<Advisor>) SerializableFileStore.getInstance().readFile("wycgcountry", AppConstants.appKeyPrimary);
            if (list != null){
            Log.d("smss-MatchSchool", "本地数据");


            // The first fallback entry is dropped before display, so a cached list of 10 entries
            // shows 9 rows.
            list.remove(0);
            regions = list;
            for (int i = 0; i < regions.size(); i++) {
                state.put(i, false);
            }}
        }


        // An adapter is bound even when no cache was found, showing whatever regions already held.
        YiMinHelpAdapter3 regionsAdapter = new YiMinHelpAdapter3(YiMinHelp.this, regions, state);
        list.setAdapter(regionsAdapter);
    }

    public void setCountries(List<String> list){
        nowAddressList = list;
        String result = "";
        // Joins the names with a trailing space, so ["A","B"] becomes "A B ".
        for (int i = 0; i < nowAddressList.size(); i++) {
            result += nowAddressList.get(i).toString() + " ";
        }
        tv_guojia.setText(result);
    }

    /**
     * 选满三个国家时设置国家并关闭弹窗
     */
    public void setCountriesAndClose(List<String> list) {
        // Uses the same space-joined format as setCountries, then closes the popup.
        identityTypes = list;
        String result = "";
        for (int i = 0; i < identityTypes.size(); i++) {
            result += identityTypes.get(i).toString() + " ";
        }
        tv_guojia.setText(result);
        popupWindow.dismiss();
    }

    /**
     * 国家地区同步信息检查
     */
    private void checkRegionSync() {
        // Uses a new client and empty parameters, separate from the activity's httpClient field.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        httpClient.post("http://service.example/us/api/client/sync/area", requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Log.d("AppLog", "检查地区是否同步=" + t);
                        try {
                            JSONObject jo = new JSONObject(t);
                            Boolean getResult = jo.getBoolean("success");
                            if (getResult) {
                                JSONObject object = jo.getJSONObject("object");
                                // A missing "object" or "sequence" throws a JSONException that is
                                // caught below, so no fetch starts.
                                Long sequence = object.getLong("sequence");
                                Long oldSequence = SharedPrefsHelper.getLong2(YiMinHelp.this, "countrycheckupdate");
                                // The regions are fetched only when the server is ahead: a server
                                // value of 12 against a stored 10 starts a fetch, while 10 against
                                // 10 keeps the local cache.
                                if (sequence > oldSequence) {
                                    pendingSequence = sequence;
                                    fetchRegions();
                                }

                            } else {
                                ToastUtil.show("服务器无法连接");
                            }
                        } catch (JSONException e) {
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

    /**
     * 获取国家地区数据
     */
    private void fetchRegions() {
        RequestParams requestParams = new RequestParams();
        Log.d("smss", "获取匹配国家地区请求接口=" + "http://service.example/us/api/client/university/area/list");
        httpClient.post("http://service.example/us/api/client/university/area/list", requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Log.d("AppLog", "获取匹配国家地区个人请求response=" + t);
                        try {
                            JSONObject jo = new JSONObject(t);
                            Boolean getResult = jo.getBoolean("success");
                            List<Category> categorysList = new ArrayList<>();
                            if (getResult) {

                                JSONArray jsonArray = jo.getJSONArray("objects");

                                // regions is replaced before parsing, so a JSONException partway
                                // through leaves it partly filled and nothing cached.
                                regions = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    JSONArray stateList = object.getJSONArray("stateList");
                                    Advisor mine = new Advisor();
                                    categorysList = new ArrayList<>();
                                    for (int j = 0; j < stateList.length(); j++) {
                                        JSONObject jsonObject = stateList.getJSONObject(j);
                                        Category category = new Category();
                                        // getString throws on a missing "name" rather than
                                        // returning null, which aborts the whole parse. An empty
                                        // name is stored as "".
                                        if (jsonObject.getString("name") != null && !jsonObject.getString("name").isEmpty()) {
                                            category.setFather(jsonObject.getString("name"));
                                        } else {
                                            category.setFather("");
                                        }
                                        categorysList.add(category);
                                    }
                                    mine.setCategories(categorysList);

                                    if (object.getString("name") != null && !object.getString("name").isEmpty()) {
                                        // The region's name is stored through setPhone, and each
                                        // state's name through setFather on a Category.
                                        mine.setPhone(object.getString("name"));
                                    } else {
                                        mine.setPhone("");
                                    }


                                    regions.add(mine);
                                }
                                // The cache is written before the sequence is stored, so a stored
                                // sequence always has its region data saved beside it.
                                SerializableFileStore.getInstance().writeFile((Serializable) regions, "wycgcountrynobuxian",  AppConstants.appKeyQuinary);
                                // The null check skips storing the sequence when no sync value is
                                // pending.
                                if (pendingSequence != null) {
                                    SharedPrefsHelper.putLong2(YiMinHelp.this, "countrycheckupdate", pendingSequence);
                                    pendingSequence = null;
                                }

                                for (int i = 0; i < regions.size(); i++) {
                                    state.put(i, false);
                                }
                                YiMinHelpAdapter3 regionsAdapter = new YiMinHelpAdapter3(YiMinHelp.this, regions, state);
                                // Binds to whichever popup list was created most recently,
                                // replacing the locally loaded rows shown earlier.
                                list.setAdapter(regionsAdapter);

                            } else {
                                ToastUtil.show("服务器无法连接");
                            }
                        } catch (JSONException e) {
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

    /**
     * 显示选择列表Popup
     */
    private void showPopup(View v) {
        // Each call inflates a new popup and overwrites list, goBack, popText and popupWindow, so
        // the earlier popup is no longer referenced.
        View view = getLayoutInflater().inflate(R.layout.pipeixuexiao_pop, null, false);
        list = (ListView) view.findViewById(R.id.match_list);
        goBack = (Button) view.findViewById(R.id.matchbuttongoback);
        popText = (TextView) view.findViewById(R.id.matchbuttontxt);

        goBack.setOnClickListener(this);
        // The popup is focusable and fills the screen in both directions.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
        // Any touch on the popup's root view dismisses it; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Writes to tv_gongducengji, the field validated as the purpose; position is not used.
     */
    public void setDegree(String popText, int position) {
        tv_gongducengji.setText(popText);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Writes to tv_jihuashijian, the field validated as the identity type; position is not used.
     */
    public void setPlanTime(String popText, int position) {
        tv_jihuashijian.setText(popText);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
