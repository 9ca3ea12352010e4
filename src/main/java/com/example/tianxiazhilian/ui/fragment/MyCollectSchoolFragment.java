/*
 * Shows the signed-in user's collected schools in a list that loads 20 at a time from a remote
 * endpoint. onCreateView builds the list and its empty views, starts the first load and registers
 * a receiver. onLoadMore advances page, and the receiver clears the list and resets page to 1
 * before reloading. Every load goes through loadCollectedSchools, whose response handler parses
 * each school, merges the page into the shared schools list that the adapter shows, and turns
 * load-more on or off by whether a full page came back. The receiver registered in onCreateView is
 * unregistered in onDestroy, so those two calls must stay paired.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.adapter.SchoolRankAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.ui.LoadingFragment;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我收藏的学校
public class MyCollectSchoolFragment extends LoadingFragment implements AdapterView.OnItemClickListener,XListView.OnXListViewListener {
    /**
     * Set by the one-argument constructor; when the fragment is created through the no-argument
     * constructor it stays null until onCreateView falls back to getActivity().
     */
    private Activity activity;
    private XListView listView; 
    /**
     * 1-based page sent as the page parameter; onLoadMore raises it before loading and the
     * broadcast resets it to 1.
     */
    private int page = 1;   //页号
    /**
     * Sent as size and also used as the load-more threshold: a page of 20 or more keeps load-more
     * enabled, and fewer disables it.
     */
    private int pageSize = 20;   //每页大小
    private final int offset = 0;
    /**
     * With 0 the response handler stops the refresh header and appends the page to schools; any
     * other value would replace schools with that page alone.
     */
    private int loadType = 0;
    /**
     * Shared list that the adapter displays; loads append into it and the broadcast clears it.
     */
    private List<University> schools = new ArrayList<University>();
    private SchoolRankAdapter adapter;
    private View rootView;
    /**
     * Text view from the layout that becomes the empty view once the server reports amount 0.
     */
    private TextView emptyText2;
    /**
     * Generic empty placeholder used as the list's empty view until the server reports no
     * collected schools.
     */
    private LinearLayout emptyView;
    public MyCollectSchoolFragment() {
    }

    public MyCollectSchoolFragment(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Covers creation through the no-argument constructor, so the adapter, the inflater and
        // the preference lookups always get a context.
        if (activity == null) {
            activity = getActivity();
        }
        rootView = inflater.inflate(R.layout.mycollect_schools, container, false);
        //我收藏的学校
        listView = (XListView) rootView.findViewById(R.id.collect_list_rmark);
        // Load-more starts enabled and is switched on or off by each response; pull-to-refresh is
        // disabled.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        adapter = new SchoolRankAdapter(activity, schools);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
         emptyText2= (TextView) rootView.findViewById(R.id.mycollect_no_content);
        // Inflated without a parent and then added to the list's parent, because the list can only
        // show an empty view that sits in the view hierarchy.
        emptyView=(LinearLayout)LayoutInflater.from(activity).inflate(R.layout.listview_empty,null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup)listView.getParent()).addView(emptyView);
//        ListView类提供了setEmptyView()方法给某个视图设为当数据集合为空时所显示的视图。
        listView.setEmptyView(emptyView);
                // The first load requests page 1 and appends into the still-empty schools list.
                loadCollectedSchools();

//启动广播
        IntentFilter filter = new IntentFilter("mycollectnews.broadcast.action");
        // Any broadcast with this action triggers a full reload from page 1; the registration is
        // undone in onDestroy.
        getActivity().registerReceiver(collectReceiver, filter);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, XuexiaoDetailsActivity.class);
        // 列表头部占一个位置
        University school = new University();
        // The header row shifts positions by one, so tapping position 1 reads adapter item 0; the
        // detail screen receives a new University whose name field carries that item's id, not the
        // whole item.
        school.setName(((University) adapter.getItem(position - 1)).getId());
        intent.putExtra("university", school);
        intent.putExtra("isMyCollect", "mycollectschool");
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so after the first page the next swipe asks for page 2; a
        // failed request leaves page already advanced.
        page++;
        loadCollectedSchools();
    }

    //解绑广播
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(collectReceiver);
    }

    //广播
    BroadcastReceiver collectReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Clearing the list first and resetting page to 1 makes the reload rebuild the list
            // from scratch instead of appending to old rows.
            schools.clear();
            page = 1;
            loadCollectedSchools();
        }
    };

    @Override
    public void onRefresh() {
        // Only with a network does it re-request the page currently held in page; otherwise it
        // stops the header and shows a toast, so the refresh does not stay open.
        if (isNetworkAvailable()) {
            loadType = 0;
            loadCollectedSchools();
        } else {
            listView.stopRefresh();//停止加载
            ToastUtil.show(activity, "网络链接失败，请检查你的网络设置！");
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    //我收藏的学校
    private void loadCollectedSchools() {
        // A new client is made per call; the request carries the stored phone number as user_id
        // and the stored AUTH value as token, plus page and size.
        com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("user_id",SharedPrefsHelper.getString3(activity, "phoneNo"));
        params.put("token",SharedPrefsHelper.getString3(activity,"AUTH"));
        params.put("page", page + "");
        params.put("size", pageSize + "");
        httpClient.post("https://api.example/us/api/client/university/collect/list", params,
                new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        // The refresh header is stopped on failure too, so it never stays open
                        // after an error.
                        if (loadType == 0) {
                            listView.stopRefresh();// 停止刷新
                        }
                        ToastUtil.show("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Log.d("AppLog", "我收藏的学校response=" + result);
                        // Stopped before parsing, so the header closes even if the JSON below
                        // fails.
                        if (loadType == 0) {
                            listView.stopRefresh();// 停止刷新
                        }
                        try {
                            JSONObject object = new JSONObject(result);
                            // A missing success, objects or amount key throws JSONException and
                            // skips the whole update, so the list keeps its earlier contents.
                            Boolean success = object.getBoolean("success");
                            if (success) {
                                List<University> schoolList = new ArrayList<University>();
                                JSONArray jsonArray = object.getJSONArray("objects");
                                // With zero schools, the layout's own text view replaces the
                                // generic placeholder as the empty view.
                                if (object.getInt("amount") == 0) {
                                    listView.setEmptyView(emptyText2);
                                }
                                for (int i = 0; i < jsonArray.length(); i++)//遍历学校对象的jsonArray
                                {
                                    // Each entry wraps its school under a university key; most
                                    // fields below fall back to an empty string or 0 when the JSON
                                    // value is null or absent.
                                    JSONObject itemObj = jsonArray.getJSONObject(i).getJSONObject("university");
                                    //填充学校实体
                                    University school = new University();
                                    // id is read with getString, which throws when the key is
                                    // missing, so one item without an id stops parsing of the
                                    // entire page.
                                    if (itemObj.getString("id") == null || itemObj.getString("id").isEmpty())
                                        school.setId( "");
                                    else
                                        school.setId(itemObj.getString("id"));//学校id
                                    if (itemObj.isNull("name"))
                                        school.setName("");
                                    else
                                        school.setName(itemObj.getString("name"));
                                    if (itemObj.isNull("englishName"))//学校英文名称
                                        school.setEnglishName("");
                                    else
                                        school.setEnglishName(itemObj.getString("englishName"));
                                    if (itemObj.isNull("country"))
                                        school.setCountry( "");
                                    else
                                        school.setCountry(itemObj.getString("country"));
                                    if (itemObj.isNull("state"))//所在州
                                        school.setState("") ;
                                    else
                                        school.setState(itemObj.getString("state"));
                                    // Ranking fields use 0 when the server supplies no value.
                                    if (itemObj.isNull("timersRanking"))
                                        school.setTimersRanking(0);
                                    else
                                        school.setTimersRanking(itemObj.getInt("timersRanking"));//泰晤士世界大学名单
                                    if (itemObj.isNull("rankUsnews"))//排名
                                        school.setRankUsnews(0);
                                    else
                                        school.setRankUsnews(itemObj.getInt("rankUsnews"));//排名
                                    if (itemObj.isNull("rankEngUni"))
                                        school.setRankEngUni(0);
                                    else
                                        school.setRankEngUni(itemObj.getInt("rankEngUni"));//排名
                                    if (itemObj.isNull("rankAusUni"))
                                        school.setRankAusUni(0);
                                    else
                                        school.setRankAusUni(itemObj.getInt("rankAusUni"));//排名
                                    if (itemObj.isNull("rankCanZh"))
                                        school.setRankCanZh(0);
                                    else
                                        school.setRankCanZh(itemObj.getInt("rankCanZh"));//排名
                                    if (itemObj.isNull("rankCanJc"))
                                        school.setRankCanJc(0);
                                    else
                                        school.setRankCanJc(itemObj.getInt("rankCanJc"));//排名
                                    if (itemObj.isNull("rankCanYx"))
                                        school.setRankCanYx(0);
                                    else
                                        school.setRankCanYx(itemObj.getInt("rankCanYx"));
                                    if (itemObj.isNull("badge"))
                                        school.setBadge("");
                                    else
                                        school.setBadge(itemObj.getString("badge"));
                                    // degreeList must be present; an empty array leaves the
                                    // school's major names unset rather than setting an empty
                                    // list.
                                    JSONArray array = itemObj.getJSONArray("degreeList");//学位列表

                                    if (array!=null&&array.length() != 0) {

                                        ArrayList<String> degreeList = new ArrayList<String>();//学位列表对象
                                        for (int j = 0; j < array.length(); j++) {

                                            degreeList.add(array.getString(j));//遍历学位对象

                                        }

                                        school.setMajorNames(degreeList);//大学学位

                                    }
                                    //添加学校到学校列表
                                    schoolList.add(school);
                                }
                                // The whole page is parsed into schoolList before schools is
                                // touched, so a parse error partway through never leaves half a
                                // page added.
                                if(loadType==0) {
                                    schools.addAll(schoolList);
                                } else {
                                	schools = schoolList;
                                }
                                // Example: 20 items back keeps load-more enabled because another
                                // page may exist; 7 items disables it because that was the last
                                // page.
                                if (schoolList.size() >=pageSize ) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                                // Hands the updated list to the adapter so the new rows appear;
                                // the timestamp below records this successful load.
                                adapter.setData(activity,schools);
                                listView.setLastFlushTime(System.currentTimeMillis());//设置上次加载时间
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
