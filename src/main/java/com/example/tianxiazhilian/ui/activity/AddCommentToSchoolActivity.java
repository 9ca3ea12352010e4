/*
 * Lets the user write a comment on a university and post it to the server. initViews reads the
 * university id from the "university_id" extra, and submitComment reuses it both as a form field
 * and as the last segment of the post URL. The send button trims the input into commentBody, and
 * submitComment sends it with the stored phone number and auth token. A successful reply
 * broadcasts the "addcomment" action with isNew="new" so listeners can refresh. The screen closes
 * once any reply parses.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写评论页面
 */
public class AddCommentToSchoolActivity extends BaseActivity implements View.OnClickListener {
    private String commentBody = "";
    private EditText commentInput;
    private String universityId;
    /**
     * Action of the broadcast sent after a comment is accepted; any receiver must register for
     * this same string to hear about new comments.
     */
    private String broadcastAction = "app.broadcast.action.addcomment";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_comment_toschool);
        TopBarHelper topHelper = TopBarHelper.getInstance();
        topHelper.setTitle(this, "写评论", 0);
        topHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        // When the extra is absent, universityId keeps its default null, and that value is then
        // used in both the form field and the URL.
        if (getIntent().getStringExtra("university_id") != null) {
            universityId = getIntent().getStringExtra("university_id");
        }
        commentInput = (EditText) findViewById(R.id.add_edit);
        ((Button) findViewById(R.id.add_comment_send)).setOnClickListener(this);
        // 自动弹出软键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) commentInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInput, 0);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.add_comment_send:
                // Trimmed so input made only of spaces counts as empty and is rejected by the
                // check below.
                commentBody = commentInput.getText().toString().trim();
                if (commentBody.isEmpty()) {
                    ToastUtil.show("输入答案不能为空");
                } else {
                    // 提交评论
                    submitComment();
                }
                break;
            default:
                break;
        }
    }

    public void submitComment() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // user_id is filled from the stored "phoneNo" value and token from "AUTH"; both are read
        // at send time, not cached on the activity.
        params.put("user_id", SharedPrefsHelper.getString3(this, "phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
        params.put("university_id", universityId);
        params.put("body", commentBody);
        httpClient.post("https://api.example/us/api/client/comment/add/university/" + universityId, params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                Log.d("smss", "请求失败！" + t.toString());
                ToastUtil.show("评论失败！");
            }

            @Override
            public void onSuccess(String strResult) {
                super.onSuccess(strResult);
                Log.d("APP", "评论学校==" + strResult);
                try {
                    // The reply must carry boolean "success" and object "object"; getBoolean and
                    // getJSONObject throw JSONException if either key is missing, which lands in
                    // the catch and keeps the screen open.
                    JSONObject json = new JSONObject(strResult);
                    Boolean success = json.getBoolean("success");
                    JSONObject object = json.getJSONObject("object");
                    if (success && object != null) {
                        ToastUtil.show("评论成功！");
                        Intent intent = new Intent(broadcastAction);
                        intent.putExtra("isNew", "new");
                        sendBroadcast(intent);
                    } else {
                        ToastUtil.show("评论失败！");
                    }
                    // finish runs after both the success and the failure toast, so any reply that
                    // parses closes the screen; only a parse error or a network failure leaves it
                    // open for another try.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("评论失败！");
                }
            }
        });
    }


}
