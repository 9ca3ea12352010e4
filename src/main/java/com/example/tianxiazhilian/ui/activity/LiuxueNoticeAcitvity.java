/*
 * Shows a tabbed pager with one NoticeListFragment per region, where the regions come from a POST
 * request made in onCreate. The response is parsed into Advisor objects with their fields reused.
 * The region's name goes into the phone field, which becomes the tab title, and its id goes into
 * the name field, which each fragment receives as its cid argument. The pager adapter is created
 * only after a successful parse, so until then, or after any failure, the pager has no pages.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.ui.fragment.NoticeListFragment;
import com.example.tianxiazhilian.view.SlidingTabLayout;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiuxueNoticeAcitvity extends FragmentActivity implements OnClickListener {
	
	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;
	
	private RegionPagerAdapter pagerAdapter;
	
	private List<String> titles=new ArrayList<String>();
	
	/**
	 * Filled by loadRegions; RegionPagerAdapter indexes it directly, so its size is the page count
	 * and position i maps to regions.get(i).
	 */
	private List<Advisor> regions=new ArrayList<Advisor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuxue_notice_acitvity);
		TopBarHelper helper=TopBarHelper.getInstance();
		helper.setTitle(this, "留学百科", 0);
		helper.setLeftButton("", getResources().getDrawable(R.drawable.icon_nav_fanhui), 0).setOnClickListener(this);;

		viewPager=(ViewPager) findViewById(R.id.study_natice_viewpager);
		tabLayout=(SlidingTabLayout) findViewById(R.id.study_natice_slidingtab);
		tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.yellow));
		loadRegions();
	}
	
	private void loadRegions(){
		com.loopj.android.http.AsyncHttpClient client=new com.loopj.android.http.AsyncHttpClient();
		RequestParams params=new RequestParams();
		// Only one form field, business, is sent, and it has a fixed value.
		params.put("business","留学");
		client.post("http://service.example/us/api/client/area/list", params,
				new AsyncHttpResponseHandler() {

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);

						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(final String t) {
						super.onSuccess(t);


						Log.d("WYCG", "获取匹配国家地区个人请求response=" + t);

						try {

							JSONObject result = new JSONObject(t);

							Boolean success = result
									.getBoolean("success");
							if (success) {
								JSONArray array=result.getJSONArray("objects");
								
								// The old list is replaced before parsing rather than cleared; the
								// adapter is only built after the loop completes.
								regions=new ArrayList<Advisor>();
								
								for (int i = 0; i < array.length(); i++) {
									
									JSONObject terraceArray=array.getJSONObject(i);
									
									// Each region must carry a stateList array. A missing
									// stateList, name or id makes getJSONArray or getString throw
									// JSONException, which skips the rest of the parse and shows
									// the failure toast.
									JSONArray stateArray = terraceArray.getJSONArray("stateList");
									
									Advisor advicer=new Advisor();
									
									List<Category> category=new ArrayList<Category>();
									
									for(int j=0;j<stateArray.length();j++)
									{
										JSONObject object = stateArray.getJSONObject(j);
										// Each state's name is stored in the category's father
										// field, which is left empty when the name is empty.
										Category cate=new Category();
										
										if (object.getString("name") == null || object.getString("name").isEmpty()) {

											cate.setFather("");
										} else {

											cate.setFather(object.getString("name"));
										}
										
										category.add(cate);
									}
									
									advicer.setCategories(category);
									
									if (terraceArray.getString("name") == null || terraceArray.getString("name").isEmpty()) {

										advicer.setPhone("");
									} else {

										advicer.setPhone(terraceArray.getString("name"));
									}
									
									if (terraceArray.getString("id") == null || terraceArray.getString("id").isEmpty()) {

										advicer.setName("");
									} else {

										advicer.setName(terraceArray.getString("id"));
									}
									regions.add(advicer);
									
								}
								Log.d("smss", "ssssssssss");
								// Pages are set up only here, after every region has been parsed.
								// The tab strip is linked to the pager after the adapter is in
								// place, and its indicator color replaces the one set in onCreate.
								pagerAdapter=new RegionPagerAdapter(getSupportFragmentManager());
								viewPager.setAdapter(pagerAdapter);
								tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.app_match_yellow));
								tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
								tabLayout.setViewPager(viewPager);
								
							} 
							else
							{
								ToastUtil.show("服务器无法连接");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show("服务器无法连接");
						}

					}
				});
	}
	
	class RegionPagerAdapter extends FragmentStatePagerAdapter{
		public RegionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// A new fragment is built on each call, and the region id stored in the name field is
			// passed as its cid argument.
			Fragment fragment = new NoticeListFragment(LiuxueNoticeAcitvity.this);
			Bundle bundle = new Bundle();
			Log.d("WYCG", "CID =====" + regions.get(i).getName());
			bundle.putString("cid", regions.get(i).getName());
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return regions.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Tab titles come from the region names stored in the phone field.
			return regions.get(position).getPhone();
		}

		@Override
		public void destroyItem(ViewGroup container, int i, Object object) {
			super.destroyItem(container, i, object);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_top_left:
			finish();
			break;
		}
	}

}
