/*
 * Shows one overseas-demand scheme and lets the signed-in adviser grab it or go on to write a
 * plan. The scheme arrives as a serialized Scheme in the launching Intent. onCreate looks up the
 * shared controls, then bindData reads the scheme and shows one of three forms (study abroad,
 * study tour, immigration) chosen by its logo. bindData also derives a status that becomes both
 * the hint text and the main button's label. Many view fields are shared across the forms and
 * repointed by whichever form is bound, so binding must follow the matching lookup. A click on the
 * main button acts on that label: grabbing posts to the server and on success opens
 * CreateProgramActivity, while the provide label opens it directly.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Scheme;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every view reference and the Scheme for one screen, and serves as the click listener for
 * both the main and back buttons.
 */
public class AbroadDemandDetailActivity extends BaseActivity implements
		View.OnClickListener {

	public static String defaultText = "";

	/** 当前方案类型，默认为留学方案 */
	public static String solutionType = "留学方案";

	/** 抢客户 */
	private Button lootButton;

	/** 返回按钮 */
	private Button backButton;

	/** 用户类型 */
	private TextView userTypeView;

	/** 放置申请类型的layout */
	private LinearLayout immigrationLayout, studyAbroadLayout, travelLayout;

	/** 父窗口传递的方案对象，包含所有信息 */
	private Scheme solution;

	/** 已提供方案的顾问数量 */
	private int provideCount = 0;

	/** 用户ID */
	private String userId = null;

	/** 当前按钮状态 */
	private String status;

	/** 名额提示 */
	private TextView countView;

	/** 申请国家 */
	private TextView countryView;

	/** 留学排名 */
	private TextView rankView;

	/** 移民人数 */
	private TextView peopleView;

	/** 本科GPA */
	private TextView gpaView;

	/** 托福 */
	private TextView toufView;

	/** Sat */
	private TextView satView;

	/** 专业 */
	private TextView majorView;

	/** 雅思 */
	private TextView ieltsView;

	/** act */
	private TextView actView;

	/** gre */
	private TextView greView;

	/** gmat */
	private TextView gmatView;

	/** ssat */
	private TextView ssatView;

	/** 到达时间 */
	private TextView goTimeView;

	/** 其他 */
	private TextView otherView;

	/** 到达年级 */
	private TextView gradeView;

	/** 资金 */
	private TextView moneyView;

	/** 目前的学校 */
	private TextView schoolView;

	/** 高中 */
	private TextView toeflJuniorView;

	/** 托福：RelativeLayout */
	private RelativeLayout toeflLayout;

	/** 高中：RelativeLayout */
	private RelativeLayout toeflJuniorLayout;

	/** 雅思：RelativeLayout */
	private RelativeLayout ieltsLayout;

	/** sat：RelativeLayout */
	private RelativeLayout satLayout;

	/** act：RelativeLayout */
	private RelativeLayout actLayout;

	/** gmat：RelativeLayout */
	private RelativeLayout gmatLayout;

	/** ssat：RelativeLayout */
	private RelativeLayout ssatLayout;

	/** gre：RelativeLayout */
	private RelativeLayout greLayout;

	/** 专业：RelativeLayout (移民没有) */
	private RelativeLayout majorsLayout;

	private TextView degreeView;

	/** 抢方案新的几种状态 */
	private final String statusEnded = "已结束";

	private final String statusFull = "名额已满";

	/**
	 * These labels double as state: bindData writes one of them onto lootButton, and onLootClick
	 * reads the button text back, acting only on statusGrab and statusProvide, so renaming a label
	 * changes click behavior.
	 */
	private final String statusGrab = "抢客户";

	private final String statusProvide = "出方案";

	private final String statusCompleted = "已完成";

	/**
	 * initViews must run before bindData, because bindData writes to lootButton, countView and the
	 * three form containers that initViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abroad_demand_detail_activity);
		// 对视图进行初始化操作
		initViews();
		// 对控件进行数据的绑定
		bindData();
	}

	/**
	 * 用来对所有布局中用到的控件进行数据和UI的绑定与设置
	 */
	private void bindData() {
		// 当前登录用户ID
		userId = SharedPrefsHelper.getString(this, "userId");

		// 获取父窗口传递的对象值
		Intent intent = getIntent();
		if (intent != null) {
			solution = (Scheme) intent.getSerializableExtra("solution");
			// solutionType is static, so this write is visible to every instance; the same logo
			// string picks the form below and is shown as the user type.
			solutionType = solution.getLogo();
		}

		// 按方案类型绑定申请表单
		switch (solutionType) {
		// Only these three exact logo strings bind a form; any other logo binds none, skipping the
		// form-specific lookups and text.
		case "留学方案":
			bindStudyAbroadView();
			break;
		case "游学方案":
			bindTravelView();
			break;
		case "移民方案":
			bindImmigrationView();
			break;
		}

		// Position counts the advisers who have already delivered a plan; resolveStatus and the
		// hint text read the same value.
		provideCount = solution.getPosition();

		// resolveStatus assigns status on every path, so the switch below and the button label
		// always receive one of the five labels.
		resolveStatus();

		switch (status) {
		// 抢客户
		case "抢客户":
			// Slots are capped at three, so remaining = 3 - commentCount. With commentCount 1 and
			// position 0 the hint reads 还剩2个名额（已有1个顾问抢到该方案，其中0已提供方案）.
			countView.setText("还剩" + (3 - solution.getCommentCount()) + "个名额（已有"
					+ solution.getCommentCount() + "个顾问抢到该方案，其中"
					+ solution.getPosition() + "已提供方案）");
			break;

		// 出方案
		case "出方案":
			countView.setText("请及时提供方案，超过24小时未提供方案，名额将被释放");
			break;

		// 已完成
		case "已完成":
			// substring(0, 2) keeps the first two characters of the logo, so 留学方案 gives 留学.
			countView.setText("谢谢你提供了一个优秀的方案，帮助TA在"
					+ solution.getLogo().substring(0, 2) + "之路上又前进了一步");
			// setClickable(false) runs after initViews attached the listener, which had made the
			// button clickable, so this later call leaves it disabled.
			lootButton.setBackgroundColor(getResources().getColor(R.color.gray));
			lootButton.setClickable(false);
			break;
		// 名额已满
		case "名额已满":
			countView.setText("还剩0个名额（已有" + solution.getCommentCount()
					+ "个顾问抢到该方案，其中" + solution.getPosition() + "已提供方案）");
			// 置灰，不可点击
			lootButton.setClickable(false);
			lootButton.setBackgroundColor(getResources().getColor(R.color.gray));

			break;
		// 已结束
		case "已结束":
			// The ended state leaves the button clickable, but onLootClick takes no action for
			// this label.
			countView.setText("你来晚了，已有3个顾问为TA提供了方案，求方案介绍");
			break;
		}
		// 设置按钮上的文字
		lootButton.setText(status);
	}

	/**
	 * @description 绑定留学申请表单
	 */
	private void bindStudyAbroadView() {
		// 出现
		immigrationLayout.setVisibility(View.GONE);
		travelLayout.setVisibility(View.GONE);
		// findStudyAbroadViews runs next and repoints the shared view fields at this form's
		// controls, which must happen before any text is set or bindScoreRows reads the row
		// layouts.
		studyAbroadLayout.setVisibility(View.VISIBLE);
		// 绑定申请表
		findStudyAbroadViews();
		// 用户类型
		userTypeView.setText(solution.getLogo());

		// 国家：
		StringBuffer countryBuffer = new StringBuffer();
		// 专业
		if (null != solution.getContactInfo()
				&& !solution.getContactInfo().isEmpty()) {
			// The major row appears only when getContactInfo is non-null and non-empty; in this
			// form that getter carries the major.
			majorsLayout.setVisibility(View.VISIBLE);

			majorView.setText(solution.getContactInfo());
		} else {
			majorsLayout.setVisibility(View.GONE);
		}
		// Countries come from getPhotos, joined with 、 and skipping null entries, so [美国, 英国]
		// becomes 美国、英国; a null list leaves the country text empty.
		if (solution.getPhotos() != null) {
			for (int i = 0; i < solution.getPhotos().size(); i++) {
				// Each element is cast to String, so an element of another type throws
				// ClassCastException here.
				String country = (String) solution.getPhotos().get(i);
				// 当取第一个的时候，需要特殊处理——不能让第一个字段前面出现“、”
				if (country != null && i == 0) {
					countryBuffer.append(country);
				} else if (country != null && i != 0) {
					countryBuffer.append("、" + country);
				}
			}
		} else {
			countryBuffer.append("");
		}
		// 取国家名
		countryView.setText(countryBuffer);
		// 留学排名
		rankView.setText(solution.getSubtitle());
		// 到达时间
		goTimeView.setText(solution.getUrl());

		// 到达年级
		gradeView.setText(solution.getCoverImage());

		// 目前的学校
		schoolView.setText(solution.getPdfUrl());

		// 本科GPA
		gpaView.setText(solution.getScore1() + "");

		// 考试成绩
		bindScoreRows();
		// 经费
		moneyView.setText(solution.getExtraInfo());

		// 其他
		otherView.setText(solution.getDescription());

	}

	/**
	 * @description 绑定游学申请表单
	 */
	private void bindTravelView() {
		// 游学模块中字段的视图初始化
		// 隐藏
		immigrationLayout.setVisibility(View.GONE);
		studyAbroadLayout.setVisibility(View.GONE);
		// 显示
		travelLayout.setVisibility(View.VISIBLE);
		// 查找游学表单控件
		userTypeView = (TextView) findViewById(R.id.abroaddemand_detail_youxue_usertype);
		// The travel form repoints the shared fields at its own controls: toufView holds the grade
		// and gradeView the departure city, so field names do not match what this form shows.
		toufView = (TextView) findViewById(R.id.abroaddemand_detail_youxue_usergrade);
		goTimeView = (TextView) findViewById(R.id.abroaddemand_detail_youxue_usergotime);
		otherView = (TextView) findViewById(R.id.abroaddemand_detail_youxue_userother);
		moneyView = (TextView) findViewById(R.id.abroaddemand_detail_youxue_usermoney);
		schoolView = (TextView) findViewById(R.id.abroaddemand_detail_youxue_userschool);
		gradeView = (TextView) findViewById(R.id.abroaddemand_detail_youxue_userhomecity);
		// No score-row layouts are looked up for this form, and it does not call bindScoreRows.
		countryView = (TextView) findViewById(R.id.abroaddemand_detail_youxue_usercountry);

		// 申请类型
		userTypeView.setText(solution.getLogo());
		// 国家：
		StringBuffer countryBuffer = new StringBuffer();
		// Same country join as the study form: null entries are skipped and 、 separates later
		// ones.
		if (solution.getPhotos() != null) {
			for (int i = 0; i < solution.getPhotos().size(); i++) {
				String country = (String) solution.getPhotos().get(i);
				// 当取第一个的时候，需要特殊处理——不能让第一个字段前面出现“、”
				if (country != null && i == 0) {
					countryBuffer.append(country);
				} else if (country != null && i != 0) {
					countryBuffer.append("、" + country);
				}
			}
		} else {
			countryBuffer.append("");
		}
		// 到达国家
		countryView.setText(countryBuffer);
		// 到达时间
		goTimeView.setText(solution.getUrl());
		// 出发城市
		gradeView.setText(solution.getProcess());
		// 学校
		schoolView.setText(solution.getRequirement());
		// 年级
		toufView.setText(solution.getAdvantage());
		// 经费
		moneyView.setText(solution.getExtraInfo());
		// 其他
		otherView.setText(solution.getDescription());

	}

	/**
	 * 绑定移民申请表单，移民没有专业选项
	 */
	private void bindImmigrationView() {
		travelLayout.setVisibility(View.GONE);
		studyAbroadLayout.setVisibility(View.GONE);
		// findImmigrationViews runs next, so the writes below land on the yimin controls rather
		// than those of the study form.
		immigrationLayout.setVisibility(View.VISIBLE);
		// 查找移民表单控件
		findImmigrationViews();
		// 用户类型
		userTypeView.setText(solution.getLogo());

		// 国家：
		StringBuffer countryBuffer = new StringBuffer();
		// peopleBuffer collects the applicants listed in getTags, each shown as a title with an
		// optional age.
		StringBuffer peopleBuffer = new StringBuffer();
		if (solution.getPhotos() != null) {
			for (int i = 0; i < solution.getPhotos().size(); i++) {
				String country = (String) solution.getPhotos().get(i);
				// 当取第一个的时候，需要特殊处理——不能让第一个字段前面出现“、”
				if (country != null && i == 0) {
					countryBuffer.append(country);
				} else if (country != null && i != 0) {
					countryBuffer.append("、" + country);
				}
			}
		} else {
			countryBuffer.append("");
		}
		// 移民申请人数逻辑，每项格式为“称谓:年龄”
		if (solution.getTags() != null) {
			// The logged count is the raw tag count, including any null or malformed entries that
			// add no text.
			Log.d("smss-Abroad", solution.getTags().size() + "");
			for (int i = 0; i < solution.getTags().size(); i++) {
				String people = (String) solution.getTags().get(i);
				// Each tag is split on a colon: 父亲:45 gives two parts and becomes 父亲(45岁); a tag
				// with no colon is shown unchanged; a null tag, or one with three or more parts,
				// adds nothing.
				String[] split = people == null ? new String[0] : people.split(":");
				// Only index 0 omits the 、 separator; later entries prefix it whenever they add
				// text, so [本人:30, 配偶] gives 本人(30岁)、配偶.
				if (i == 0) {
					if (people != null && split.length == 1) {
						peopleBuffer.append(people);
					} else if (people != null && split.length == 2) {
						peopleBuffer.append(split[0] + "(" + split[1] + "岁)");
					} else {
						peopleBuffer.append("");
					}
				} else {
					if (people != null && split.length == 1) {
						peopleBuffer.append("、" + people);
					} else if (people != null && split.length == 2) {
						peopleBuffer
								.append("、" + split[0] + "(" + split[1] + "岁)");
					} else {
						peopleBuffer.append("");
					}
				}
			}
		} else {
			peopleBuffer.append("");
		}
		// 国家名
		countryView.setText(countryBuffer);
		// 移民人数
		peopleView.setText(peopleBuffer);
		// 移民预算
		rankView.setText(solution.getExtraInfo() + "万");
		// 到达时间
		goTimeView.setText(solution.getSummary());
		// 到达年级
		gradeView.setText(solution.getNote());
		// 申请原因
		schoolView.setText(solution.getCost());
		// 考试成绩
		bindScoreRows();

		// 资金
		moneyView.setText(solution.getOutcome() + "");
		// 其他
		otherView.setText(solution.getDescription());

	}

	/**
	 * @description 初始化一些界面布局控件和动作监听
	 */
	private void initViews() {
		// 找到抢客户按钮
		lootButton = (Button) findViewById(R.id.abroaddemand_detail_loot);

		// 找到返回按钮
		backButton = (Button) findViewById(R.id.abroaddemand_detail_back);

		// 找到提示控件
		countView = (TextView) findViewById(R.id.abroaddemand_detail_count);

		// 找到一些布局控件
		immigrationLayout = (LinearLayout) findViewById(R.id.abroaddemand_detail_yimin);
		// Only the three form containers are found here; the controls inside each form are found
		// when that form is bound.
		studyAbroadLayout = (LinearLayout) findViewById(R.id.abroaddemand_detail_liuxue);
		travelLayout = (LinearLayout) findViewById(R.id.abroaddemand_detail_youxue);

		// 抢客户按钮的监听
		lootButton.setOnClickListener(this);

		// 返回按钮的监听
		backButton.setOnClickListener(this);
	}

	/**
	 * @description 抢客户按钮与返回按钮的点击监听
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		// Dispatches by view id: the main button goes to onLootClick, and back finishes the screen
		// without any other step.
		switch (view.getId()) {
		// 点击抢客户按钮
		case R.id.abroaddemand_detail_loot:
			onLootClick();
			break;
		case R.id.abroaddemand_detail_back:
			finish();
			break;
		}
	}

	/**
	 * 按按钮当前状态抢客户或进入出方案页面
	 */
	private void onLootClick() {
		// The label set by bindData picks the action: statusGrab sends the grab request,
		// statusProvide opens the plan editor, and any other label does nothing. The request sends
		// the scheme's title as solution_id, the stored AUTH token as token and the stored phone
		// number as user_id.
		if (lootButton.getText().toString().equals(statusGrab)) {
			// 抢方案请求
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// 设置请求后台的参数
			RequestParams params = new RequestParams();
			// 方案ID
			params.put("solution_id", solution.getTitle());
			// 用户凭证AUTH
			params.put("token", SharedPrefsHelper.getString(this, "AUTH"));
			// 用户手机号
			params.put("user_id",
					SharedPrefsHelper.getString(this, "phoneNo"));
			// 地址
			httpClient
					.post("https://service.example/us/api/client/solution/grab", params, new AsyncHttpResponseHandler() {
						// A connection failure shows a toast and a log entry only; the label stays
						// unchanged, so the user can tap again.
						@Deprecated
						@Override
						public void onFailure(Throwable throwable) {
							super.onFailure(throwable);
							ToastUtil.showToast("服务器无法连接");
							Log.d("smss-AbroadDemandDetail", throwable.toString());
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Log.d("APP-AbroadDemandDetail", "抢方案：" + t);
							// A null body is only logged, so the user sees no message and the
							// screen stays as it was.
							if(t!=null){
								try {
									JSONObject jsonObject = new JSONObject(t);
									// getBoolean throws JSONException when success is absent or
									// not convertible to a boolean; the catch below then shows the
									// data-error toast.
									Boolean success = jsonObject.getBoolean("success");
									if (success) {
										// On success the scheme is passed on under the same
										// solution key this screen reads, and this screen is
										// finished, so Back from the editor skips it.
										Intent intent = new Intent(
												AbroadDemandDetailActivity.this,
												CreateProgramActivity.class);
										Bundle bundle = new Bundle();
										// 将Serializable对象放入后传递
										bundle.putSerializable("solution", solution);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
									} else {
										// error.code selects the toast; a code not listed below
										// shows nothing. A missing error object or code throws
										// JSONException and reaches the catch.
										JSONObject error = jsonObject.getJSONObject("error");
										// 获取错误代码
										String code = error.getString("code");
										// 判断错误信息
										switch (code) {
											case "CODE_SOLUTION_IS_FULL":
												ToastUtil.showToast("您下手慢了，已被抢完！下次请早，谢谢！");
												break;
											case "CODE_SOLUTION_GRABED":
												ToastUtil.showToast("您已经抢过该方案了！");
												break;
											case "CODE_SOLUTION_NOT_EXIST":
												ToastUtil.showToast("该方案已被用户删除！");
												break;
											// An uncaught-exception code shows the same
											// deleted-scheme message as CODE_SOLUTION_NOT_EXIST.
											case "CODE_UNCATCHED_EXCEPTION":
												ToastUtil.showToast("该方案已被用户删除！");
												break;
											case "CODE_LOGIN_NO_LOGININFO":
												ToastUtil.showToast("登录信息已失效，请重新登录！");
												break;
										}
			
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showToast("服务器返回数据异常");
								}
							}else{
								Log.d("smss-AbroadDemandDetail", "服务器返回空数据！");
							}
			
						}
					});
		} else if (lootButton.getText().toString()
				.equals(statusProvide)) {
			// 出方案
			Intent intent = new Intent(this, CreateProgramActivity.class);
			// Unlike the grab path, this leaves the detail screen open beneath the editor.
			Bundle bundle = new Bundle();
			// 将Serializable对象放入后传递
			bundle.putSerializable("solution", solution);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 绑定各项考试成绩，成绩为0时隐藏对应的行
	 */
	private void bindScoreRows() {
		// Relies on findStudyAbroadViews or findImmigrationViews having run, since the row layouts
		// and score views are assigned only there. A score of exactly 0 hides its row; any other
		// value, e.g. 105, is written as text. value is scratch reused for each score, and this
		// method never makes a hidden row visible again.
		String value = null;
		// 托福
		if (0 == solution.getScore2()) {
			toeflLayout.setVisibility(View.GONE);
		} else {
			value = solution.getScore2() + "";
			toufView.setText("" + value);
		}
		// 高中
		if (0 == solution.getScore3()) {
			toeflJuniorLayout.setVisibility(View.GONE);
		} else {
			value = solution.getScore3() + "";
			toeflJuniorView.setText(value);
		}
		// 雅思
		if (0 == solution.getScore4()) {
			ieltsLayout.setVisibility(View.GONE);
		} else {
			value = solution.getScore4() + "";
			ieltsView.setText(value);
		}

		// Sat成绩
		if (0 == solution.getScore5()) {
			satLayout.setVisibility(View.GONE);
		} else {
			value = solution.getScore5() + "";
			satView.setText(value);
		}
		// act
		if (0 == solution.getScore6()) {
			actLayout.setVisibility(View.GONE);
		} else {
			value = solution.getScore6() + "";
			actView.setText(value);
		}

		// gmat
		if (0 == solution.getScore7()) {
			gmatLayout.setVisibility(View.GONE);
		} else {
			value = solution.getScore7() + "";
			gmatView.setText(value);
		}

		// gre
		if (0 == solution.getScore8()) {
			greLayout.setVisibility(View.GONE);
		} else {
			value = solution.getScore8() + "";
			greView.setText(value);
		}
		// ssat
		if (0 == solution.getScore9()) {
			ssatLayout.setVisibility(View.GONE);
		} else {
			value = solution.getScore9() + "";
			ssatView.setText(value);
		}
	}

	/**
	 * 查找留学表单中的控件
	 */
	private void findStudyAbroadViews() {
		// 申请类型
		userTypeView = (TextView) findViewById(R.id.abroaddemand_detail_usertype);
		// These lookups overwrite fields shared with the other forms, so whichever form was bound
		// last owns them.
		rankView = (TextView) findViewById(R.id.abroaddemand_detail_userrank);

		toufView = (TextView) findViewById(R.id.abroaddemand_detail_usertouf);
		satView = (TextView) findViewById(R.id.abroaddemand_detail_usersat);
		majorView = (TextView) findViewById(R.id.abroaddemand_detail_major);

		actView = (TextView) findViewById(R.id.abroaddemand_detail_useract);
		greView = (TextView) findViewById(R.id.abroaddemand_detail_usergre);
		gmatView = (TextView) findViewById(R.id.abroaddemand_detail_usergmat);
		ssatView = (TextView) findViewById(R.id.abroaddemand_detail_userssat);
		gpaView = (TextView) findViewById(R.id.abroaddemand_detail_usergpa);
		ieltsView = (TextView) findViewById(R.id.abroaddemand_detail_userielts);

		goTimeView = (TextView) findViewById(R.id.abroaddemand_detail_usergotime);
		otherView = (TextView) findViewById(R.id.abroaddemand_detail_userother);
		gradeView = (TextView) findViewById(R.id.abroaddemand_detail_usergrade);
		moneyView = (TextView) findViewById(R.id.abroaddemand_detail_usermoney);
		schoolView = (TextView) findViewById(R.id.abroaddemand_detail_userschool);
		countryView = (TextView) findViewById(R.id.abroaddemand_detail_usercountry);
		toeflJuniorView = (TextView) findViewById(R.id.abroaddemand_detail_usertoeflJunior);
		// 托福 RelativeLayout
		toeflLayout = (RelativeLayout) findViewById(R.id.liuxue_toefl);

		// SAT RelativeLayout
		satLayout = (RelativeLayout) findViewById(R.id.liuxue_sat);
		// ACT RelativeLayout
		actLayout = (RelativeLayout) findViewById(R.id.liuxue_act);
		// GRE RelativeLayout
		greLayout = (RelativeLayout) findViewById(R.id.liuxue_gre);
		// GMAT RelativeLayout
		gmatLayout = (RelativeLayout) findViewById(R.id.liuxue_gmat);
		// SSAT RelativeLayout
		ssatLayout = (RelativeLayout) findViewById(R.id.liuxue_ssat);
		// 雅思语言成绩RelativeLayout
		ieltsLayout = (RelativeLayout) findViewById(R.id.liuxue_ielts);
		// 高中语言成绩RelativeLayout
		toeflJuniorLayout = (RelativeLayout) findViewById(R.id.liuxue_toeflJunior);
		// 专业RelativeLayout
		majorsLayout = (RelativeLayout) findViewById(R.id.abroaddemand_detail_relmajors);

	}

	/**
	 * 查找移民表单中的控件，移民表单使用带 yimin 前缀的ID
	 */
	private void findImmigrationViews() {
		// 申请类型
		userTypeView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_usertype);
		peopleView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_userpeople);

		toufView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_usertouf);
		satView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_usersat);
		actView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_useract);
		greView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_usergre);
		gmatView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_usergmat);
		ssatView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_userssat);
		ieltsView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_userielts);
		toeflJuniorView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_usertoeflJunior);
		degreeView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_degree);
		otherView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_userother);

		// rankView, schoolView and goTimeView are repointed at the budget, reason and
		// accepted-time controls, matching what bindImmigrationView writes into them.
		rankView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_userbudget);
		gradeView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_usergrade);
		moneyView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_usermoney);
		schoolView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_userreason);
		goTimeView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_useraccepttime);
		countryView = (TextView) findViewById(R.id.abroaddemand_detail_yimin_usercountry);

		// 托福 RelativeLayout
		toeflLayout = (RelativeLayout) findViewById(R.id.yimin_toefl);

		// SAT RelativeLayout
		satLayout = (RelativeLayout) findViewById(R.id.yimin_sat);
		// ACT RelativeLayout
		actLayout = (RelativeLayout) findViewById(R.id.yimin_act);
		// GRE RelativeLayout
		greLayout = (RelativeLayout) findViewById(R.id.yimin_gre);
		// GMAT RelativeLayout
		gmatLayout = (RelativeLayout) findViewById(R.id.yimin_gmat);
		// SSAT RelativeLayout
		ssatLayout = (RelativeLayout) findViewById(R.id.yimin_ssat);
		// 雅思RelativeLayout
		ieltsLayout = (RelativeLayout) findViewById(R.id.yimin_ielts);
		// 高中语言成绩RelativeLayout
		toeflJuniorLayout = (RelativeLayout) findViewById(R.id.yimin_toeflJunior);

	}
	/**
	 * Picks the label from position, then the current user's record, then commentCount. A position
	 * above 2 ends the scheme even if this user already completed a plan, and a null items list
	 * gives statusGrab without checking commentCount. Example: position 1, no record for this user
	 * and commentCount 3 gives statusFull, while commentCount 2 gives statusGrab.
	 */
	private void resolveStatus() {
		// 已有3个以上顾问提供方案则结束；否则按当前用户是否已抢、是否已完成决定状态，
		// 未抢时名额满3个则名额已满
		if (solution.getPosition()>2) {
			status = statusEnded;
		} else if (solution.getItems() != null) {
			// findProgressState returns one of the markers yiqiang, yiwancheng or meiqiang, which
			// the branches below map to labels.
			status = findProgressState(solution.getItems());
			if (status != null
					&& "yiqiang".equals(status)) 
			{
				status = statusProvide;
			} else if (status != null
					&& "yiwancheng".equals(status)) 
			{
				status = statusCompleted;
			} else if (status != null
					&& "meiqiang".equals(status)) 
			{
				// Full only when more than two advisers already hold slots, matching the
				// three-slot cap in the grab hint.
				if (2 < solution.getCommentCount()) {
					status = statusFull;
				} else {
					status = statusGrab;
				}

			} else if (status == null) {
				status = statusGrab;
			}
		} else {
			status = statusGrab;
		}
	}
	/**
	 * 查找当前用户在该方案中的状态：已完成、已抢或未抢
	 * 
	 * @param notificationItem
	 *            方案的顾问记录列表
	 */
	private String findProgressState(List<Notification> notificationItem) {
		// The first record whose getContent equals the logged-in userId decides the result, so any
		// later duplicate for the same user is ignored.
		for (int i = 0; i < notificationItem.size(); i++) {
			Notification notification = notificationItem.get(i);
			// If userId is null, equals never matches and the result is meiqiang.
			if (notification.getContent() != null
					&& notification.getContent().equals(userId)) {
				// 判断是否已完成
				Log.d("smss-Adapter", "body" + notification.getDescription());
				// A description that is non-empty and not the literal text null counts as a
				// delivered plan; anything else means grabbed but not yet delivered.
				if (notification.getDescription() != null
						&& !notification.getDescription().equals("null")
						&& !notification.getDescription().isEmpty()) {
					return "yiwancheng";
				} else {
					return "yiqiang";
				}
			}
		}
		// Reached on an empty list or when no record belongs to this user.
		return "meiqiang";
	}
}
