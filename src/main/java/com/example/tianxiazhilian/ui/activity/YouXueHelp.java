/*
 * Gathers three choices for a study-tour step, a target country, a month and year from a date
 * popup and a plan-time value, then saves them and opens YouXueTwoHelp. Every tap goes through
 * onClick, which opens a list popup or the date popup, or runs submit validation. All popups share
 * the popupWindow field, and the list popups share temselectedmap. The date popup keeps its
 * pending month in selectedTime until its confirm button copies it into planDaysText, and public
 * setters write picks into countryText and planTimeText.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.HelpOptionAdapter2;
import com.example.tianxiazhilian.adapter.YouXueHelpAdapter;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class YouXueHelp extends BaseActivity implements View.OnClickListener{

	RelativeLayout countryLayout;
	RelativeLayout timeLayout;
	RelativeLayout durationLayout;
	/**
	 * Holds only the most recently shown popup; each show call replaces it.
	 */
	PopupWindow popupWindow;
	private  TextView planTimeText;
	private  TextView matchTitleText;
	private  TextView planDaysText;
	private  TextView  countryText;
	private  Button matchBackButton; // 弹出标题下的返回按钮
	private  ListView matchList; //匹配的选项
	List<String> temList1=new ArrayList<String>();
	List<String> countryList = new ArrayList<String>();
	private HashMap<Integer,Boolean> temselectedmap=new HashMap<Integer, Boolean>();   //各选项的选中状态
	RelativeLayout submitLayout;
	AsyncHttpClient spareHelper = new AsyncHttpClient();
	/**
	 * Confirm and cancel controls of the date popup, rebound to the new view on every
	 * showDatePopup call.
	 */
	private RadioButton sure;
	private RadioButton cancel;
	/**
	 * Date read from the picker when the date popup opens; the change callback does not update
	 * these, only selectedTime.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	List<String> durationList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youxuehelp);
		InitTitleBar();
		init();
	}

	private void InitTitleBar(){
		TopBarHelper topbar = TopBarHelper.getInstance();
		topbar.setTitle(this,"游学帮帮测",0);
		topbar.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
	}

	private void init(){
            submitLayout = (RelativeLayout)findViewById(R.id.relative_chuozheli);
            planTimeText = (TextView)findViewById(R.id.jihuashijian);
            planDaysText =  (TextView)findViewById(R.id.gongducengji);
            countryText =  (TextView)findViewById(R.id.xuanzeguojia);
            countryLayout = (RelativeLayout)findViewById(R.id.relative_guojia);
            timeLayout = (RelativeLayout)findViewById(R.id.relative_time);
            durationLayout = (RelativeLayout)findViewById(R.id.relative_shijian);
            countryLayout.setOnClickListener(this);
            timeLayout.setOnClickListener(this);
            durationLayout.setOnClickListener(this);
            submitLayout.setOnClickListener(this);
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
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_top_left:
            finish();
            break;
            case R.id.relative_guojia:
                // A new list each time because loadCountry only appends; reusing the old list
                // would repeat the eight entries on every tap.
                countryList = new ArrayList<String>();
                showMatchPopup(findViewById(R.id.relative_guojia));
                matchTitleText.setText("国家");
                loadCountry();
                // temselectedmap is passed as it stands: this branch writes no flags, so it holds
                // whatever loadDurationData last set, or nothing on first use.
                YouXueHelpAdapter adapter = new YouXueHelpAdapter(this, countryList, temselectedmap);
                matchList.setAdapter(adapter);
                break;
            case R.id.relative_time:
                showDatePopup(findViewById(R.id.relative_time));
                break;
            case R.id.matchbuttongoback:
                popupWindow.dismiss();
                break;
            case R.id.relative_shijian:
                // The popup is shown before loadDurationData, which needs the matchList that
                // showMatchPopup binds.
                showMatchPopup(findViewById(R.id.relative_shijian));
                durationList = new ArrayList<String>();
                matchTitleText.setText("游学天数");
                loadDurationData();
                break;
            case R.id.relative_chuozheli:
                // Checks stop at the first view still showing its placeholder: country, then
                // planDaysText, then planTimeText against its own hint text.
                if (countryText.getText().toString().trim().equals("请选择")){
                    ToastUtil.show("请选择目标国家");
                }else if(planDaysText.getText().toString().trim().equals("请选择")){
                    ToastUtil.show("请选择计划游学天数");
                }else if(planTimeText.getText().toString().trim().equals("15天左右最好哦")){
                    ToastUtil.show("请选择计划游学时间");
                }else {
                    Intent intent = new Intent(this, YouXueTwoHelp.class);
                    SerializableFileStore.getInstance().writeFile(countryText.getText().toString().trim(),"wycgyouxue_guojia", AppConstants.youxueCountryListKey);
                    // planDaysText holds the last confirmed "year/month" from the picker, so a
                    // later cancelled or outside-closed date popup does not clear it.
                    SerializableFileStore.getInstance().writeFile(planDaysText.getText().toString().trim(), "wycgyouxue_go_out_time", AppConstants.youxueGoOutTimeKey);

                   // planTimeText is the value written under the tour-days file name and key.
                   SerializableFileStore.getInstance().writeFile(planTimeText.getText().toString().trim(), "wycgyouxue_tour_days", AppConstants.youxueTourDaysKey);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Example: three entries set keys 0, 1 and 2 to false; any higher keys are left as they were.
     */
    private void loadDurationData(){
        durationList = new ArrayList<String>();
        durationList.add("10天以下");
        durationList.add("10-20天");
        durationList.add("20天以上");

        for (int i=0; i<durationList.size(); i++){
            temselectedmap.put(i, false);
        }
        HelpOptionAdapter2 helpOptionAdapter2 = new HelpOptionAdapter2(this,durationList,temselectedmap);
        matchList.setAdapter(helpOptionAdapter2);
    }

    private void loadCountry(){
        countryList.add("英国");
        countryList.add("美国");
        countryList.add("加拿大");
        countryList.add("澳大利亚");
        countryList.add("新西兰");
        countryList.add("新加坡");
        countryList.add("欧洲");
        countryList.add("其他");
    }

    /**
     * Same full-screen list popup as on the other questionnaire screen: each call inflates a new
     * view, rebinds matchList, matchBackButton and matchTitleText, and replaces popupWindow. A
     * touch reaching the root view dismisses it.
     */
    private void showMatchPopup(View v){
        View contentView = getLayoutInflater().inflate(R.layout.pipeixuexiao_pop,null,false);

        matchList = (ListView)contentView.findViewById(R.id.match_list);

        matchBackButton = (Button)contentView.findViewById(R.id.matchbuttongoback);
        matchTitleText = (TextView)contentView.findViewById(R.id.matchbuttontxt);

        matchBackButton.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,true);

        popupWindow.showAtLocation(v, Gravity.RIGHT,0,0);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Shows the pick and closes the popup only if one is still showing, so a call while no popup
     * is open only updates the text.
     */
    public void setCountry(String text){
        countryText.setText(text);
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public void setPlanTime(String text){
        planTimeText.setText(text);
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Hides the picker's day column by reflection: it scans the fields declared on the picker's
     * runtime class for one named mDaySpinner, forces access and sets that view GONE, leaving year
     * and month. getDeclaredFields does not include superclass fields, so if the runtime class
     * itself lacks that field nothing is hidden.
     */
    private void hideDaySpinner(DatePicker mDayPickerView){
        java.lang.reflect.Field[] pickerFields = mDayPickerView.getClass().getDeclaredFields();

        for (java.lang.reflect.Field pf : pickerFields) {
            if ("mDaySpinner".equals(pf.getName())) {
                pf.setAccessible(true);

                Object dayPicker = new Object();

                try {
                    dayPicker = pf.get(mDayPickerView);

                } catch (IllegalAccessException e) {

                    e.printStackTrace();

                } catch (IllegalArgumentException e){
                    e.printStackTrace();
                }

                ((View) dayPicker).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a centred month-and-year popup: hides the day column, sets the start of today as the
     * earliest date with no upper limit, seeds selectedTime from the picker's current date and
     * updates it on each change.
     */
    private void showDatePopup(View v){

        View contentView = getLayoutInflater().inflate(R.layout.timepicker,null,false);
        sure = (RadioButton)contentView.findViewById(R.id.sure);
        cancel = (RadioButton)contentView.findViewById(R.id.cancel);
        DatePicker mDayPickerView = (DatePicker)contentView.findViewById(R.id.datePickerEnd);
        hideDaySpinner(mDayPickerView);
        //设置下限时间，上限时间为无
        Calendar calendar = Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        // Zeroing hours, minutes and seconds keeps today itself selectable; the milliseconds field
        // is left as read.
        calendar.set(year, month, day, 0, 0, 0);
        mDayPickerView.setMinDate(calendar.getTimeInMillis());

        mYear = mDayPickerView.getYear();
        mMonth = mDayPickerView.getMonth();
        mDay = mDayPickerView.getDayOfMonth();
        Log.d("smss", "初始time=="+mYear+"/"+(mMonth+1)+"/"+mDay);
        // getMonth is zero-based, so month index 2 in year Y gives "Y/3"; the day is dropped.
        selectedTime = mYear + "/" + (mMonth+1);

        mDayPickerView.init(
                mYear, mMonth, mDay,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        Log.d("smss","time=="+year+"/"+(monthOfYear+1)+"/"+dayOfMonth);
                        selectedTime = year + "/" + (monthOfYear+1);
                    }
                });

        // Wrap-size, focusable popup centred on the anchor view.
        popupWindow = new PopupWindow(contentView,FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,true);

        popupWindow.showAtLocation(v,Gravity.CENTER,0,0);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    // The next showDatePopup seeds selectedTime again from the picker, so this
                    // blank does not carry into a reopened popup.
                    selectedTime = "";
                }
                return false;
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button copies the pending month into planDaysText. Example:
                // with the picker moved to month index 5 in year Y, the view shows "Y/6".
                planDaysText.setText(selectedTime);
                popupWindow.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTime = "";
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Pending "year/month" for the open date popup, written by the seed step and the change
     * callback and read by the confirm button.
     */
    private String selectedTime = "";
    private String pendingText = "";
}
