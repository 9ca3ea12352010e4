/*
 * Lets the user type or pick an organization name and returns it to the calling screen. On
 * creation it requests the organization list. Each returned name becomes a Batch label in the grid
 * and, when non-empty, a suggestion in the AutoCompleteTextView. Tapping a grid cell copies its
 * label into the input. Confirming returns the input text under "jigou" with result code 11 and
 * finishes.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.OrganizationAdapter;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.model.Batch;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiGouActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private AutoCompleteTextView input;
    private ArrayAdapter<String> dropdownAdapter;
    private GridView gridView;
    private OrganizationAdapter organizationAdapter;
    /**
     * This list is passed to OrganizationAdapter. The response handler appends to it and hands it
     * back to the adapter through updateData.
     */
    private List<Batch> organizations = new ArrayList<>();
    /**
     * Holds the dropdown suggestions, rebuilt from names each time a successful response is
     * parsed.
     */
    private String[] suggestions;
    private List<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addjigou);
        initTitleBar();
        initViews();
    }

    private void initViews() {
        input = (AutoCompleteTextView) findViewById(R.id.jigou_jigou);
        // Suggestions start appearing after a single typed character.
        input.setThreshold(1);
        gridView = (GridView) findViewById(R.id.addjigou_gridview);
        // The request runs before the adapter is created. Its handler was made on the main thread,
        // so the response is handled only after onCreate returns, by which time
        // organizationAdapter exists.
        loadOrganizations();
        organizationAdapter = new OrganizationAdapter(this, organizations);
        gridView.setAdapter(organizationAdapter);
        gridView.setOnItemClickListener(this);
    }

    private void initTitleBar() {
        TopBarHelper tbh = TopBarHelper.getInstance();
        tbh.setTitle(this, "机构", 0);
        tbh.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
                .setOnClickListener(this);
        tbh.setRightTextButton("确定").setOnClickListener(this);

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

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.btn_top_right:
                String organization = input.getText().toString();
                Log.d("smss-jigou", organization);
                // Only an exactly empty input is refused with a toast. Whitespace-only text is
                // returned as typed.
                if (organization.equals("") && organization != null) {
                    ToastUtil.show("机构不能为空");
                    break;
                }
                Intent intent = new Intent(this, GuWenRenZhengActivity.class);
                intent.putExtra("jigou", organization);
                // The caller receives result code 11 and reads the name from the "jigou" extra.
                setResult(11, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the grid's own adapter and is cast to Batch.
        Batch organization = (Batch) parent.getAdapter().getItem(position);
        // A cell with a null label leaves the input text unchanged.
        if (organization.getLabel() != null) {
            input.setText(organization.getLabel());
        }
    }

    private void loadOrganizations() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Log.d("WYCG", "机构请求接口=http://api.example/us/api/client/user/organization/list");
        client.post("http://api.example/us/api/client/user/organization/list", params,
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
                        Log.d("WYCG", "机构请求response=" + t);
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            Boolean status = jsonObject.getBoolean("success");
                            // A false success flag leaves the grid and suggestions empty and shows
                            // no message.
                            if (status) {
                                JSONArray ary = jsonObject.getJSONArray("objects");
                                // The names list is rebuilt for each response.
                                names = new ArrayList<>();
                                for (int i = 0; i < ary.length(); i++) {
                                    jsonObject = ary.getJSONObject(i);
                                    Batch org = new Batch();
                                    // A missing "name" key makes getString throw, which stops the
                                    // loop. An empty name still adds a grid cell with label "" but
                                    // no suggestion. For example, three entries with one empty
                                    // name give three cells and two suggestions.
                                    if (jsonObject.getString("name") != null
                                            && !jsonObject.getString("name").isEmpty()) {
                                        org.setLabel(jsonObject.getString("name"));
                                        names.add(jsonObject.getString("name"));
                                    } else {
                                        org.setLabel("");
                                    }
                                    organizations.add(org);
                                    // After each entry is appended, the adapter is notified and
                                    // handed the same list again through updateData.
                                    organizationAdapter.notifyDataSetChanged();
                                    organizationAdapter.updateData(JiGouActivity.this,
                                            organizations);
                                }
                                suggestions = names.toArray(new String[names.size()]);
                                dropdownAdapter = new ArrayAdapter<String>(
                                        JiGouActivity.this, R.layout.jigou_dropdown_item,
                                        suggestions);
                                // The suggestion adapter is attached only after the whole array
                                // parses, so a parse error leaves the previous suggestions in
                                // place.
                                input.setAdapter(dropdownAdapter);
                            }
                        } catch (JSONException je) {
                            // Organizations appended before the bad entry stay in the grid, but
                            // the suggestion adapter is not rebuilt.
                            je.printStackTrace();
                            ToastUtil.show("机构数据解析失败");
                        }
                    }
                });
    }
}
