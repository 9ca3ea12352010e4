/*
 * Screen where the user picks target countries, a degree level and a departure year/month, each
 * from a popup, then submits. The country popup first shows a list cached in
 * SerializableFileStore, then asks the server for an area sequence and refetches the list when the
 * server's value is newer than the one kept in SharedPrefsHelper. Both list popups share
 * popupWindow, matchList, matchTitle and isSelected, which showPopup rebinds each time, so a
 * picker method must run after showPopup. The public setters write chosen values into the labels.
 * Submit refuses while any label still reads "请选择", otherwise stores the choices and opens
 * LiuXueHelpTwoActivity.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.SchoolSelectAdapter;
import com.example.tianxiazhilian.adapter.StudyHelpOneAdapter;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *      留学帮帮测界面
 *
 */
public class LiuXueHelp extends BaseActivity implements View.OnClickListener{

	//所有布局
	RelativeLayout countryLayout,levelLayout,timeLayout,submitLayout;
	/**
	 * Shared by the list popups and the date popup; each show replaces it, so every dismiss call
	 * acts on the most recently created window.
	 */
	PopupWindow popupWindow;
	/**
	 * These three are created inside showPopup from a freshly inflated layout and are null until
	 * the first popup is shown.
	 */
	private ListView matchList;
	private Button matchCloseButton;
	private TextView matchTitle;
	private TextView timeText,degreeText,countryText;
	//pop里的按钮
	private RadioButton sureButton, cancelButton;
	
	/**
	 * Date the picker opened on; the change listener's parameters shadow these, so later picker
	 * moves do not update them.
	 */
	private int year,monthOfYear,dayOfMonth;
	
	/**
	 * Names last passed to setCountries or setCountriesAndDismiss; this is what submit writes to
	 * disk.
	 */
	List<String> countryNames = new ArrayList<String>();
	//所有国家
	List<Advisor> countries = new ArrayList<Advisor>();
	//列表的选中状态
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	/**
	 * Used only by fetchCountryList; syncCountryArea makes its own client per call.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	// Server sequence to store once fetchCountryList has cached the new list.
	private Long pendingCountrySequence;
	//层次pop
	List<String> levels = new ArrayList<String>();
	
	/**
	 * Pending "year/month" text while the date popup is open; only the confirm button copies it
	 * into timeText.
	 */
	private String goOutTime = "";
	private String mDegree = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, as in the other screens.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.liuxuehelp);
		
		initTitleBar();
		initViews();
	}
	//初始化
	private void initTitleBar() {
		TopBarHelper titleBarHelper = TopBarHelper.getInstance();
		titleBarHelper.setTitle(this, "留学帮帮测", 0);
		titleBarHelper.setLeftButton("返回", this.getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
	}
	private void initViews() {
		submitLayout = (RelativeLayout) findViewById(R.id.relative_chuozheli);
		
		timeText = (TextView) findViewById(R.id.jihuashijian);
		degreeText = (TextView) findViewById(R.id.gongducengji);
		countryText = (TextView) findViewById(R.id.xuanzeguojia);
		
		
		countryLayout = (RelativeLayout) findViewById(R.id.relative_country);
		levelLayout = (RelativeLayout) findViewById(R.id.relative_cengji);
		timeLayout = (RelativeLayout) findViewById(R.id.relative_shijian);
		// All four rows route to onClick, which tells them apart by view id.
		countryLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
	}
	
	
	//activity的生命周期
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		// 并没有完全销毁或者界面的刷新开始
		super.onRestart();
	}
	//销毁前状态的保存
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// 保存界面转态的时候
		super.onSaveInstanceState(savedInstanceState);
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
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.matchbuttongoback:
			popupWindow.dismiss();
			break;
		case R.id.relative_country:
			//国家选择
			showPopup(findViewById(R.id.relative_country));
			matchTitle.setText("国家");
			showCountryPicker();
			break;
		case R.id.relative_cengji:
			//学位层次
			showPopup(findViewById(R.id.relative_cengji));
			levels = new ArrayList<String>();
			matchTitle.setText("攻读");
			showLevelPicker();
			
			break;
		case R.id.relative_shijian:
			//出发时间
			showTimePicker(findViewById(R.id.relative_shijian));
			break;
			
		case R.id.relative_chuozheli:
			//提交勾选
			if (countryText.getText().toString().trim().equals("请选择")) {
				ToastUtil.show("请选择目标国家");
			} else if (degreeText.getText().toString().trim().equals("请选择")) {
				ToastUtil.show("请选择计划游学时间");
			} else if (timeText.getText().toString().trim().equals("请选择")) {
				ToastUtil.show("请选择计划游学天数");
			} else {
				Intent inten = new Intent(this,LiuXueHelpTwoActivity.class);
				
				// All three writes finish before startActivity.
				SerializableFileStore.getInstance().writeFile((java.io.Serializable)countryNames, "wycgliuxue_country_list", AppConstants.liuxueCountryListKey);

				// timeText holds the last confirmed "year/month", so a later cancelled or
				// outside-closed date popup does not clear it.
				SerializableFileStore.getInstance().writeFile(timeText.getText().toString().trim(), "wycgliuxue_go_out_time", AppConstants.liuxueGoOutTimeKey);
				
				SerializableFileStore.getInstance().writeFile(degreeText.getText().toString().trim(), "wycgliuxue_degree", AppConstants.liuxueDegreeKey);
				
				startActivity(inten);
			}
			break;
		}
	}
	
	
	/**
	 * 展示层次的pop
	 */
	private void showLevelPicker() {
		// Rebuilt on every open, so row i always maps to the same five levels in this order.
		levels = new ArrayList<String>();
		levels.add("初中");
		levels.add("高中");
		levels.add("本科");
		levels.add("硕士");
		levels.add("博士");
		for (int i = 0; i < levels.size(); i++) {
			// Clears any country selections left at indices 0–4 before the level adapter reads the
			// map.
			isSelected.put(i, false);
		}
		StudyHelpOneAdapter matchAdapter = new StudyHelpOneAdapter(this, levels, isSelected);
		matchList.setAdapter(matchAdapter);
	}
	/**
	 * 展示国家的pop
	 */
	private void showCountryPicker() {
		
		// The cached list appears at once; syncCountryArea may later replace the adapter from a
		// network callback.
		loadLocalCountries();// 加载本地国家地区列表
		syncCountryArea();
	}
	
	
	private void loadLocalCountries() {
		
		// Prefers the list that fetchCountryList caches under this name and key.
		List<Advisor> list = (List<Advisor>) SerializableFileStore.getInstance().readFile("wycgcountrynobuxian", AppConstants.appKeyQuinary);
		
		if (list != null && list.size() > 0) {
			Log.d("smss", "本地数据");
			countries = list;// 读取本地硬盘数据成功
			for (int i = 0; i < countries.size(); i++) {
				isSelected.put(i, false);// 全都设置为false
			}
		} else {
			// Fallback cache; its first entry is dropped before display. If neither cache yields a
			// list, countries keeps whatever it held before.
			List<Advisor> list2 = (List<Advisor>) SerializableFileStore.getInstance().readFile("wycgcountry", AppConstants.appKeyPrimary);
			if (list2 != null) {
				Log.d("smss-MatchSchool", "本地数据");
				list2.remove(0); // 去掉第一项
				countries = list2;
				for (int i = 0; i < countries.size(); i++) {
					isSelected.put(i, false);// 全都设置为false
				}
			}
		}
		// Built even when nothing was loaded, so the popup always has an adapter, possibly empty.
		SchoolSelectAdapter matchAdapter = new SchoolSelectAdapter(this, countries, isSelected);
		matchList.setAdapter(matchAdapter);
	}
	private void syncCountryArea() {// 从api检查地区数据是否需要同步
		final RequestParams params = new RequestParams();
		// Sent with empty parameters; the reply carries only the server's area sequence under
		// "object".
		new AsyncHttpClient().post("http://app.example/us/api/client/sync/area", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("WYCG", "检查地区是否同步=" + t);
				try {
					JSONObject jo1 = new JSONObject(t);
					Boolean b1 = jo1.getBoolean("success");
					if (b1) {

						JSONObject jo2 = jo1.getJSONObject("object");
						Long countryserver = jo2.getLong("sequence");
						Long countrylocal = SharedPrefsHelper.getLong2(LiuXueHelp.this, "countrycheckupdate");
						// E.g. server 7 and stored 5 triggers a fetch, while server 5 and stored 5
						// leaves the cached list on screen.
						if (countryserver > countrylocal) {
							// 需要同步地区
							pendingCountrySequence = countryserver;
							fetchCountryList();
							// The stored sequence is updated only after the fetched list is cached,
							// so a failed fetch is tried again on the next check.
						}
					} else {
						// A reply with success=false gets the same toast as a network failure.
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Deprecated
			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}
		});
	}
	
	/**
	 * Downloads the full area list and turns each element of "objects" into an Advisor. Its
	 * setPhone gets the element's "name", and its categories hold one Category per "stateList"
	 * entry, with setFather set to that entry's "name". Empty names become "". The list is cached,
	 * the pending sequence stored, the selection map reset and the popup list rebound.
	 */
	private void fetchCountryList() {
		RequestParams params = new RequestParams();
		Log.d("smss","获取匹配国家地区请求接口=http://app.example/us/api/client/university/area/list");
		client.post("http://app.example/us/api/client/university/area/list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("WYCG", "获取匹配国家地区个人请求response=" + t);

				try {
					JSONObject jsonObject1 = new JSONObject(t);
					Boolean b1 = jsonObject1.getBoolean("success");
					if (b1) {
						JSONArray ja = jsonObject1.getJSONArray("objects");

						countries = new ArrayList<Advisor>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							JSONArray ja2 = jo.getJSONArray("stateList");
							Advisor advisor = new Advisor();
							List<Category> zjlist = new ArrayList<Category>();
							for (int j = 0; j < ja2.length(); j++) {
								JSONObject jo2 = ja2.getJSONObject(j);
								Category zj = new Category();
								// An empty name is kept as "" so every state entry still yields
								// one Category and list positions stay aligned.
								if (jo2.getString("name") != null&&!jo2.getString("name").isEmpty()) {
									zj.setFather(jo2.getString("name"));
								} else {
									zj.setFather("");
								}
								zjlist.add(zj);
							}
							advisor.setCategories(zjlist);

							if (jo.getString("name") != null&&!jo.getString("name").isEmpty()) {
								advisor.setPhone(jo.getString("name"));
							} else {
								advisor.setPhone("");
							}
							countries.add(advisor);
						}
						// Cache is written first; only then is the sequence from syncCountryArea
						// recorded, and only if one was set.
						SerializableFileStore.getInstance().writeFile((java.io.Serializable)countries, "wycgcountrynobuxian", AppConstants.appKeyQuinary);
						if (pendingCountrySequence != null) {
							SharedPrefsHelper.putLong2(LiuXueHelp.this, "countrycheckupdate", pendingCountrySequence);
						}
						for (int i = 0; i < countries.size(); i++) {
							isSelected.put(i, false);
						}
						// Binds to matchList from the latest showPopup; if that popup was already
						// closed, the new adapter is simply off-screen.
						SchoolSelectAdapter matchAdapter = new SchoolSelectAdapter(LiuXueHelp.this, countries, isSelected);
						matchList.setAdapter(matchAdapter);

					} else {
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			@Deprecated
			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}
		});
	}	
	
	
	
	/**
	 * 显示选择列表的PopupWindow
	 */
	private void showPopup(View v) {
		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
		// A new layout per call, so list, close button and title never carry state from an earlier
		// popup.
		View layout = inflater.inflate(R.layout.pipeixuexiao_pop, null, false);

		matchList = (ListView) layout.findViewById(R.id.match_list);
		matchCloseButton = (Button) layout.findViewById(R.id.matchbuttongoback);
		matchTitle = (TextView) layout.findViewById(R.id.matchbuttontxt);

		matchCloseButton.setOnClickListener(this);

		// Full-screen and focusable, so the popup takes touches and the back key while open.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		// Gravity value 5 is Gravity.RIGHT.
		popupWindow.showAtLocation(v, 5, 0, 0);
		
		// 触摸弹窗时关闭
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Returning false lets the touch continue to the layout's own handling after the
				// dismiss.
				return false;
			}
		});
	}
	
	
	public void setCountries(List<String> countrys){
		// Keeps the caller's list object itself. The label joins names with a trailing space each,
		// e.g. ["美国","英国"] gives "美国 英国 ".
		countryNames = countrys;
		String tempString = "";
		for(int i = 0; i < countryNames.size();i ++) {
			tempString = tempString + countryNames.get(i).toString()+" ";
		}
		countryText.setText(tempString);
	}
	public void setCountriesAndDismiss(List<String> countrys){
		countryNames = countrys;
		String tempString = "";
		for(int i = 0; i < countryNames.size();i ++) {
			tempString = tempString + countryNames.get(i).toString()+" ";
		}
		countryText.setText(tempString);
		// Assumes a popup has been created; it is called only while a list popup exists.
		popupWindow.dismiss();
	}
	//学位层次
	public void setDegree(String degree,int mselectid) {
		// mselectid is not used; only the label text is updated.
		degreeText.setText(degree);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 隐藏掉选择出发时间的DatePicker中的天-进而只取出 年-月
	 * @param datePicker
	 */
	private void hideDaySpinner(DatePicker datePicker){
		// getDeclaredFields sees only fields declared on the picker's exact runtime class, so if
		// "mDaySpinner" is not among them, nothing is hidden.
		Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();  
        for (Field datePickerField : datePickerfFields) {
            if ("mDaySpinner".equals(datePickerField.getName())) {  
                // The field is private, so access must be opened before get.
                datePickerField.setAccessible(true);  
                Object dayPicker = new Object();  
                try {  
                    dayPicker = datePickerField.get(datePicker);  
                } catch (IllegalAccessException e) {  
                    e.printStackTrace();  
                } catch (IllegalArgumentException e) {  
                    e.printStackTrace();  
                }  
                ((View) dayPicker).setVisibility(View.GONE);  
  
            }    
        }
	}
	/**
	 * 展示时间的popupwindow
	 */
	private void showTimePicker(View v) {
		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
		View layout = inflater.inflate(R.layout.timepicker, null, false);
		
		sureButton = (RadioButton) layout.findViewById(R.id.sure);
		cancelButton = (RadioButton) layout.findViewById(R.id.cancel);
		DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datePickerEnd);
		
		//此处为隐藏选择时间中的 天 
		hideDaySpinner(datePicker);

		
		//此处为选择最小日期:
		//获取一个 Calendar 表示的日历日期
		Calendar calendar2 = Calendar.getInstance();
		//参数1:年份;参数2:月份,0-11;参数3:某月第几天
		calendar2.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH),0, 0,0);
		//设置最小日期为今天
		datePicker.setMinDate(calendar2.getTimeInMillis());
		

		
		// 初始化时间设置： 当前时间
		year = datePicker.getYear();
		//注意:月份是  0-11 代表 1月,2月,..,12月
		monthOfYear = datePicker.getMonth();
		dayOfMonth = datePicker.getDayOfMonth();
		Log.d("smss", "初始time=="+year+"/"+(monthOfYear+1) +"/"+dayOfMonth);
		// Preset so confirming without moving the picker still gives a value; the month index is
		// 0-based, so index 11 becomes "/12".
		goOutTime = year+"/"+(monthOfYear+1);
		//注意:月份是  0-11 代表 1月,2月,..,12月
		datePicker.init(year, monthOfYear, dayOfMonth, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				Log.d("smss", "time=="+year+"/"+(monthOfYear+1) +"/"+dayOfMonth);
				goOutTime = year+"/"+(monthOfYear+1);
			}
		});
		// Sized to its content and focusable, centred over the row below.
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
		// 触摸弹窗时关闭并清空所选时间
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					// Dismissing by touch discards the pending pick; timeText keeps its earlier
					// value.
					goOutTime = "";
					Log.d("smss","mTime=="+goOutTime);
				}
				return false;
			}
		});
		
		
		
		
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The only place a picked date reaches the label that submit reads.
				timeText.setText(goOutTime);
				popupWindow.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is not cleared, so it keeps an earlier choice, which submit
				// stores, while goOutTime is "".
				goOutTime = "";
				Log.d("smss", "mTime=="+goOutTime);
				popupWindow.dismiss();
			}
		});
		
		
	}
}
