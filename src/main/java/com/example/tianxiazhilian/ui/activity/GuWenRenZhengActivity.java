/*
 * Collects an advisor certification application. The form is filled from locally stored profile
 * values and, depending on the stored apply status, from the server's record of an earlier
 * application. The user then sets each field through child activities or a picker, gathers proof
 * images, and submits. Each child result comes back through onActivityResult into both a label and
 * a matching string field, and validateAndSubmit checks those strings in a fixed order. It then
 * either posts at once with the file names already known, or requests one upload name per selected
 * image and posts from onPathReady once every callback has arrived.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.MaterialAdapter;
import com.example.tianxiazhilian.adapter.MaterialImageAdapter;
import com.example.tianxiazhilian.callback.DialogClickListener;
import com.example.tianxiazhilian.choicepicture.LoadingDialog;
import com.example.tianxiazhilian.choicepicture.PickerPopup;
import com.example.tianxiazhilian.choicepicture.PictureUtils;
import com.example.tianxiazhilian.dialog.GuWenTypePicker;
import com.example.tianxiazhilian.helper.AppLogger;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.helper.UploadPathBuilder;
import com.example.tianxiazhilian.model.AdvisorHolder;
import com.example.tianxiazhilian.model.ApplyAdvisor;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuWenRenZhengActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, DialogClickListener, UploadPathBuilder.UploadCallback {

    private RelativeLayout experienceLayout;


    /**
     * Picker for the business type row; it is shown anchored on that row's id, and setWorkType is
     * the method that writes a chosen type into the form.
     */
    private GuWenTypePicker workTypeSelector;


    private GridView imageGrid;
    private TextView nameText;
    /**
     * Local paths of images picked in this session and not yet uploaded; its size drives the
     * nine-image checks and the add button's visibility.
     */
    List<String> selectedImages = new ArrayList<String>();

    LoadingDialog loadingDialog;

    MaterialAdapter selectedImageAdapter;
    MaterialImageAdapter imageListAdapter;

    private ImageView addImageButton;
	private PickerPopup photoPicker;

    private ImageView avatarView;
	private static final String IMAGE_MIME_TYPE = "image/*";
    private static final int CROP_REQUEST_CODE = 3;
	
    private RelativeLayout locationLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout selfIntroLayout;
    private RelativeLayout organizationLayout;
    private RelativeLayout countryLayout;
    private RelativeLayout workTypeLayout;
    private RelativeLayout lvliLayout;
    /**
     * Static, so the list outlives this activity and is shared with any other code that reads it;
     * it holds either the server's file names from loadApplyStatus or the upload names collected
     * by onPathReady, and submitApplyRequest joins it into the files parameter.
     */
    public static List<String> uploadedFiles = new ArrayList<String>();
    private RelativeLayout casesLayout;
    private TextView countryText;
    private TextView experienceText;
    private TextView organizationText;

    private TextView sexText;

	private String encodedValue="7EdKPEpxF4MkKJqo9ZeLbiawPJc1LoArkcxCJHV8DXWyNm10mXEzWbzB1gr2YWwIhFRta5zF7xViCs/lRb112w==";

	private RelativeLayout spareLayout;
	private RelativeLayout guwenYoucaiLayout;
	private TextView lvliText;
	private TextView casesText;
	private TextView locationText;
	private TextView selfIntroText;
	private TextView tipText;
	private TextView workTypeText;
    private LayoutInflater inflater;
    private Button submitButton;

    private RelativeLayout submitMaterialLayout;
    /**
     * These strings hold the current form values that validateAndSubmit checks; an empty string
     * means the field has not been set yet.
     */
    String organization = "";
    /**
     * Built only inside validateAndSubmit by joining serviceCountries with "::", and cleared
     * whenever a new country list arrives from the country activity.
     */
    String serviceCountryCodes = "";

    String years = "";
    String resume = "";
    String cases = "";
    String filePaths = "";
    String businessType = "";
    /**
     * Country names chosen for the application, filled either from the server's countryList or
     * from the country activity; validateAndSubmit refuses to go on while it is empty.
     */
    List<String> serviceCountries = new ArrayList<String>();


    /**
     * 解码位图
     */
    private Bitmap decodeSampledBitmap(String pathName, int inSampleSize) {
        // A sample size of n makes the decoder return a bitmap of about 1/n the width and height,
        // so 4 on a 4000x3000 file gives roughly 1000x750; values below 1 are treated as 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(pathName, options);
    }


    /**
     * uploadedCount counts onPathReady callbacks and totalImages the images sent for naming;
     * submitApplyRequest runs when the two become equal.
     */
    int uploadedCount = 0;
    /**
     * Set to true only when the server reports status "3"; the next tap on the add-image button
     * then clears both image lists once and sets it back to false, so new picks replace the old
     * set instead of extending it.
     */
    Boolean canEditApplication = false;

    /**
     * Status string from the server's apply record; "2" locks the advisor rows and "3" unlocks
     * them.
     */
    String applyStatus = "";


    int totalImages = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renzhengmyself_introduce);
        // The shared retry counter starts at zero for each opening of this screen and is raised
        // once for each camera picture accepted in onActivityResult.
        Application.retryCount = 0;
        initTitleBar();
        initViews();
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.zmcl);
        guwenYoucaiLayout = (RelativeLayout) findViewById(R.id.guwenyoucai);

        submitMaterialLayout = (RelativeLayout) findViewById(R.id.tijiaocailiao);

        inflater = LayoutInflater.from(this);

        submitButton =(Button) findViewById(R.id.tijiaoshenhe);
        submitButton.setOnClickListener(this);
            lvliText = (TextView) findViewById(R.id.edit_lvli);

        addImageButton = (ImageView)findViewById(R.id.jiahao);



        addImageButton.setOnClickListener(this);
        imageGrid = (GridView) this.findViewById(R.id.id_gallery);
     

		casesText = (TextView) findViewById(R.id.edit_anli);



		experienceText = (TextView) findViewById(R.id.edit_jingyan);
        organizationText = (TextView) findViewById(R.id.edit_jigou);
        countryText = (TextView) findViewById(R.id.edit_guobie);

        locationText = (TextView) findViewById(R.id.edit_suozaidi);
        workTypeText = (TextView) findViewById(R.id.edit_worktype);
		selfIntroText = (TextView) findViewById(R.id.edit_ziwo);
        sexText = (TextView) findViewById(R.id.edit_xingbie);
        nameText = (TextView) findViewById(R.id.edit_xingming);
		avatarView = (ImageView) findViewById(R.id.guwenrenzhen_touxiang);
		selfIntroLayout = (RelativeLayout) findViewById(R.id.relative_ziwo);
        locationLayout = (RelativeLayout) findViewById(R.id.myself_location);

        sexLayout = (RelativeLayout) findViewById(R.id.myself_sex);
        organizationLayout = (RelativeLayout) findViewById(R.id.myself_jigou);
        countryLayout = (RelativeLayout) findViewById(R.id.myself_guobie);
        experienceLayout = (RelativeLayout) findViewById(R.id.myself_jingyan);

        lvliLayout = (RelativeLayout) findViewById(R.id.myself_lvli);
        casesLayout = (RelativeLayout) findViewById(R.id.myself_anli);
        workTypeLayout = (RelativeLayout) findViewById(R.id.myself_worktype);
        nameLayout = (RelativeLayout) findViewById(R.id.myself_xingming);

         sexLayout.setOnClickListener(this);
        lvliLayout.setOnClickListener(this);
        casesLayout.setOnClickListener(this);
		organizationLayout.setOnClickListener(this);
		selfIntroLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
        experienceLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        workTypeLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);


        workTypeSelector = new GuWenTypePicker(this);
        photoPicker = new PickerPopup(this, true);


        // The stored "applystatus" decides the starting state: "1" shows the add button and tip
        // and uses only local data, "2" hides them and then asks the server, and any other value
        // shows them and also asks the server.
        if (SharedPrefsHelper.getString3(this, "applystatus").equals("1")) {

            addImageButton.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            showProfile();


        } else if (SharedPrefsHelper.getString3(this, "applystatus").equals("2")) {


            addImageButton.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);

            showProfile();
            // The server reply can still lock or unlock the rows and change the add button after
            // this local setup has run.
            loadApplyStatus();
        } else {


            addImageButton.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            showProfile();
            loadApplyStatus();
        }


    }

    private void showProfile() {

          // The photo key is read twice, once for the null check and once for the empty check;
          // with no stored photo the default user icon is set directly.
          if (SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "photo") != null && !SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "photo").equals("")) {

            DisplayImageOptions options = new DisplayImageOptions.Builder()

                    .showImageOnLoading(com.cq.ssjhs.R.drawable.app_icon_user)
                    .showImageForEmptyUri(com.cq.ssjhs.R.drawable.app_icon_user)
                    .showImageOnFail(com.cq.ssjhs.R.drawable.app_icon_user)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();


            // The loader shows the default user icon while loading, for an empty URI and on
            // failure, and decodes with RGB_565, which uses two bytes per pixel.
            ImageLoader.getInstance().displayImage(SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "photo") + "@!sq-sm", avatarView, options);
        } else {
            avatarView.setImageResource(com.cq.ssjhs.R.drawable.app_icon_user);
        }


        if (SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "name") != null && !SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "name").equals("")) {
            nameText.setText(SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "name"));
        } else {
            nameText.setText("");
        }

        if (SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "userLocation") != null && !SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "userLocation").equals("")) {
            locationText.setText(SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "userLocation"));
        } else {
            locationText.setText("");
        }
        if (SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "userSEX") != null && !SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "userSEX").equals("")) {
            // Only the exact value "male" shows 男; any other non-empty value shows 女.
            if (SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "userSEX").equals("male")) {
                sexText.setText("男");
            } else {
                sexText.setText("女");
            }
        } else {
            sexText.setText("");
        }
        if (SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "userDescription").isEmpty() || SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "userDescription").equals("")) {
            selfIntroText.setText("");
        } else {
            selfIntroText.setText(SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "userDescription"));
        }

    }


    /**
     * Asks the server for the user's earlier advisor application, then copies its status, advisor
     * fields and file list into both the labels and the form strings that validateAndSubmit
     * checks. The request is posted with the auth token as a parameter and the stored phone number
     * appended to the path.
     */
    private void loadApplyStatus() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("token", SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "AUTH"));
        client.post("https://service.example/us/api/client/user/apply/advisor/check/" + SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "phoneNo"), params, new AsyncHttpResponseHandler() {



            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(final String t) {
                super.onSuccess(t);

                Log.d("NETLOG", "查看顾问申请情况response==" + t);
                try {
                    final JSONObject obj = new JSONObject(t);
                    Boolean my = obj.getBoolean("success");

                    // When success is false the reply is ignored, so the form stays blank for a
                    // first application.
                    if (my) {
                        //查询出申请记录
                        ApplyAdvisor myAdvisor = new ApplyAdvisor();
                        JSONObject myself = obj.getJSONObject("object");
                        applyStatus = myself.getString("status");


                            Log.d("smss","ccccccc="+applyStatus);

                        if (applyStatus.equals("2")) {
                            Log.d("smss","aaaaaaa");

                            // Status "2" makes the advisor rows unclickable and hides the material
                            // block, so the user can only view the pending application.
                            workTypeLayout.setClickable(false);
                            organizationLayout.setClickable(false);
                            countryLayout.setClickable(false);
                            experienceLayout.setClickable(false);
                            lvliLayout.setClickable(false);
                            casesLayout.setClickable(false);

                            submitMaterialLayout.setVisibility(View.GONE);
                        } else if (applyStatus.equals("3")) {
                                Log.d("smss","bbbbbbb");
                            // Status "3" re-enables the rows and the add button so the user can
                            // edit and resubmit.
                            workTypeLayout.setClickable(true);
                            organizationLayout.setClickable(true);
                            countryLayout.setClickable(true);
                            experienceLayout.setClickable(true);
                            lvliLayout.setClickable(true);
                            casesLayout.setClickable(true);
                            addImageButton.setVisibility(View.VISIBLE);

                            canEditApplication = true;


                        }



                        // A null or missing "user" leaves myAdvisor without a user, which ends the
                        // method at the check below.
                        if (!myself.isNull("user")) {
                            JSONObject user = myself.getJSONObject("user");

                            User myUser = new User();
                            myUser.setPhone(user.getString("id"));
                            myUser.setPassword(user.getString("phone"));
                            myUser.setCity(user.getString("name"));
                            myUser.setName(user.getString("image"));
                            myUser.setNickname(user.getString("sex"));
                            myUser.setAvatar(user.getString("city"));
                            myUser.setDescription(user.getString("description"));

                            if (!user.isNull("advisor")) {//顾问信息不为空
                                JSONObject advisor = user.getJSONObject("advisor");


                                // Profile fields are reused as holders; the code below reads
                                // getName as the organization, getRemark as the business type,
                                // getAge as the years abroad, getCity as the resume, getAddress as
                                // the cases, getTags as the countries and getHobbies as the file
                                // list.
                                Profile temp = new Profile();

                                temp.setName(advisor.getString("company"));//机构
                                temp.setRemark(advisor.getString("businessType"));//业务类型
                                // getInt throws JSONException when seaYears is missing or not
                                // numeric, which skips the rest and shows the load-failed toast.
                                temp.setAge(advisor.getInt("seaYears"));//海外经验
                                temp.setCity(advisor.getString("resume"));//履历
                                temp.setAddress(advisor.getString("cases"));//案例

                                if (!advisor.isNull("countryList")) {
                                    List<String> myCountryTags = new ArrayList<String>();
                                    final JSONArray contacts = advisor.getJSONArray("countryList");
                                    for (int i = 0; i < contacts.length(); i++) {
                                        myCountryTags.add(contacts.getString(i));
                                    }
                                    temp.setTags(myCountryTags);//服务国别
                                }

                                if (!advisor.isNull("fileList")) {
                                    List<String> myZhengshuList = new ArrayList<String>();
                                    final JSONArray zhengshu = advisor.getJSONArray("fileList");
                                    for (int i = 0; i < zhengshu.length(); i++) {
                                        myZhengshuList.add(zhengshu.getString(i));
                                    }
                                    // The server's file names replace the static list, so a
                                    // resubmit with no newly picked images can still pass the
                                    // material check and post these names.
                                    uploadedFiles=myZhengshuList;
                                    temp.setHobbies(myZhengshuList);//真实资料列表
                                }

                                myUser.setProfile(temp);
                            }

                            myAdvisor.setUser(myUser);
                        }

                        // Without an advisor block nothing further is filled in, and the form
                        // strings stay empty, so validation will ask for each field.
                        if (myAdvisor.getUser() == null || myAdvisor.getUser().getProfile() == null) {
                            return;
                        }
                        if (myAdvisor.getUser().getProfile().getName()!=null&&!myAdvisor.getUser().getProfile().getName().isEmpty()) {
                            organizationText.setText(myAdvisor.getUser().getProfile().getName());
                            organization = myAdvisor.getUser().getProfile().getName();
                        } else {
                            organizationText.setText("");
                        }


                        workTypeText.setText(myAdvisor.getUser().getProfile().getRemark());
                        businessType = myAdvisor.getUser().getProfile().getRemark();

                        if (myAdvisor.getUser().getProfile().getTags() != null) {
                            List<String> countries = myAdvisor.getUser().getProfile().getTags();
                            // serviceCountries becomes the same list object the profile holds, so
                            // the validator sees the server's countries without a new pick.
                            serviceCountries = countries;
                            String myCountry = "";
                            for (int i = 0; i < countries.size(); i++) {

                                myCountry = myCountry + countries.get(i).toString() + " ";
                            }
                            // Names are joined with a trailing space, so ["A", "B"] shows as "A B
                            // ".
                            countryText.setText(myCountry);

                        } else {
                            countryText.setText("");
                        }


                        // Years are shown with the 年 suffix but stored bare, so 5 shows "5年" and
                        // sets years to "5".
                        experienceText.setText(myAdvisor.getUser().getProfile().getAge() + "年");
                        years = "" + myAdvisor.getUser().getProfile().getAge();

                        if (myAdvisor.getUser().getProfile().getAddress()!=null&&!myAdvisor.getUser().getProfile().getAddress().isEmpty()) {
                            casesText.setText(myAdvisor.getUser().getProfile().getAddress());
                            cases = myAdvisor.getUser().getProfile().getAddress();
                        } else {
                            casesText.setText("");
                        }

                        if (myAdvisor.getUser().getProfile().getCity()!=null&&!myAdvisor.getUser().getProfile().getCity().isEmpty()) {
                            lvliText.setText(myAdvisor.getUser().getProfile().getCity());
                            resume = myAdvisor.getUser().getProfile().getCity();
                        } else {
                            lvliText.setText("");
                        }

                        List<String> myImageList=myAdvisor.getUser().getProfile().getHobbies();
                        if (myImageList != null) {
                            // Server images go through MaterialImageAdapter, while locally picked
                            // ones in refreshImageGrid use MaterialAdapter.
                            showImageGrid(myImageList);
                        }


                    }




                } catch (JSONException e) {
                    // Any missing key or non-JSON body ends here; the fields set before the
                    // failure keep their values.
                    e.printStackTrace();
                    ToastUtil.show("数据加载失败");
                }
            }

        });
    }



    private void initTitleBar() {
        // The left button of the shared top bar is wired to this activity, and its id btn_top_left
        // is handled in onClick.
        TopBarHelper topBar = TopBarHelper.getInstance();
        topBar.setTitle(this, "顾问认证", 0);
        topBar.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_top_left:
                // Leaving resets the shared retry counter and page index before closing.
                Application.retryCount = 0;
                Application.pageIndex = 0;
                finish();
                break;

            // Each row opens its editor with its own request code, and onActivityResult uses that
            // code to choose which field to update: 1000 countries, 1001 organization, 1002 years,
            // 1003 cases, 1004 resume.
            case R.id.myself_jigou://机构
				Intent myselfjigou = new Intent(GuWenRenZhengActivity.this, JiGouActivity.class);
                startActivityForResult(myselfjigou, 1001);
                break;
            case R.id.myself_guobie://服务国别
				Intent mycountry = new Intent(GuWenRenZhengActivity.this, ServiceCountry.class);
                startActivityForResult(mycountry, 1000);
                break;
            case R.id.myself_jingyan://出国经验
				Intent myselfjingyan = new Intent(GuWenRenZhengActivity.this, ChuGuoJingyan.class);
                startActivityForResult(myselfjingyan, 1002);
                break;
            case R.id.myself_lvli://履历
				Intent myselflvli = new Intent(GuWenRenZhengActivity.this, LVLIActivity.class);
                startActivityForResult(myselflvli, 1004);
                break;

            case R.id.myself_anli://案例
				Intent myselfanli = new Intent(GuWenRenZhengActivity.this, MySelfAnLi.class);
                startActivityForResult(myselfanli, 1003);
                break;

            case R.id.myself_worktype://业务类型
                workTypeSelector.show(R.id.myself_worktype);
                break;
            case R.id.jiahao:
                //进入图片选择页面

                if (canEditApplication) {
                    selectedImages = new ArrayList<String>();
                    uploadedFiles = new ArrayList<String>();

                    canEditApplication = false;
                }
                photoPicker.showAt(R.id.jiahao);
                break;

            case R.id.tijiaoshenhe:
                // The application is only sent after every check in validateAndSubmit has passed.
                validateAndSubmit();
                break;



            default:
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);   // 友盟统计
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);    // 友盟统计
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
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Logs the result code, request code and intent for each result before any handling.
        AppLogger.log(this, "onActivityResult", resultCode + "/ " + requestCode + "/ " + data);


        switch (requestCode) {

            case 6:
                // Code 6 takes the path of the last camera shot from PictureUtils, not from the
                // result intent.
                String fileName = PictureUtils.getCameraOutputPath();
                if (fileName != null) {
                    // The check is strictly greater than nine, so the picture is added when the
                    // list holds nine or fewer.
                    if (selectedImages.size() > 9) {
                        ToastUtil.show("图片不能超过九张");
                    } else {
                        Application.retryCount++;
                        selectedImages.add(fileName);
                        refreshImageGrid();
                    }
                    // break leads to the super call below, while the return for a null path skips
                    // it.
                    break;
                }
                return;
            case 7:
                if (data != null) {
                    // Code 7 carries a list of picked paths under the "result" extra.
                    ArrayList<String> result = data.getStringArrayListExtra("result");
                    if (result != null && result.size() != 0) {
                        // The combined count decides the whole batch: 7 already picked plus 3 new
                        // makes 10, so none of the 3 is added.
                        if (selectedImages.size() + result.size() > 9) {
                            ToastUtil.show("图片不能超过九张");
                        } else {
                            for (int i = 0; i < result.size(); i++) {

                                selectedImages.add(result.get(i).toString());
                            }
                            refreshImageGrid();
                        }
                        break;
                    }
                }
                return;
            case 5:
                // Code 5 is ignored and returns without the super call.
                return;

            case 1000:
                // The country activity answers with result code 12; any other result keeps the
                // earlier countries.
                if (resultCode == 12) {
                    serviceCountryCodes = "";
                    serviceCountries = new ArrayList<String>();
                    List<AdvisorHolder> temp = (List<AdvisorHolder>) data.getSerializableExtra("list");
                    String myCountry = "";
                    for (int i = 0; i < temp.size(); i++) {


                        // Each name is put in front of the label text, so picks A then B show as
                        // "B A ", while serviceCountries keeps them in pick order.
                        myCountry = temp.get(i).getAdvisor().getName() + " " + myCountry;
                        serviceCountries.add(temp.get(i).getAdvisor().getName());
                    }
                    countryText.setText(myCountry);
                }

                Log.d("smss", "服务国别SIZE==" + serviceCountries.size());
                break;
            case 1001:

                // The organization editor answers with result code 11; a null or empty name leaves
                // the previous value.
                if (resultCode == 11) {
                    final String jigouname = data.getStringExtra("jigou");
                    if (jigouname != null && !jigouname.equals("")) {
                        organizationText.setText(jigouname);
                        organization = jigouname;
                    }
                }
                break;
            case 1002:
                if (resultCode == 11) {

                    final String yearsname = data.getStringExtra("myselfname");
                    // With a null extra the label reads "null年" and years becomes null, which
                    // makes the equals check in validateAndSubmit throw.
                    experienceText.setText(yearsname + "年");
                    this.years = yearsname;
                }
                break;

            case 1003:
                if (resultCode == 11) {
                    final String anliname = data.getStringExtra("myselfname");
                    casesText.setText(anliname);
                    this.cases = anliname;
                }
                break;
            case 1004    :
                // Resume, cases and years all come back under the same "myselfname" extra with
                // result code 11.
                if (resultCode == 11) {

                    final String lvliname = data.getStringExtra("myselfname");
                    lvliText.setText(lvliname);
                    this.resume = lvliname;
                }

                break;


            default:
                break;

        }


        // Only cases that end in break reach this call; the early returns in codes 5, 6 and 7 skip
        // it.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 裁剪
     */
    public void cropImage(Uri uri) {
        // Asks the system crop action for a square 300x300 crop with the bitmap returned in the
        // result intent; the result arrives under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }


    /**
     * The dialog callbacks take no action here.
     */
    @Override
    public void onPositiveButtonClicked(View view) {

    }

    @Override
    public void onNegativeButtonClicked(View view) {

    }

    @Override
    public void onButtonClicked(View view) {

    }


    /**
     * Rebuilds the grid for the locally picked images: the add button shows while fewer than nine
     * are picked, the grid gets one column per image, and its width is set so all columns fit side
     * by side in one row. With 3 images at density 2.0 the grid is 3 * (100 + 4) * 2 = 624 px wide
     * and each column is 200 px.
     */
    private void refreshImageGrid() {


        if (selectedImages.size() < 9) {
            addImageButton.setVisibility(View.VISIBLE);
        } else {
            addImageButton.setVisibility(View.GONE);
        }
        int length = selectedImages.size();  //GridView的列数
        int width = 100;  //选择的图片的宽度
        int gridviewWidth = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;    // 屏幕密度（像素比例：0.75/1.0/1.5/2.0/3.0）
        gridviewWidth = (int) (length * (width + 4) * density);    //GirdView的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        imageGrid.setLayoutParams(params);
        imageGrid.setColumnWidth((int) (width * density));  //ImageView的宽度
        // The spacing of 5 is in pixels, not scaled by density.
        imageGrid.setHorizontalSpacing(5); //图片间距
        imageGrid.setStretchMode(GridView.NO_STRETCH);
        imageGrid.setNumColumns(length);
        //GridView列数
        selectedImageAdapter = new MaterialAdapter(this, selectedImages);
        imageGrid.setAdapter(selectedImageAdapter);


    }

    /**
     * Shows the server's file list, through the same grid sizing as refreshImageGrid but without
     * touching the add button.
     */
    private void showImageGrid(List<String> imageList) {
        setImageGridAdapter(imageList);

    }

    /**
     * Sizes the grid to one column per entry using the same 100 dp column and 4 dp allowance as
     * refreshImageGrid; an empty list sets a zero-width grid with zero columns.
     */
    private void setImageGridAdapter(List<String> imageList) {
        int length = imageList.size();  //GridView的列数
        int width = 100;  //选择的图片的宽度
        int gridviewWidth = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;    // 屏幕密度（像素比例：0.75/1.0/1.5/2.0/3.0）
        gridviewWidth = (int) (length * (width + 4) * density);    //GirdView的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        imageGrid.setLayoutParams(params);
        imageGrid.setColumnWidth((int) (width * density));  //ImageView的宽度
        imageGrid.setHorizontalSpacing(5); //图片间距
        imageGrid.setStretchMode(GridView.NO_STRETCH);
        imageGrid.setNumColumns(length);
        //GridView列数
        imageListAdapter = new MaterialImageAdapter(this, imageList);
        imageGrid.setAdapter(imageListAdapter);

    }

    /**
     * Checks the form in a fixed order and stops at the first missing value with a toast:
     * organization, business type, countries, years, resume, cases, then at least one picked image
     * or known file name. It then shows a non-cancelable loading dialog and either posts directly
     * or starts the upload naming.
     */
    private void validateAndSubmit() {
        if (organization.equals("") ) {
            ToastUtil.show("请选择机构");
            return;
        }

        if (businessType.equals("")) {
            ToastUtil.show("请选择业务类型");
            return;
        }

        if (serviceCountries.size() == 0) {
            ToastUtil.show("请选择服务国别");
            return;
        }

        if (serviceCountries.size() == 1) {
            // One country is used as is; more than one is joined with "::" and only the last is
            // trimmed, so ["US", "UK", "CA"] gives "US::UK::CA".
            serviceCountryCodes = serviceCountries.get(0).toString();
        } else {
            serviceCountryCodes = "";
            for (int i = 0; i < serviceCountries.size() - 1; i++) {

                serviceCountryCodes = serviceCountryCodes + serviceCountries.get(i) + "::";
            }

            serviceCountryCodes = serviceCountryCodes + serviceCountries.get(serviceCountries.size() - 1).toString().trim();

        }

        Log.d("smss","准备提交时的服务国别="+serviceCountryCodes);

           if (this.years.equals("")) {
            ToastUtil.show("请填写留学经验");
            return;
            }

       if (this.resume.equals("")) {
           ToastUtil.show("请填写履历");
           return;
       }

        if (this.cases.equals("")) {
            ToastUtil.show("请填写案例");
            return;
        }

        // Passes when either local picks or file names from the server exist.
        if (!(selectedImages.size() > 0|| uploadedFiles.size()>0) ) {
            ToastUtil.show("请上传真实材料图片");
            return;
        }

        if (selectedImages.size() == 0){
            // With no new picks, the names already in uploadedFiles, from the server or an earlier
            // run, are posted as they are.
            loadingDialog = new LoadingDialog(GuWenRenZhengActivity.this, "正在加载中", false);
            loadingDialog.show();
            this.submitApplyRequest();
        }else {
           loadingDialog = new LoadingDialog(GuWenRenZhengActivity.this, "正在加载中", false);
           loadingDialog.show();
           // New picks replace any earlier file names, and the counter restarts so onPathReady
           // compares against this batch only.
           uploadedFiles = new ArrayList<String>();
           this.uploadedCount = 0;
           UploadPathBuilder builder = new UploadPathBuilder(GuWenRenZhengActivity.this);
           for (int i = 0; i < selectedImages.size(); i++) {

               // The total is set before each naming call, so it already holds the full count when
               // the first callback arrives.
               this.totalImages = selectedImages.size();
               // Each image is passed with its index in the list and the constant 1, and this
               // activity receives the result through onPathReady.
               builder.buildUploadName(selectedImages.get(i).toString(), this, 1, i);
           }
       }


    }


    /**
     * Collects one upload name per selected image; only when the number of callbacks matches the
     * number sent does it post the application. Names are kept in callback order, which can differ
     * from the selection order.
     */
    @Override
    public void onPathReady(String uploadName) {
        uploadedFiles.add(uploadName);
        this.uploadedCount++;
        if (this.uploadedCount == this.totalImages) {

            this.submitApplyRequest();
        }
    }


    /**
     * Joins the file names and posts the whole application with the form strings and the prepared
     * country string, then closes the screen on success.
     */
    private void submitApplyRequest() {

        if (uploadedFiles.size() == 0) {
            // The loading dialog shown by validateAndSubmit stays open on this early return.
            ToastUtil.show("请提交真实材料");
            return;
        }
        // File names are joined the same way as countries, so [a, b] becomes "a::b"; this join
        // does not trim the last entry.
        if (uploadedFiles.size() == 1) {
            this.filePaths = uploadedFiles.get(0).toString();
        } else {

            this.filePaths = "";
            for (int i = 0; i < uploadedFiles.size() - 1; i++) {
                this.filePaths = this.filePaths + uploadedFiles.get(i) + "::";
            }
            this.filePaths = this.filePaths + uploadedFiles.get(uploadedFiles.size() - 1);
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // The stored phone number is sent both as user_id and in the request path, and the auth
        // token as "token".
        params.put("user_id",  SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "AUTH"));
        params.put("organization", this.organization);
        params.put("countrys", serviceCountryCodes);

        Log.d("smss","提交时的服务国别="+serviceCountryCodes);

        params.put("years", this.years);
        params.put("resume", this.resume);
        params.put("cases", this.cases);
        params.put("files", this.filePaths);
        params.put("businessType", businessType);

        Log.d("smss","申请顾问认证请求接口="+"https://service.example/us/api/client/user/apply/advisor/" +  SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "phoneNo"));

        client.post("https://service.example/us/api/client/user/apply/advisor/" +  SharedPrefsHelper.getString3(GuWenRenZhengActivity.this, "phoneNo"), params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // The loading dialog is closed on both failure and success before any toast.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(final String t) {
                super.onSuccess(t);
                Log.d("NETLOG", "申请顾问认证response=" + t);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                try {
                    final JSONObject obj = new JSONObject(t);
                    Boolean my = obj.getBoolean("success");

                    if (my) {
                        ToastUtil.show("申请成功");
                        Application.retryCount = 0;
                        Application.pageIndex = 0;
                        // Storing "2" makes the next opening of this screen hide the add button
                        // and query the server, which then locks the rows.
                        SharedPrefsHelper.putValue(GuWenRenZhengActivity.this, "applystatus", "2");

                        final Intent it = new Intent(GuWenRenZhengActivity.this, MyselfDetailActivity.class);
                        // Result code 11 with an intent naming MyselfDetailActivity is handed back
                        // to the caller; the intent carries no extras.
                        GuWenRenZhengActivity.this.setResult(11, it);
                        GuWenRenZhengActivity.this.finish();


                    } else {
                        // A reply with success false, or one that fails to parse, keeps the screen
                        // open so the user can retry.
                        ToastUtil.show("申请失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("申请失败");
                }
            }

        });


    }


    /**
     * Writes a chosen business type into both the label and the businessType string checked by
     * validateAndSubmit.
     */
    public void setWorkType(String type) {
        this.workTypeText.setText(type);
        businessType = type;


    }

    /**
     * Sets the add button's visibility from the activity's own selectedImages count: fewer than
     * nine shows it, nine or more hides it.
     */
    public void refreshAddButton(List<String> selectImages) {
        if (selectedImages.size() < 9) {

            addImageButton.setVisibility(View.VISIBLE);
        } else {

            addImageButton.setVisibility(View.GONE);

        }
        List<String> ms;
        ms = selectedImages;

    }
}
