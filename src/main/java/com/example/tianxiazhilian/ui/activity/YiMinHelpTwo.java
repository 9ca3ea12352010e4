/*
 * Collects a second questionnaire step of up to three rows, net assets, budget and highest degree,
 * then saves them and opens YiMinHelpThreeActivity. Each row pairs a family relation picked from a
 * popup with a typed entry. Every tap goes through the one onClick switch, which opens a popup
 * list, reveals another row, or validates and submits. The popup styles share the popupWindow
 * field and the temselectedmap flag map, and the public set methods write a pick into its TextView
 * and dismiss whichever popup that field holds. Application.totalCount is a static counter of
 * visible rows, reset to 1 on create and on back.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.HelpOptionAdapter;
import com.example.tianxiazhilian.adapter.YiMinHelpAdapter4;
import com.example.tianxiazhilian.adapter.YiMinHelpTwoAdapter;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YiMinHelpTwo extends BaseActivity implements View.OnClickListener{

	/**
	 * Three row containers; rows 2 and 3 are revealed in order by the add button, driven by
	 * Application.totalCount.
	 */
	RelativeLayout totalLayout1;
	RelativeLayout totalLayout2;
	RelativeLayout totalLayout3;
	RelativeLayout educationLayout;
	RelativeLayout netAssetLayout;
	private TextView wealthText;
	/**
	 * Typed entries paired by index with relation1Text to relation3Text; submit requires each pair
	 * to be both filled or both empty.
	 */
	EditText yearEdit1;
	EditText yearEdit2;
	EditText yearEdit3;
	Button addButton;
	/**
	 * Holds only the most recently shown popup; every show method overwrites it, so later dismiss
	 * calls act on that one.
	 */
	PopupWindow popupWindow;
	Button relationButton1;
	Button relationButton2;
	Button relationButton3;
	private TextView relation1Text;
	private TextView relation2Text;
	private TextView relation3Text;
	EditText budgetEdit;
	private TextView countryText;
	private TextView educationText;
	RelativeLayout submitLayout;

	/**
	 * Bound only by showRelationPopup, so it is null until a relation button is first tapped.
	 */
	private ListView relationList;
	private TextView matchTitleText;  //弹出的选项的标题
	private Button matchBackButton; // 弹出标题下的返回按钮
	private ListView matchList; //匹配的选项

	private HelpOptionAdapter relationAdapter;

	private HashMap<Integer,Boolean> temselectedmap=new HashMap<Integer, Boolean>();   //各选项的选中状态

	private List<String> temList1=new ArrayList<String>();  //弹出的金钱选项
	/**
	 * Relation values already shown in the three rows, rebuilt on every relation-button tap so the
	 * popup can drop taken options.
	 */
	private List<String> sureList=new ArrayList<String>();

	/**
	 * Full relation option list, reloaded on each tap and then pruned of entries found in
	 * sureList.
	 */
	private List<String> temmatchList2 = new ArrayList<String>();

	private List<String> degreeList = new ArrayList<String>();  //弹出的学历选项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yiminhelptwo);
		// Resets the shared row counter so this screen starts counting from one visible row,
		// whatever an earlier visit left.
		Application.totalCount = 1;
		InitTitleBar();
		init();
	}

	private void InitTitleBar(){
		TopBarHelper topbar = TopBarHelper.getInstance();
		topbar.setTitle(this,"移民帮帮测",0);
		topbar.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
	}

	private void init(){
		 submitLayout = (RelativeLayout)findViewById(R.id.relative_zailaiyibu);
		 submitLayout.setOnClickListener(this);
         educationLayout = (RelativeLayout)findViewById(R.id.relative_xueli);
		 educationLayout.setOnClickListener(this);
		 netAssetLayout = (RelativeLayout)findViewById(R.id.relative_jingzichan);
		 netAssetLayout.setOnClickListener(this);
		 totalLayout1 = (RelativeLayout)findViewById(R.id.relaticve_zong1);
		 totalLayout1.setOnClickListener(this);
		 totalLayout2 = (RelativeLayout)findViewById(R.id.relaticve_zong2);
		 totalLayout2.setOnClickListener(this);
		 totalLayout3 = (RelativeLayout)findViewById(R.id.relaticve_zong3);
		 totalLayout3.setOnClickListener(this);
		 relationButton1 = (Button)findViewById(R.id.yiminrelative1);
		 relationButton1.setOnClickListener(this);
		 relationButton2 = (Button)findViewById(R.id.yiminrelative2);
		 relationButton2.setOnClickListener(this);
		 relationButton3 = (Button)findViewById(R.id.yiminrelative3);
		 relationButton3.setOnClickListener(this);
		 addButton = (Button)findViewById(R.id.relative_add);
		 addButton.setOnClickListener(this);
		 yearEdit1 = (EditText)findViewById(R.id.edit1);
         yearEdit2 = (EditText)findViewById(R.id.edit2);
		 yearEdit3 = (EditText)findViewById(R.id.edit3);
		 wealthText = (TextView)findViewById(R.id.tuhao);
		 relation1Text = (TextView)findViewById(R.id.text1);
		 relation2Text = (TextView)findViewById(R.id.text2);
		 relation3Text = (TextView)findViewById(R.id.text3);
		 budgetEdit = (EditText)findViewById(R.id.yusuan);
		 countryText = (TextView)findViewById(R.id.xuanzeguojia);
		 educationText = (TextView)findViewById(R.id.xueli);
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
                // Resets the counter on leaving as well, so the next screen that reads it does not
                // see this screen's row count.
                Application.totalCount = 1;
                finish();
                break;
            case R.id.relative_jingzichan:
                // showMatchPopup must run first, because it inflates the list layout and assigns
                // matchTitleText and matchList, which are null before the first popup.
                showMatchPopup(findViewById(R.id.relative_jingzichan));
                matchTitleText.setText("净资产");
                temList1 = new ArrayList<String>();
                temList1.add("100万以下");
                temList1.add("100-500万");
                temList1.add("500-1000万");
                temList1.add("1000-3000万");
                temList1.add("3000万以上");
                // Resets flags only for keys 0 to 4; keys left from a longer list, such as 5 and 6
                // after the seven-entry degree list, keep their previous values.
                for (int i=0; i<temList1.size(); i++){
                    temselectedmap.put(i,false);
                }
                YiMinHelpTwoAdapter adapter = new YiMinHelpTwoAdapter(this, temList1, temselectedmap);
                matchList.setAdapter(adapter);
                break;

            case R.id.matchbuttongoback:
                popupWindow.dismiss();
                break;

            case R.id.relative_xueli:
                showMatchPopup(findViewById(R.id.relative_xueli));
                matchTitleText.setText("学历");
                degreeList = new ArrayList<String>();
                degreeList.add("小学");
                degreeList.add("初中");
                degreeList.add("中专");
                degreeList.add("大专");
                degreeList.add("本科");
                degreeList.add("硕士");
                degreeList.add("博士");
                // Resets keys 0 to 6 for the seven degree entries in the same shared map the
                // net-asset popup uses.
                for (int i=0; i<degreeList.size(); i++){
                    temselectedmap.put(i,false);
                }
                YiMinHelpAdapter4 adapter4 = new YiMinHelpAdapter4(this,degreeList,temselectedmap);
                matchList.setAdapter(adapter4);
                break;

            case R.id.relative_add:
                // Example: from 1, the first tap makes it 2 and reveals row 2; the second makes it
                // 3, reveals row 3 and hides the add button, so no further taps can arrive.
                Application.totalCount++;
                if(Application.totalCount == 2){
                    totalLayout2.setVisibility(View.VISIBLE);
                }else if(Application.totalCount ==3){
                    totalLayout3.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                }
                break;

            case R.id.relative_zailaiyibu:
                // Checks run top to bottom and stop at the first failure, rows first. A relation
                // with no entry, or an entry with no relation, fails; for example relation1 "配偶"
                // with yearEdit1 blank shows the toast, while both blank passes on to row 2.
                if (relation1Text.getText().toString().trim().isEmpty() && !yearEdit1.getText().toString().trim().isEmpty()){
                    ToastUtil.show("请填写考试对应的成绩");
                }else if (!relation1Text.getText().toString().trim().isEmpty() && yearEdit1.getText().toString().trim().isEmpty()){
                    ToastUtil.show("请填写考试对应的成绩");
                }else if(relation2Text.getText().toString().trim().isEmpty() && !yearEdit2.getText().toString().trim().isEmpty()){
                    ToastUtil.show("请填写考试对应的成绩");
                }else if (!relation2Text.getText().toString().trim().isEmpty() && yearEdit2.getText().toString().trim().isEmpty()){
                    ToastUtil.show("请填写考试对应的成绩");
                }else if (relation3Text.getText().toString().trim().isEmpty() && !yearEdit3.getText().toString().trim().isEmpty()){
                    ToastUtil.show("请填写考试对应的成绩");
                }else if (!relation3Text.getText().toString().trim().isEmpty() && yearEdit3.getText().toString().trim().isEmpty()){
                    ToastUtil.show("请填写考试对应的成绩");
                }else if(countryText.getText().toString().trim().equals("出国君会给你保密的哦")){
                    ToastUtil.show("请选择家庭净资产");
                }else if(budgetEdit.getText().toString().trim().isEmpty()){
                    ToastUtil.show("请填入预算");
                }else if(educationText.getText().toString().trim().equals("请选择")){
                    ToastUtil.show("请选择最高学历");
                }else {
                    // All nine trimmed values are written to the store, each under its own file
                    // name and key, before the next screen starts; unused rows are saved as empty
                    // strings.
                    Intent intent = new Intent(this, YiMinHelpThreeActivity.class);
                    SerializableFileStore.getInstance().writeFile(relation1Text.getText().toString().trim(),"wycgyimin_text1", AppConstants.yiminText1Key);
                   SerializableFileStore.getInstance().writeFile(yearEdit1.getText().toString().trim(), "wycgyimin_nianji_edit1", AppConstants.yiminNianjiEdit1Key);
                    SerializableFileStore.getInstance().writeFile(relation2Text.getText().toString().trim(), "wycgyimin_text2", AppConstants.yiminText2Key);
                   SerializableFileStore.getInstance().writeFile(yearEdit2.getText().toString().trim(), "wycgyimin_nianji_edit2", AppConstants.yiminNianjiEdit2Key);
                    SerializableFileStore.getInstance().writeFile(relation3Text.getText().toString().trim(), "wycgyimin_text3", AppConstants.yiminText3Key);
                   SerializableFileStore.getInstance().writeFile(yearEdit3.getText().toString().trim(), "wycgyimin_nianji_edit3", AppConstants.yiminNianjiEdit3Key);
                   SerializableFileStore.getInstance().writeFile(countryText.getText().toString().trim(), "wycgyimin_assets", AppConstants.yiminJingzichanKey);
                    SerializableFileStore.getInstance().writeFile(budgetEdit.getText().toString().trim(), "wycgyimin_budget", AppConstants.yiminYusuanKey);
                   SerializableFileStore.getInstance().writeFile(educationText.getText().toString().trim(), "wycgyimin_highest_degree", AppConstants.yiminZuigaoxueliKey);
                    startActivity(intent);
                }
                break;

            case R.id.yiminrelative1:
                // Rebuilt on every tap so the taken values are re-read from the three text views
                // instead of piling up across taps.
                sureList = new ArrayList<String>();
                loadAdapter2Data();
                getTemfenList();
                showRelationPopup(findViewById(R.id.yiminrelative1));
                // Marks keys 0 to (options minus taken) minus 1 unselected. Example: with 配偶 and
                // 子女 already in rows, 3 - 2 = 1, so only key 0 is reset, matching the single
                // option 父母 that remains.
                for (int i=0; i<temmatchList2.size()-sureList.size(); i++){
                    temselectedmap.put(i,false);
                }

                // Drops every option already shown in any row, this row's own current value
                // included, so the popup lists only relations that no row holds.
                for (int i=0 ;i<sureList.size(); i++){
                    for (int j=0; j<temmatchList2.size(); j++){
                        if (temmatchList2.get(j).toString().equals(sureList.get(i).toString())){
                            temmatchList2.remove(j);
                        }
                    }
                }
                // The list is built for the first row: relation1Text is the view handed to the
                // adapter alongside the pruned options and flags.
                relationAdapter = new HelpOptionAdapter(this,temmatchList2, temselectedmap,relation1Text);
                relationList.setAdapter(relationAdapter);
                break;

            // Same flow as the first button but handed relation2Text; the log line prints how many
            // relation values are already taken.
            case R.id.yiminrelative2:
                sureList = new ArrayList<String>();
                loadAdapter2Data();
                getTemfenList();
                Log.d("smss", "temfenlist=="+sureList.size());
                showRelationPopup(findViewById(R.id.yiminrelative2));
                for (int i=0; i<temmatchList2.size()-sureList.size(); i++){
                    temselectedmap.put(i,false);
                }
                for (int i=0 ;i<sureList.size(); i++){
                    for (int j=0; j<temmatchList2.size(); j++){
                        if (temmatchList2.get(j).toString().equals(sureList.get(i).toString())){
                            temmatchList2.remove(j);
                        }
                    }
                }
                relationAdapter = new HelpOptionAdapter(this,temmatchList2, temselectedmap,relation2Text);
                relationList.setAdapter(relationAdapter);
                break;

            // Third-row copy of the same flow, handed relation3Text.
            case R.id.yiminrelative3:
                sureList = new ArrayList<String>();
                loadAdapter2Data();
                getTemfenList();
                showRelationPopup(findViewById(R.id.yiminrelative3));
                for (int i=0; i<temmatchList2.size()-sureList.size(); i++){
                    temselectedmap.put(i,false);
                }
                for (int i=0 ;i<sureList.size(); i++){
                    for (int j=0; j<temmatchList2.size(); j++){
                        if (temmatchList2.get(j).toString().equals(sureList.get(i).toString())){
                            temmatchList2.remove(j);
                        }
                    }
                }
                relationAdapter = new HelpOptionAdapter(this,temmatchList2, temselectedmap,relation3Text);
                relationList.setAdapter(relationAdapter);
                break;


        }
    }

    /**
     * Inflates a fresh full-screen list popup on every call and rebinds matchList, matchBackButton
     * and matchTitleText to it, so callers set the title and adapter afterwards. The popup is
     * focusable and placed with right gravity. Its back button routes to onClick, and any touch
     * that reaches the root view dismisses it; returning false leaves the touch unconsumed.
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
     * Writes a picked value into wealthText and closes the current popup only if one is showing;
     * the int argument is not read.
     */
    public void setWealthText(String text, int i){
        wealthText.setText(text);
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the relation options as a full-width, wrap-height popup dropped below the tapped
     * button, binds relationList to it and replaces any earlier popupWindow reference.
     */
    private void showRelationPopup(View v){
        View view = getLayoutInflater().inflate(R.layout.pipeikaishi,null,false);
        popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT,true);
        relationList = (ListView) view.findViewById(R.id.popupWindow_kaoshi_listview);
        // 显示窗口
        popupWindow.showAsDropDown(v);
        view.setOnTouchListener(new View.OnTouchListener() {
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
     * Writes a picked relation into the given row view and dismisses popupWindow, which must
     * already have been set by a show call.
     */
    public void setRelationValue(String text, TextView textView){
        textView.setText(text);
        popupWindow.dismiss();
    }

    /**
     * Collects the untrimmed, non-empty relation texts in row order 1, 2, 3; equal values in two
     * rows are both added.
     */
    private void getTemfenList(){
        if (!relation1Text.getText().toString().isEmpty()){
            sureList.add(relation1Text.getText().toString());
        }
        if (!relation2Text.getText().toString().isEmpty()){
            sureList.add(relation2Text.getText().toString());
        }
        if (!relation3Text.getText().toString().isEmpty()){
            sureList.add(relation3Text.getText().toString());
        }
    }

    /**
     * Restores the three relation choices in fixed order before each pruning pass.
     */
    private void loadAdapter2Data(){
        temmatchList2 = new ArrayList<String>();

        temmatchList2.add("配偶");
        temmatchList2.add("子女");
        temmatchList2.add("父母");
    }

    /**
     * countryText is the view the submit check compares against its net-asset placeholder; like
     * setEducation, this dismisses popupWindow without a null check.
     */
    public void setCountry(String string){
        countryText.setText(string);
        popupWindow.dismiss();
    }

    /**
     * educationText must move off its "请选择" placeholder for submit to pass the degree check.
     */
    public void setEducation(String string){
        educationText.setText(string);
        popupWindow.dismiss();
    }
}
