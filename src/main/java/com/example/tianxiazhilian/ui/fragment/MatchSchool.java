/*
 * Lets the user build school-matching filters (country, state, degree, major and test scores) and
 * posts them to a search service, then opens MatchSchoolDiction with the results. Each option row
 * opens a full-screen popup through showPopup, which rebuilds matchList and popupTitleText, so
 * every loader must run after it. selectCountry, showStates, showDegrees and showMajors write the
 * choices into the shared selection fields and labels, and startSearch reads those fields together
 * with the label texts. Country and major lists are shown from a serialized file cache or fetched,
 * and are refetched when a server sequence number is newer than the stored one. Scores come back
 * from KaoShiChengJiActivity through onActivityResult.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.DegreeAdapter;
import com.example.tianxiazhilian.adapter.MajorAdapter;
import com.example.tianxiazhilian.adapter.MatchSchoolAdapter;
import com.example.tianxiazhilian.adapter.MatchSchoolAdapter2;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.entity.MajorEntity;
import com.example.tianxiazhilian.model.PageResult;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.ui.activity.KaoShiChengJiActivity;
import com.example.tianxiazhilian.ui.activity.SearchMatch;
import com.example.tianxiazhilian.view.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchSchool extends NetBaseActivity implements View.OnClickListener {
	ImageView searchImage;

	private TextView countryText;
	private TextView areaText;
	private TextView degreeText;
	private TextView majorText;
	private TextView scoreText;
	private Button confirmButton;
	//下拉框
	PopupWindow popupWindow;
	//返回按钮和弹出框的Button
	private Button backButton,popupBackButton;
	private TextView popupTitleText;
	private RelativeLayout cenjiLayout,zhuanyeLayout,kaoshiLayout;
	private ListView matchList;
	FrameLayout msFrame;
	private RelativeLayout countryLayout,areaLayout,clearLayout;		
	/**
	 * One map is shared by the country, degree and major adapters; each loader sets positions 0 to
	 * size-1 to false before building its adapter.
	 */
	private HashMap<Integer, Boolean> checkedMap=new HashMap<Integer, Boolean>();
	//国家过滤条件
	private String countryFilter="不限";
	/**
	 * Replaced by the list position passed to selectCountry; the area click uses it as an index
	 * into countryList to find that country's states.
	 */
	private int areaIndex=100;
	List<Advisor> countryList=new ArrayList<Advisor>();
	/**
	 * Shared by the search, country-list and major-list requests; the two sync checks each create
	 * their own client.
	 */
	com.loopj.android.http.AsyncHttpClient httpClient=new com.loopj.android.http.AsyncHttpClient();
	/**
	 * The show* methods and the clear row replace these lists as a whole instead of adding to
	 * them.
	 */
	List<String> selectedCountries=new ArrayList<String>();
	List<String> selectedStates=new ArrayList<String>();
	List<String> selectedDegrees=new ArrayList<String>();
	List<String> selectedMajors=new ArrayList<String>();
	List<String> selectedCategories=new ArrayList<String>();
	//三种成绩不限制
	String satScore="";//satScore=ast
	String ieltsScore="";//ieltsScore=yasi
	String toeflScore="";//toeflScore=tuofu
	/**
	 * Holds the last country passed to selectCountry, which is compared with countryFilter before
	 * that field is overwritten.
	 */
	String selectedValue="";
	String comprehensiveScore="";//综合成绩
	/**
	 * Server sequence that is written to preferences only after fetchCountries has saved the new
	 * list; null when no update is pending.
	 */
	private Long pendingAreaSequence=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchschool);
		
		// Must follow setContentView, because findViewById looks the views up in that layout.
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.bback);
		backButton.setOnClickListener(this);

		searchImage = (ImageView) findViewById(R.id.search);
		searchImage.setOnClickListener(this);
		msFrame=(FrameLayout)findViewById(R.id.ms_frame);
		
		areaText=(TextView)findViewById(R.id.diqu);
		degreeText=(TextView)findViewById(R.id.gongdu);
		countryText=(TextView)findViewById(R.id.guojia);
		majorText=(TextView)findViewById(R.id.zhuanye);
		scoreText=(TextView)findViewById(R.id.chengji);

		
		confirmButton = (Button) findViewById(R.id.btn_button);
		confirmButton.setOnClickListener(this);

		clearLayout = (RelativeLayout) findViewById(R.id.matchqingkong);
		clearLayout.setOnClickListener(this);
		
		countryLayout = (RelativeLayout) findViewById(R.id.match_country);
		countryLayout.setOnClickListener(this);
		
		areaLayout = (RelativeLayout) findViewById(R.id.match_area);
		areaLayout.setOnClickListener(this);
		
		cenjiLayout= (RelativeLayout) findViewById(R.id.match_cenji);
		cenjiLayout.setOnClickListener(this);
		
		zhuanyeLayout= (RelativeLayout) findViewById(R.id.match_zhuanye);
		zhuanyeLayout.setOnClickListener(this);
		
		kaoshiLayout= (RelativeLayout) findViewById(R.id.match_kaoshi);
		kaoshiLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search://找留学、点响到搜索界面
			Intent intent = new Intent(MatchSchool.this,SearchMatch.class);
			startActivity(intent);
			break;
		case R.id.bback://返回 点击退出匹配学校
			finish();
			break;
		case R.id.match_kaoshi://匹配考试成绩
			Intent cj = new Intent(MatchSchool.this, KaoShiChengJiActivity.class);
			// Request code 1 matches the case in onActivityResult, which takes the scores only
			// when the result code is 11.
			startActivityForResult(cj, 1);
			break;
		
		case R.id.matchbuttongoback://退出弹出框
			// The popup back button is bound only inside showPopup, so popupWindow already exists
			// whenever this case runs.
			popupWindow.dismiss();
			break;
		case R.id.match_country://匹配学校国家
			// showPopup comes first because it creates the popupTitleText and matchList that the
			// next two calls write to.
			showPopup(findViewById(R.id.match_country));
			popupTitleText.setText("国家");
			// Shows the cached countries at once; the sync check may later swap in a freshly
			// fetched list on the same popup.
			loadCountryList();
			break;
		case R.id.match_area://点击地区

			Log.d("smss-MatchSchool", "sssssssssssssss");
			// The state popup opens only when a country is chosen; while the label reads "不限" the
			// click does nothing.
			if(!countryText.getText().toString().equals("不限")){ //判断国家是否为不限
				areaLayout.setClickable(true);
				showPopup(findViewById(R.id.match_area));
				popupTitleText.setText("地区");
				List<Category> categories=new ArrayList<Category>();
				// Gets the chosen country's entry by the position saved in selectCountry; its
				// categories are the states, and a "不限" row is put in front of them.
				Advisor advisor=countryList.get(areaIndex);
				Category ca=new Category();
				ca.setFather("不限");
				categories.add(0, ca);
				categories.addAll(advisor.getCategories());
				// A new, empty map is given to the state adapter, so the shared checkedMap is not
				// touched by the state list.
				HashMap<Integer, Boolean> checkedMap=new HashMap<Integer, Boolean>();
				MatchSchoolAdapter2 matchadapter=new MatchSchoolAdapter2(MatchSchool.this, categories, checkedMap);
				matchList.setAdapter(matchadapter);
			}
			break;
		case R.id.match_cenji://点击攻读
			showPopup(findViewById(R.id.match_cenji));
			// Opening the popup empties the degree list, so until showDegrees runs again
			// startSearch sends no degree even if degreeText still shows an earlier choice.
			selectedDegrees=new ArrayList<String>();
			popupTitleText.setText("攻读");
			loadDegreeList();// 加载攻读选项到列表
			break;
		case R.id.match_zhuanye://点击专业
			showPopup(findViewById(R.id.match_zhuanye));
			popupTitleText.setText("专业方向");
			loadMajorList();
			break;
		case R.id.btn_button://点击确定
			startSearch();
			break;
		case R.id.matchqingkong://清空数据
			// Resets every label to "不限" and empties the filters; startSearch then sends only the
			// page and size.
			countryText.setText("不限");
			areaText.setText("不限");
			degreeText.setText("不限");
			majorText.setText("不限");
			scoreText.setText("不限");
			//		三种成绩不限制
			countryFilter="不限";
			satScore="";
			ieltsScore="";
			toeflScore="";
			selectedCountries=new ArrayList<String>();
			selectedStates=new ArrayList<String>();
			selectedDegrees=new ArrayList<String>();
			selectedMajors=new ArrayList<String>();
			selectedCategories=new ArrayList<String>();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so that the analytics library can time the screen's
		// sessions.
		MobclickAgent.onResume(this); 
	}

	@Override
	protected void onStart() {
		super.onStart();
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


	public void selectCountry(String str,int position) {//点击国家
		selectedValue=str;
		// A different country makes the state label "不限" again, and startSearch then skips states
		// even though selectedStates still holds the old entries.
		if(!selectedValue.equals(countryFilter)){//判断选择的国家和之前选择的是否相同
			areaText.setText("不限");//不同时重置地区
		}
		// Kept for the area click, which reads countryList at this index.
		areaIndex=position;
		countryFilter=str;//str是选择的国家
		Log.d("smss-MatchSchool", "fuc"+countryFilter);
		countryText.setText(countryFilter);//把国家名显示在文本上
		// Guarded because the method can run when no popup is showing.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();//消弹出框
		}
	}
	
	public void showStates(List<String> str) {
		// Joins the states with a trailing space: ["CA","NY"] gives "CA NY ". A lone ["不限"] gives
		// "不限 ", which startSearch trims and treats as no filter.
		selectedStates=str;
		String selectedMax="";
		for (int i = 0; i < selectedStates.size(); i++) {
			selectedMax=selectedMax+selectedStates.get(i).toString()+" ";			
		}
		areaText.setText(selectedMax);
	}
	
	public void showDegrees(List<String> str) {
		// Built the same way as the state label; the trimmed label text decides in startSearch
		// whether the degrees are sent.
		selectedDegrees=str;
		String selectedMax="";
		for (int i = 0; i < selectedDegrees.size(); i++) {
			selectedMax=selectedMax+selectedDegrees.get(i).toString()+" ";			
		}
		degreeText.setText(selectedMax);//显示	 攻读list
	}
	
	public void showMajors(List<String> str) {
		// Same joining as the state and degree labels, so a lone "不限" selection trims to "不限" and
		// the majors are not sent.
		selectedMajors=str;
		String selectedMax="";
		for (int i = 0; i < selectedMajors.size(); i++) {
			selectedMax=selectedMax+selectedMajors.get(i).toString()+" ";			
		}
		majorText.setText(selectedMax);
	}
	private void loadDegreeList() {
		// This list is only the adapter's data; the current selection is set by showDegrees.
		List<String> degreeOptions=new ArrayList<String>();
		degreeOptions.add(0, "不限");
		degreeOptions.add("博士");
		degreeOptions.add("硕士");
		degreeOptions.add("本科");
		
		// Clears the first four shared positions so that the degree rows start unchecked.
		for (int i = 0; i < degreeOptions.size(); i++) {
			checkedMap.put(i, false);
		}
		DegreeAdapter degreeAdapter = new DegreeAdapter(MatchSchool.this,
				degreeOptions, checkedMap);
		matchList.setAdapter(degreeAdapter);
	}
	
	private void loadCountryList() {//国家
		
		// The local list is set first so the popup has rows at once; syncAreaData replies later
		// and may replace the adapter.
		loadLocalCountries();
		syncAreaData();
	}
	
	private void loadMajorList() {//专业列表
		
		// The list is always requested here, and syncMajorData requests it again when the server
		// sequence is newer or the stored one is 0.
		fetchMajorCategories();//获取专业信息
		syncMajorData();
	}

	/**
	 * 开始搜索
	 */
	private void startSearch() {
		
		com.loopj.android.http.RequestParams par = new com.loopj.android.http.RequestParams();
		
		String state = "";
		// Each score is added only when onActivityResult filled it; an empty score adds no
		// parameter.
		if(!satScore.equals("")){
			par.put("sat", satScore);
		}
		if(!ieltsScore.equals("")){
			par.put("ielts", ieltsScore);
		}
		if(!toeflScore.equals("")){
			par.put("toefl", toeflScore);
		}
		
		if(!countryFilter.equals("不限")){
			par.put("country", countryFilter);
		}
		
		// Trimming lets a label such as "不限 " from showStates count as no filter.
		boolean areaFalg="不限".equals(areaText.getText().toString().trim());
		if(selectedStates.size()>0&&!areaFalg){
			if(selectedStates.size()==1){
				state=selectedStates.get(0).toString();
			}else{
				// Multiple values are joined with "::" and only the last one is trimmed: ["A ","B
				// ","C "] gives "A ::B ::C". A single value is sent as it is.
				for (int i = 0; i < selectedStates.size()-1; i++) {
					state=state+selectedStates.get(i)+"::";
				}
				state=state+selectedStates.get(selectedStates.size()-1).toString().trim();
			}
			par.put("states", state);
		}
		
		// The text is checked as well as the list, so nothing is sent while the text shows
		// "不限".
		boolean degreeFlag="不限".equals(degreeText.getText().toString().trim());
		if(selectedDegrees.size()>0&&!degreeFlag){
			String degree = "";
			if(selectedDegrees.size()==1){
				degree=selectedDegrees.get(0).toString();
			}else{
				for (int i = 0; i < selectedDegrees.size()-1; i++) {
					degree=degree+selectedDegrees.get(i)+"::";
				}
				degree=degree+selectedDegrees.get(selectedDegrees.size()-1).toString().trim();
			}
			par.put("degree", degree);
		}
		
		boolean majorFlag="不限".equals(majorText.getText().toString().trim());
		if(selectedMajors.size()>0&&!majorFlag){
			String majors="";
			if(selectedMajors.size()==1){
				majors=selectedMajors.get(0).toString();
			}else{
				for (int i = 0; i < selectedMajors.size()-1; i++) {
					majors=majors+selectedMajors.get(i)+"::";
				}
				majors=majors+selectedMajors.get(selectedMajors.size()-1).toString().trim();
			}
			par.put("majors", majors);
		}
		// Always asks for the first page, with 20 results per page.
		par.put("page", "1");
		par.put("size", "20");
		httpClient.post("http://api.studyabroad.example/us/api/client/university/search/conditions", par, new com.loopj.android.http.AsyncHttpResponseHandler() {

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}
			@Override
			public void onSuccess(String t) {//点击确定之后返回
				
				super.onSuccess(t);
				Log.d("StudyApp-MatchSchool", "匹配学校response="+t);
				Gson gson = new Gson();
				// 默认获取第一页
				PageResult<University> view = gson.fromJson(t, new TypeToken<PageResult<University>>() {}.getType());
				// A failed reply has no items and shows the connection toast.
				if (view.getItems() != null) {
					if (view.getItems().size() == 0) {
						ToastUtil.show("没有符合条件的学校");
					} else {
						// A non-empty page opens the results screen, and the list and filters go
						// into one Bundle under the extra key "Data".
						Intent intent=new Intent(MatchSchool.this,MatchSchoolDiction.class);//跳转到下一个页面
						Bundle bundle=new Bundle();
						bundle.putSerializable("list", (Serializable) view.getItems());
						if(!satScore.equals("")){
							bundle.putString("sat", satScore);
						}
						if(!ieltsScore.equals("")){
							bundle.putString("ielts", ieltsScore);
						}
						if(!toeflScore.equals("")){
							bundle.putString("toefl", toeflScore);
						}
					
						if(!countryFilter.equals("不限")){
							bundle.putString("country", countryFilter);
						}
						// Rebuilt from the selection lists as they are when the reply arrives,
						// while areaFalg and degreeFlag keep the values read when the request was
						// sent.
						String state = "";
						if(selectedStates.size()>0&&!areaFalg){
							if(selectedStates.size()==1){
								state=selectedStates.get(0).toString();
							}else{
								for (int i = 0; i < selectedStates.size()-1; i++) {
									state=state+selectedStates.get(i)+"::";
								}
								state=state+selectedStates.get(selectedStates.size()-1).toString().trim();
							}
							bundle.putString("states", state);
						}	
						if(selectedDegrees.size()>0&&!degreeFlag){
							String degree="";
							if(selectedDegrees.size()==1){
								degree=selectedDegrees.get(0).toString();
							}else{
								for (int i = 0; i < selectedDegrees.size()-1; i++) {
									degree=degree+selectedDegrees.get(i)+"::";
								}
								degree=degree+selectedDegrees.get(selectedDegrees.size()-1).toString().trim();
							}
							bundle.putString("degree", degree);
						}
						// Unlike the request, the majors go into the bundle whenever the list is
						// non-empty, whatever majorText shows.
						if(selectedMajors.size()>0){
							String majors="";
							if(selectedMajors.size()==1){
								majors=selectedMajors.get(0).toString();
							}else{
								for (int i = 0; i < selectedMajors.size()-1; i++) {
									majors=majors+selectedMajors.get(i)+"::";
								}
								majors=majors+selectedMajors.get(selectedMajors.size()-1).toString().trim();
							}
							bundle.putString("majors", majors);
						}
						intent.putExtra("Data", bundle);
						startActivity(intent);//匹配完成后到listview
					}
				} else {
					ToastUtil.show("服务器无法连接");
				}
			}
		});
	}
	
	private void showPopup(View parent) {	//点击不同的option 加载不同的popupwindow
		LayoutInflater lay = getLayoutInflater();
		// A new layout and PopupWindow are built on every call, so matchList, popupBackButton and
		// popupTitleText always point at the newest popup.
		View layout = lay.inflate(R.layout.pipeixuexiao_pop,null,
				false);
		matchList = (ListView) layout.findViewById(R.id.match_list);
		popupBackButton = (Button)layout.findViewById(R.id.matchbuttongoback);
		popupTitleText = (TextView)layout.findViewById(R.id.matchbuttontxt);
		popupBackButton.setOnClickListener(this);
		// The popup fills the screen and takes focus, so touches go to it rather than to the
		// activity behind it.
		popupWindow=new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
		//点击其他区域弹出框消失
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the layout that no child row handles closes the popup; returning
				// false leaves the event unconsumed.
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only result code 11 is accepted; any other code keeps the earlier scores and label.
			if (resultCode == 11) {			
				comprehensiveScore=data.getStringExtra("zonghe");//综合成绩
				satScore=data.getStringExtra("ast");
				ieltsScore=data.getStringExtra("yasi");
				toeflScore=data.getStringExtra("tuofu");
				// An empty overall score shows "不限" on the label, but the three separate scores
				// are still stored as they came back.
				if (comprehensiveScore.equals("")) {
					scoreText.setText("不限");
				} else {
					scoreText.setText(comprehensiveScore);
				}
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * 点击选择国家的时候检查国家列表是否需要更新
	 */
	private void syncAreaData() {
		// Posts with no parameters; the reply is expected to carry success and object.sequence.
		com.loopj.android.http.AsyncHttpClient client=new com.loopj.android.http.AsyncHttpClient();
		com.loopj.android.http.RequestParams par=new com.loopj.android.http.RequestParams();
		client.post("http://api.studyabroad.example/us/api/client/sync/area", par, new com.loopj.android.http.AsyncHttpResponseHandler() {
			
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("StudyApp-MatchSchool", "检查国家是否同步="+t);
				try{
					JSONObject result=new JSONObject(t);
					Boolean success=result.getBoolean("success");
					if(success){
						JSONObject obj=result.getJSONObject("object");
						// A missing key throws JSONException, which is caught and only printed, so
						// nothing is refetched.
						Long remotesequence=obj.getLong("sequence");
						Long localsequence=SharedPrefsHelper.getLong2(MatchSchool.this, "countrycheckupdate");
						// The list is fetched again only when the server sequence is newer than
						// the one stored. The new sequence is stored once the fetch succeeds.
						if(remotesequence>localsequence){
							// The sequence is kept pending instead of stored here, so a failed
							// country fetch leaves the old number and the next check tries again.
							pendingAreaSequence=remotesequence;
							fetchCountries();
						}
					}else{
						ToastUtil.show("服务器无法连接");
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				
			}
		});
	}
	/**
	 * 点击专业的时候检查专业方向列表是否需要更新
	 */
	private void syncMajorData(){
		com.loopj.android.http.AsyncHttpClient client=new com.loopj.android.http.AsyncHttpClient();
		com.loopj.android.http.RequestParams par=new com.loopj.android.http.RequestParams();
		client.post("http://api.studyabroad.example/us/api/client/sync/category/major", par, new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("StudyApp-MatchSchool", "检查专业是否同步="+t);
				JSONObject result;
				try {
					result = new JSONObject(t);
					Boolean success=result.getBoolean("success");
					if(success){
						JSONObject obj=result.getJSONObject("object");
						Long remotesequence=obj.getLong("sequence");
						Long localsequence=SharedPrefsHelper.getLong2(MatchSchool.this, "majorcheckupdate");
						Log.d("smss-MatchSchool", ""+localsequence);
						// A stored sequence of 0 forces a refetch even when the server number is
						// not larger. Unlike syncAreaData, the new sequence is stored at once,
						// before the fetch replies.
						if(remotesequence>localsequence||localsequence==0){
							fetchMajorCategories();
							SharedPrefsHelper.putLong(MatchSchool.this, "majorcheckupdate", remotesequence);
						}
					}else{
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		});
	}
	/**
	 * 加载本地留学国家
	 */
	private void loadLocalCountries(){//第一次打开也需要 显示匹配列表
		// The primary cache holds the list exactly as fetchCountries saved it, with the "不限" row
		// already at index 0.
		Object object=SerializableFileStore.getInstance().readFile("wycgcountry", AppConstants.appKeyPrimary);
		if(object!=null){
			Log.d("smss-MatchSchool", "本地数据");
			countryList=(List<Advisor>) object;//list初始化
			for (int i = 0; i < countryList.size(); i++) {
				checkedMap.put(i, false);
			}
		}else{
			// The fallback file has no "不限" row, so one is put at index 0 to keep positions
			// matching the primary cache's layout.
			Object obj=SerializableFileStore.getInstance().readFile("wycgcountrynobuxian", AppConstants.appKeyQuinary);
			if(obj!=null){
				Log.d("smss-MatchSchool", "本地数据");
				Advisor advisor=new Advisor();
				advisor.setPhone("不限");
				advisor.setCategories(new ArrayList<Category>());
				countryList=new ArrayList<Advisor>();
				countryList.add(0, advisor);
				countryList.addAll((List<Advisor>) obj);//list初始化
				for (int i = 0; i < countryList.size(); i++) {
					checkedMap.put(i, false);
				}
			}
		}
		// The adapter is set even when both files are missing, so the popup then shows whatever
		// countryList already holds.
		MatchSchoolAdapter abapter = new MatchSchoolAdapter(MatchSchool.this,countryList, checkedMap);//显示
		matchList.setAdapter(abapter);
	}
	
	private void fetchCountries(){
		
		com.loopj.android.http.RequestParams param=new com.loopj.android.http.RequestParams();
		Log.d("smss-MatchSchool", "获取匹配国家地区请求接口=http://api.studyabroad.example/us/api/client/university/area/list");
		httpClient.post("http://api.studyabroad.example/us/api/client/university/area/list", param, new com.loopj.android.http.AsyncHttpResponseHandler() {
			
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("StudyApp", "获取匹配国家地区个人请求response="+t);
				try {									
					JSONObject root=new JSONObject(t);
					Boolean success=root.getBoolean("success");
					if(success){
						//获取外侧数组
						JSONArray ja=root.getJSONArray("objects");
						// Rebuilt from scratch with a "不限" row first; country names are stored
						// through setPhone and state names through Category.setFather, which the
						// area click reads back.
						countryList=new ArrayList<Advisor>();
						List<Category> list=new ArrayList<Category>();
						Advisor advisor=new Advisor();
						advisor.setPhone("不限");
						advisor.setCategories(new ArrayList<Category>());
						countryList.add(0, advisor);
						for (int i = 0; i < ja.length(); i++) {//外侧循环
							JSONObject object=ja.getJSONObject(i);
							// Each country's stateList becomes its categories; a country or state
							// with an empty name is kept with the name "".
							JSONArray aray=object.getJSONArray("stateList");
							Advisor advis=new Advisor();
							List<Category> categorylist=new ArrayList<Category>();
							for (int j = 0; j < aray.length(); j++) {
								JSONObject obj=aray.getJSONObject(j);
								Category c=new Category();
								if(obj.getString("name")!=null&&!obj.getString("name").isEmpty())
									c.setFather(obj.getString("name"));
								else
									c.setFather("");
								categorylist.add(c);
							}
							advis.setCategories(categorylist);
							if(object.getString("name")!=null&&!object.getString("name").isEmpty())						
								advis.setPhone(object.getString("name"));
							else
								advis.setPhone("");
							countryList.add(advis);
						}
						// The list is written to the primary cache before the pending sequence is
						// stored, so the stored number never runs ahead of the saved list.
						SerializableFileStore.getInstance().writeFile((Serializable)countryList, "wycgcountry", AppConstants.appKeyPrimary);
						if(pendingAreaSequence!=null){
							SharedPrefsHelper.putLong(MatchSchool.this, "countrycheckupdate", pendingAreaSequence);
							pendingAreaSequence=null;
						}
						// Resets the shared map for the new list length before the adapter
						// replaces the local list on matchList.
						for (int i = 0; i < countryList.size(); i++) {
							checkedMap.put(i, false);
						}
						MatchSchoolAdapter abapter = new MatchSchoolAdapter(MatchSchool.this,countryList, checkedMap);//显示
						matchList.setAdapter(abapter);
					}else{
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}//fetchCountries()
	/**
	 * 加载本地专业方向
	 */
	private void loadLocalMajors(){
		// Reads the major cache and shows it only when the file exists; otherwise matchList keeps
		// its current adapter.
		Object object=SerializableFileStore.getInstance().readFile("wycgmajor", AppConstants.appKeySecondary);
		if(object!=null){
			Log.d("smss", "本地数据");
			List<MajorEntity> resultlist=(List<MajorEntity>) object;
			for (int i = 0; i < resultlist.size(); i++) {
				checkedMap.put(i, false);
			}
			MajorAdapter ad=new MajorAdapter(MatchSchool.this, resultlist,checkedMap);
			matchList.setAdapter(ad);
		}
	}
	
	private void fetchMajorCategories(){
		// Created before the request with "不限" at index 0; the reply handler adds each server
		// entry after it, so index 0 is always the no-filter row.
		List<MajorEntity> majorlist=new ArrayList<MajorEntity>();
		MajorEntity g=new MajorEntity();
		g.setName("不限");
		majorlist.add(0, g);
		com.loopj.android.http.RequestParams par=new com.loopj.android.http.RequestParams();
		Log.d("smss", "获取专业方向请求接口=http://api.studyabroad.example/us/api/client/university/major/category/list");
		httpClient.post("http://api.studyabroad.example/us/api/client/university/major/category/list", par, new com.loopj.android.http.AsyncHttpResponseHandler() {
			
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject root;
				try {
					root = new JSONObject(t);
					Log.d("StudyApp", "获取专业方向请求接口=http://api.studyabroad.example/us/api/client/university/major/category/list");
					Boolean success=root.getBoolean("success");
					if(success){
						JSONArray ja=root.getJSONArray("objects");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject temp=ja.getJSONObject(i);
							MajorEntity group=new MajorEntity();
							// An empty or missing name gives an entry named "", which keeps the
							// list positions aligned with the server array.
							if(temp.getString("name")!=null&&!temp.getString("name").isEmpty())
								group.setName(temp.getString("name"));
							else 
								group.setName("");
							majorlist.add(group);
						}
						for (int i = 0; i < majorlist.size(); i++) {
							checkedMap.put(i, false);
						}
						// Replaces whatever adapter matchList has, and this can happen twice if
						// syncMajorData fetches the list again.
						MajorAdapter ad=new MajorAdapter(MatchSchool.this, majorlist,checkedMap);
						matchList.setAdapter(ad);
					}else{
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		});
	}
}
