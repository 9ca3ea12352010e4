/*
 * Shows one plan, a Scheme passed in the launching Intent, in one of three layouts chosen by the
 * plan's logo text. Below the plan it shows either the current user's own comment or a button to
 * write one. onCreate loads the saved user id and binds the shared views, then readIntent fills
 * the chosen layout, finds the user's item in the plan and calls showComments. Each layout method
 * rebinds the same TextView fields (userType, userGoTime, userMoney and others) to that layout's
 * view ids. The "who" extra decides the bottom area, and the write button hands the plan to
 * CreateProgramActivity.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Scheme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description:我的方案详情
 */
public class MyProgramDetailActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener {
    private TextView major;
    /**
     * These fields are reassigned by whichever show method runs, so the same field may point into
     * the study-abroad, tour or immigration layout; they hold nothing until that method binds
     * them.
     */
    private TextView userType, userToefl, userSat, userAct, userGre, userGmat, userSsat,
            userIelts, userRank, userGpa, userGoTime, userOther, userGrade, userMoney,
            userSchool, userCountry, userGradeLevel, degree, toeflJuniorScore;
    private Button backButton, writeSuggestionButton;
    private ImageView shareImage;
    /**
     * Used as the switch key in readIntent; it is replaced by the plan's logo whenever an Intent
     * is present.
     */
    private String programType = "留学方案";
    private Scheme solution;
    /**
     * Read from the "who" extra and compared with "finished" and "unfinished" in showComments; any
     * other value, including null or the empty default, takes the last branch there.
     */
    private String source = "";// 来源：finished、unfinished 或其他
    /**
     * Loaded once in onCreate from shared preferences; readIntent matches it against each item's
     * content, and showComments uses it as the name shown when no stored name exists.
     */
    private String userId;
    private LinearLayout liuxueLayout, youxueLayout, yiminLayout, suggestionLayout,
            writeSuggestionLayout;
    private RelativeLayout toeflLayout, satLayout, actLayout, greLayout, gmatLayout,
            ssatLayout, ieltsLayout, majorsLayout, toeflJuniorLayout;
    /**
     * Set in readIntent to the matching item of the plan; stays null when no item's content equals
     * userId, which makes showComments skip the comment view.
     */
    private Notification myComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // userId is loaded and views are bound before readIntent, because the show methods set
        // visibility on layouts bound by bindViews and the item match compares against userId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_program_detail_activity);
        userId = SharedPrefsHelper.getString(MyProgramDetailActivity.this, "userId");
        bindViews();
        readIntent();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            solution = (Scheme) intent.getSerializableExtra("solution");
            programType = solution.getLogo();
            source = intent.getStringExtra("who");
        }
        // A logo matching none of the three cases fills no layout, so all three keep the
        // visibility given in the layout XML.
        switch (programType) {
            case "留学方案":
                showStudyAbroad();
                break;
            case "游学方案":
                showStudyTour();
                break;
            case "移民方案":
                showImmigration();
                break;

            default:
                break;
        }
        // The loop has no break, so when several items match, the last one wins; for example, with
        // item contents [userId, "x", userId], myComment becomes the item at index 2.
        if (null != solution.getItems() && solution.getItems().size() != 0) {
            for (int i = 0; i < solution.getItems().size(); i++) {
                if (solution.getItems().get(i).getContent().equals(userId)) {
                    myComment = solution.getItems().get(i);
                }
            }
        }
        showComments();
    }

    private void showComments() {
        LayoutInflater inflater;
        // Both conditions are needed: a "finished" plan without a matching item falls through to
        // the final else branch and shows the write button instead.
        if ("finished".equals(source)&&null!=myComment) {
            Log.d("smss", "comments 不为空");
            shareImage.setVisibility(View.VISIBLE);
            // 底部显示评论框
            suggestionLayout.setVisibility(View.VISIBLE);
            writeSuggestionLayout.setVisibility(View.GONE);

            inflater = LayoutInflater.from(this);
            // A new item view is inflated on every call and appended to suggestionLayout, so each
            // call adds one more comment row.
            View view = inflater.inflate(R.layout.school_comment_item, null);
            ImageView headPortrait = (ImageView) view
                    .findViewById(R.id.school_comment_img);
            TextView name = (TextView) view.findViewById(R.id.school_comment_name);
            TextView time = (TextView) view.findViewById(R.id.school_comment_time);
            Button delete = (Button) view.findViewById(R.id.school_comment_shanchu);
            ImageView guwenImg = (ImageView) view
                    .findViewById(R.id.school_comment_guwen);
            TextView content = (TextView) view
                    .findViewById(R.id.school_comment_content);
            TextView shenfenCompany = (TextView) view
                    .findViewById(R.id.school_comment_shenfen_company);
            final LinearLayout shenfenRelative = (LinearLayout) view
                    .findViewById(R.id.school_comment_shenfen_relative);
            // The comment time comes from the item's targetId, unboxed to a long and formatted by
            // SharedPrefsHelper.formatTimestamp.
            time.setText(SharedPrefsHelper.formatTimestamp(myComment.getTargetId().longValue()));
            // The avatar, name, company and business type all come from the stored profile rather
            // than from the item, since the matched item is known to be the current user's own.
            final String urlString = SharedPrefsHelper.getString(MyProgramDetailActivity.this, "photo");

            if (urlString != null && !urlString.isEmpty()) {
                // The options keep loaded images in memory and on disk, decode as RGB_565, and
                // show the default user icon if loading or decoding fails.
                DisplayImageOptions opts = new DisplayImageOptions.Builder()// 显示方式设置
                        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                        .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                        .showImageOnFail(R.drawable.app_icon_user) // 设置图片加载/解码过程中错误时候显示的图片
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                // A fixed suffix is appended to the stored URL before ImageLoader fetches it; an
                // empty or missing URL skips loading and shows the default icon directly.
                ImageLoader.getInstance().displayImage(urlString+"@!sq-md", headPortrait, opts);
            }else{
                headPortrait.setImageResource(R.drawable.app_icon_user);
            }
            String userName=SharedPrefsHelper.getString(MyProgramDetailActivity.this, "name");
            // A missing or empty stored name falls back to the raw userId.
            if (userName != null && !userName.isEmpty()) {
                name.setText(userName);
            } else {
                name.setText(userId);
            }
            String company = SharedPrefsHelper.getString(MyProgramDetailActivity.this, "company");
            String businessType = SharedPrefsHelper.getString(MyProgramDetailActivity.this, "businessType");
            // A non-empty company shows the identity row with the text prefixed by " | "; the
            // business type then picks one of three badge icons, and an unmatched type leaves the
            // badge image the layout defines.
            if (company != null && !company.isEmpty()) {
                shenfenRelative.setVisibility(View.VISIBLE);
                shenfenCompany.setText(" | " + company);
                if (null != businessType && !businessType.isEmpty()) {
                    switch (businessType) {
                        case "移民顾问":
                            guwenImg.setImageResource(R.drawable.guwen_yimin);
                            break;
                        case "游学顾问":
                            guwenImg.setImageResource(R.drawable.guwen_youxue);
                            break;
                        case "留学顾问":
                            guwenImg.setImageResource(R.drawable.guwen_liuxue);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                shenfenCompany.setText("");
                shenfenRelative.setVisibility(View.GONE);
            }

            // The delete button is hidden because this row only displays the user's comment.
            delete.setVisibility(View.GONE);
            content.setText(myComment.getDescription());

            suggestionLayout.addView(view);
        } else if("unfinished".equals(source)){//未结束
            shareImage.setVisibility(View.GONE);
            suggestionLayout.setVisibility(View.GONE);
            writeSuggestionLayout.setVisibility(View.VISIBLE);
        }else{
            suggestionLayout.setVisibility(View.GONE);
            writeSuggestionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds only views common to all three layouts and registers this activity as their click
     * listener; each show method binds its own per-layout TextViews afterwards.
     */
    private void bindViews() {
        backButton = (Button) findViewById(R.id.myprogram_detail_back);
        shareImage = (ImageView) findViewById(R.id.myprogram_detail_fenxiang);
        yiminLayout = (LinearLayout) findViewById(R.id.myprogram_detail_yimin);
        liuxueLayout = (LinearLayout) findViewById(R.id.myprogram_detail_liuxue);
        youxueLayout = (LinearLayout) findViewById(R.id.myprogram_detail_youxue);
        suggestionLayout = (LinearLayout) findViewById(R.id.myprogram_detail_suggectionll);
        writeSuggestionButton = (Button) findViewById(R.id.abroaddemand_detail_writesuggtion);
        writeSuggestionLayout = (LinearLayout) findViewById(R.id.myprogram_detail_writesuggectionll);
        backButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        writeSuggestionButton.setOnClickListener(this);
    }

    /**
     * bindAbroadViews must run before any setText here, because the user* fields and score layouts
     * point at this layout's views only after it.
     */
    private void showStudyAbroad() {
        // 显示留学表格，隐藏其他两个的vg
        yiminLayout.setVisibility(View.GONE);
        youxueLayout.setVisibility(View.GONE);
        liuxueLayout.setVisibility(View.VISIBLE);
        bindAbroadViews();
        userType.setText(solution.getLogo());
        StringBuffer sb = new StringBuffer();
        // The majors row is hidden when contactInfo is null or empty; otherwise it shows that
        // text.
        if (solution.getContactInfo() == null || solution.getContactInfo().isEmpty()) {
            majorsLayout.setVisibility(View.GONE);
        } else {
            majorsLayout.setVisibility(View.VISIBLE);
            major.setText(solution.getContactInfo());
        }
        // Joins the photos list with "、", skipping null entries: ["A", null, "B"] gives "A、B",
        // while [null, "B"] gives "、B" because the separator depends on the index, not on what was
        // appended before.
        if (solution.getPhotos() != null) {
            for (int i = 0; i < solution.getPhotos().size(); i++) {
                String temp = solution.getPhotos().get(i);
                if (temp != null && i == 0) {
                    sb.append(temp);
                } else if (temp != null && i != 0) {
                    sb.append("、" + temp);
                }
            }
        } else {
            // A null list leaves the buffer empty, so the country view is cleared.
            sb.append("");
        }
        userCountry.setText(sb);
        userRank.setText(solution.getSubtitle());
        userGoTime.setText(solution.getUrl());
        userGrade.setText(solution.getCoverImage());
        userSchool.setText(solution.getPdfUrl());
        // Appending "" turns score1 into text; unlike the other scores, a zero is shown as is
        // rather than hiding a row.
        userGpa.setText(solution.getScore1() + "");
        // Hides or fills each test-score row; it depends on the score views that bindAbroadViews
        // bound above.
        showTestScores();
        /** 费用情况 */
        userMoney.setText(solution.getExtraInfo());
        userOther.setText(solution.getDescription());
    }

    /**
     * Binds this layout's views inline instead of through a helper; here userGrade holds the
     * home-city view, which gets the plan's process text.
     */
    private void showStudyTour() {
        // 显示游学表格，隐藏其他两个的vg
        yiminLayout.setVisibility(View.GONE);
        liuxueLayout.setVisibility(View.GONE);
        youxueLayout.setVisibility(View.VISIBLE);
        userType = (TextView) findViewById(R.id.myprogram_detail_youxue_usertype);
        userGradeLevel = (TextView) findViewById(R.id.myprogram_detail_youxue_usergrade);
        userGoTime = (TextView) findViewById(R.id.myprogram_detail_youxue_usergotime);
        userOther = (TextView) findViewById(R.id.myprogram_detail_youxue_userother);
        userMoney = (TextView) findViewById(R.id.myprogram_detail_youxue_usermoney);
        userSchool = (TextView) findViewById(R.id.myprogram_detail_youxue_userschool);
        userGrade = (TextView) findViewById(R.id.myprogram_detail_youxue_userhomecity);
        userCountry = (TextView) findViewById(R.id.myprogram_detail_youxue_usercountry);
        userType.setText(solution.getLogo());
        // Same join as in showStudyAbroad: non-null photos separated by "、", with the separator
        // decided by index.
        StringBuffer sb = new StringBuffer();
        if (solution.getPhotos() != null) {
            for (int i = 0; i < solution.getPhotos().size(); i++) {
                String temp = solution.getPhotos().get(i);
                if (temp != null && i == 0) {
                    sb.append(temp);
                } else if (temp != null && i != 0) {
                    sb.append("、" + temp);
                }
            }
        } else {
            sb.append("");
        }
        userCountry.setText(sb);
        userGoTime.setText(solution.getUrl());

        userGrade.setText(solution.getProcess());

        userSchool.setText(solution.getRequirement());

        userGradeLevel.setText(solution.getAdvantage());
        userMoney.setText(solution.getExtraInfo());
        userOther.setText(solution.getDescription());
    }

    /**
     * Binds this layout's views inline; userGradeLevel here holds the people view, filled from
     * tags, and userRank holds the budget view.
     */
    private void showImmigration() {
        // 显示移民表格，隐藏其他两个的vg
        youxueLayout.setVisibility(View.GONE);
        liuxueLayout.setVisibility(View.GONE);
        yiminLayout.setVisibility(View.VISIBLE);
        userType = (TextView) findViewById(R.id.myprogram_detail_yimin_usertype);
        userGradeLevel = (TextView) findViewById(R.id.myprogram_detail_yimin_userpeople);
        userToefl = (TextView) findViewById(R.id.myprogram_detail_yimin_usertouf);
        userIelts = (TextView) findViewById(R.id.myprogram_detail_yimin_userielts);
        degree = (TextView) findViewById(R.id.myprogram_detail_yimin_degree);
        userOther = (TextView) findViewById(R.id.myprogram_detail_yimin_userother);
        userRank = (TextView) findViewById(R.id.myprogram_detail_yimin_userbudget);// 投资额
        userGrade = (TextView) findViewById(R.id.myprogram_detail_yimin_usergrade);
        userMoney = (TextView) findViewById(R.id.myprogram_detail_yimin_usermoney);
        userSchool = (TextView) findViewById(R.id.myprogram_detail_yimin_userreason);// 办理原因
        userGoTime = (TextView) findViewById(R.id.myprogram_detail_yimin_useraccepttime);
        userCountry = (TextView) findViewById(R.id.myprogram_detail_yimin_usercountry);
        toeflLayout = (RelativeLayout) findViewById(R.id.myprogram_yimin_toefl);
        ieltsLayout = (RelativeLayout) findViewById(R.id.myprogram_yimin_ielts);
        userType.setText(solution.getLogo());
        // Two buffers are built: countries from photos, joined as in the other layouts, and people
        // from tags.
        StringBuffer countrySb = new StringBuffer();
        StringBuffer jobSb = new StringBuffer();
        if (solution.getPhotos() != null) {
            for (int i = 0; i < solution.getPhotos().size(); i++) {
                String temp = solution.getPhotos().get(i);
                if (temp != null && i == 0) {
                    countrySb.append(temp);
                } else if (temp != null && i != 0) {
                    countrySb.append("、" + temp);
                }
            }
        } else {
            countrySb.append("");
        }
        if (solution.getTags() != null) {
            Log.d("smss-Abroad", solution.getTags().size() + "");
            for (int i = 0; i < solution.getTags().size(); i++) {
                String temp = solution.getTags().get(i);
                // Each tag is split on ":"; one part is shown as is, two parts as "name(age岁)",
                // and null or more parts add nothing. For example, ["X:30", "Y"] gives "X(30岁)、Y".
                String[] tempSpilterByColon = temp == null ? new String[0] : temp.split(":");
                if (i == 0) {
                    if (temp != null && tempSpilterByColon.length == 1) {
                        jobSb.append(temp);
                    } else if (temp != null && tempSpilterByColon.length == 2) {
                        jobSb.append(tempSpilterByColon[0] + "(" + tempSpilterByColon[1] + "岁)");
                    } else {
                        jobSb.append("");
                    }

                } else {
                    if (temp != null && tempSpilterByColon.length == 1) {
                        jobSb.append("、" + temp);
                    } else if (temp != null && tempSpilterByColon.length == 2) {
                        jobSb.append("、" + tempSpilterByColon[0] + "(" + tempSpilterByColon[1] + "岁)");
                    } else {
                        jobSb.append("");
                    }
                }
            }
        } else {
            jobSb.append("");
        }
        userGradeLevel.setText(jobSb);

        userCountry.setText(countrySb);
        // The amount, when set, is shown with the "万" unit appended.
        userRank.setText(solution.getExtraInfo() == null ? "" : solution.getExtraInfo() +"万");
        userGoTime.setText(solution.getSummary());
        userGrade.setText(solution.getOutcome());
        userSchool.setText(solution.getCost());
        // Only the TOEFL and IELTS rows exist in this layout; each follows the same rule as
        // showTestScores, hiding the row at zero and otherwise showing the number.
        if (0 == solution.getScore2()) {
            toeflLayout.setVisibility(View.GONE);
        } else {
            userToefl.setText(solution.getScore2() + "");
        }

        if (0 == solution.getScore4()) {
            ieltsLayout.setVisibility(View.GONE);
        } else {
            userIelts.setText(solution.getScore4() + "");
        }
        // The note is turned into text with + "".
        userMoney.setText(solution.getNote() + "");
        userOther.setText(solution.getDescription());
    }

    /**
     * 分享（暂未实现）
     */
    private void share() {
    }

    /**
     * Each case matches a view that bindViews registered.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myprogram_detail_back:
                finish();
                break;
            case R.id.myprogram_detail_fenxiang:
                share();
                break;
            // Passes the same Scheme and "who" = "myself" to CreateProgramActivity, then finishes
            // so that going back from the editor does not return to this screen.
            case R.id.abroaddemand_detail_writesuggtion://到写方案界面
                Intent intent = new Intent(MyProgramDetailActivity.this, CreateProgramActivity.class);
                intent.putExtra("solution",solution);
                intent.putExtra("who", "myself");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only what == 1 is handled, with a toast saying sharing failed; returning false lets the
     * Handler's own handleMessage run too.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Toast.makeText(MyProgramDetailActivity.this, "分享失败", Toast.LENGTH_SHORT)
                        .show();
                break;

        }
        return false;
    }

    /**
     * 显示成绩
     */
    private void showTestScores() {
        if (0 == solution.getScore2()) {
            toeflLayout.setVisibility(View.GONE);
        } else {
            userToefl.setText(solution.getScore2() + "");
        }

        if (0 == solution.getScore3()) {
            toeflJuniorLayout.setVisibility(View.GONE);
        } else {
            toeflJuniorScore.setText(solution.getScore3() + "");
        }

        if (0 == solution.getScore4()) {
            ieltsLayout.setVisibility(View.GONE);
        } else {
            userIelts.setText(solution.getScore4() + "");
        }

        if (0 == solution.getScore5()) {
            satLayout.setVisibility(View.GONE);
        } else {
            userSat.setText(solution.getScore5() + "");
        }

        if (0 == solution.getScore6()) {
            actLayout.setVisibility(View.GONE);
        } else {
            userAct.setText(solution.getScore6() + "");
        }
        if (0 == solution.getScore7()) {
            gmatLayout.setVisibility(View.GONE);
        } else {
            userGmat.setText(solution.getScore7() + "");
        }

        if (0 == solution.getScore8()) {
            greLayout.setVisibility(View.GONE);
        } else {
            userGre.setText(solution.getScore8() + "");
        }

        if (0 == solution.getScore9()) {
            ssatLayout.setVisibility(View.GONE);
        } else {
            userSsat.setText(solution.getScore9() + "");
        }
    }

    /**
     * Binds every view of the study-abroad layout, score rows included; it must run before
     * showTestScores, which uses them.
     */
    private void bindAbroadViews() {
        major = (TextView) findViewById(R.id.myprogram_detail_major);
        userType = (TextView) findViewById(R.id.myprogram_detail_usertype);
        userToefl = (TextView) findViewById(R.id.myprogram_detail_usertouf);
        userSat = (TextView) findViewById(R.id.myprogram_detail_usersat);
        userAct = (TextView) findViewById(R.id.myprogram_detail_useract);
        userGre = (TextView) findViewById(R.id.myprogram_detail_usergre);
        userGmat = (TextView) findViewById(R.id.myprogram_detail_usergmat);
        userSsat = (TextView) findViewById(R.id.myprogram_detail_userssat);
        userIelts = (TextView) findViewById(R.id.myprogram_detail_userielts);
        userRank = (TextView) findViewById(R.id.myprogram_detail_userrank);
        userGpa = (TextView) findViewById(R.id.myprogram_detail_usergpa);
        userGoTime = (TextView) findViewById(R.id.myprogram_detail_usergotime);
        userOther = (TextView) findViewById(R.id.myprogram_detail_userother);
        userGrade = (TextView) findViewById(R.id.myprogram_detail_usergrade);
        userMoney = (TextView) findViewById(R.id.myprogram_detail_usermoney);
        userSchool = (TextView) findViewById(R.id.myprogram_detail_userschool);
        userCountry = (TextView) findViewById(R.id.myprogram_detail_usercountry);
        toeflJuniorScore = (TextView) findViewById(R.id.myprogram_detail_usertoeflJunior);// toefl少儿
        toeflLayout = (RelativeLayout) findViewById(R.id.myprogram_liuxue_toefl);
        satLayout = (RelativeLayout) findViewById(R.id.myprogram_liuxue_sat);
        actLayout = (RelativeLayout) findViewById(R.id.myprogram_liuxue_act);
        greLayout = (RelativeLayout) findViewById(R.id.myprogram_liuxue_gre);
        gmatLayout = (RelativeLayout) findViewById(R.id.myprogram_liuxue_gmat);
        ssatLayout = (RelativeLayout) findViewById(R.id.myprogram_liuxue_ssat);
        ieltsLayout = (RelativeLayout) findViewById(R.id.myprogram_liuxue_ielts);
        majorsLayout = (RelativeLayout) findViewById(R.id.myprogram_detail_relmajors);
        toeflJuniorLayout = (RelativeLayout) findViewById(R.id.myprogram_liuxue_toeflJunior);// toefl少儿的整体容器
    }
}
