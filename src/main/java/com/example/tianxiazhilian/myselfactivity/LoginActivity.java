/*
 * Login screen. It checks that phone and password are non-empty, shows a loading dialog and posts
 * both to the login endpoint. When the response's success flag is true, the fields of its object
 * are copied one by one into SharedPrefsHelper storage and a broadcast announces the login. A
 * Contact row keyed by the user id is then created or updated through the ORMLite DAO. Which
 * screens open next depends on static counters in Application and on whether this screen came from
 * a password reset. The other buttons open the reset or registration screens or close the
 * activity.
 */
package com.example.tianxiazhilian.myselfactivity;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.SMainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.choicepicture.LoadingDialog;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.ui.activity.LiuXueHelpFourActivity;
import com.example.tianxiazhilian.ui.activity.YiMinHelpFour;
import com.example.tianxiazhilian.ui.activity.YouXueHelpFourActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qqLoginView;

    private Button forgetButton;

    private EditText phoneEdit;

    private Button registerButton;

    private EditText passwordEdit;

    private Button loginButton;

    public LoadingDialog loadingDialog;

    private Context context;

    /**
     * Stays null if the database helper throws in onCreate; its only use in onSuccess is behind a
     * null check.
     */
    private RuntimeExceptionDao<Contact, String> contactDao;

    /** 是否是在找回密码后弹出这个界面的,找回密码后直接跳到主页面 */
    private boolean fromFindPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        context = this;
        try {
            // Any exception is swallowed, so login still works without local contact storage.
            contactDao = DatabaseHelper.getInstance(context).getRuntimeDao();
        } catch (Exception e) {
        }
        if (getIntent() != null) {
            // Set by FindPassWordActivity after a successful reset; false when the extra is
            // absent.
            fromFindPassword = getIntent().getBooleanExtra("isFindPassWord", false);
        }
        initTitleBar();
        initViews();
    }

    private void initViews() {
        qqLoginView = (ImageView) findViewById(R.id.login_qq);
        forgetButton = (Button) findViewById(R.id.login_forget);
        phoneEdit = (EditText) findViewById(R.id.edit_logintel);
        registerButton = (Button) findViewById(R.id.login_register);
        passwordEdit = (EditText) findViewById(R.id.edit_loginpassw);
        loginButton = (Button) findViewById(R.id.person_login_btn_login);

        qqLoginView.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /** 初始化标题栏 */
    private void initTitleBar() {
        TopBarHelper helper = TopBarHelper.getInstance();
        helper.setTitle(this, "登录",0);
        helper.setLeftButton("返回",getResources().getDrawable(R.drawable.ic_back),0).setOnClickListener(this);
    }

    /**
     * onClick
     *
     * @param arg0 the clicked view
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.login_forget:
                startActivity(new Intent(LoginActivity.this, FindPassWordActivity.class));
                break;
            case R.id.login_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.person_login_btn_login:
                login();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports this screen's pause to the analytics agent.
        MobclickAgent.onPause(this);
    }

    /** 判断输入数据是否有效，然后提交登录任务 */
    private void login() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // Only emptiness is checked here, with no length or format rule; the values sent below are
        // trimmed.
        if (phone.equals("")) {
            ToastUtil.show("手机号码不能为空");
            return;
        } else if (password.equals("")) {
            ToastUtil.show("密码不能为空");
            return;
        }

        // A new dialog is made on each attempt, and both callbacks dismiss it before handling the
        // result.
        loadingDialog = new LoadingDialog(this, "登录中...");
        loadingDialog.show();

        // 向服务器发送登录请求
        String url = "https://service.example/us/api/client/user/login";
        com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("phone", phoneEdit.getText().toString().trim());
        params.put("password", passwordEdit.getText().toString().trim());
        // The handler posts its callbacks through the looper of the thread that created it, so for
        // a login started from a click the toasts and activity starts run on the UI thread.
        httpClient.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // 连接服务器失败，显示失败信息
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d("AppLog-LoginActivity", "登录response received");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                try {
                    JSONObject jo = new JSONObject(s);
                    // getBoolean throws JSONException if success is missing or cannot be read as a
                    // boolean, which lands in the catch below with no toast.
                    boolean flag = Boolean.valueOf(jo.getBoolean("success"));
                    if (flag) {
                        // 登录成功,保存tocken用以后续接口交互的验证
                        ToastUtil.show("登录成功");
                        /** 将用户信息保存到本地 */
                        JSONObject ob1 = jo.getJSONObject("object");
                        // get stores the id in whatever JSON type it has, unlike the getString
                        // values that follow.
                        SharedPrefsHelper.putValue(LoginActivity.this, "userId", ob1.get("id"));
                        SharedPrefsHelper.putValue(LoginActivity.this, "phoneNo",ob1.getString("phone"));
                        // isNull is true for a missing key and for JSON null alike; either way an
                        // empty string is stored rather than the text null that getString would
                        // give.
                        if (ob1.isNull("name")) {
                            SharedPrefsHelper.putValue(LoginActivity.this, "name","");
                        } else {
                            SharedPrefsHelper.putValue(LoginActivity.this, "name",ob1.getString("name"));
                        }
                        if (ob1.isNull("image")) {
                            SharedPrefsHelper.putValue(LoginActivity.this, "photo", "");
                        } else {
                            SharedPrefsHelper.putValue(LoginActivity.this, "photo", ob1.getString("image"));
                        }
                        SharedPrefsHelper.putValue(LoginActivity.this, "AUTH", ob1.getString("password"));
                        Intent intent = new Intent();
                        intent.putExtra("user", "login");
                        intent.setAction("checkfollow_action.temp");
                        // Tells receivers of this action that a login happened, with extra
                        // user=login.
                        sendBroadcast(intent);

                        if (ob1.isNull("sex")) {
                            SharedPrefsHelper.putValue(LoginActivity.this, "userSEX","");
                        } else {
                            SharedPrefsHelper.putValue(LoginActivity.this, "userSEX",ob1.getString("sex"));
                        }
                        if (ob1.isNull("description")) {
                            SharedPrefsHelper.putValue(LoginActivity.this, "userDescription","");
                        } else {
                            SharedPrefsHelper.putValue(LoginActivity.this, "userDescription",ob1.getString("description"));
                        }
                        if (ob1.isNull("city")) {
                            SharedPrefsHelper.putValue(LoginActivity.this, "userLocation","");
                        } else {
                            SharedPrefsHelper.putValue(LoginActivity.this, "userLocation", ob1.getString("city"));
                        }
                        // 关于顾问的信息
                        if (ob1.isNull("advisor")) {
                            SharedPrefsHelper.putValue(LoginActivity.this, "company", "");
                        } else {
                            JSONObject advisor = ob1.getJSONObject("advisor");
                            String company = advisor.getString("company");
                            SharedPrefsHelper.putValue(LoginActivity.this, "company", company);
                            List<String> serviceCountryAdapter = new ArrayList<String>();
                            if (!advisor.isNull("countryList")) {
                                JSONArray countryList = advisor.getJSONArray("countryList");
                                for (int i = 0; i < countryList.length(); i++) {
                                    serviceCountryAdapter.add(countryList.getString(i));
                                }
                                // Joins countries with a trailing space after each; ["A","B"]
                                // gives "A B ".
                                String myService = "";
                                for (int k = 0; k < serviceCountryAdapter.size(); k++) {
                                    myService = myService + serviceCountryAdapter.get(k).toString() + " ";
                                }
                                SharedPrefsHelper.putValue(LoginActivity.this, "serviceCountry", myService);
                            } else {
                                SharedPrefsHelper.putValue(LoginActivity.this, "serviceCountry", "");
                            }
                            // service
                            if (!advisor.isNull("seaYears")) {
                                // A null seaYears or businessType leaves any stored value
                                // unchanged, while resume and cases are cleared to empty.
                                SharedPrefsHelper.putValue(LoginActivity.this, "service", advisor.getInt("seaYears"));
                            }

                            if (!advisor.isNull("businessType")) {
                                SharedPrefsHelper.putValue(LoginActivity.this, "businessType", advisor.getString("businessType"));

                            }

                            if (!advisor.isNull("resume")) {
                                SharedPrefsHelper.putValue(LoginActivity.this, "lvli", advisor.getString("resume"));
                            } else {
                                SharedPrefsHelper.putValue(LoginActivity.this, "lvli", "");
                            }

                            if (!advisor.isNull("cases")) {
                                SharedPrefsHelper.putValue(LoginActivity.this, "anli", advisor.getString("cases"));
                            } else {
                                SharedPrefsHelper.putValue(LoginActivity.this, "anli", "");
                            }

                        }

                        // Runs only if the DAO opened in onCreate. The contact is looked up by the
                        // user id string, created when missing and otherwise updated, using values
                        // read back from storage.
                        if (contactDao != null) {
                            Contact oldTearer = contactDao.queryForId(ob1.get("id").toString());
                            if (oldTearer == null) {
                                Contact newTeacher = new Contact();
                                newTeacher.setName(SharedPrefsHelper.getString3(LoginActivity.this, "photo"));
                                newTeacher.setPhone(SharedPrefsHelper.getString3(LoginActivity.this, "name"));
                                newTeacher.setEmail(ob1.get("id").toString());
                                contactDao.create(newTeacher);
                            } else {
                                oldTearer.setName(SharedPrefsHelper.getString3(LoginActivity.this, "photo"));
                                oldTearer.setPhone(SharedPrefsHelper.getString3(LoginActivity.this, "name"));
                                oldTearer.setEmail(ob1.get("id").toString());
                                contactDao.update(oldTearer);
                            }
                        }

                        // getInt and getString throw if userType, rongcloudToken or applyStatus is
                        // missing. That skips the rest of the flow after earlier values are saved
                        // and the success toast is shown.
                        SharedPrefsHelper.putValue(LoginActivity.this, "userTpye", ob1.getInt("userType") + "");

                        // rongCloundToken
                        SharedPrefsHelper.putValue(LoginActivity.this, "rongToken", ob1.getString("rongcloudToken"));

                        SharedPrefsHelper.putValue(LoginActivity.this, "applystatus", ob1.getInt("applyStatus") + "");

                        Application.getInstance();
                        // sessionCount only decides whether a log line is written.
                        if (Application.sessionCount == 0) {
                            Log.d("smss", "登录链接");
                        }
                        // With loadCount 1, openCount 1, 2 or 3 picks the follow-up screen to
                        // open; any other openCount opens none, and the activity finishes in every
                        // case.
                        if (Application.loadCount == 1) {
                            if (Application.openCount == 1) {
                                Intent intentfav = new Intent(LoginActivity.this, LiuXueHelpFourActivity.class);
                                startActivity(intentfav);
                            } else if (Application.openCount == 2) {
                                Intent intentfav = new Intent(LoginActivity.this, YouXueHelpFourActivity.class);
                                startActivity(intentfav);
                            } else if (Application.openCount == 3) {
                                Intent intentfav = new Intent(LoginActivity.this, YiMinHelpFour.class);
                                startActivity(intentfav);
                            }
                            // finish() does not return from onSuccess, so the reset-flow check
                            // below still runs and may also start the main screen.
                            LoginActivity.this.finish();
                        }

                        // True only when opened from FindPassWordActivity, which finishes itself
                        // after starting this screen; the main screen is then started before this
                        // one closes.
                        if (fromFindPassword) {
                            // 如果是找回密码后弹出这个界面，直接跳到主页面.
                            Intent intent2 = new Intent(LoginActivity.this, SMainActivity.class);
                            startActivity(intent2);
                        }

                        // Closes the login screen after every successful login, whatever was
                        // started above.
                        LoginActivity.this.finish();

                    } else {
                        // 验证信息有误
                        ToastUtil.show("手机号或者密码输入有误");
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing required field only prints the stack trace; the
                    // dialog is already dismissed, but the user sees no message.
                    e.printStackTrace();
                }

            }
        });
    }


}
