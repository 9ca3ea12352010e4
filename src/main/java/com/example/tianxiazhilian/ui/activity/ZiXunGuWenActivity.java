/*
 * Lets a user type a question, optionally pick a country from a popup list, and post both to the
 * advisor-consult endpoint. It then lists the returned advisors and opens a RongIM private chat
 * with the one tapped. Tapping the country row first builds the popup, which assigns
 * matchListView, and then requests the area list that fills it. The submit path shows
 * loadingDialog before the request, and every outcome dismisses it. Matched advisors are also
 * written to the local Contact table. Both requests share httpClient and the requestParams field.
 */
package com.example.tianxiazhilian.ui.activity;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.AdvisorSearchAdapter;
import com.example.tianxiazhilian.adapter.ConsultantSelectAdapter;
import com.example.tianxiazhilian.choicepicture.LoadingDialog;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiXunGuWenActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private TextView matchButtonText;
	
	private ListView matchListView;
	
    private EditText questionEdit;
	
	private RelativeLayout advisorLayout;
	
	private RelativeLayout countryLayout;
	
	private Button consultButton;
	
	private TextView countryText;
	
	private LinearLayout areaLayout;
	
	Button goBackButton;
	
	/**
	 * One unchecked flag per row index of countryList, refilled after each area list load.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
	private List<Advisor> areaItems = new ArrayList<Advisor>();

	PopupWindow popupWindow;
	//加载对话框
	public LoadingDialog loadingDialog;
	RuntimeExceptionDao<Contact, String> advisorDao;
	
	/**
	 * "不限" is the no-filter value: while it is selected, submitConsult sends no country parameter.
	 */
	String selectedCountry = "不限";
	AsyncHttpClient httpClient = new AsyncHttpClient();
	RequestParams requestParams = new RequestParams();
	List<Advisor> countryList = new ArrayList<>();
	
	/**
	 * Overwritten by setCountry with the position it is given.
	 */
	private int matchRange = 100;
	int selectedIndex = 0;

    private String entryPoint = "";
    private ConsultantSelectAdapter areaAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixunguwen);
		advisorDao = DatabaseHelper.getInstance(this).getRuntimeDao();
		
		initTitleBar();
		initViews();
	}
	
	private void initTitleBar(){
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, "咨询顾问", 0);
		topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);
	}

	private void initViews(){
        // The "rukou" extra may be absent; only the value "home" resets Application.errorCount to
        // 1.
        entryPoint = getIntent().getStringExtra("rukou");
        if(entryPoint!=null&&entryPoint.equals("home")){
            Application.errorCount =1;
        }
		questionEdit = (EditText)findViewById(R.id.zixunguwen_edit);
		advisorLayout = (RelativeLayout)findViewById(R.id.guwenguojia);
		advisorLayout.setOnClickListener(this);
		countryText = (TextView)findViewById(R.id.edticountry);
		consultButton = (Button)findViewById(R.id.zixun);
		consultButton.setOnClickListener(this);

	}


	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.matchbuttongoback:
			// popupWindow is set by showAreaPopup, whose back button is the view wired to this
			// case.
			popupWindow.dismiss();
			break;
		case R.id.guwenguojia:
			// The popup must exist before the request, because the area response handler puts its
			// adapter on the matchListView that showAreaPopup assigns.
			showAreaPopup(findViewById(R.id.guwenguojia));
			loadAreaList();
			break;
		case R.id.zixun:
			// A new dialog is created for each submit; submitConsult dismisses it on the
			// empty-question path and in both response handlers.
			loadingDialog = new LoadingDialog(this, "加载中...");
			loadingDialog.show();
			submitConsult();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Records the chosen country and its position, shows the country in its row, and closes the
	 * area popup if it is open.
	 */
	public void setCountry(String country, int pos){
		
		matchRange = pos;
		selectedCountry = country;
		countryText.setText(selectedCountry);
		
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 提交咨询内容
	 */
	private void submitConsult() {
        // An empty question dismisses the dialog and asks for input without sending anything; text
        // of only spaces counts as non-empty.
        if(questionEdit.getText().toString().equals("")){
        	loadingDialog.dismiss();
        	ToastUtil.show("请填写要咨询的问题");
        }else{

            // A fresh parameter set is built for each submit, so a country from an earlier submit
            // is not sent once the choice is back to "不限"; loadAreaList later posts whatever this
            // field holds.
            requestParams = new RequestParams();
            if (!selectedCountry.equals("不限")) {
                requestParams.put("country", selectedCountry);
            }

            requestParams.put("content", questionEdit.getText().toString());

            requestParams.put("token",SharedPrefsHelper.getString3(this,"AUTH"));
            requestParams.put("user_id", SharedPrefsHelper.getString3(this, "phoneNo"));

            Log.d("smss-ZiXunGuWenActivity", "匹配顾问的URL==https://api.example/us/api/client/user/consult/advisor?user_id="
                    + SharedPrefsHelper.getString3(this, "phoneNo")+"&token="+SharedPrefsHelper.getString3(this, "phoneNo"));

			httpClient.post("https://api.example/us/api/client/user/consult/advisor", requestParams, new AsyncHttpResponseHandler() {
				@Override
				@Deprecated
				public void onFailure(Throwable error) {
					super.onFailure(error);
					// Dismissed before the toast, so a failed connection does not leave the dialog
					// up.
					loadingDialog.dismiss();
					ToastUtil.show("服务器无法连接");
				}
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					//隐藏对话框
					loadingDialog.dismiss();
					Log.d("WYCG", "匹配顾问response==" + result);
					JSONObject jsonObject;
					try {
						// A missing or non-boolean success key, or a missing objects array, throws
						// JSONException and ends in the same toast as a failed connection.
						jsonObject = new JSONObject(result);
						Boolean success = jsonObject.getBoolean("success");
						//返回成功获取到的数据
						if(success){

							List<User> usersList = new ArrayList<User>();
							User user;
							JSONArray jsonArray = jsonObject.getJSONArray("objects");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject obj = jsonArray.getJSONObject(i);
								user = new User();
								// org.json getString throws on a missing key rather than returning
								// null, so any missing field ends the whole response in the catch
								// below; id is stored through setPhone, image through setName,
								// name through setCity and sex through setNickname.
								if (obj.getString("id") != null && !obj.getString("id").isEmpty()) {
									user.setPhone(obj.getString("id") );
								} else {
									user.setPhone("");
								}
								if (obj.getString("image") != null
										&& !obj.getString("image").isEmpty()) {
									user.setName( obj.getString("image"));
								} else {
									user.setName("");
								}
								if ( obj.getString("name") != null
										&& !obj.getString("name").isEmpty() ) {
									user.setCity( obj.getString("name") );
								} else {
									user.setCity("" );
								}
								if ( obj.getString("sex") != null
										&& !obj.getString("sex").isEmpty() ) {
									user.setNickname( obj.getString("sex"));
								} else {
									user.setNickname("" );
								}
								if ( obj.getString("description") != null
										&& !obj.getString("description").isEmpty() ) {
									user.setDescription( obj.getString("description") );
								} else {
									user.setDescription("" );
								}

								if ( obj.getString("description") != null
										&& !obj.getString("description").isEmpty() ) {
									user.setDescription( obj.getString("description"));
								} else {
									user.setDescription("");
								}

								// Only entries whose advisor value is present and not null reach
								// usersList; for a response with one advisor object and one
								// advisor null, one user is kept.
								boolean isAdd = false;

								if (!obj.isNull("advisor")) {

									isAdd = true;
									JSONObject objAdvisor = obj.getJSONObject("advisor");

									Profile user_profile = new Profile();

									// optString gives an empty string for a missing company, which
									// this check maps to an empty name.
									if ( objAdvisor.optString("company") != null
											&& !objAdvisor.optString("company").isEmpty() ) {
										user_profile.setName( objAdvisor.getString("company"));
									} else {
										user_profile.setName("" );
									}
									// Each string in countryList becomes a profile tag, seaYears
									// the age, resume the city and cases the address; a missing or
									// null key leaves that profile field unset.
									if (!objAdvisor.isNull("countryList")) {
										List<String> countryList = new ArrayList<String>();
										JSONArray countrys = objAdvisor.getJSONArray("countryList");
										for (int j = 0; j < countrys.length(); j++) {
											countryList.add( countrys.getString(j));
										}

										user_profile.setTags( countryList );

										countryList = null;

									}
									if (!objAdvisor.isNull("seaYears")) {
										user_profile.setAge( objAdvisor.getInt("seaYears"));
									}
									if (!objAdvisor.isNull("resume")) {
										user_profile.setCity( objAdvisor.getString("resume"));
									}
									if (!objAdvisor.isNull("cases")) {
										user_profile.setAddress( objAdvisor.getString("cases"));
									}

									user.setProfile(user_profile );
									user_profile = null;
								}

								if(isAdd){
									usersList.add(user);
								}
							}
							//更新数据
							for(int j=0;j<usersList.size();j++) {
								// Each contact stores the user's name, the id as email and the
								// city as phone; queryForId on the id decides whether the contact
								// is created or updated.
								Contact contact = new Contact();
								contact.setName( usersList.get(j).getName());
								contact.setEmail(usersList.get(j).getPhone());
								contact.setPhone( usersList.get(j).getCity());

								Contact contact1 = advisorDao.queryForId( usersList.get(j).getPhone());

								if (contact1 == null) {
									advisorDao.create(contact);
								} else {
									advisorDao.update(contact);
								}
							}
							// The matched advisors are shown; each opens the conversation with that advisor.
							ListView resultList = (ListView) findViewById(R.id.zixun_result_list);
							// The click listener captures usersList, so a row position indexes the
							// same list the adapter shows; the chat is opened with the user's id
							// and city values.
							resultList.setAdapter(new AdvisorSearchAdapter(ZiXunGuWenActivity.this, usersList));
							resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									RongIM.getInstance().startPrivateChat(ZiXunGuWenActivity.this,
											usersList.get(position).getPhone(), usersList.get(position).getCity());
								}
							});

						}else {
							ToastUtil.show("服务器无法连接");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show("服务器无法连接");
					}
					
					
				}
				
				
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics session for this page is opened and
		// closed.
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

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Builds a fresh selection map over areaItems with only the clicked index true: three
		// items and position 1 give {0:false, 1:true, 2:false}.
		HashMap<Integer,Boolean> isSelected = new HashMap<>();
		for (int i = 0; i<areaItems.size(); i++) {
			if (i == position) {
				isSelected.put(position, true);
			} else {
				isSelected.put(i, false);
			}
		}
		areaAdapter.setData(areaItems,isSelected);
		areaLayout.setVisibility(View.GONE);

		countryText.setText(areaItems.get(position).toString());
		// The selected country is read back from the displayed text and trimmed.
		selectedCountry = countryText.getText().toString().trim();
	}

	//获取国家地区列表
	private void loadAreaList() {
		Log.d("smss", "获取匹配国家地区请求接口=https://api.example/us/api/client/university/area/list");
		
		// Posts the shared requestParams field, which holds whatever the last submitConsult built,
		// or nothing before any submit.
		httpClient.post("https://api.example/us/api/client/university/area/list", 
				requestParams, new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						super.onFailure(error);
						ToastUtil.show("服务器无法连接");
					}
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						Log.d("WYCG", "获取匹配国家地区个人请求response=" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							Boolean success = jsonObject.getBoolean("success");
							//返回成功获取到的数据
							if(success){
										JSONArray jsonArray = jsonObject.getJSONArray("objects");
									// Rebuilt on each response; index 0 is a placeholder whose
									// phone field holds "不限" with no categories, so area rows
									// start at index 1.
									countryList = new ArrayList<>();
											Advisor advisorQu = new Advisor();
											advisorQu.setPhone("不限");
											advisorQu.setCategories(new ArrayList<Category>());
											countryList.add(0,advisorQu);
											for(int i=0;i<jsonArray.length();i++){
												JSONObject obj = jsonArray.getJSONObject(i);
												// Each area becomes an Advisor whose categories
												// carry the name of every entry in its stateList and
												// whose phone field holds the area name; a missing
												// stateList or name throws into the catch.
												JSONArray cateArray = obj.getJSONArray("stateList");

												Advisor advisor = new Advisor();

												List<Category> catearrList = new ArrayList<>();
												for (int k=0;k<cateArray.length();k++) {
													JSONObject objsate = cateArray.getJSONObject(k);
													Category category = new Category();

													if (objsate.getString("name") != null && !objsate.getString("name").isEmpty()) {
														category.setFather( objsate.getString("name") );
													} else {
														category.setFather("");
													}

													catearrList.add(category);
												}

												advisor.setCategories(catearrList);
												if (obj.getString("name") != null && !obj.getString("name").isEmpty()) {
													advisor.setPhone( obj.getString("name"));
												} else {
													advisor.setPhone("" );
												}
											countryList.add(advisor);

										}
									// One false flag per row, the placeholder included; two areas
									// in the response give keys 0 to 2.
									for (int y=0;y<countryList.size();y++) {
										checkedStates.put(y,false);
									}
								
								// Replaces the popup list's adapter each time a response arrives.
								ConsultantSelectAdapter ziXunConsultAdapter = new ConsultantSelectAdapter(ZiXunGuWenActivity.this, countryList,checkedStates);
								matchListView.setAdapter(ziXunConsultAdapter);
								
							}else {
								ToastUtil.show("服务器无法连接");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show("服务器无法连接");
						}
						
						
					}
					
					
				});
	}

	/**
	 * Each call inflates a new full-screen, focusable popup at the right edge and replaces
	 * popupWindow, matchListView, goBackButton and matchButtonText with the new views; its back
	 * button dismisses it through onClick.
	 */
	private void showAreaPopup(View v) {
		final LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.pipeixuexiao_pop, null, false);
		matchListView = (ListView)layout.findViewById(R.id.match_list); 
		goBackButton = (Button)layout.findViewById(R.id.matchbuttongoback);
		matchButtonText = (TextView)layout.findViewById(R.id.matchbuttontxt);
		goBackButton.setOnClickListener(this);
		popupWindow = new PopupWindow(layout,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0); 
		// A touch that reaches the popup's root view dismisses it; returning false leaves the
		// event unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(popupWindow!=null&&popupWindow.isShowing()) {
					popupWindow.dismiss();
					}
				
				return false;
			}

		});
		
		
	}
	
}
