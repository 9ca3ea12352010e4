/*
 * Loads country names from the server, shows them in a ListView with check states, and returns the
 * user's picks to the caller. loadCountries posts once from onCreate. On a successful reply it
 * wraps each name in an Advisor inside an AdvisorHolder, builds a MatchListAdapter over countries
 * and checkedStates, and only then enables item clicks. onItemClick toggles one row, keeping
 * checkedStates, the holder's enabled flag and selectedCountries in step. The right button returns
 * the selection with result code 12 under "list", or shows a toast when nothing is picked.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.MatchListAdapter;
import com.example.tianxiazhilian.model.AdvisorHolder;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务国别界面
 * 
 */
public class ServiceCountry extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private MatchListAdapter adapter;
	
	/**
	 * All loaded rows, in server order. List positions index both this list and checkedStates.
	 */
	private List<AdvisorHolder> countries = new ArrayList<AdvisorHolder>();
	/**
	 * Rows currently picked, in tap order. This is the list the right button returns.
	 */
	private List<AdvisorHolder> selectedCountries=new ArrayList<AdvisorHolder>();
	/**
	 * Maps each position to its checked flag and is handed to the adapter. Every loaded position
	 * starts at false.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	
	private RelativeLayout bottomBar;
	
	private boolean firstLoad = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicecountry);

		initTitleBar();
		initViews();
	}
	private void initViews(){
		listView = (ListView) findViewById(R.id.list_jigou);
		  
        loadCountries();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TopBarHelper topHelper = TopBarHelper.getInstance();
		topHelper.setTitle(this, "服务国别", 0);
		topHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back),
				0).setOnClickListener(this);
		topHelper.setRightButton("确定").setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.btn_top_right:
			// setResult sends the result to whichever activity started this one for a result. The
			// class set on the intent does not decide where the result goes.
			if (selectedCountries.size()>0) {
				intent = new Intent(ServiceCountry.this,GuWenRenZhengActivity.class);
				// The list goes in as Serializable, so its AdvisorHolder elements must themselves
				// be serializable for the extra to be written.
				intent.putExtra("list", (Serializable) selectedCountries);
				Log.d("sms", "mlist=="+selectedCountries.size());
				setResult(12, intent);
				finish();
			}else {
				ToastUtil.show("国别不能为空");
			}
			break;
		default:
			break;

		}
		
		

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
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// Only the tapped position is acted on. A holder whose enabled flag is true is marked
		// checked, gets enabled set to false, and joins selectedCountries. Tapping it again
		// reverses all three, so after a tap, enabled false marks a picked row.
		for (int i = 0; i < countries.size(); i++) {
			if (i == position) {
				if (countries.get(position).enabled) {
					checkedStates.put(position, true);
					countries.get(position).enabled = false;
					selectedCountries.add(countries.get(position));
				}else {
					checkedStates.put(position, false);
					countries.get(position).enabled = true;
					selectedCountries.remove(countries.get(position));
				}
			}
		}
		// Passes the updated position map back to the adapter after the toggle.
		adapter.updateCheckedStates(checkedStates);
	}


	private void loadCountries() {

		// A new client is made for each call, and the request is posted with no parameters.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		
        Log.d("APP", "服务国别请求接口=http://api.example/us/api/client/university/area/list");
        client.post("http://api.example/us/api/client/university/area/list", params, new AsyncHttpResponseHandler() {

			// A network failure shows a toast and leaves countries empty. The right button then
			// refuses with its empty-list toast.
			@Deprecated
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d("APP", "服务国别请求response=" + content);
				try {
					JSONObject root = new JSONObject(content);
					Boolean success = root.getBoolean("success");
					// When success is false, nothing is shown and no message is given. A JSON
					// error is printed and reported with a toast.
					if (success) {
						JSONArray array = root.getJSONArray("objects");

		                // Parsing takes two passes. The first turns each JSON object into an
		                // Advisor. The second wraps each Advisor in an AdvisorHolder and appends
		                // it to countries, which is never cleared here.
		                List<Advisor> advisors = new ArrayList<Advisor>();
		                for (int i = 0; i < array.length(); i++) {
		                    JSONObject obj = array.getJSONObject(i);
		                    Advisor advisor = new Advisor();
		                    // A missing or null country name becomes an empty string.
		                    if (obj.isNull("name"))
		                        advisor.setName("");
		                    else
		                    	advisor.setName(obj.getString("name"));
		                    advisors.add(advisor);
		                }
		                for (int i = 0; i < advisors.size(); i++) {
		                    Advisor a = advisors.get(i);
		                    AdvisorHolder h = new AdvisorHolder();
		                    h.setAdvisor(a);
		                    countries.add(h);
		                }

						// checkedStates is filled with false for every position after the adapter
						// receives it. Both steps run in this callback before any item click can
						// arrive.
						adapter = new MatchListAdapter(ServiceCountry.this,countries,checkedStates);
						listView.setAdapter(adapter);
						for (int i = 0; i < countries.size(); i++) {
							checkedStates.put(i, false);
						}
						// The click listener is set last, so onItemClick never runs while adapter
						// is still null.
						listView.setOnItemClickListener(ServiceCountry.this);


                    }

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("数据解析失败");
				}
				
			}
		});
	}
}
