/*
 * Lets the user edit a self-description that is kept in SharedPrefsHelper under "userDescription".
 * The text box is prefilled from the stored value. A text watcher shows the top-right confirm
 * button only while the text differs from the stored value and is not empty. Confirming posts the
 * description together with the "AUTH" token to an update path built from the stored "phoneNo". On
 * a success reply, the activity saves the text locally, returns it through setResult and finishes.
 * onResume and onPause forward the lifecycle to MobclickAgent.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceSelf extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the result code in setResult when the update succeeds. The field is public, static
     * and mutable, so any change to it affects every instance.
     */
    public static int resultCode = 1;
    private EditText descriptionInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jieshaoziji);
        initTitleBar();
        initDescriptionView();
    }

    private void initDescriptionView() {
        descriptionInput = (EditText) findViewById(R.id.edit_name);
        // Prefill happens only when the stored value is non-null and non-empty; otherwise the box
        // starts empty.
        if (SharedPrefsHelper.getString3(this, "userDescription") != null
                && !SharedPrefsHelper.getString3(this, "userDescription").isEmpty()) {
            descriptionInput.setText(SharedPrefsHelper.getString3(this, "userDescription"));
        } else {
            descriptionInput.setText("");
        }
        // Places the cursor after the prefilled text.
        descriptionInput.setSelection(descriptionInput.getText().length());
        // Right after prefill the text equals the stored value, so the confirm button normally
        // starts hidden.
        if (SharedPrefsHelper.getString3(this, "userDescription").equals(
                descriptionInput.getText().toString())) {
            findViewById(R.id.btn_top_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
        }
        descriptionInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit. The button is hidden when the text returns to the
                // stored value or is cleared completely.
                if (SharedPrefsHelper.getString3(IntroduceSelf.this, "userDescription").equals(
                        s.toString()) || s.toString().equals("")) {
                    findViewById(R.id.btn_top_right).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initTitleBar() {
        // 顶部返回按钮布局
        TopBarHelper tbh = TopBarHelper.getInstance();
        tbh.setTitle(this, "自我介绍", 0);
        tbh.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
                .setOnClickListener(this);
        tbh.setRightTextButton("确定").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.btn_top_right:
                // Whitespace-only text still shows the button, because the watcher only hides it
                // for exactly "". The trim check here rejects such text with a toast. For example,
                // "  " is refused.
                if (descriptionInput.getText().toString().trim().equals("")) {
                    ToastUtil.show("自我介绍不能为空");
                    break;
                }
                submitDescription();
                break;
            default:
                break;
        }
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
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void submitDescription() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The untrimmed text is what gets posted, and it is also what is later saved to
        // preferences. Only the result extra is trimmed.
        params.put("description", descriptionInput.getText().toString());
        params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
        Log.d("WYCG", "更新个人请求接口=http://api.example/us/api/client/moment/list" + SharedPrefsHelper.getString3(this, "phoneNo"));
        // The last path segment is the stored "phoneNo" value, so the update targets that user.
        client.post("https://api.example/us/api/client/user/update/"
                + SharedPrefsHelper.getString3(this, "phoneNo"), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.show("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Log.d("WYCG", "更新个人请求response=" + t);
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            Boolean status = jsonObject.getBoolean("success");
                            if (status == true) {
                                ToastUtil.show("更改自我介绍成功");
                                // The new text is stored locally, so the next visit prefills it
                                // and the watcher compares edits against it.
                                SharedPrefsHelper.putValue((Context) IntroduceSelf.this,
                                        "userDescription", (Object) descriptionInput.getText().toString());
                                Intent intent = new Intent(IntroduceSelf.this,
                                        MyselfDetailActivity.class);
                                intent.putExtra("myselfname", descriptionInput.getText()
                                        .toString().trim());
                                // setResult delivers this intent to whichever activity started
                                // this one for a result. The caller reads the trimmed text from
                                // the "myselfname" extra.
                                setResult(resultCode, intent);
                                finish();
                            } else {
                                // A reply whose success flag is false shows the same toast as a
                                // connection failure, and the screen stays open.
                                ToastUtil.show("服务器无法连接");
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                            ToastUtil.show("服务器无法连接");
                        }
                    }
                });
    }
}
