/*
 * Lets the user pick a tour type, a budget and a departure city on the second screen of the plan
 * form, each from a full-screen popup list. A row tap first calls showPopup, which inflates a
 * fresh popup and replaces popupWindow, matchList and popupTitle. One of the show…Popup methods
 * then fills the list and installs an adapter that shares the state map. The public setters put a
 * picked value into its row text and close the popup. The next button checks that all three texts
 * differ from their placeholders, writes them to SerializableFileStore and opens YouXueThreeHelp.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.TwoHelpFilterAdapter;
import com.example.tianxiazhilian.adapter.TwoHelpOptionAdapter;
import com.example.tianxiazhilian.adapter.TwoHelpSelectAdapter;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class YouXueTwoHelp extends BaseActivity implements View.OnClickListener {
	/**
	 * relative_zhidaole (tourTypeLayout) is the next button, relative_guojia opens the tour-type
	 * list, relative_shijian opens the city list and relative_yusuan opens the budget list.
	 */
	RelativeLayout tourTypeLayout, countryLayout, timeLayout, budgetLayout;
	/**
	 * These texts serve as both display and storage: the next button reads the chosen values
	 * straight from them.
	 */
	private TextView tourTypeText, departureCityText, budgetText, popupTitle;
	private Button goBackButton;
	private ListView matchList;
	/**
	 * Holds the popup shown last; each show replaces it, and every dismiss path goes through this
	 * field.
	 */
	PopupWindow popupWindow;

	List<String> countries = new ArrayList<String>();
	List<String> budgets = new ArrayList<String>();
	List<String> cities = new ArrayList<String>();
	List<String> tourTypes = new ArrayList<String>();
	/**
	 * Per-row selection flags keyed by list position and shared with each adapter; the budget and
	 * city lists reset their own positions to false before use.
	 */
	private HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	/**
	 * Set by showDatePicker as year/month, with the month 1-based.
	 */
	private String selectedYearMonth = "";
	private int selectedYear, selectedMonth, selectedDay;

	private RadioButton cancelButton, sureButton;

	AsyncHttpClient httpClient = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youxuetwohelp);
		initToolbar();
		initViews();
	}

	private void initToolbar() {
		TopBarHelper helper = TopBarHelper.getInstance();
		helper.setTitle(this, "游学帮帮测", 0);
		helper.setLeftButton("返回",
				this.getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);
	}

	private void initViews() {
		tourTypeLayout = (RelativeLayout) findViewById(R.id.relative_zhidaole);
		departureCityText = (TextView) findViewById(R.id.jihuashijian);
		budgetText = (TextView) findViewById(R.id.yuusan);
		tourTypeText = (TextView) findViewById(R.id.xuanzeguojia);

		countryLayout = (RelativeLayout) findViewById(R.id.relative_guojia);
		budgetLayout = (RelativeLayout) findViewById(R.id.relative_yusuan);
		timeLayout = (RelativeLayout) findViewById(R.id.relative_shijian);

		countryLayout.setOnClickListener(this);
		budgetLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		tourTypeLayout.setOnClickListener(this);
	}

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
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.relative_shijian:
			// showPopup must run first, because it creates the matchList and popupTitle that the
			// following lines use.
			showPopup((View) findViewById(R.id.relative_shijian));//显示pop窗口
			cities = new ArrayList<String>();
			popupTitle.setText("出发城市");
			showCityPopup();
			break;
		case R.id.relative_yusuan:
			showPopup((View) findViewById(R.id.relative_yusuan));//显示pop窗口
			budgets = new ArrayList<String>();
			popupTitle.setText("游学预算");
			showBudgetPopup();
			break;
		case R.id.matchbuttongoback:
			// The popup's own back button closes it without picking anything.
			popupWindow.dismiss();
			break;
		case R.id.relative_guojia:
			// A fresh list is needed because showTourTypePopup appends rather than replaces, so
			// reusing the old list would add each type again.
			tourTypes = new ArrayList<String>();
			showPopup((View) findViewById(R.id.relative_guojia));//显示pop窗口
			popupTitle.setText("行程要求");
			showTourTypePopup();

			// The tour-type adapter is installed here, unlike the budget and city adapters, which
			// their fill methods install.
			TwoHelpFilterAdapter adapter2 = new TwoHelpFilterAdapter(this, tourTypes, state);
			matchList.setAdapter(adapter2);
			break;
		case R.id.relative_zhidaole:
			// The checks run in order and stop at the first text that still shows its placeholder.
			// Only when all three are set are they saved and YouXueThreeHelp opened.
			if (tourTypeText.getText().toString().trim().equals("请选择")) {
				ToastUtil.show("请选择行程要求");
			} else if (budgetText.getText().toString().trim()
					.equals("玩的happy就好")) {
				ToastUtil.show("请选择游学预算");
			} else if (departureCityText.getText().toString().trim()
					.equals("请选择")) {
				ToastUtil.show("请选择出发城市");
			} else {
				Intent intent = new Intent(this, YouXueThreeHelp.class);
				// Saved under the same file name and key pairs that submitPlanRequest reads on the
				// later screens.
				SerializableFileStore.getInstance().writeFile(tourTypeText.getText().toString().trim(), "wycgyouxue_tour_type", AppConstants.youxueTourTypeKey);
				SerializableFileStore.getInstance().writeFile(budgetText.getText().toString().trim(), "wycgyouxue_budget", AppConstants.youxueBudgetKey);
				SerializableFileStore.getInstance().writeFile(departureCityText.getText().toString().trim(), "wycgyouxue_start_city", AppConstants.youxueStartCityKey);
				startActivity(intent);
			}
			break;
		}

	}

	/**
	 * 预算
	 * */
	private void showBudgetPopup() {
		// Rebuilt on each call, so the list always holds exactly these six entries; positions 0–5
		// in state are cleared, so the popup opens with nothing marked.
		budgets = new ArrayList<String>();
		budgets.add("1万以下");
		budgets.add("1-2万");
		budgets.add("2-3万");
		budgets.add("3-4万");
		budgets.add("4-6万");
		budgets.add("6万以上");

		for (int i = 0; i < budgets.size(); i++) {
			state.put(i, false);
		}
		TwoHelpSelectAdapter adapter = new TwoHelpSelectAdapter(this, budgets,
				state);
		matchList.setAdapter(adapter);
	}

	/**
	 * 出发城市
	 * */
	private void showCityPopup() {
		// Rebuilt on each call with exactly five entries; positions 0–4 in state are cleared
		// before the adapter is created.
		cities = new ArrayList<String>();
		cities.add("北京");
		cities.add("上海");
		cities.add("广州");
		cities.add("深圳");
		cities.add("其他");

		for (int i = 0; i < cities.size(); i++) {
			state.put(i, false);
		}
		TwoHelpOptionAdapter adapter = new TwoHelpOptionAdapter(this, cities,
				state);
		matchList.setAdapter(adapter);
	}
	/*
	 * 行程要求
	 */
	private void showTourTypePopup() {

		// Appends to the current list; the caller supplies a new empty list first.
		tourTypes.add("亲子游");
		tourTypes.add("学术游");
		tourTypes.add("观光游");
		tourTypes.add("定制游");
		tourTypes.add("成人游");
	}

	private void showPopup(View parent) {
		// A new popup view is inflated on every call, so matchList, goBackButton and popupTitle
		// always refer to the popup currently shown.
		View view = getLayoutInflater().inflate(R.layout.pipeixuexiao_pop,
				null, false);
		matchList = (ListView) view.findViewById(R.id.match_list);
		goBackButton = (Button) view.findViewById(R.id.matchbuttongoback);
		popupTitle = (TextView) view.findViewById(R.id.matchbuttontxt);
		goBackButton.setOnClickListener(this);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
		// Any touch that reaches the popup's root view dismisses it; returning false lets the
		// touch continue to normal handling.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * The isShowing check means a call made with no popup open only updates the text.
	 */
	public void setTourType(String tourType) {
		tourTypeText.setText(tourType);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void setBudget(String budget) {
		budgetText.setText(budget);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void setDepartureCity(String departureCity) {
		departureCityText.setText(departureCity);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Hides the day column by reflection. It looks for a field named mDaySpinner declared on the
	 * picker's runtime class and sets that view to GONE. When no such field is declared, nothing
	 * changes.
	 */
	private void hideDaySpinner(DatePicker datePicker) {
		Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
		for (Field datePickerField : datePickerfFields) {
			if ("mDaySpinner".equals(datePickerField.getName())) {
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
	 * Builds a centred month-and-year picker popup. selectedYear, selectedMonth and selectedDay
	 * start from the picker's current date, and selectedYearMonth from its current year and month.
	 * Because DatePicker months are 0-based, a monthOfYear of 0 in year Y is stored as "Y/1".
	 */
	private void showDatePicker(View parent) {
		// 设置PopuWindow的View
		View view = getLayoutInflater().inflate(R.layout.timepicker, null,
				false);
		sureButton = (RadioButton) view.findViewById(R.id.sure);
		cancelButton = (RadioButton) view.findViewById(R.id.cancel);
		DatePicker datePickerStart = (DatePicker) view
				.findViewById(R.id.datePickerEnd);
		hideDaySpinner(datePickerStart);

		final Calendar c = Calendar.getInstance();
		// Hour, minute and second are set to 0, so the lower bound falls at 00:00:00 today rather
		// than at the current time, and today itself stays selectable.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		datePickerStart.setMinDate(c.getTimeInMillis());
		selectedYear = datePickerStart.getYear();
		selectedMonth = datePickerStart.getMonth();
		selectedDay = datePickerStart.getDayOfMonth();
		Log.d("smss", "初始time==" + selectedYear + "/"
				+ (selectedMonth + 1) + "/" + selectedDay);
		selectedYearMonth = selectedYear + "/"
				+ (selectedMonth + 1);
		// Each change overwrites selectedYearMonth; the day value is only logged.
		datePickerStart.init(selectedYear, selectedMonth, selectedDay,
				new DatePicker.OnDateChangedListener() {
					// 在onDateChanged回调方法中，有四个参数，第一个参数是被改变时间的DatePicker，
					// 第二个参数为调整后的年份值，第三个参数为调整后的月份值，第四个参数为调整后的天值
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Log.d("smss", "time==" + year + "/" + (monthOfYear + 1)
								+ "/" + dayOfMonth);
						selectedYearMonth = year + "/"
								+ (monthOfYear + 1);
					}
				});
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		// Both buttons only close the popup; the last selection stays in selectedYearMonth either
		// way.
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
