/*
 * Shows a paged list of recommended universities fetched from a remote endpoint, with tiles that
 * open search, filtered school listings or a school-picking screen. onCreateView inflates the
 * layout, then initViews wires every tile, the adapter and the pull-to-refresh listeners and
 * requests the first page. loadUniversities posts the user id, page and size, parses the JSON
 * reply into University objects, and appends them to the universities list that the adapter shows.
 * It advances page only when a reply contains rows. The loading flag blocks overlapping requests,
 * and hasMore decides whether a footer pull fetches another page or only shows a toast.
 */
package com.cq.ssjhs.timeplan.university;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cq.ssjhs.timeplan.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.adapter.UniversityListAdapter;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.PullToRefreshView;
import com.example.tianxiazhilian.mylist.MyListView;
import com.example.tianxiazhilian.ui.activity.SearchMatch;
import com.example.tianxiazhilian.ui.activity.ZhiNengXuanXiaoActivity;
import com.example.tianxiazhilian.ui.fragment.LoadStateFragment;
import com.example.tianxiazhilian.ui.fragment.MatchSchoolDiction;
import com.example.tianxiazhilian.view.ToastUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversityListFragment extends LoadStateFragment implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
    private View rootView;
    private PullToRefreshView refreshView;
    private MyListView listView;

    private ImageView  searchButton;//搜索

    //1.查询院校布局
    private RelativeLayout allLayout;//全部学校
    private RelativeLayout usaLayout;//美国大学
    private RelativeLayout canadaLayout;//加拿大大学
    private RelativeLayout ukLayout;//英国大学
    private RelativeLayout australiaLayout;//澳大利亚大学
    //2.查询留学阶段
    private RelativeLayout middleSchoolLayout;//初中留学
    private RelativeLayout highSchoolLayout;//高中留学
    private RelativeLayout languageLayout;//语言课程
    private RelativeLayout undergradLayout;//本科留学
    private RelativeLayout masterLayout;//硕士留学
    //4.智能选校
    private RelativeLayout smartSelectLayout;

    private UniversityListAdapter adapter;

    /**
     * Backing list shared with the adapter. Each successful reply appends to it. It shrinks only
     * when a parse error rolls back the rows that reply had added, and header refresh does not
     * clear it.
     */
    private List<University> universities = new ArrayList<University>();
    /**
     * Next page number to request, starting at 1. It is incremented only after a reply returns at
     * least one item. For example, page 1 returns 20 rows and page becomes 2; a later empty reply
     * leaves page unchanged.
     */
    private int page = 1;
    /**
     * Sent as the size parameter. It plays no part in deciding hasMore, which depends only on
     * whether a reply was empty.
     */
    private int pageSize = 20;//每次加载20条
    /**
     * Starts false, so a footer pull made before the first non-empty reply only shows the
     * no-more-data toast.
     */
    private boolean hasMore = false;// 初始化是否还有更多数据(既:是否还可以加载更多)
    /**
     * Prevents loadUniversities from starting a second request while one is pending. Both the
     * failure and the success callbacks clear it.
     */
    private boolean loading = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews runs, because findView looks up ids through
        // it.
        rootView = inflater.inflate(R.layout.yuanxiaodaquanss, null);
        initViews();
        return rootView;
    }

    private View findView(int id){
        return rootView.findViewById(id);
    }

    /**
     * Registers this fragment as the click listener of every tile, so onClick dispatches by view
     * id. It then gives the adapter the same universities list that loadUniversities fills, and
     * starts the first page load.
     */
    private void initViews() {
        refreshView = (PullToRefreshView) findView(R.id.main_pull_refresh_view);
        listView = (MyListView) findView(R.id.yxlistview);

        searchButton = (ImageView) findView(R.id.search);//搜索
        //1.查询院校
        allLayout = (RelativeLayout) findView(R.id.relative_quanbu);
        usaLayout = (RelativeLayout) findView(R.id.relative_meiguo);
        canadaLayout = (RelativeLayout) findView(R.id.relative_jianada);
        ukLayout  = (RelativeLayout) findView(R.id.relative_yingguo);
        australiaLayout = (RelativeLayout) findView(R.id.relative_aodaliya);
        //2.查询留学阶段
        middleSchoolLayout = (RelativeLayout) findView(R.id.relative_chuzhong);
        highSchoolLayout = (RelativeLayout) findView(R.id.relative_gaozhong);
        languageLayout = (RelativeLayout) findView(R.id.relative_yuyan);
        undergradLayout = (RelativeLayout) findView(R.id.relative_benke);
        masterLayout = (RelativeLayout) findView(R.id.relative_shuoshi);
        //4.智能选校
        smartSelectLayout = (RelativeLayout) findView(R.id.yx_zhinengxuanxiao);

        //搜索
        searchButton.setOnClickListener(this);

        //1.查询院校
        allLayout.setOnClickListener(this);
        usaLayout.setOnClickListener(this);
        canadaLayout.setOnClickListener(this);
        ukLayout.setOnClickListener(this);
        australiaLayout.setOnClickListener(this);
        //2.查询留学阶段
        middleSchoolLayout.setOnClickListener(this);
        highSchoolLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        undergradLayout.setOnClickListener(this);
        masterLayout.setOnClickListener(this);
        //4.智能选校
        smartSelectLayout.setOnClickListener(this);

        adapter = new UniversityListAdapter(getActivity(), universities);
        listView.setAdapter(adapter);

        refreshView.setOnFooterRefreshListener(this);// 加载监听器
        refreshView.setOnHeaderRefreshListener(this);//设置下拉刷新监听器
        // 最好初始化lastUpdate数据
        refreshView.setLastUpdated(new Date(System.currentTimeMillis()).toString());

        loadUniversities();

    }

    /**
     * Each tile opens MatchSchoolDiction with a Bundle stored under the extra key Data. Country
     * tiles put a country string, stage tiles put a degree string, and the all tile sends an empty
     * Bundle. Search and smart selection open their own activities without extras.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.search:
                Intent intent_search_match = new Intent(getActivity(), SearchMatch.class);
                this.startActivity(intent_search_match);
                break;
            // The Bundle is left empty, so this intent carries neither a country key nor a degree
            // key.
            case R.id.relative_quanbu:
                Intent intent_all_university = new Intent(getActivity(), MatchSchoolDiction.class);
                Bundle  all = new Bundle();
                intent_all_university.putExtra("Data", all);
                startActivity(intent_all_university);
                break;
            case R.id.relative_meiguo:
                Intent intent_usa_university = new Intent(getActivity(), MatchSchoolDiction.class);
                Bundle  usa = new Bundle();
                usa.putString("country", "美国");
                intent_usa_university.putExtra("Data", usa);
                startActivity(intent_usa_university);
                break;
            case R.id.relative_jianada:
                Intent intent_canada_university = new Intent(getActivity(), MatchSchoolDiction.class);
                Bundle  ffff= new Bundle();
                ffff.putString("country", "加拿大");
                intent_canada_university.putExtra("Data", ffff);
                startActivity(intent_canada_university);
                break;
            case R.id.relative_yingguo:
                Intent intent_uk_university = new Intent(getActivity(), MatchSchoolDiction.class);
                Bundle  ssss= new Bundle();
                ssss.putString("country", "英国");
                intent_uk_university.putExtra("Data", ssss);
                startActivity(intent_uk_university);
                break;
            case R.id.relative_aodaliya:
                Intent intent_australia_university = new Intent(getActivity(), MatchSchoolDiction.class);
                Bundle  ppppp= new Bundle();
                ppppp.putString("country", "澳大利亚");
                intent_australia_university.putExtra("Data", ppppp);
                startActivity(intent_australia_university);
                break;
            // The stage tiles use the degree key instead of country, so each of these intents
            // carries one filter key.
            case R.id.relative_chuzhong:
                Intent intent_mid_university = new Intent(getActivity(), MatchSchoolDiction.class);
                Bundle  bbb= new Bundle();
                bbb.putString("degree", "初中");
                intent_mid_university.putExtra("Data", bbb);
                startActivity(intent_mid_university);
                break;
            case R.id.relative_gaozhong:
                Intent intent_highschool_university = new Intent(getActivity(), MatchSchoolDiction.class);
                Bundle  ccc= new Bundle();
                ccc.putString("degree", "高中");
                intent_highschool_university.putExtra("Data", ccc);
                startActivity(intent_highschool_university);
                break;
            case R.id.relative_yuyan:
                Intent intent_language_university = new Intent(getActivity(), MatchSchoolDiction.class);
                Bundle  ddd= new Bundle();
                ddd.putString("degree", "语言课程");
                intent_language_university.putExtra("Data", ddd);
                startActivity(intent_language_university);
                break;
            case R.id.relative_benke:
                Intent intent_undergrad_university = new Intent(getActivity(), MatchSchoolDiction.class);
                Bundle  eee= new Bundle();
                eee.putString("degree", "本科");
                intent_undergrad_university.putExtra("Data", eee);
                startActivity(intent_undergrad_university);
                break;
            case R.id.relative_shuoshi:
                Intent intent_master_university = new Intent(getActivity(), MatchSchoolDiction.class);
                Bundle  fff= new Bundle();
                fff.putString("degree", "硕士");
                intent_master_university.putExtra("Data", fff);
                startActivity(intent_master_university);
                break;
            case R.id.yx_zhinengxuanxiao:
                Intent intent_xuanze = new Intent(getActivity(), ZhiNengXuanXiaoActivity.class);
                this.startActivity(intent_xuanze);
                break;
            default:
                break;
        }
    }

    /**
     * Waits 2000 ms and then always ends the footer animation. With hasMore true it requests the
     * next page; otherwise it shows the no-more-data toast.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 加载其他模块
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a successful reply changes hasMore. A failed request or a reply with
                // success false leaves the value from the last successful reply.
                if (hasMore) {
                    refreshView.onFooterRefreshComplete();
                    // If a request is still pending, loadUniversities returns at once, so repeated
                    // pulls do not fetch the same page twice.
                    loadUniversities();
                } else {
                    refreshView.onFooterRefreshComplete();
                    ToastUtil.show("没有更多数据");
                }
            }
        }, 2000);
    }

    /**
     * Posts user_id, page and size as form strings, taking user_id from the shared-preferences key
     * userId. The results arrive later in the handler's callbacks.
     */
    private void loadUniversities() {
        // page advances only inside the success callback, so without this guard two quick calls
        // would both request the same page number.
        if (loading) {
            return;
        }
        loading = true;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id",SharedPrefsHelper.getString(getActivity(),"userId"));
        params.put("page",page + "");
        params.put("size",pageSize + "");
        client.post("http://schools.example/us/api/client/university/recommend", params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // A failure leaves page and hasMore unchanged. The next footer pull therefore
                // retries the same page if hasMore was already true.
                loading = false;
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loading = false;
                // Records the list size before parsing, so that a parse error can drop only the
                // rows this reply added. For example, with 20 rows already present and the seventh
                // item failing after six were appended, subList(20, 26) is cleared and 20 rows
                // remain.
                final int start = universities.size();
                Log.d("SCHOOLS", "推荐院校response=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when success is missing, and the catch block
                    // below handles that.
                    Boolean success = jsonObject.getBoolean("success");

                    // When success is false, nothing is appended and page and hasMore stay as they
                    // were.
                    if (success.booleanValue()==true){

                        // moreData only counts this reply's items to decide hasMore; the same
                        // objects also go directly into universities.
                        List<University> moreData = new ArrayList<University>();
                        JSONArray sArray = jsonObject.getJSONArray("objects");

                        for (int i = 0; i < sArray.length(); i++){
                            JSONObject obj_object = sArray.getJSONObject(i);
                            University universityModel = new University();

                            //院校轮播图
                            if (obj_object.isNull("photoList")){
                                universityModel.setCategories(new ArrayList<String>());
                            }else{
                                List<String> photoList = new ArrayList<String>();
                                JSONArray photoArray = obj_object.getJSONArray("photoList");
                                for (int k = 0; k < photoArray.length(); k++){
                                    photoList.add(photoArray.getString(k));
                                }
                                universityModel.setCategories(photoList);
                            }
                            //院校ID
                             if ((obj_object.getString("id")==null)||obj_object.getString("id").isEmpty()){
                                universityModel.setName("");
                            }else{
                                universityModel.setName(obj_object.getString("id"));
                            }
                            //院校中文全名
                            if(obj_object.isNull("name")){
                                universityModel.setEnglishName("");
                            }else{
                                universityModel.setEnglishName(obj_object.getString("name"));
                            }

                            //院校英文全名
                            if(obj_object.isNull("englishName")){
                                universityModel.setState("");
                            }else{
                                universityModel.setState(obj_object.getString("englishName"));
                            }

                            //所在国家
                            if(obj_object.isNull("country")){
                                universityModel.setCountry("");
                            }else{
                                universityModel.setCountry(obj_object.getString("country"));
                            }

                            //所在省
                            if(obj_object.isNull("state")){
                                universityModel.setCity("");
                            }else{
                                universityModel.setCity(obj_object.getString("state"));
                            }

                            //TIMERS排名
                            universityModel.setRank(obj_object.optInt("timersRanking"));

                            if(obj_object.isNull("badge")){
                                universityModel.setSummary("");
                            }else{
                                universityModel.setSummary(obj_object.getString("badge"));
                            }

                            //院校概览
                            if(obj_object.isNull("description")){
                                universityModel.setAbbreviation("");
                            }else{
                                universityModel.setAbbreviation(obj_object.getString("description"));
                            }

                            //专业院校介绍
                            if(obj_object.isNull("descriptionMajor")){
                                universityModel.setType("");
                            }else{
                                universityModel.setType(obj_object.getString("descriptionMajor"));
                            }

                            //申请入学
                            if(obj_object.isNull("descriptionApply")){
                                universityModel.setDescription("");
                            }else{
                                universityModel.setDescription(obj_object.getString("descriptionApply"));
                            }

                            moreData.add(universityModel);
                            universities.add(universityModel);

                        }
                        // An empty objects array ends paging: hasMore becomes false and page does
                        // not advance. A short page, such as 7 of 20, still sets hasMore, so the
                        // end is only detected by a later empty reply. For example, page 3
                        // returning 20 items makes page 4 and keeps hasMore true.
                        if (moreData.size() > 0) {
                            hasMore = true;
                            page++;
                        } else {
                            hasMore = false;
                        }
                        // Passes the whole accumulated list to the adapter, not only this reply's
                        // items.
                        adapter.updateList(getActivity(), universities);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    universities.subList(start, universities.size()).clear();
                    ToastUtil.show("数据解析失败");
                }
            }
        });
    }

    /**
     * After 2000 ms, the header pull only updates the last-updated label and closes the header. It
     * neither reloads nor clears the list, and page stays where it was.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.showLastUpdated("更新于:"
                        + Calendar.getInstance().getTime().toLocaleString());
                refreshView.onHeaderRefreshComplete();

            }
        }, 2000);
    }
}
