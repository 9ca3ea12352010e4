/*
 * Fetches advisors for the country passed in the starting intent and shows them in an XListView,
 * opening an advisor's home page when a row is tapped. onCreate sets up the title bar and then
 * calls initViews. initViews reads the intent extras, wires the list, its empty view and row
 * clicks, and then starts loadAdvisors. The asynchronous response is parsed into User objects,
 * each carrying a nested Profile, and these are appended to the advisors list that the adapter was
 * built with. The adapter is then notified so the new rows appear.
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.adapter.AdvisorSearchAdapter;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuWenZixunAboutSchoolActivity extends Activity implements View.OnClickListener {

    private XListView listView;
    private TextView emptyTextView;
    private LinearLayout emptyView;
    private AdvisorSearchAdapter advisorAdapter;
    /**
     * Holds the "country" intent extra, which is the only search parameter sent. It stays "" only
     * when there is no intent; getStringExtra returns null when the extra is absent.
     */
    private String country = "";
    private String universityId = "";
    /**
     * This list is handed to AdvisorSearchAdapter at construction. loadAdvisors only appends to it
     * and then calls notifyDataSetChanged, and row clicks read it back through
     * advisorAdapter.getItem.
     */
    private List<User> advisors = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_zixunguwen);
        initTitleBar();
        initViews();
    }

    private void initViews() {
        if (getIntent() != null) {
            country = getIntent().getStringExtra("country");
            universityId = getIntent().getStringExtra("university_id");
        }
        listView = (XListView) findViewById(R.id.school_aboutguwen_list);
        emptyTextView = (TextView) findViewById(R.id.school_guwen_no_content);
        // This must run after listView is looked up, because initEmptyView attaches its view to
        // the list's parent.
        initEmptyView();
        advisorAdapter = new AdvisorSearchAdapter(this, advisors);
        listView.setAdapter(advisorAdapter);
        listView.setPullLoadEnable(false);
        // A row opens the advisor's home; list row 1 is advisor 0 (row 0 is the list's header).
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GuWenZixunAboutSchoolActivity.this, LookPersonHomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", (User) advisorAdapter.getItem(position - 1));
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        });
        // The request starts only after the adapter and listeners exist, because the response
        // handler notifies advisorAdapter.
        loadAdvisors();
    }

    private void initTitleBar() {
        // 顶部返回按钮布局
        TopBarHelper tbh = TopBarHelper.getInstance();
        tbh.setTitle(this, "资询", 0);
        tbh.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
                .setOnClickListener(this);
    }

    /**
     * 初始化空布局
     */
    private void initEmptyView() {
        emptyView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.listview_empty, null);
        // The view is inflated with a null root, so it has no layout params of its own; it gets
        // match-parent params here before it is added to the container.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // It starts hidden. AdapterView.setEmptyView then shows it only while the adapter reports
        // no items.
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the top-left button is handled, and it closes the screen. Other ids fall
            // through.
            case R.id.btn_top_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadAdvisors() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("country", country);
        client.post("http://api.example/us/api/client/user/search/advisor", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.show("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Log.d("WYCG", "筛选顾问response=" + t);
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean, which sends control to the catch block.
                            Boolean status = jsonObject.getBoolean("success");
                            if (status) {
                                JSONArray ary = jsonObject.getJSONArray("objects");
                                // With zero results, the list's empty view is switched from the
                                // inflated layout to the layout's own text view.
                                if (ary.length() == 0) {
                                    listView.setEmptyView(emptyTextView);
                                }
                                for (int i = 0; i < ary.length(); i++) {
                                    jsonObject = ary.getJSONObject(i);
                                    User user = new User();
                                    // A missing "id" key makes getString throw, which ends parsing
                                    // for this and every later entry. An empty id is stored as "".
                                    if (jsonObject.getString("id") != null
                                            && !jsonObject.getString("id").isEmpty()) {
                                        user.setPhone(jsonObject.getString("id"));
                                    } else {
                                        user.setPhone("");
                                    }
                                    // isNull is true for both an absent key and a JSON null, and
                                    // either case stores "". The keys map across as read: "image"
                                    // to name, "name" to city, "sex" to nickname, "city" to
                                    // avatar, and "description" to description.
                                    if (jsonObject.isNull("image")) {
                                        user.setName("");
                                    } else {
                                        user.setName(jsonObject.getString("image"));
                                    }
                                    if (jsonObject.isNull("name")) {
                                        user.setCity("");
                                    } else {
                                        user.setCity(jsonObject.getString("name"));
                                    }
                                    if (jsonObject.isNull("sex")) {
                                        user.setNickname("");
                                    } else {
                                        user.setNickname(jsonObject.getString("sex"));
                                    }
                                    if (jsonObject.isNull("city")) {
                                        user.setAvatar("");
                                    } else {
                                        user.setAvatar(jsonObject.getString("city"));
                                    }
                                    if (jsonObject.isNull("description")) {
                                        user.setDescription("");
                                    } else {
                                        user.setDescription(jsonObject.getString("description"));
                                    }
                                    // An entry is added to advisors only when it has a non-null
                                    // "advisor" object. Entries without one are parsed and then
                                    // dropped.
                                    if (!jsonObject.isNull("advisor")) {
                                        // Reusing jsonObject for the nested object is harmless,
                                        // because the loop reassigns it from the array at the
                                        // start of each pass.
                                        jsonObject = jsonObject.getJSONObject("advisor");
                                        Profile profile = new Profile();
                                        // optString gives "" for a missing key, so an absent or
                                        // empty company both end up as "".
                                        if (jsonObject.optString("company") != null
                                                && !jsonObject.optString("company").isEmpty()) {
                                            profile.setName(jsonObject.getString("company"));
                                        } else {
                                            profile.setName("");
                                        }
                                        // The "countryList" strings become the profile's tags in
                                        // array order. When the key is null or absent, setTags is
                                        // never called.
                                        if (!jsonObject.isNull("countryList")) {
                                            List<String> tags = new ArrayList<String>();
                                            JSONArray tagsArray = jsonObject
                                                    .getJSONArray("countryList");
                                            for (int j = 0; j < tagsArray.length(); j++) {
                                                tags.add(tagsArray.getString(j));
                                            }
                                            profile.setTags(tags);
                                        }
                                        // getInt throws JSONException if "seaYears" is present but
                                        // not numeric, which aborts the rest of the parse.
                                        if (!jsonObject.isNull("seaYears")) {
                                            profile.setAge(jsonObject.getInt("seaYears"));
                                        }
                                        // More renamed mappings follow: "resume" goes to city,
                                        // "cases" to address, and "businessType" to remark. Each
                                        // is set only when present and non-null.
                                        if (!jsonObject.isNull("resume")) {
                                            profile.setCity(jsonObject.getString("resume"));
                                        }
                                        if (!jsonObject.isNull("cases")) {
                                            profile.setAddress(jsonObject.getString("cases"));
                                        }
                                        if (!jsonObject.isNull("businessType")) {
                                            profile.setRemark(jsonObject.getString("businessType"));
                                        }
                                        user.setProfile(profile);
                                        advisors.add(user);
                                    }
                                }
                                // The adapter is notified once, after the whole array has been
                                // read.
                                advisorAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.show("服务器无法连接");
                            }
                        } catch (JSONException je) {
                            // Advisors appended before the bad entry stay in the list. The notify
                            // call here still shows them even though parsing stopped early.
                            je.printStackTrace();
                            advisorAdapter.notifyDataSetChanged();
                            ToastUtil.show("服务器无法连接");
                        }
                    }
                });
    }

}
