/*
 * Builds the study-abroad home screen: a top bar with a back button, image shortcuts and section
 * headers that open other screens, three horizontally laid-out grids (advisors, universities,
 * services), and a news list inside a pull-to-refresh container. onCreate binds the views and
 * adapters first, then starts four independent asynchronous requests through one shared
 * AsyncHttpClient. Each success handler parses the JSON "objects" array into the list its adapter
 * already holds, then resizes the grid where there is one and notifies the adapter. The page
 * counter is sent by all four requests but only the news handler advances it, so footer pulls
 * fetch further news pages while the grids are fetched once with page 1.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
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
import com.example.tianxiazhilian.adapter.UniversityGridAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.PullToRefreshView;
import com.example.tianxiazhilian.model.ActivityItem;
import com.example.tianxiazhilian.model.Article;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.mylist.MyListView;
import com.example.tianxiazhilian.mylist.MyScrollView;
import com.example.tianxiazhilian.view.ToastUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留学首页
 */
public class StudyAbroadAvitvity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private GridView universityGrid;
    private GridView advisorGrid;
    private GridView serviceGrid;
    private MyScrollView scrollView;
    private MyListView newsList;
    private PullToRefreshView refreshView;

    private ConsultantCardAdapter advisorAdapter;
    private SchoolGridAdapter serviceAdapter;
    private UniversityGridAdapter universityAdapter;
    private SchoolNewsAdapter newsAdapter;

    /**
     * Next news page to request. It starts at 1 and loadNews raises it after every non-empty
     * response. The other three loaders also send it, but they run only from onCreate, before any
     * callback has changed it.
     */
    private int page = 1;
    /**
     * Sent as "size" by every request.
     */
    private int pageSize = 10;
    /**
     * Written by loadNews after each response: true when that page held at least one item. Footer
     * refresh reads it to decide whether to ask for another page. It starts false, so a footer
     * pull before the first news response only shows the no-more-data toast.
     */
    private boolean hasMore = false;

    /**
     * Each adapter is built on one of these list instances, and the handlers change them in place
     * before calling notifyDataSetChanged. Assigning a new list to a field would leave its adapter
     * showing the old one.
     */
    private List<User> advisors = new ArrayList<>();
    private List<Article> services = new ArrayList<>();
    private List<ActivityItem> newsItems = new ArrayList<>();
    private List<University> universities = new ArrayList<>();

    /**
     * One client serves all four loaders; their callbacks may arrive in any order.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before any loader, because the callbacks use the adapters and grids
        // it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_abroad_avitvity);
        TopBarHelper topBarHelper = TopBarHelper.getInstance();

        topBarHelper.init(this, "留学", 0);
        // Clicks on the returned left button go to onClick.
        topBarHelper.setLeftButton("", getResources().getDrawable
                (R.drawable.icon_nav_fanhui), 0).setOnClickListener(this);
        initViews();
        // These requests run concurrently. Each fills only its own list, so their completion order
        // does not matter.
        loadNews();
        loadAdvisors();
        loadUniversities();
        loadServices();
    }


    /**
     * 调整大小和间距宽度以适应不同屏幕
     *
     * @param girdView
     */
    private void adjustAdvisorGrid(GridView girdView) {
        // Width is count × (260 column + 60 spacing) raw pixels, with one column per advisor, so
        // the grid is a single row. For example, 4 advisors give a 1280-pixel-wide grid with 4
        // columns; the spacing term means the row is 60 px wider than the columns and gaps
        // strictly need.
        girdView.setLayoutParams(new LinearLayout.LayoutParams(advisors.size() * 320, LinearLayout.LayoutParams.WRAP_CONTENT));
        girdView.setColumnWidth(260);
        girdView.setHorizontalSpacing(60); //设置列间距
        girdView.setStretchMode(GridView.NO_STRETCH);
        girdView.setNumColumns(advisors.size());
    }

    /**
     * Same single-row layout as the advisor grid. Each slot is 423 = 420 column + 3 spacing, so 5
     * universities give 2115 pixels.
     */
    private void adjustUniversityGrid(GridView girdView) {
        girdView.setLayoutParams(new LinearLayout.LayoutParams(universities.size() * 423, LinearLayout.LayoutParams.WRAP_CONTENT));
        girdView.setColumnWidth(420);
        girdView.setHorizontalSpacing(3); //设置列间距
        girdView.setStretchMode(GridView.NO_STRETCH);
        girdView.setNumColumns(universities.size());
    }

    /**
     * Single-row layout with 428 = 420 column + 8 spacing per service; 3 services give 1284
     * pixels.
     */
    private void adjustServiceGrid(GridView girdView) {
        girdView.setLayoutParams(new LinearLayout.LayoutParams(services.size() * 428, LinearLayout.LayoutParams.WRAP_CONTENT));
        girdView.setColumnWidth(420);
        girdView.setHorizontalSpacing(8); //设置列间距
        girdView.setStretchMode(GridView.NO_STRETCH);
        girdView.setNumColumns(services.size());
    }

    /**
     * Finds the views, attaches listeners, and wires each adapter to its shared list. The grids
     * stay at their layout size until a loader calls the matching adjust method.
     */
    private void initViews() {
        ImageView imageView_allschool;
        ImageView imageView_allliuxue;
        ImageView imageView_askprogram;
        ImageView imageView_questions;

        imageView_allschool = (ImageView) findViewById(R.id.image_to_allschool);
        imageView_allliuxue = (ImageView) findViewById(R.id.image_to_allliuxue);
        imageView_askprogram = (ImageView) findViewById(R.id.image_to_askprogram);
        imageView_questions = (ImageView) findViewById(R.id.image_to_questions);
        advisorGrid = (GridView) findViewById(R.id.gridview_about_guwen);
        universityGrid = (GridView) findViewById(R.id.gridview_about_school);
        serviceGrid = (GridView) findViewById(R.id.gridview_about_service);
        newsList = (MyListView) findViewById(R.id.liuxue_information_listview);
        refreshView = (PullToRefreshView) findViewById(R.id.studyabroad_pullltorefresh);

        //顾问
        findViewById(R.id.hot_relguwen).setOnClickListener(StudyAbroadAvitvity.this);
        //推荐服务
        findViewById(R.id.hot_relliuxue_service).setOnClickListener(StudyAbroadAvitvity.this);

        // Adapters receive the same list objects the loaders later clear and fill.
        advisorAdapter = new ConsultantCardAdapter(this, advisors);
        serviceAdapter = new SchoolGridAdapter(this, services);
        universityAdapter = new UniversityGridAdapter(this, universities);
        newsAdapter = new SchoolNewsAdapter(this, newsItems);
        advisorGrid.setAdapter(advisorAdapter);
        newsList.setAdapter(newsAdapter);
        serviceGrid.setAdapter(serviceAdapter);
        universityGrid.setAdapter(universityAdapter);
        imageView_questions.setOnClickListener(this);
        imageView_allschool.setOnClickListener(this);
        imageView_askprogram.setOnClickListener(this);
        imageView_allliuxue.setOnClickListener(this);

        // The activity itself handles both pull directions; see onFooterRefresh and
        // onHeaderRefresh.
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // java.sql.Date.toString yields a yyyy-mm-dd string, so the first label shows only the
        // date.
        refreshView.setLastUpdated(new Date(System.currentTimeMillis()).toString());
    }

    @Override
    public void onClick(View v) {
        // Each handled id opens another screen, except btn_top_left, which closes this one. Clicks
        // on any view whose id has no case do nothing.
        switch (v.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.image_to_allschool:
                Intent intent = new Intent(this, YuanXiaoDaQuanActivity.class);
                startActivity(intent);
                break;
            case R.id.image_to_allliuxue:
                Intent intent_allLiuxue = new Intent(this, LiuxueNoticeAcitvity.class);
                startActivity(intent_allLiuxue);
                break;
            case R.id.image_to_askprogram:
                Intent intent_askProgram = new Intent(this, LiuXueHelp.class);
                startActivity(intent_askProgram);
                break;
            case R.id.image_to_questions:
                Intent intent_questions = new Intent(this, QuestionAndAnswerActivity.class);
                startActivity(intent_questions);
                break;
            case R.id.hot_relguwen:
                Intent intent_askAdsvisor = new Intent(this,ChaZhaoGuWenActivity.class);
                startActivity(intent_askAdsvisor);
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a fixed 2-second delay, the footer animation is always ended first. If more data
        // is expected, the next page is then requested, so the spinner stops before that request
        // returns. The page number used was already advanced by the last non-empty response.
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
        // Only the refresh time label is updated after 2 seconds; no request is made and the lists
        // keep their contents.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshTime("更新于:" + Calendar.getInstance().getTime().toLocaleString());
                refreshView.onHeaderRefreshComplete();
            }
        }, 2000);
    }


    //请求留学服务数据
    private void loadServices() {
        // Fetches recommended services with a GET for a fixed category, using the shared page and
        // size.
        final RequestParams params = new RequestParams();
        params.put("category_id", "category_good_lxtc");
        params.put("page", "" + page);
        params.put("size", "" + pageSize);

        httpClient.get("http://api.example/us/api/client/service/list", params, new AsyncHttpResponseHandler() {
            // Legacy single-argument failure callback. It only shows a toast, so the service grid
            // keeps whatever it showed before.
            @Deprecated
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // A null body is only logged. A body that is not valid JSON, or that lacks
                // "success" or "objects", raises JSONException, which is printed and leaves the
                // grid unchanged.
                if (response != null) {
                    try {
                        JSONObject result = new JSONObject(response);
                        Log.d("APP", "留学服务列表==" + response);


                        // Any "success" other than true skips parsing without a message.
                        if (Boolean.valueOf(result.getBoolean("success"))) {
                            //获取数据
                            services.clear();
                            // The list was emptied just before, so a page replaces the previous
                            // services rather than appending to them.
                            JSONArray objects = result.getJSONArray("objects");
                            for (int i = 0; i < objects.length(); i++) {
                                JSONObject object = objects.getJSONObject(i);
                                Article node = new Article();
                                // Both branches read "id" the same way.
                                if (object.isNull("id")) {
                                    node.setId(object.getString("id"));
                                } else {
                                    node.setId(object.getString("id"));
                                }
                                // A null name or image becomes an empty string, so the adapter
                                // never receives null for these two.
                                if (object.isNull("name")) {
                                    node.setName("");
                                } else {
                                    node.setName(object.getString("name"));
                                }
                                if (object.isNull("image")) {
                                    node.setImage("");
                                } else {
                                    node.setImage(object.getString("image"));
                                }
                                services.add(node);
                            }
                            // The grid is resized before the notify call, so its width and column
                            // count already match the new item count when the adapter redraws.
                            adjustServiceGrid(serviceGrid);
                            serviceAdapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("smss-SeviceFragment", "服务器返回空数据！");
                }

            }
        });

    }

    //请求留学院校数据
    private void loadUniversities() {
        // POSTs for recommended universities, sending the user id stored in shared preferences
        // under "userId".
        final RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("size", "" + pageSize);
        params.put("user_id", SharedPrefsHelper.getString(this,"userId"));
        httpClient.post("http://api.example/us/api/client/university/recommend", params, new AsyncHttpResponseHandler() {
            @Deprecated
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.d("DEV", "留学推荐学校response="+response);

                try {
                    // Unlike loadServices, there is no null check on the response before parsing.
                    JSONObject result = new JSONObject(response);
                    if (Boolean.valueOf(result.getBoolean("success"))) {
                        //获取数据
                        universities.clear();
                        JSONArray objects = result.getJSONArray("objects");
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject object = objects.getJSONObject(i);
                            University notice = new University();

                            // A null photoList becomes an empty list rather than null; otherwise
                            // every entry is copied in order.
                            if (object.isNull("photoList")) {
                                notice.setCategories(new ArrayList<String>());
                            } else {
                                List<String> addresses = new ArrayList<>();
                                JSONArray urls = object.getJSONArray("photoList");
                                for (int j = 0; j < urls.length(); j++) {
                                    addresses.add(urls.getString(j));
                                }
                                notice.setCategories(addresses);
                            }

                            // Server keys are stored into differently named setters: id into name,
                            // name into englishName, englishName into state, and state into city.
                            // Code reading a University from this list must use the matching
                            // getters.
                            if (object.getString("id") == null || object.getString("id").isEmpty()) {
                                notice.setName("");
                            } else {
                                notice.setName(object.getString("id"));
                            }

                            if (object.isNull("name")) {
                                notice.setEnglishName("");
                            } else {
                                notice.setEnglishName(object.getString("name"));
                            }

                            if (object.isNull("englishName")) {
                                notice.setState("");
                            } else {
                                notice.setState(object.getString("englishName"));
                            }

                            if (object.isNull("country")) {
                                notice.setCountry("");
                            } else {
                                notice.setCountry(object.getString("country"));
                            }

                            if (object.isNull("state")) {
                                notice.setCity("");
                            } else {
                                notice.setCity(object.getString("state"));
                            }

                            // timersRanking has no null guard. If it is missing or not a number,
                            // getInt throws, which ends parsing for the whole response. The list
                            // has already been cleared, so it keeps only the entries added so far,
                            // and the grid is neither resized nor notified.
                            notice.setTimersRanking(object.getInt("timersRanking"));

                            // The description fields and badge default to empty strings when null.
                            if (object.isNull("badge")) {
                                notice.setBadge("");
                            }
                            else {
                                notice.setBadge(object.getString("badge"));
                            }

                            if (object.isNull("description")) {
                                notice.setDescription("");
                            }
                            else {
                                notice.setDescription(object.getString("description"));
                            }

                            if (object.isNull("descriptionMajor")) {
                                notice.setDescriptionMajor("");
                            }
                            else {
                                notice.setDescriptionMajor(object.getString("descriptionMajor"));
                            }

                            if (object.isNull("descriptionApply")) {
                                notice.setDescriptionApply("");
                            }
                            else {
                                notice.setDescriptionApply(object.getString("descriptionApply"));
                            }

                            universities.add(notice);
                        }
                        adjustUniversityGrid(universityGrid);
                        universityAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //请求留学新闻数据
    private void loadNews() {
        // POSTs for study-abroad news with the current page. Results are appended, never cleared,
        // so successive footer pulls build one growing list.
        final RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("size", "" + pageSize);
        params.put("business_type", "category_service_studyabroad");
        httpClient.post("http://api.example/us/api/client/info/list", params, new AsyncHttpResponseHandler() {
            @Deprecated
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.d("DEV", "留学新闻列表="+response);
                try {
                    JSONObject result = new JSONObject(response);
                    if (Boolean.valueOf(result.getBoolean("success"))) {
                        //获取数据
                        JSONArray objects = result.getJSONArray("objects");
                        // Entries are collected locally first, so newsItems is untouched if a
                        // JSONException occurs before the loop ends.
                        List<ActivityItem> nodes = new ArrayList<>();
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject object = objects.getJSONObject(i);
                            ActivityItem news = new ActivityItem();
                            // Keys again go to differently named setters: coverImage into
                            // creatorName, title into summary, id into title, comment into itemId,
                            // and createDate into creatorId.
                            if (object.isNull("coverImage")) {
                                news.setCreatorName("");
                            } else {
                                news.setCreatorName(object.getString("coverImage"));
                            }
                            if (object.isNull("title")) {
                                news.setSummary("");
                            } else {
                                news.setSummary(object.getString("title"));
                            }
                            if (object.isNull("body")) {
                                news.setBody("");
                            } else {
                                String body = object.getString("body");
                                // The raw body is cut to its first 500 characters before HTML is
                                // stripped. A 1200-character body therefore keeps only its first
                                // 500, and the stored text can be shorter still once tags are
                                // removed by the Spanned-to-string conversion.
                                if (body.length() > 500) body = body.substring(0, 500);
                                Spanned spannedBody = Html.fromHtml(body);
                                news.setBody(spannedBody.toString());
                            }
                            if (object.isNull("id")) {
                                news.setTitle("");
                            } else {
                                news.setTitle(object.getString("id"));
                            }
                            // comment, up and read default to 0 when null; getLong and getInt
                            // throw if they are present but not numeric.
                            if (object.isNull("comment")) {
                                news.setItemId(0L);
                            } else {
                                news.setItemId(object.getLong("comment"));
                            }
                            if (object.isNull("up")) {
                                news.setLikeCount(0);
                            } else {
                                news.setLikeCount(object.getInt("up"));
                            }
                            if (object.isNull("read")) {
                                news.setReadCount(0);
                            } else {
                                news.setReadCount(object.getInt("read"));
                            }

                            // createDate has no null guard. A missing or non-numeric value throws
                            // and discards this whole page, since nodes is never added.
                            news.setCreatorId(object.getLong("createDate"));
                            nodes.add(news);

                        }
                        newsItems.addAll(nodes);
                        // An empty page marks the end and leaves page unchanged; any non-empty
                        // page, even a short one, advances it. For example, page 1 with 10 items
                        // gives page 2 and hasMore true. Page 2 with 4 items gives page 3, still
                        // true. Page 3 with 0 items sets hasMore false, and page stays 3.
                        if (nodes.size() <= 0) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            page++;
                        }
                        newsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //请求留学顾问数据
    private void loadAdvisors() {
        // POSTs for advisors of type "lx" with the shared page and size.
        final RequestParams params = new RequestParams();
        params.put("page", "" + page);
        params.put("size", "" + pageSize);
        params.put("type", "lx");
        httpClient.post("http://api.example/us/api/client/user/advisor/list", params, new AsyncHttpResponseHandler() {
            // On failure only a toast is shown and the advisor grid keeps its old contents.
            @Deprecated
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.d("DEV", "留学顾问response="+response);

                try {
                    JSONObject result = new JSONObject(response);
                    // The advisor list is cleared only when success is true, so each successful
                    // response replaces the whole list.
                    if (Boolean.valueOf(result.getBoolean("success"))) {
                        //获取数据
                        advisors.clear();
                        JSONArray objects = result.getJSONArray("objects");
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject object = objects.getJSONObject(i);
                            User notice = new User();

                            // getString throws when "id" is absent. Otherwise the id is stored
                            // through setPhone, image through setName, name through setCity, sex
                            // through setNickname, and city through setAvatar.
                            if (object.getString("id") == null || object.getString("id").isEmpty()) {
                                notice.setPhone("");
                            } else {
                                notice.setPhone(object.getString("id"));
                            }

                            if (object.isNull("image")) {
                                notice.setName("");
                            } else {
                                notice.setName(object.getString("image"));
                            }

                            if (object.isNull("name")) {
                                notice.setCity("");
                            } else {
                                notice.setCity(object.getString("name"));
                            }

                            if (object.isNull("sex")) {
                                notice.setNickname("");
                            } else {
                                notice.setNickname(object.getString("sex"));
                            }

                            if (object.isNull("city")) {
                                notice.setAvatar("");
                            } else {
                                notice.setAvatar(object.getString("city"));
                            }

                            if (object.isNull("description")) {
                                notice.setDescription("");
                            } else {
                                notice.setDescription(object.getString("description"));
                            }

                            //顾问对象
                            if (!object.isNull("advisor")) {
                                // Advisors are added only inside this block, so entries with a
                                // missing or null "advisor" object are parsed but dropped.
                                JSONObject obj = object.getJSONObject("advisor");
                                Profile instructor = new Profile();

                                // optString returns an empty string for a missing key, so an
                                // absent company is stored as an empty string.
                                if (obj.optString("company") == null || obj.optString("company").isEmpty()) {
                                    instructor.setCompany("");
                                } else {
                                    instructor.setCompany(obj.getString("company"));
                                }

                                // Optional profile fields with null or missing values are skipped,
                                // leaving whatever default Profile gives them.
                                if (!obj.isNull("countryList")) {
                                    List<String> countries = new ArrayList<>();
                                    JSONArray urls = obj.getJSONArray("countryList");
                                    for (int j = 0; j < urls.length(); j++) {
                                        countries.add(urls.getString(j));
                                    }
                                    instructor.setCountryList(countries);
                                }

                                if (!obj.isNull("seaYears")) {
                                    instructor.setSeaYears(obj.getInt("seaYears"));
                                }

                                if (!obj.isNull("resume")) {
                                    instructor.setResume(obj.getString("resume"));
                                }

                                if (!obj.isNull("cases")) {
                                    instructor.setCases(obj.getString("cases"));
                                }

                                if (!obj.isNull("businessType")) {
                                    instructor.setBusinessType(obj.getString("businessType"));
                                }
                                notice.setProfile(instructor);

                                advisors.add(notice);
                            }
                            // These calls run inside the loop, once per entry, including entries
                            // dropped for lacking an advisor. The final call reflects every
                            // advisor added, and with an empty objects array the grid is neither
                            // resized nor notified.
                            adjustAdvisorGrid(advisorGrid);
                            advisorAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Only this loader shows the connection toast when the server answers with
                        // success false; the others stay silent in that case.
                        ToastUtil.show("服务器无法连接");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
