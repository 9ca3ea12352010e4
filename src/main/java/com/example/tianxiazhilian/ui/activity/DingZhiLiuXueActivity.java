/*
 * Shows a grid of countries, each with its list of states, for planning study abroad. Each country
 * is held in an Advisor whose phone field carries the country name and whose categories carry the
 * state names. On creation the grid is first filled from a serialized local cache. Then the server
 * is asked for the latest area sequence number, and the full list is downloaded only when that
 * number is greater than the one saved in shared preferences. A successful download replaces the
 * cache file, the saved sequence and the grid adapter, in that order, and pendingCountrySequence
 * carries the number from the sync check to the download callback.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cq.ssjhs.R;
import com.torralia.tianxiazhilian.helper.data.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.ZhinengAdapter;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.view.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingZhiLiuXueActivity extends NetBaseActivity implements View.OnClickListener{
	
	 //gridview
    MyGridView countryGrid;
    /**
     * Either replaced by a cached list or rebuilt as a new list on download; each adapter is built
     * over whatever list this field holds at that moment.
     */
    List<Advisor> countries = new ArrayList<Advisor>();
    /**
     * Used by fetchCountryAreas; checkCountrySync builds its own client instead.
     */
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Set just before fetchCountryAreas runs and read in its success callback, so the preference
     * is only advanced once the downloaded list has been saved.
     */
    long pendingCountrySequence;
    


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingzhiliuxue);
		setupTitleBar();
		initViews();
	}

	private void initViews() {
		countryGrid = (MyGridView)findViewById(R.id.dingzhiguojia_gridview);
		// initData must run after countryGrid is assigned, because loadCachedCountries sets the
		// adapter on it.
		initData();
	}

	/**
	 * The cache is loaded first so the grid has content at once; the sync check that follows is
	 * asynchronous and may replace it later.
	 */
	private void initData() {
		// 从缓存获取数据文件
		loadCachedCountries();
		// 同步数据
		checkCountrySync();
	}

	private void setupTitleBar() {
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(DingZhiLiuXueActivity.this, "定制留学方案", 0);
		topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}


	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Posts with no parameters and reads object.sequence. For example, a server sequence of 12
	 * against a saved 10 triggers a download, while 12 against 12 does nothing and the cached grid
	 * stays.
	 */
	private void checkCountrySync(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.post("http://app-server.example/us/api/client/sync/area", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
				Log.d("StudyApp-MatchSchool","检查国家是否同步=" + t);
                try {
                    JSONObject obj = new JSONObject(t);
                    Boolean hasSuccess = obj.getBoolean("success");
                    if(hasSuccess) {
                        JSONObject tempObj = obj.getJSONObject("object");
                        Long lastSequence = tempObj.getLong("sequence");
                        // 比较缓存文件的sequence和对比接口的是否有更新，如果有就调用获取匹配国家地区的接口
                        Long cacheSequence = SharedPrefsHelper.getLong2(DingZhiLiuXueActivity.this, "countrycheckupdate");
                        if(lastSequence > cacheSequence){
                            // 记录待更新的sequence，获取成功后再写入本地文件
                            pendingCountrySequence = lastSequence.longValue();
                            fetchCountryAreas();
                        }
                    } else {
                        // A response with success false shows the same toast as a network failure.
                        ToastUtil.show( "服务器无法连接");

                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing success, object or sequence key, is only
                    // printed, with no toast and no download.
                    e.printStackTrace();
                }
            }

            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show( "服务器无法连接");
            }
        });
    }

    private void fetchCountryAreas(){
        RequestParams params = new RequestParams();
		Log.d("smss-MatchSchool","获取匹配国家地区请求接口=http://app-server.example/us/api/client/university/area/list");
        client.post("http://app-server.example/us/api/client/university/area/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
				Log.d("StudyApp","获取匹配国家地区个人请求response=" + t);
                try {
                    JSONObject obj = new JSONObject(t);
                    Boolean hasSuccess = obj.getBoolean("success");
                    if(hasSuccess) {
                        JSONArray tempObj = obj.getJSONArray("objects");
                        // A fresh list is built instead of clearing the old one, so the adapter
                        // already on screen keeps its data until the new adapter is set below.
                        countries = new ArrayList<Advisor>();
                        List<Category> catgs = new ArrayList<Category>();
                        // The "不限" entry with no states always goes first, so a response listing 5
                        // countries yields 6 grid entries.
                        Advisor advisor1 = new Advisor();
                        advisor1.setPhone("不限");
                        advisor1.setCategories(catgs);
                        countries.add(0, advisor1);
                        for(int i=0; i<tempObj.length(); i++){
                            JSONObject infoObj = tempObj.getJSONObject(i);
                            JSONArray tempCatgs = infoObj.getJSONArray("stateList");
                            Advisor tempCountry = new Advisor();
                            List<Category> categories = new ArrayList<Category>();
                            for(int c=0; c<tempCatgs.length(); c++){
                                JSONObject tempCatg = tempCatgs.getJSONObject(c);
                                Category category = new Category();
                                // getString throws JSONException when "name" is absent, which
                                // abandons the whole response before anything is saved.
                                if (tempCatg.getString("name") != null && !tempCatg.getString("name").isEmpty())
                                {
                                    category.setFather(tempCatg.getString("name"));
                                } else {
                                    category.setFather("");
                                }
                                categories.add(category);
                            }
                            tempCountry.setCategories(categories);
                            if (infoObj.getString("name") != null && !infoObj.getString("name").isEmpty())
                            {
                                tempCountry.setPhone(infoObj.getString("name"));
                            } else {
                                tempCountry.setPhone("");
                            }
                            countries.add(tempCountry);
                        }
                        //缓存获取数据
                        SerializableFileStore.getInstance().save((Serializable) countries, "wycgcountry", AppConstants.appKeyPrimary);
                        // 更新本地文件sequence
                        SharedPrefsHelper.putLong2(DingZhiLiuXueActivity.this, "countrycheckupdate", pendingCountrySequence);
                        ZhinengAdapter adapter = new ZhinengAdapter(DingZhiLiuXueActivity.this, countries);
                        countryGrid.setAdapter(adapter);
                    } else {
                        ToastUtil.show( "服务器无法连接");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show( "服务器无法连接");
            }
        });
    }

    // 加载本地缓存——获取匹配国家地区的标准
    private void loadCachedCountries(){
        // The primary cache is the list saved by fetchCountryAreas. Failing that, a second file
        // under a different key is tried, and its entries get a "不限" entry prepended here.
        List l = (List) SerializableFileStore.getInstance().load("wycgcountry", AppConstants.appKeyPrimary);
        if(l !=null) {
			Log.d("smss-MatchSchool","本地数据");
            countries = (List<Advisor>)l;
        } else {
            List l1 = (List) SerializableFileStore.getInstance().load("wycgcountrynobuxian", AppConstants.appKeyQuinary);
            if(l1 !=null) {
				Log.d("smss-MatchSchool","本地数据");
                Advisor advisor1 = new Advisor();
                advisor1.setPhone("不限");
                List<Category> catgs = new ArrayList<Category>();
                advisor1.setCategories(catgs);
                // countries is still the empty list from the field initializer at this point, so
                // the placeholder ends up at index 0 ahead of the cached entries.
                countries.add(0, advisor1);
                countries.addAll((List<Advisor>)l1);
            }
        }
        // Runs even when both cache files are missing, giving an empty grid until a download
        // succeeds.
        ZhinengAdapter adapter = new ZhinengAdapter(DingZhiLiuXueActivity.this, countries);
        countryGrid.setAdapter(adapter);
    }

	public void onResult(String result) {

	}

}
