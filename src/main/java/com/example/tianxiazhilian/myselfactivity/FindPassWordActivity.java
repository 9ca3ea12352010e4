/*
 * Password reset screen. Tapping submit runs validateAndSubmit, which requires an 11-character
 * phone and two matching passwords of 6 to 20 characters and toasts the first failed check.
 * resetPassword then posts phone and password with AsyncHttpClient. On success the Gson-parsed
 * Result either opens LoginActivity with the isFindPassWord extra or shows a not-registered toast;
 * a connection failure shows its own toast. The top-bar back button just finishes the activity.
 */
package com.example.tianxiazhilian.myselfactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.model.Result;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;

    private EditText passwordEdit;

    private EditText repeatPasswordEdit;

    private Button nextButton;

    private Button submitButton;

    private boolean submitted = false;

    public String message = "";

    private boolean resetFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpassword);
        initViews();
        initTitleBar();
    }

    /** 初始化控件 */
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.edit_shouji);
        passwordEdit = (EditText) findViewById(R.id.edit_shezhimima);
        repeatPasswordEdit = (EditText) findViewById(R.id.edit_chongfumima);
        submitButton = (Button) findViewById(R.id.person_login_btn_login);
        // Only the submit button and the top-bar left button use this listener; onClick tells them
        // apart by view id.
        submitButton.setOnClickListener(this);
    }

    /** 初始化标题栏 */
    private void initTitleBar() {
        TopBarHelper helper = TopBarHelper.getInstance();
        helper.setTitle(this, "找回密码",0);
        helper.setLeftButton("返回",getResources().getDrawable(R.drawable.ic_back),0).setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.person_login_btn_login:
                validateAndSubmit();
                break;
        }
    }

    /** 数据验证以及提交，判断格式、是否一致 */
    private void validateAndSubmit() {
        String phone = phoneEdit.getText().toString();
        // Counts characters only, on untrimmed text, so spaces count toward the 11.
        if (phone.length() != 11) {
            ToastUtil.show("手机位数有误");
        } else if (passwordEdit.getText().toString().equals("")) {
            ToastUtil.show("密码不能为空");
        } else if (repeatPasswordEdit.getText().toString().equals("")) {
            ToastUtil.show("重复密码不能为空");
        } else if (passwordEdit.length() < 6 || passwordEdit.length() > 20) {
            ToastUtil.show("请输入6-20位密码", false);
        } else if (repeatPasswordEdit.length() < 6 || repeatPasswordEdit.length() > 20) {
            ToastUtil.show("请输入6-20位密码", false);
        } else if (!passwordEdit.getText().toString().equals(repeatPasswordEdit.getText().toString())) {
            ToastUtil.show("两次密码不一致", false);
        } else {
            // 发送HTTP请求
            resetPassword();
        }
    }

    /** 发送HTTP请求，进行数据提交和验证 */
    private void resetPassword() {
        String url = "https://service.example/us/api/client/user/reset";
        com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("phone", phoneEdit.getText().toString().trim());
        // Only the first password field is sent; the repeat field serves only the equality check
        // in validateAndSubmit.
        params.put("password", passwordEdit.getText().toString().trim());
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d("AppLog", "response received");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type Result<User>, so
                // Gson can build the nested User instead of a plain map.
                Result<User> result = gson.fromJson(s, new TypeToken<Result<User>>() {
                }.getType());
                if (result.isSuccess()) {
                    ToastUtil.show("找回密码成功");
                    Intent intent = new Intent(FindPassWordActivity.this, LoginActivity.class);
                    // LoginActivity reads this flag and, after a successful login, also starts the
                    // main screen.
                    intent.putExtra("isFindPassWord",true);
                    startActivity(intent);
                    // Finishing removes this form, so going back from the login screen skips it.
                    finish();
                } else {
                    // 验证信息有误
                    ToastUtil.show("手机号未注册");
                }
            }
        });
    }

}
