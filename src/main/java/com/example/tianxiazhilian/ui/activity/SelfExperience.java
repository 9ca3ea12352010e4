/*
 * Lets the user fill three experience rows, each made of a date range and an organisation text.
 * Tapping a date row opens a DoubleDatePickerDialog set to today; its listener checks the range
 * and writes "year/month--year/month" into that row's date text. Tapping an organisation row
 * starts JiGouActivity for a result with request code 100, 101 or 102, and onActivityResult uses
 * that code to choose which of the three organisation texts to fill. The entered values are kept
 * only in the TextViews.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.model.Institution;
import com.example.tianxiazhilian.helper.DoubleDatePickerDialog;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 经历界面
 * 
 */
public class SelfExperience extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Date-range texts for rows 1 to 3. Each is written only by its own picker listener.
	 */
	private TextView dateText1;
	private TextView dateText2;
	private TextView dateText3;
	/**
	 * Organisation texts for rows 1 to 3. onActivityResult picks one by request code: 100, 101 or
	 * 102.
	 */
	private TextView orgText1;
	private TextView orgText2;
	private TextView orgText3;
	/**
	 * Clickable rows. Their layout ids are the cases onClick switches on, so each id and its case
	 * must match.
	 */
	private RelativeLayout dateRow1,dateRow2,dateRow3;
	private RelativeLayout orgRow1,orgRow2,orgRow3;

	/**
	 * Each request code maps to one organisation text. Result code 12 carries a list of
	 * Institution under "list", and result code 11 carries a single string under "jigou". Any
	 * other result code, such as a cancel, leaves the text unchanged. Both handled branches read
	 * data, so they need a non-null Intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This empty list is only a starting value. It is replaced by the deserialized list before
		// it is read.
		List<Institution> mlist = new ArrayList<Institution>();
		switch (requestCode){
		case 100:
			if (resultCode == 12) {
				mlist= (List<Institution>) data.getSerializableExtra("list");
				Log.d("sms", "aaaamlist=="+mlist.size());
				String orgname="";
				// Each payload is put in front of the text built so far, so names are joined with
				// no separator in reverse list order. For example, payloads "A" then "B" give
				// "BA". An empty list gives an empty text.
				for(int i=0;i<mlist.size();i++)
				{
					orgname=mlist.get(i).payload+orgname;
				}
				orgText1.setText(orgname);
			}else if(resultCode == 11){
				String orgname = data.getStringExtra("jigou");			
				orgText1.setText(orgname);
			}
			break;
		// Same handling as request 100, but it writes the second row's organisation text.
		case 101:
			if (resultCode == 12) {
				mlist= (List<Institution>) data.getSerializableExtra("list");
				Log.d("sms", "aaaamlist=="+mlist.size());
				String orgname="";
				for(int i=0;i<mlist.size();i++)
				{
					orgname=mlist.get(i).payload+orgname;
				}
				orgText2.setText(orgname);
			}else if(resultCode == 11){
				String orgname = data.getStringExtra("jigou");			
				orgText2.setText(orgname);
			}		
			break;
		// Same handling as request 100, but it writes the third row's organisation text.
		case 102:
			if (resultCode == 12) {
				mlist= (List<Institution>) data.getSerializableExtra("list");
				Log.d("sms", "aaaamlist=="+mlist.size());
				String orgname="";
				for(int i=0;i<mlist.size();i++)
				{
					orgname=mlist.get(i).payload+orgname;
				}
				orgText3.setText(orgname);
			}else if(resultCode == 11){
				String orgname = data.getStringExtra("jigou");			
				orgText3.setText(orgname);
			}	
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
		setContentView(R.layout.myselflvli);

		initTitleBar();//标题栏
		
		initViews();//初始化

	}

	/**
	 * Binds the six texts and registers this activity as the click listener on all six rows.
	 */
	private void initViews(){
		dateText1 = (TextView)findViewById(R.id.edit_shijian1);
		dateText2 = (TextView)findViewById(R.id.edit_shijian2);
		dateText3 = (TextView)findViewById(R.id.edit_shijian3);
		orgText1=(TextView)findViewById(R.id.edit_jigou);
		orgText2=(TextView)findViewById(R.id.edit_jigou2);
		orgText3=(TextView)findViewById(R.id.edit_jigou3);
		
		dateRow1=(RelativeLayout)findViewById(R.id.myself_shijian1);
		dateRow1.setOnClickListener(this);
		orgRow1=(RelativeLayout)findViewById(R.id.myself_jigou);
		orgRow1.setOnClickListener(this);

		dateRow2=(RelativeLayout)findViewById(R.id.myself_shijian2);
		dateRow2.setOnClickListener(this);
		orgRow2=(RelativeLayout)findViewById(R.id.myself_jigou2);
		orgRow2.setOnClickListener(this);

		dateRow3=(RelativeLayout)findViewById(R.id.myself_shijian3);
		dateRow3.setOnClickListener(this);
		orgRow3=(RelativeLayout)findViewById(R.id.myself_jigou3);
		orgRow3.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The back button finishes. Each date row opens the picker for its own row. Each
		// organisation row starts JiGouActivity with request code 100, 101 or 102, which
		// onActivityResult turns back into the row it fills.
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.myself_shijian1:
			pickFirstDate();
			break;
		case R.id.myself_shijian2:
			pickSecondDate();
			break;
		case R.id.myself_shijian3:
			pickThirdDate();
			break;
		case R.id.myself_jigou:
			intent=new Intent(SelfExperience.this,JiGouActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.myself_jigou2:
			intent=new Intent(SelfExperience.this,JiGouActivity.class);
			startActivityForResult(intent, 101);
			break;
		case R.id.myself_jigou3:
			intent=new Intent(SelfExperience.this,JiGouActivity.class);
			startActivityForResult(intent, 102);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// The left and right title buttons both report to onClick through this activity.
		// btn_top_left is the case that finishes.
		TopBarHelper topHelper = TopBarHelper.getInstance();
		topHelper.setTitle(this, "履历", 0);
		topHelper.setLeftButton("", getResources().getDrawable(R.drawable.ic_back),
				0).setOnClickListener(this);
		topHelper.setRightButton("确定").setOnClickListener(this);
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
	   /**
     * 时间段选择器
     */
    private void pickFirstDate() {
        // The dialog opens on today's date. Calendar.MONTH is zero-based, the same as the month
        // values the listener receives.
        Calendar cal = Calendar.getInstance();
        DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(this, 0,
                new DoubleDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear,
                            int startMonthOfYear, int startDayOfMonth,
                            DatePicker endDatePicker, int endYear,
                            int endMonthOfYear, int endDayOfMonth) {
                        String desc = String.format("开始时间：%d-%d-%d\n结束时间：%d-%d-%d\n",
                                startYear, startMonthOfYear + 1, startDayOfMonth,
                                endYear, endMonthOfYear + 1, endDayOfMonth);
                        Log.d("sms", "开始年月=="+startYear+"/"+(startMonthOfYear + 1)+"/"+endYear+"/"+(endMonthOfYear + 1));
                    	// Only years and months are compared; days are ignored. A start of
                    	// 2020/5/20 with an end of 2020/5/1 passes and shows "2020/5--2020/5". A
                    	// start of 2021/1 with an end of 2020/12 is refused with a toast, and the
                    	// text keeps its old value.
                    	if(startYear>endYear)
                    	{
                    		ToastUtil.show("起始日期不能大于结束日期");
                    	}else if(startYear==endYear)
                    	{
                    		// Adding 1 to both sides does not change the result, and equal months
                    		// are accepted.
                    		if(startMonthOfYear+1>endMonthOfYear+1)
                    		{
                        		ToastUtil.show("起始日期不能大于结束日期");

                    		}else {
                    			// Months are shown one-based, so month index 0 is shown as 1.
                    			dateText1.setText(startYear+"/"+(startMonthOfYear + 1)+"--"+endYear+"/"+(endMonthOfYear + 1));
							}
                    	}else {
                    		dateText1.setText(startYear+"/"+(startMonthOfYear + 1)+"--"+endYear+"/"+(endMonthOfYear + 1));
						}
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), false);
        dialog.show();
    }
	
    /**
     * 时间段选择器
     */
    private void pickSecondDate() {
        // Works like pickFirstDate, with the same year-and-month check, but writes dateText2.
        Calendar cal = Calendar.getInstance();
        DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(this, 0,
                new DoubleDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear,
                            int startMonthOfYear, int startDayOfMonth,
                            DatePicker endDatePicker, int endYear,
                            int endMonthOfYear, int endDayOfMonth) {
                        String desc = String.format("开始时间：%d-%d-%d\n结束时间：%d-%d-%d\n",
                                startYear, startMonthOfYear + 1, startDayOfMonth,
                                endYear, endMonthOfYear + 1, endDayOfMonth);
                        Log.d("sms", "开始年月=="+startYear+"/"+(startMonthOfYear + 1)+"/"+endYear+"/"+(endMonthOfYear + 1));
                    	if(startYear>endYear)
                    	{
                    		ToastUtil.show("起始日期不能大于结束日期");
                    	}else if(startYear==endYear)
                    	{
                    		if(startMonthOfYear+1>endMonthOfYear+1)
                    		{
                        		ToastUtil.show("起始日期不能大于结束日期");

                    		}else {
                    			dateText2.setText(startYear+"/"+(startMonthOfYear + 1)+"--"+endYear+"/"+(endMonthOfYear + 1));
							}
                    	}else {
                    		dateText2.setText(startYear+"/"+(startMonthOfYear + 1)+"--"+endYear+"/"+(endMonthOfYear + 1));
                    	}
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), false);
        dialog.show();
    }
	    /**
     * 时间段选择器
     */
    private void pickThirdDate() {
        // Works like pickFirstDate, with the same year-and-month check, but writes dateText3.
        Calendar cal = Calendar.getInstance();
        DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(this, 0,
                new DoubleDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear,
                            int startMonthOfYear, int startDayOfMonth,
                            DatePicker endDatePicker, int endYear,
                            int endMonthOfYear, int endDayOfMonth) {
                        String desc = String.format("开始时间：%d-%d-%d\n结束时间：%d-%d-%d\n",
                                startYear, startMonthOfYear + 1, startDayOfMonth,
                                endYear, endMonthOfYear + 1, endDayOfMonth);
                        Log.d("sms", "开始年月=="+startYear+"/"+(startMonthOfYear + 1)+"/"+endYear+"/"+(endMonthOfYear + 1));
                    	if(startYear>endYear)
                    	{
                    		ToastUtil.show("起始日期不能大于结束日期");
                    	}else if(startYear==endYear)
                    	{
                    		if(startMonthOfYear+1>endMonthOfYear+1)
                    		{
                        		ToastUtil.show("起始日期不能大于结束日期");
                    		}else {
                    			dateText3.setText(startYear+"/"+(startMonthOfYear + 1)+"--"+endYear+"/"+(endMonthOfYear + 1));
							}
                    	}else {
                    		dateText3.setText(startYear+"/"+(startMonthOfYear + 1)+"--"+endYear+"/"+(endMonthOfYear + 1));

                    	}
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), false);
        dialog.show();
    }
}
