/*
 * Shows the details of one consulting plan passed in through the launching Intent, together with
 * the replies attached to it. onCreate inflates the layout and calls initViews, which reads the
 * ConsultingPlan and uses its region text to show one of three sections (留学方案, 游学方案 or 移民方案) and
 * hide the other two. Within the chosen section each row is filled from a plan getter and hidden
 * when that value is null, empty or zero. The plan's comments feed a PlanListAdapter2 list, with a
 * placeholder layout shown when there are none. onClick handles the back and share buttons, and
 * onResume/onPause report the page to the Umeng analytics agent.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.mylist.MyListView;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.PlanListAdapter2;
import com.example.tianxiazhilian.entity.ConsultingPlan;
import com.umeng.analytics.MobclickAgent;

/**
 * 方案详情界面
 */
public class FangAnDetail extends BaseActivity implements View.OnClickListener {
	// 移民
    //目标国家
	private TextView immigrationTargetValueText;
	//移民目的
	private TextView immigrationPurposeText;
	//想要获得的身份类型
	private TextView desiredIdentityText;
	//随行人员
	private TextView companionsText;
	//家庭净资产
	private TextView netAssetsText;
	//预算
	private TextView immigrationBudgetText;
	//最高学历
	private TextView highestEducationText;
	//雅思
	private TextView ieltsImmigrationText;
	//托福
	private TextView toeflImmigrationText;
	//可接受居住时间
	private TextView residenceTimeText;
	//备注
	private TextView immigrationRemarksText;

	// 游学
	//目标国家
	private TextView studyTargetCountryText;
	//计划游学时间
	private TextView studyTimeText;
	//游学天数
	private TextView studyDaysText;
	//游学行程要求
	private TextView itineraryRequirementText;
	//游学预算
	private TextView studyBudgetText;
	//出发城市
	private TextView departureCityText;
	//游学备注
	private TextView studyRemarksText;

	// 留学
	//留学方案
	private RelativeLayout abroadLayout;
	//意向国家
	private TextView intendedCountryText;
	//计划攻读层级
	private TextView degreeLevelText;
	//出国时间
	private TextView departureTimeText;
	//目前就读年级
	private TextView currentGradeText;
	//目前就读学校
	private TextView currentSchoolText;
	//成绩平均分（GPA）
	private TextView gpaText;
	//TOFEL
	private TextView toeflText;
	//TOFEL_JUNIOR
	private TextView toeflJuniorText;
	//IELTS
	private TextView ieltsText;
	//SAT
	private TextView satText;
	//ACT
	private TextView actText;
	//GMAT：
	private TextView gmatText;
	//GRE：
	private TextView greText;
	//SSAT
	private TextView ssatText;
	//预算
	private TextView budgetText;
	//备注
	private TextView remarksText;
	//申请类型内容视图
    private TextView applicationTypeText;

	/**
	 * Section containers: initViews makes only the one matching the plan's region visible and
	 * hides the other two; if the region matches none of the three strings, all keep the
	 * visibility set in the layout file.
	 */
	private RelativeLayout immigrationLayout;
	private RelativeLayout studyLayout;
	/**
	 * Placeholder shown instead of the reply list when the plan has no comments.
	 */
	private RelativeLayout emptyLayout;
	private Button backButton;
	private ImageView shareButton;
	/**
	 * Both start empty and are overwritten in initViews with the plan's name and region.
	 */
	private String planTitle = "";
	private String planType = "";
	MyListView planListView;//回复列表
	PlanListAdapter2 planAdapter;//回复适配器
	/**
	 * Read from the launching Intent in initViews; every row is derived from it, and several
	 * getters are reused for differently labelled rows, for example getViewCount feeds the GPA
	 * row.
	 */
	private ConsultingPlan plan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangandetails);
		// All lookups and binding run here, right after setContentView, because findViewById only
		// finds views once the layout is inflated.
		initViews();
	}

	// 加载布局组件ID
	private void initViews() {
		budgetText = (TextView) findViewById(R.id.buget);
		emptyLayout = (RelativeLayout) findViewById(R.id.no_fangan);
		immigrationLayout = (RelativeLayout) findViewById(R.id.relative_yimin);
		studyLayout = (RelativeLayout) findViewById(R.id.relative_youxue);
		abroadLayout = (RelativeLayout) findViewById(R.id.relative_liuxue);
		planListView = (MyListView) findViewById(R.id.falistview);

		// 从Intent中取出方案实体
		plan = (ConsultingPlan) getIntent().getBundleExtra("data").get("entity");
		// Needs getBundleExtra("data") to hold a ConsultingPlan under "entity": a missing bundle
		// fails on the line above with a NullPointerException, and a missing entity fails here.
		planTitle = plan.getPlanName();
		// planType holds the region, the same value the branch below compares against.
		planType = plan.getRegion();

		shareButton = (ImageView) findViewById(R.id.fafenxiang);
		// Both buttons share this activity as listener; onClick tells them apart by view id.
		shareButton.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.fxback);
		backButton.setOnClickListener(this);


        //申请类型
		applicationTypeText = findViewById(R.id.shenqingleixing);

		//意向国家
		intendedCountryText = findViewById(R.id.yixiangguojia);

        //计划攻读层级
		degreeLevelText = findViewById(R.id.gongducengji);

        //出国时间
		departureTimeText = findViewById(R.id.chuguoshijian);

        //就读年级
		currentGradeText = findViewById(R.id.jiudunianji);

		// Study-abroad views are looked up for every plan, while the study-tour and immigration
		// views are looked up only inside their own branch and stay null otherwise.
		currentSchoolText = findViewById(R.id.jiuduxuexiao);

		gpaText = findViewById(R.id.gpa);

		toeflText = findViewById(R.id.TOEFL);

		toeflJuniorText = findViewById(R.id.TOEFLJUNIOR);

		ieltsText = findViewById(R.id.IELTS);

		satText = findViewById(R.id.SAT);

		actText = findViewById(R.id.ACT);

		gmatText = findViewById(R.id.GMAT);

		greText = findViewById(R.id.GRE);

		ssatText = findViewById(R.id.SSAT);

		remarksText = findViewById(R.id.remarks);

        //如果是留学方案加载的数据
		if (plan.getRegion().equals("留学方案")) {
			// getRegion() is dereferenced by equals here, so the region must be non-null to reach
			// any branch.
			abroadLayout.setVisibility(View.VISIBLE);
			studyLayout.setVisibility(View.GONE);
			immigrationLayout.setVisibility(View.GONE);

			//判空申请类型
            if (plan.getRegion() != null && !plan.getRegion().isEmpty()) {
				applicationTypeText.setVisibility(View.VISIBLE);
				// Having matched the equals test, the region is non-empty at this point, so this
				// row is always shown, reading "留学方案".
				applicationTypeText.setText(buildLabeledText("申请类型: ",plan.getRegion()));
			}else { applicationTypeText.setVisibility(View.GONE); }

			//判空意向国家
            if (plan.getTags() != null && plan.getTags().size() != 0) {
				String country = "";
				intendedCountryText.setVisibility(View.VISIBLE);
				for (int i = 0; i < plan.getTags().size(); i++) {
					// Tags are joined with a space after each one, so ["A", "B"] gives "A B " with
					// a trailing space.
					country = country + plan.getTags().get(i).toString() + " ";
				}
				// This branch uses buildLabeledText, giving a gray label and an HTML-escaped
				// value.
				intendedCountryText.setText(buildLabeledText("意向国家: ", country));
			}else { intendedCountryText.setVisibility(View.GONE); }

			//判空出国时间
            if (plan.getSummary() != null && !plan.getSummary().isEmpty()) {
				departureTimeText.setVisibility(View.VISIBLE);
				// Rows in this branch reuse general plan getters: summary for departure time,
				// title for degree level, coverUrl for grade and imageUrl for school.
				departureTimeText.setText(buildLabeledText("出国时间: ",plan.getSummary()));
			}else { departureTimeText.setVisibility(View.GONE); }

			//判空计划攻读层级
            if (plan.getTitle() != null && !plan.getTitle().isEmpty()) {
				degreeLevelText.setVisibility(View.VISIBLE);
				degreeLevelText.setText(buildLabeledText("计划攻读层级: ",plan.getTitle()));
			}else { degreeLevelText.setVisibility(View.GONE); }

			//判空目前就读年级
            if (plan.getCoverUrl() != null && !plan.getCoverUrl().isEmpty()) {
				currentGradeText.setVisibility(View.VISIBLE);
				currentGradeText.setText(buildLabeledText("目前就读年级: ",plan.getCoverUrl()));
			}else { currentGradeText.setVisibility(View.GONE); }

			//判空目前就读学校
            if (plan.getImageUrl() != null && !plan.getImageUrl().isEmpty()) {
				currentSchoolText.setVisibility(View.VISIBLE);
				currentSchoolText.setText(buildLabeledText("目前就读学校: ",plan.getImageUrl()));
			}else { currentSchoolText.setVisibility(View.GONE); }

			//判空成绩平均分（GPA）
            if (plan.getViewCount() == 0) {
				// Numeric rows treat 0 as not provided, so a real score of 0 is hidden; otherwise
				// the value is turned into text by concatenation, e.g. a viewCount of 3 shows
				// "成绩平均分（GPA）: 3".
				gpaText.setVisibility(View.GONE);
			}else { gpaText.setVisibility(View.VISIBLE); gpaText.setText(buildLabeledText("成绩平均分（GPA）: ","" + plan.getViewCount()));}

			//判空TOEFL
            if (plan.getLikeCount() == 0) {
				toeflText.setVisibility(View.GONE);
			}else { toeflText.setVisibility(View.VISIBLE); toeflText.setText(buildLabeledText("TOEFL: ","" + plan.getLikeCount()));}


			//判空TOEFLJUNIOR
            if (plan.getFavoriteCount() == 0) {
				toeflJuniorText.setVisibility(View.GONE);
			}else { toeflJuniorText.setVisibility(View.VISIBLE); toeflJuniorText.setText(buildLabeledText("TOEFL_JUNIOR: ",""+plan.getFavoriteCount()));}


			//判空IELTS
            if (plan.getShareCount() == 0) {
				ieltsText.setVisibility(View.GONE);
			}else { ieltsText.setVisibility(View.VISIBLE); ieltsText.setText(buildLabeledText("IELTS: ","" + plan.getShareCount()));}


			//判空SAT
            if (plan.getPrice() == 0) {
				satText.setVisibility(View.GONE);
			}else { satText.setVisibility(View.VISIBLE); satText.setText(buildLabeledText("SAT: ","" + plan.getPrice()));}


			//判空ACT
            if (plan.getDiscount().longValue() == 0) {
				// getDiscount returns an object, so it is compared through longValue() while the
				// row shows its string form.
				actText.setVisibility(View.GONE);
			}else { actText.setVisibility(View.VISIBLE); actText.setText(buildLabeledText("ACT: ","" + plan.getDiscount()));}

			//判空GMAT
            if (plan.getMinPrice() == 0) {
				gmatText.setVisibility(View.GONE);
			}else { gmatText.setVisibility(View.VISIBLE); gmatText.setText(buildLabeledText("GMAT: ","" + plan.getMinPrice()));}


			//判空GRE
            if (plan.getMaxPrice() == 0) {
				greText.setVisibility(View.GONE);
			}else { greText.setVisibility(View.VISIBLE); greText.setText(buildLabeledText("GRE: ","" + plan.getMaxPrice()));}


			//判空SSAT
            if (plan.getDuration() == 0) {
				ssatText.setVisibility(View.GONE);
			}else { ssatText.setVisibility(View.VISIBLE); ssatText.setText(buildLabeledText("SSAT: ","" + plan.getDuration()));}


			//判空预算
            if (plan.getLocation() != null && !plan.getLocation().isEmpty()) {
				budgetText.setVisibility(View.VISIBLE);
				// Budget comes from getLocation and is shown without a unit here, unlike the
				// immigration branch.
				budgetText.setText(buildLabeledText("预算: ",""+plan.getLocation()));
			}else { budgetText.setVisibility(View.GONE); }


			//判空备注
            if (plan.getCity() != null && !plan.getCity().isEmpty()) {
				remarksText.setVisibility(View.VISIBLE);
				// getCity supplies the remarks row in all three branches.
				remarksText.setText(buildLabeledText("备注: ",plan.getCity()));
			}else { remarksText.setVisibility(View.GONE); }

			// 游学
		} else if (plan.getRegion().equals("游学方案")) {
			// Study-tour views are looked up only inside this branch, so those fields stay null
			// unless the region is "游学方案".
			abroadLayout.setVisibility(View.GONE);
			studyLayout.setVisibility(View.VISIBLE);
			immigrationLayout.setVisibility(View.GONE);


			// 目标国家
			studyTargetCountryText = (TextView) findViewById(R.id.yx_mubiaoguojia);
			// 计划游学时间
			studyTimeText = (TextView) findViewById(R.id.yx_youxueshijian);
			// 游学天数
			studyDaysText = (TextView) findViewById(R.id.yx_youxuetianshu);
			// 游学行程要求
			itineraryRequirementText = (TextView) findViewById(R.id.yx_xingchengyaoqiu);
			// 游学预算
			studyBudgetText = (TextView) findViewById(R.id.yx_youxueyusuan);
			// 出发城市
			departureCityText = (TextView) findViewById(R.id.yx_city);
			// 备注
			studyRemarksText = (TextView) findViewById(R.id.yxremarks);

			//判空申请类型
			if (plan.getRegion() != null && !plan.getRegion().isEmpty()) {
				applicationTypeText.setVisibility(View.VISIBLE);
				applicationTypeText.setText(buildLabeledText("申请类型: ",plan.getRegion()));
			}else { applicationTypeText.setVisibility(View.GONE); }


			//判空目标国家
            if (plan.getTags() != null && plan.getTags().size() != 0) {
				String country = "";
				studyTargetCountryText.setVisibility(View.VISIBLE);
				for (int i = 0; i < plan.getTags().size(); i++) {
					country = country + plan.getTags().get(i).toString() + " ";
				}
				// This branch and the immigration branch set plain Strings rather than
				// buildLabeledText output, so the label is not gray and no HTML is parsed.
				studyTargetCountryText.setText("目标国家: " + country);
			}else { studyTargetCountryText.setVisibility(View.GONE); }

			//判空计划游学时间
            if (plan.getSummary() != null && !plan.getSummary().isEmpty()) {
				studyTimeText.setVisibility(View.VISIBLE);
				studyTimeText.setText("计划游学时间: " + plan.getSummary());
			}else { studyTimeText.setVisibility(View.GONE); }

			//判空游学天数
            if (plan.getStartDate() != null && !plan.getStartDate().isEmpty()) {
				studyDaysText.setVisibility(View.VISIBLE);
				// Days come from getStartDate, itinerary requirements from getEndDate and the
				// departure city from getDeadline.
				studyDaysText.setText("计划游学天数: " + plan.getStartDate());
			}else { studyDaysText.setVisibility(View.GONE); }

			//判空游学行程要求
            if (plan.getEndDate() != null && !plan.getEndDate().isEmpty()) {
				itineraryRequirementText.setVisibility(View.VISIBLE);
				itineraryRequirementText.setText("行程要求: " + plan.getEndDate());
			}else { itineraryRequirementText.setVisibility(View.GONE); }

			//判空游学预算
            if (plan.getLocation() != null && !plan.getLocation().isEmpty()) {
				studyBudgetText.setVisibility(View.VISIBLE);
				studyBudgetText.setText("游学预算: " + plan.getLocation());
			}else { studyBudgetText.setVisibility(View.GONE); }

			//判空出发城市
            if (plan.getDeadline() != null && !plan.getDeadline().isEmpty()) {
				departureCityText.setVisibility(View.VISIBLE);
				departureCityText.setText("出发城市: " + plan.getDeadline());
			}else { departureCityText.setVisibility(View.GONE); }

			//判空备注
            if (plan.getCity() != null && !plan.getCity().isEmpty()) {
				studyRemarksText.setVisibility(View.VISIBLE);
				studyRemarksText.setText("备注: " + plan.getCity());
			}else { studyRemarksText.setVisibility(View.GONE); }

			// 移民
		} else if (plan.getRegion().equals("移民方案")) {
			// Immigration views are likewise looked up only here and stay null for other regions.
			abroadLayout.setVisibility(View.GONE);
			studyLayout.setVisibility(View.GONE);
			immigrationLayout.setVisibility(View.VISIBLE);
			// 目标国家
			immigrationTargetValueText = (TextView) findViewById(R.id.ym_mibiaogujia);

			// 移民目的
			immigrationPurposeText = (TextView) findViewById(R.id.ym_mudi);
			// 想要获得的身份类型
			desiredIdentityText = (TextView) findViewById(R.id.ym_huodeshenfen);
			// 随行人员
			companionsText = (TextView) findViewById(R.id.ym_peiou);
			// 家庭净资产
			netAssetsText = (TextView) findViewById(R.id.ym_jingzichan);
			// 预算
			immigrationBudgetText = (TextView) findViewById(R.id.ym_yusuan);
			// 最高学历
			highestEducationText = (TextView) findViewById(R.id.ym_zuigaoxueli);
			// 雅思
			ieltsImmigrationText = (TextView) findViewById(R.id.ym_yasi);
			// 托福
			toeflImmigrationText = (TextView) findViewById(R.id.ym_tuofu);
			// 可接受居住时间
			residenceTimeText = (TextView) findViewById(R.id.ym_jieshoushijian);
			// 备注
			immigrationRemarksText = (TextView) findViewById(R.id.ym_remarks);

			//判空申请类型
			if (plan.getRegion() != null && !plan.getRegion().isEmpty()) {
				applicationTypeText.setVisibility(View.VISIBLE);
				applicationTypeText.setText("申请类型: " + plan.getRegion());
			}else { applicationTypeText.setVisibility(View.GONE); }

			//判空目标国家
            if (plan.getTags() != null && plan.getTags().size() != 0) {
				String country = "";
				immigrationTargetValueText.setVisibility(View.VISIBLE);
				for (int i = 0; i < plan.getTags().size(); i++) {
					country = country + plan.getTags().get(i).toString() + " ";
				}
				immigrationTargetValueText.setText("目标国家: " + country);
			}else { immigrationTargetValueText.setVisibility(View.GONE); }

			//判空移民目的
            if (plan.getLanguage() != null && !plan.getLanguage().isEmpty()) {
				immigrationPurposeText.setVisibility(View.VISIBLE);
				// Purpose comes from getLanguage and the desired identity type from getSchool.
				immigrationPurposeText.setText("移民目的: " + plan.getLanguage());
			}else { immigrationPurposeText.setVisibility(View.GONE); }

			//判空想获得的身份类型
            if (plan.getSchool() != null && !plan.getSchool().isEmpty()) {
				desiredIdentityText.setVisibility(View.VISIBLE);
				desiredIdentityText.setText("想要获得的身份类型: " + plan.getSchool());
			}else { desiredIdentityText.setVisibility(View.GONE); }

			//判空随行人员
            if (plan.getFeatures() != null && plan.getFeatures().size() != 0) {
				StringBuffer stringBuffer = new StringBuffer();
				if (plan.getFeatures() != null) {
					// Logs the number of companion entries at debug level under the tag
					// "smss-Abroad".
					Log.d("smss-Abroad", plan.getFeatures().size()+"");
					for (int i = 0; i < plan.getFeatures().size(); i++) {
						// Each companion entry must be a String of the form name:age. A null
						// entry, or one that does not split into name and age, is skipped. Only the first three entries are
						// rendered, joined by 、, e.g. ["配偶:35", "子女:8"] gives 配偶(35岁)、子女(8岁).
						String as = (String) plan.getFeatures().get(i);
						String[] strings = as == null ? new String[0] : as.split(":");
						if (strings.length < 2) {
							continue;
						}
						// The position test uses i, which also counts skipped entries, so with a
						// malformed first entry followed by "子女:8" the text begins with the
						// separator: "、子女(8岁)".
						if (as != null && i == 0) {
							stringBuffer.append(strings[0] + "(" + strings[1] + "岁)");
						} else if (as != null && i == 1) {
							stringBuffer.append("、" + strings[0] + "(" + strings[1] + "岁)");
						} else if (as != null && i == 2) {
							stringBuffer.append("、" + strings[0] + "(" + strings[1] + "岁)");
						}else{
							stringBuffer.append("");
						}
					}
				} else {
					stringBuffer.append("");
				}
				// The StringBuffer is turned into text by concatenation; if every entry was
				// skipped, the row shows only the label.
				companionsText.setText("随行人员: " + stringBuffer);
			}else { companionsText.setVisibility(View.GONE); }

			//判空家庭净资产
            if (plan.getMajor() != null && !plan.getMajor().isEmpty()) {
				netAssetsText.setVisibility(View.VISIBLE);
				netAssetsText.setText("家庭净资产: " + plan.getMajor());
			}else { netAssetsText.setVisibility(View.GONE); }

			//判空预算
            if (plan.getLocation() != null && !plan.getLocation().isEmpty()) {
				immigrationBudgetText.setVisibility(View.VISIBLE);
				// The unit 万 is appended, so a location of "50" shows "预算: 50万".
				immigrationBudgetText.setText("预算: " + plan.getLocation() +"万");
			}else { immigrationBudgetText.setVisibility(View.GONE); }

			//判空最高学历
            if (plan.getLevel() != null && !plan.getLevel().isEmpty()) {
				highestEducationText.setVisibility(View.VISIBLE);
				highestEducationText.setText("最高学历: " + plan.getLevel());
			}else { highestEducationText.setVisibility(View.GONE); }

			//判空托福
            if (plan.getLikeCount() == 0) {
				// TOEFL comes from getLikeCount and IELTS from getShareCount, the same getters as
				// the study-abroad score rows, and 0 again hides the row.
				toeflImmigrationText.setVisibility(View.GONE);
			}else { toeflImmigrationText.setVisibility(View.VISIBLE); toeflImmigrationText.setText("Toefl: " + plan.getLikeCount());}

			//判空雅思
            if (plan.getShareCount() == 0) {
				ieltsImmigrationText.setVisibility(View.GONE);
			}else { ieltsImmigrationText.setVisibility(View.VISIBLE); ieltsImmigrationText.setText("Ielts: " + plan.getShareCount());}

			//判空可接受的居住时间
            if (plan.getRemark() != null && !plan.getRemark().isEmpty()) {
				residenceTimeText.setVisibility(View.VISIBLE);
				// Acceptable residence time comes from getRemark.
				residenceTimeText.setText("可接受居住时间: " + plan.getRemark());
			}else { residenceTimeText.setVisibility(View.GONE); }

			//判空备注
            if (plan.getCity() != null && !plan.getCity().isEmpty()) {
				immigrationRemarksText.setVisibility(View.VISIBLE);
				immigrationRemarksText.setText("备注: " + plan.getCity());
			}else { immigrationRemarksText.setVisibility(View.GONE); }
		}
		// The adapter receives the comments list exactly as the plan returns it, which may be
		// null.
		planAdapter = new PlanListAdapter2(this, plan.getComments());// 调用回复适配器
		planListView.setAdapter(planAdapter);
		// 没有数据时显示空布局
		if (plan.getComments() != null && plan.getComments().size() > 0) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can time how long this page is in
		// the foreground.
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
		// Closes the analytics page session opened in onResume.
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
		// Only the back and share ids are handled; a click from any other view does nothing.
		switch (view.getId()) {
		// 返回键
		case R.id.fxback:
			// Closes this screen and returns to the previous activity on the back stack.
			this.finish();
			break;
		// 分享
		case R.id.fafenxiang:
			// The share button delegates to share().
			share();
			break;
		}

	}
	/**
	 * 生成带颜色的标签文字
	 *
	 * @param label 标签文字
	 * @param value 内容文字
	 * @return Spanned 带颜色的文本
	 */
	private Spanned buildLabeledText(String label, String value) {
		// Only the label sits inside the gray font tag. The value is HTML-escaped, so '<' or '&'
		// in plan data is shown as typed. Example: ("SAT: ", "1400") builds
		// <font color='gray'>SAT: </font> 1400.
		return Html.fromHtml("<font color='gray'>" + label + "</font> " + TextUtils.htmlEncode(value));
	}

	private void share() {
	}
}
