/*
 * Builds a study-tour screen that fills three scrolling sections from three HTTP requests: a
 * horizontal grid of consultants, a horizontal grid of service items, and a paged news list inside
 * a pull-to-refresh container. onCreate wires the views and adapters first, then fires all three
 * requests at once. Each response handler parses the JSON "objects" array into model objects,
 * updates the backing list and notifies its adapter. The grids are resized to their item counts
 * after each load so they lay out as a single row. Pulling up on the footer loads the next news
 * page, using the shared pageNo and hasMore state that only the news loader advances.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.ConsultantCardAdapter;
import com.example.tianxiazhilian.adapter.SchoolGridAdapter;
import com.example.tianxiazhilian.adapter.SchoolNewsAdapter;
import com.example.tianxiazhilian.model.ActivityItem;
import com.example.tianxiazhilian.model.Article;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.PullToRefreshView;
import com.example.tianxiazhilian.mylist.MyListView;
import com.example.tianxiazhilian.view.ToastUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and refresh listener, so every registered view and both pull gestures are
 * routed to the methods below.
 */
public class StudyTourAvitvity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private ConsultantCardAdapter consultantAdapter;
    private GridView consultantGrid;
    private SchoolGridAdapter schoolGridAdapter;
    private GridView schoolGrid;
    private SchoolNewsAdapter newsAdapter;
    private MyListView informationList;
    private PullToRefreshView refreshView;

    /**
     * Page number sent by all three loaders, but only loadNews increments it, and only after a
     * non-empty page. Because onCreate issues all three requests before any response arrives, each
     * first request sends page 1; later footer loads send 2, 3 and so on.
     */
    private int pageNo = 1;
    /**
     * Page size sent with every request, fixed at 10 items.
     */
    private int pageSize = 10;
    /**
     * Starts false, so a footer pull before the first news response arrives reports no more data.
     * loadNews sets it true whenever a page returns at least one item.
     */
    private boolean hasMore = false;

    /**
     * Backing lists for the three adapters; the loaders change them in place and then call
     * notifyDataSetChanged. consultants and schools are cleared on each successful load, while
     * newsItems only grows.
     */
    private List<User> consultants = new ArrayList<>();
    private List<Article> schools = new ArrayList<>();
    private List<ActivityItem> newsItems = new ArrayList<>();

    /**
     * One client shared by the three loaders.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_tour_avitvity);
        TopBarHelper topBar = TopBarHelper.getInstance();
        topBar.setTitle(this, "游学", 0);
        topBar.setLeftButton("", getResources().getDrawable(R.drawable.icon_nav_fanhui), 0).setOnClickListener(this);
        // initViews must run before the loads because the response handlers use the grids and
        // adapters it assigns.
        initViews();
        //留学新闻
        loadNews();
        //留学顾问
        loadConsultants();
        //留学服务
        loadSchools();
    }

    // one fixed-width column per item so the grid scrolls horizontally
    private void setupConsultantGrid(GridView consultantGrid) {
        // Width is the item count times 320 px, so 3 consultants give 960 px. Each column is 260
        // px plus 60 px spacing, also 320, so the row width matches one column per consultant.
        consultantGrid.setLayoutParams(new LinearLayout.LayoutParams(consultants.size() * (240 + 80), ViewGroup.LayoutParams.WRAP_CONTENT));
        consultantGrid.setColumnWidth(260);
        consultantGrid.setHorizontalSpacing(60);
        consultantGrid.setStretchMode(GridView.NO_STRETCH);
        consultantGrid.setNumColumns(consultants.size());
    }

    private void setupSchoolGrid(GridView schoolGrid) {
        // Same scheme for services: 428 px per item equals the 420 px column plus 8 px spacing, so
        // 5 items give a 2140 px row.
        schoolGrid.setLayoutParams(new LinearLayout.LayoutParams(schools.size()*428, ViewGroup.LayoutParams.WRAP_CONTENT));
        schoolGrid.setColumnWidth(420);
        schoolGrid.setHorizontalSpacing(8);
        schoolGrid.setStretchMode(GridView.NO_STRETCH);
        schoolGrid.setNumColumns(schools.size());
    }

    private void initViews() {
        ImageView dingzhifangan = (ImageView) findViewById(R.id.image_to_dingzhifangan);
        ImageView questionsc = (ImageView) findViewById(R.id.image_to_questionsc);
        consultantGrid = (GridView) findViewById(R.id.study_tour_gridview_about_guwen);
        schoolGrid = (GridView) findViewById(R.id.study_tour_gridview_about_service);
        informationList = (MyListView) findViewById(R.id.study_tour_information_listview);
        refreshView = (PullToRefreshView) findViewById(R.id.study_tour_pullltorefresh);
        findViewById(R.id.study_tour_hot_relguwen).setOnClickListener(this);
        findViewById(R.id.study_tour_hot_relyouxue_service).setOnClickListener(this);
        consultantAdapter = new ConsultantCardAdapter(this, consultants);
        schoolGridAdapter = new SchoolGridAdapter(this,schools);
        newsAdapter = new SchoolNewsAdapter(this,newsItems);
        consultantGrid.setAdapter(consultantAdapter);
        informationList.setAdapter(newsAdapter);
        schoolGrid.setAdapter(schoolGridAdapter);
        questionsc.setOnClickListener(this);
        dingzhifangan.setOnClickListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // java.sql.Date.toString yields the yyyy-mm-dd form, so the initial "last updated" label
        // shows only the date.
        refreshView.setLastUpdated(new Date(System.currentTimeMillis()).toString());
    }

    @Override
    public void onClick(View v) {
        // study_tour_hot_relyouxue_service is registered in initViews but has no case here, so its
        // clicks reach default and do nothing.
        switch (v.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.image_to_dingzhifangan:
                startActivity(new Intent(this, YouXueHelp.class));
                break;
            case R.id.image_to_questionsc:
                startActivity(new Intent(this, QuestionAndAnswerActivity.class));
                break;
            case R.id.study_tour_hot_relguwen:
                startActivity(new Intent(this, ChaZhaoGuWenActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits 2 seconds before acting and closes the footer indicator in both branches. When
        // hasMore is true, loadNews appends the page numbered by the current pageNo.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    refreshView.onFooterRefreshComplete();
                    loadNews();
                } else {
                    refreshView.onFooterRefreshComplete();
                    ToastUtil.show("没有更多数据");
                }
            }
        }, 2000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The header pull issues no request: after 2 seconds it closes the indicator with a
        // timestamp label, then closes it again through the no-argument overload.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
                refreshView.onHeaderRefreshComplete();
            }
        }, 2000);
    }

    /**
     * Fetches service items by GET with a fixed category and the current pageNo. A successful
     * response replaces the whole schools list, so repeated calls do not duplicate items.
     */
    private void loadSchools() {
        RequestParams params = new RequestParams();
        params.put("category_id", "category_good_lyxl");
        params.put("page", "" + pageNo);
        params.put("size", "" + pageSize);
        httpClient.get("http://studyabroad.example/us/api/client/service/list", params, new AsyncHttpResponseHandler() {

            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                // Shows a connection toast; nothing is retried and the list keeps its previous
                // contents.
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // A null body is only logged, and the grid keeps whatever it showed before.
                if (s != null) {
                    try {
                        JSONObject o1 = new JSONObject(s);
                        Log.d("AppLog","游学服务列表=="+s);
                        Boolean sucess = o1.getBoolean("success");
                        // When success is false the response is dropped silently, unlike
                        // loadConsultants, which shows a toast.
                        if (sucess) {
                            schools.clear();
                            JSONArray objects = o1.getJSONArray("objects");
                            for (int i = 0; i < objects.length(); i++) {
                                JSONObject schoolJson = objects.getJSONObject(i);
                                Article article = new Article();
                                // Each missing or JSON-null field becomes an empty string, so no
                                // Article receives null for id, name or image.
                                if (schoolJson.isNull("id")) {
                                    article.setId("");
                                } else {
                                    article.setId(schoolJson.getString("id"));
                                }
                                if (schoolJson.isNull("name")) {
                                    article.setName("");
                                } else {
                                    article.setName(schoolJson.getString("name"));
                                }
                                if (schoolJson.isNull("image")) {
                                    article.setImage("");
                                } else {
                                    article.setImage(schoolJson.getString("image"));
                                }
                                schools.add(article);
                            }
                            // Resizing must follow the list update because setupSchoolGrid reads
                            // schools.size(); the notify then redraws the grid with the new items.
                            setupSchoolGrid(schoolGrid);
                            schoolGridAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed to the log; no toast is shown.
                        e.printStackTrace();
                    }
                } else {
                    Log.d("smss-SeviceFragment", "服务器返回空数据！");
                }
            }
        });
    }

    /**
     * Posts for one news page of the study-tour business type with the current pageNo. Items are
     * appended, not replaced, so successive calls build up the list.
     */
    private void loadNews() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", "" + pageNo);
        requestParams.put("size", "" + pageSize);
        requestParams.put("business_type", "category_service_studytour");
        httpClient.post("http://studyabroad.example/us/api/client/info/list", requestParams, new AsyncHttpResponseHandler() {

            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d("DevLog","留学新闻列表="+s);
                try {
                    JSONObject obs = new JSONObject(s);
                    Boolean success = obs.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = obs.getJSONArray("objects");
                        // Items are collected in a local list first, so a JSONException part-way
                        // through leaves newsItems untouched.
                        List<ActivityItem> itemList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJSon = jsonArray.getJSONObject(i);
                            ActivityItem item = new ActivityItem();
                            // Each JSON key is stored through the setter used here rather than one
                            // with a matching name: coverImage into creatorName, title into
                            // summary, id into title, comment into itemId, createDate into
                            // creatorId. Missing values become "" or 0.
                            if (itemJSon.isNull("coverImage")) {
                                item.setCreatorName("");
                            } else {
                                item.setCreatorName(itemJSon.getString("coverImage"));
                            }
                            if (itemJSon.isNull("title")) {
                                item.setSummary("");
                            } else {
                                item.setSummary(itemJSon.getString("title"));
                            }
                            if (itemJSon.isNull("body")) {
                                item.setBody("");
                            } else {
                                String body = itemJSon.getString("body");
                                // Cuts the raw HTML to 500 characters before Html.fromHtml strips
                                // the markup. A 1200-character body therefore keeps its first 500
                                // characters of markup, and the stored text is what remains once
                                // tags are removed.
                                if (body.length() > 500) {
                                    body = body.substring(0, 500);
                                }
                                item.setBody(Html.fromHtml(body).toString());
                            }
                            if (itemJSon.isNull("id")) {
                                item.setTitle("");
                            } else {
                                item.setTitle(itemJSon.getString("id"));
                            }
                            if (itemJSon.isNull("comment")) {
                                item.setItemId(Long.valueOf(0));
                            } else {
                                item.setItemId(itemJSon.getLong("comment"));
                            }
                            if (itemJSon.isNull("up")) {
                                item.setLikeCount(0);
                            } else {
                                item.setLikeCount(itemJSon.getInt("up"));
                            }
                            if (itemJSon.isNull("read")) {
                                item.setReadCount(0);
                            } else {
                                item.setReadCount(itemJSon.getInt("read"));
                            }
                            // Unlike the fields above, createDate has no null check. A missing or
                            // null value raises JSONException, which aborts the page so none of
                            // its items are added and pageNo stays put.
                            item.setCreatorId(itemJSon.getLong("createDate"));
                            itemList.add(item);
                        }
                        newsItems.addAll(itemList);
                        // An empty page sets hasMore false and leaves pageNo unchanged, so the
                        // next footer pull shows the no-more toast. A non-empty page advances
                        // pageNo, for example from 1 to 2, for the next request.
                        if (itemList.size() <= 0) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            pageNo++;
                        }
                        newsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts for hot consultants of type "yx"; the list is cleared and rebuilt on each successful
     * response.
     */
    private void loadConsultants() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", "" + pageNo);
        requestParams.put("size", "" + pageSize);
        requestParams.put("sort", "hot");
        requestParams.put("type", "yx");
        httpClient.post("http://studyabroad.example/us/api/client/user/advisor/list", requestParams, new AsyncHttpResponseHandler() {

            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d("DevLog","留学顾问response="+s);
                try {
                    JSONObject obs = new JSONObject(s);
                    Boolean success = obs.getBoolean("success");
                    if (success) {
                        consultants.clear();
                        JSONArray jsonArray = obs.getJSONArray("objects");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJSon = jsonArray.getJSONObject(i);
                            User user = new User();
                            // getString throws when id is absent, ending the parse; an empty id is
                            // stored as "".
                            if (itemJSon.getString("id") != null && !itemJSon.getString("id").isEmpty()) {
                                user.setPhone(itemJSon.getString("id"));
                            } else {
                                user.setPhone("");
                            }
                            // JSON keys go to differently named User setters: image into name,
                            // name into city, sex into nickname and city into avatar, while id
                            // goes into phone.
                            if (itemJSon.isNull("image")) {
                                user.setName("");
                            } else {
                                user.setName(itemJSon.getString("image"));
                            }
                            if (itemJSon.isNull("name")) {
                                user.setCity("");
                            } else {
                                user.setCity(itemJSon.getString("name"));
                            }
                            if (itemJSon.isNull("sex")) {
                                user.setNickname("");
                            } else {
                                user.setNickname(itemJSon.getString("sex"));
                            }
                            if (itemJSon.isNull("city")) {
                                user.setAvatar("");
                            } else {
                                user.setAvatar(itemJSon.getString("city"));
                            }
                            if (itemJSon.isNull("description")) {
                                user.setDescription("");
                            } else {
                                user.setDescription(itemJSon.getString("description"));
                            }
                            // Only entries with a non-null advisor object are added to
                            // consultants, so the grid can show fewer cards than the array has
                            // entries.
                            if (!itemJSon.isNull("advisor")) {
                                JSONObject register = itemJSon.getJSONObject("advisor");
                                Profile profile = new Profile();
                                // optString returns an empty string for a missing company, so both
                                // absent and empty values are stored as "".
                                if (register.optString("company") != null && !register.optString("company").isEmpty()) {
                                    profile.setCompany(register.getString("company"));
                                } else {
                                    profile.setCompany("");
                                }
                                // Each remaining profile field is set only when present; absent
                                // ones keep whatever Profile holds by default.
                                if (!register.isNull("countryList")) {
                                    List<String> counties = new ArrayList<>();
                                    JSONArray organArrays = register.getJSONArray("countryList");
                                    for (int j = 0; j < organArrays.length(); j++) {
                                        counties.add(organArrays.getString(j));
                                    }
                                    profile.setCountryList(counties);
                                }
                                if (!register.isNull("seaYears")) {
                                    profile.setSeaYears(register.getInt("seaYears"));
                                }
                                if (!register.isNull("resume")) {
                                    profile.setResume(register.getString("resume"));
                                }
                                if (!register.isNull("cases")) {
                                    profile.setCases(register.getString("cases"));
                                }
                                if (!register.isNull("businessType")) {
                                    profile.setBusinessType(register.getString("businessType"));
                                }
                                user.setProfile(profile);
                                consultants.add(user);
                            }
                            // These two calls sit inside the element loop, so they run once per
                            // array element, and the last run sizes the grid to the full list. An
                            // empty array clears consultants without resizing or notifying.
                            setupConsultantGrid(consultantGrid);
                            consultantAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A response with success false shows the same connection toast as a
                        // network failure.
                        ToastUtil.show("服务器无法连接");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
