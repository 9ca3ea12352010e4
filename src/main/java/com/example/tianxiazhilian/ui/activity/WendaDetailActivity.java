/*
 * Shows one question (a Topic passed in the launching intent) with its author, images and answers,
 * and lets the user add answers or delete the question through the backend. initViews fills the
 * views once from that Topic. New answer text arrives later as a broadcast on addQuestionAction,
 * is posted over HTTP, and on success is appended to the Topic's notification list and pushed into
 * the adapter. The answer count shown comes from the static Application.pageSize, which initViews
 * seeds and postComment and updateCount adjust. Leaving after an answer, or deleting, sends the
 * refresh broadcast before finishing.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.cq.ssjhs.timeplan.app.ImageLoader;
import com.torralia.tianxiazhilian.helper.data.MyGridView;
import com.example.tianxiazhilian.mylist.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.ImageGridAdapter;
import com.example.tianxiazhilian.adapter.MomentCommentAdapter;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.model.Topic;
import com.example.tianxiazhilian.model.Result;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答详情
 */
public class WendaDetailActivity extends BaseActivity implements
        View.OnClickListener  {
       private ImageView avatarImage;
       private TextView nameText;
       private TextView companyText;
       private LinearLayout identityLayout;
       private TextView contentText;
       private MyGridView photoGrid;
       MyListView answerList;
       private MomentCommentAdapter answerAdapter; // 解答adapter
       private TextView amountText;           // 解答数量
       private ImageView publishImage;
       private ImageView deleteImage;
       private TextView timeText;
       private TextView groupText;
       private ScrollView scrollView;
       private Button addAnswerButton;

       /**
        * Set once an answer is posted here, or by updateCount. It is checked on back so the
        * refresh broadcast goes out only while it is true.
        */
       private boolean answered = false;

       /**
        * A placeholder until initViews replaces it with the intent's "entity" extra. Every later
        * method reads that Topic, and postComment changes its notification list.
        */
       private Topic question = new Topic();

       private String text;
       /**
        * Action broadcast when leaving after an answer and after a successful delete, so receivers
        * of it can reload.
        */
       private String refreshAction = "demo.broadcast.action";
       /**
        * Action the answer receiver listens on; it is registered in onCreate and unregistered in
        * onDestroy.
        */
       private String addQuestionAction = "demo.broadcast.action.addquestion";

       private DeletePopup popupHelper;
       private String extra;



    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.wendaxiangqing);
        setupTitleBar();
        initViews();
        // Registered after initViews so that question and answerAdapter exist before any broadcast
        // is handled.
        registerReceiver(addAnswerReceiver, new IntentFilter(addQuestionAction));
    }

    // AddAnswerActivity's text: an answer to the question (flag true) or a reply to the tapped answer
    private BroadcastReceiver addAnswerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "flag" extra counts as true, which posts the text to the server as a new
            // top-level answer. False hands the text to the adapter together with the question.
            if (intent.getBooleanExtra("flag", true)) {
                postComment(intent.getStringExtra("answer"));
            } else {
                answerAdapter.updateAndPost(WendaDetailActivity.this, intent.getStringExtra("answer"), question);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Must pair with the registration in onCreate, or the activity leaks its receiver.
        unregisterReceiver(addAnswerReceiver);
        super.onDestroy();
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.wenda_scrollview);
        addAnswerButton = (Button) findViewById(R.id.add_answer);
        addAnswerButton.setOnClickListener(this);
        // Requires a Topic extra with a non-null notifications list, because the following lines
        // dereference both without checks.
        question = (Topic) getIntent().getSerializableExtra("entity");
        amountText = (TextView) findViewById(R.id.wenda_amount);
        popupHelper = new DeletePopup(this);
        identityLayout = (LinearLayout) findViewById(R.id.shenfen_relative);
        publishImage = (ImageView)findViewById(R.id.fayan);
        publishImage.setOnClickListener(this);
        deleteImage = (ImageView)findViewById(R.id.shanchu);
        deleteImage.setOnClickListener(this);
        avatarImage = (ImageView) findViewById(R.id.dongtai_img);
        avatarImage.setOnClickListener(this);
        photoGrid = (MyGridView) findViewById(R.id.gridview);
        answerList =  (MyListView) findViewById(R.id.xqlistview);
        timeText = (TextView) findViewById(R.id.time);
        companyText = (TextView) findViewById(R.id.shenfen_company);
        contentText = (TextView) findViewById(R.id.content);
        nameText= (TextView) findViewById(R.id.name);
        groupText = (TextView) findViewById(R.id.fenzu);

        amountText.setText(question.getNotifications().size()+"");
        // Seeds the shared counter that postComment and updateCount later raise or lower; for
        // example, 3 answers start it at 3.
        Application.pageSize = question.getNotifications().size();
        if(question.getCategory() != null){
            groupText.setText(question.getCategory().getName());
        }else {
            groupText.setText("未分组");
        }

        if (question.getUser() == null || question.getUser().getImage() == null || question.getUser().getImage().isEmpty()) {
            avatarImage.setImageResource(R.drawable.app_icon_user);
        } else {
            // The suffix is appended to the stored image URL before loading.
            ImageLoader.loadFailPlaceholder(this, avatarImage, question.getUser().getImage()
                    + "@!sq-md");
        }
        // The grid is hidden when there are no images, whether the list is null or empty.
        if (question.getImages() == null || question.getImages().size()<=0) {
            photoGrid.setVisibility(View.GONE);
        } else {
            photoGrid.setVisibility(View.VISIBLE);
            photoGrid.setAdapter(new ImageGridAdapter(this, question.getImages()));
        }
        answerAdapter = new MomentCommentAdapter(this,question);
        answerList.setAdapter(answerAdapter);
        scrollView.smoothScrollTo(0, 20);
        // Without a user or profile the whole identity row is hidden. With one, a null or empty
        // company falls back to the fixed label, and the company text always carries the " | "
        // separator.
        if(question.getUser()==null || question.getUser().getProfile()==null) {
            companyText.setText("");
            identityLayout.setVisibility(View.GONE);
        }else {
            identityLayout.setVisibility(View.VISIBLE);
            if( question.getUser().getProfile().getCompany()==null || question.getUser().getProfile().getCompany().isEmpty()){
                companyText.setText(" | 独立顾问");
            }else {
                companyText.setText(" | "+question.getUser().getProfile().getCompany());
            }
        }
        if(question.getBody()==null) {
            contentText.setText("");
        }else {
            contentText.setText(question.getBody());
        }
        // The posting time shown is taken from getViewCount and treated as epoch milliseconds.
        timeText.setText(formatTime(question.getViewCount()));
        if(question.getUser()==null) {
            nameText.setText("神秘的用户");
        }else {
            // Assumes a non-null name; an empty one falls back to the user id.
            if(question.getUser().getName().isEmpty()){
                nameText.setText(question.getUser().getId());
            }else {
                nameText.setText(question.getUser().getName());
            }
        }

            // The delete icon is hidden for every question, whoever the author is.
            deleteImage.setVisibility(View.GONE);

    }
    /**
     * Formats epoch milliseconds in the device's default time zone as year.month.day hour:minute;
     * for example, 0 gives 1970.01.01 00:00 in UTC. A new formatter is built on each call.
     */
    public String formatTime(long timeLong) {       //提到问题时间
        Long sendTime =Long.valueOf(timeLong);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date time = new Date(sendTime);
        return simpleDateFormat.format(time);
    }

    // 设置标题栏
    private void setupTitleBar() {
        TopBarHelper barhelper = TopBarHelper.getInstance();
        barhelper.setTitle(this, "详情",0);
        barhelper.setLeftButton("返回", getResources()
                .getDrawable(R.mipmap.app_icon_back_white), 0).setOnClickListener(this);
    }

    // 点击响应
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_left:
                // Refresh is broadcast only if the answered flag is set; either way the screen
                // closes.
                if(answered) {
                    sendBroadcast(new Intent(refreshAction));
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.dongtai_img:
                // Opens the author's page, passing the User inside a Bundle under "data" rather
                // than as a direct extra.
                Intent intent2 = new Intent(this,LookPersonHomeActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("entity",question.getUser());
                intent2.putExtra("data",b);
                startActivity(intent2);
                break;
            case R.id.shanchu:
                onDeleteClick();
                break;
            case R.id.add_answer:
                // An empty stored token means the user is not logged in, so the login screen opens
                // instead of the answer editor.
                if(SharedPrefsHelper.getString3(this,"AUTH").equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                }else {
                    Intent intent = new Intent(this,AddAnswerActivity.class);
                    intent.putExtra("falg",true);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the answer to the comment endpoint for this question's id along with the stored user
     * id and token. The screen only changes after the server reports success.
     */
    private void postComment(final String content) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefsHelper.getString3(this,"phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(this,"AUTH"));
        params.put("body",content);
        client.post(
                "https://backend.example/us/api/client/comment/add/moment/"
                        + question.getId(), params,
                new AsyncHttpResponseHandler() {

                    @Deprecated
                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.show("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Log.d("APP","对某条动态发表评论response=="+s);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(s);
                            // A missing "success" key throws JSONException, which the catch below
                            // reports as a failed comment.
                            Boolean flag = object.getBoolean("success");
                            if(flag) {
                                ToastUtil.show("评论成功");

                                answered = true;
                                String comment_id = object.getJSONObject("object").getString("id");
                                // The server supplies only the new comment id, so the rest of the
                                // displayed answer is rebuilt locally from the stored user details
                                // and the current time.
                                Notification notification = new Notification();
                                notification.setContent(SharedPrefsHelper.getString3(WendaDetailActivity.this,"phoneNo"));
                                User user = new User();
                                user.setId(SharedPrefsHelper.getString3(WendaDetailActivity.this,"phoneNo"));
                                if(SharedPrefsHelper.getString3(WendaDetailActivity.this,"name").equals("") || SharedPrefsHelper.getString3(WendaDetailActivity.this,"name") ==null) {
                                    user.setName(SharedPrefsHelper.getString3(WendaDetailActivity.this,"phoneNo"));
                                }else {
                                    user.setName(SharedPrefsHelper.getString3(WendaDetailActivity.this,"name"));
                                }
                                user.setImage(SharedPrefsHelper.getString3(WendaDetailActivity.this,"photo"));
                                Profile profile = new Profile();
                                profile.setCompany(SharedPrefsHelper.getString3(WendaDetailActivity.this,"company"));
                                user.setProfile(profile);
                                notification.setId(comment_id);
                                notification.setUser(user);
                                notification.setCreateDate(System.currentTimeMillis());
                                // This overrides the name set above. With no stored name, the
                                // answer's user name ends up empty rather than the phone number.
                                if(SharedPrefsHelper.getString3(WendaDetailActivity.this,"name").equals("") || SharedPrefsHelper.getString3(WendaDetailActivity.this,"name") ==null) {
                                    notification.getUser().setName("");
                                } else {
                                    notification.getUser().setName(SharedPrefsHelper.getString3(WendaDetailActivity.this,"name"));
                                }
                                notification.setBody(content);

                                // Appending to the shared Topic and then refreshing the adapter
                                // shows the answer without reloading; the count goes from, say, 3
                                // to 4.
                                question.getNotifications().add(notification);
                                answerAdapter.updateData(WendaDetailActivity.this,question);
                                Application.pageSize +=1;
                                amountText.setText(Application.pageSize+"");
                            }else {
                                ToastUtil.show("评论失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show("评论失败");
                        }

                    }
                });
    }

    private void onDeleteClick() {
        // Anchors the confirm popup to the delete icon's view.
        popupHelper.showPopupAt(R.id.shanchu);
    }

    /**
     * 删除动态
     */
    private void requestDelete() {
        // Posts the delete request for this question with the stored credentials, then acts on the
        // boolean the server returns.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefsHelper.getString3(this,"phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(this,"AUTH"));
        Log.d("smss","对某条动态进行删除接口URL=https://backend.example/us/api/client/moment/del/"+question.getId()
                +"?user_id="+SharedPrefsHelper.getString3(this,"phoneNo"));
        client.post(
                "https://backend.example/us/api/client/moment/del/" + question.getId(), params,
                new AsyncHttpResponseHandler() {
                    @Deprecated
                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtil.show("服务器无法连接");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Log.d("APP","删除动态=="+s);
                        Gson gson = new Gson();
                        Type type = new TypeToken<Result<Boolean>>(){}.getType();
                        Result<Boolean> result = gson.fromJson(s,type);

                        // Only a parsed result whose value is exactly true counts as success. A
                        // null body, a null value or false all show the failure toast.
                        boolean boolval = result != null && result.getValue() != null && result.getValue();
                        if (boolval){
                            ToastUtil.show("删除问答成功");
                            // On success the refresh broadcast goes out before finishing, so
                            // listeners can drop the deleted question.
                            Intent intent = new Intent(refreshAction);
                            sendBroadcast(intent);
                            finish();
                        }else {
                            ToastUtil.show("删除动态失败");
                        }

                    }
                });
    }
    //动态删除Popup
    public class DeletePopup implements View.OnClickListener {
        private Context context;
        /**
         * Null whenever no popup is shown; dismiss resets it and showPopup replaces it.
         */
        private PopupWindow popupWindow;

        public DeletePopup(Context context) {
            super();
            this.context = context;
        }
        /**
         * Builds a fresh window each time from the det_pop layout, full width and wrapped height,
         * pinned to the bottom centre of the anchor's window.
         */
        private void showPopup(View fakeView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.det_pop, null);
            view.findViewById(R.id.btn_del).setOnClickListener(this);
            view.findViewById(R.id.cancel_del).setOnClickListener(this);
            popupWindow = new PopupWindow(view,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.showByDown);
            // The background is fully transparent, so only the inflated layout shows.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.showAtLocation(fakeView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.update();
        }
        public void showPopupAt(int anchorId) {
            // Dismissing first keeps at most one popup open at a time.
            dismiss();
            View targetView = WendaDetailActivity.this.findViewById(anchorId);
            showPopup(targetView);
        }
        public boolean isShowing() {
            return popupWindow == null ? false : popupWindow.isShowing();
        }
        /**
         * Can be called when nothing is shown; it then just leaves the field null.
         */
        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {// 删除动态
                case R.id.btn_del:
                    // The popup is closed before the request is sent, and the outcome is reported
                    // by toast.
                    dismiss();
                    requestDelete();
                    break;
                case R.id.cancel_del:
                    dismiss();// 取消删除动态
                    break;
            }
        }
    }
    /**
     * Lets callers move the shown answer count by one. addflag true adds and false subtracts, so 4
     * becomes 3 on a removal. itemupdate overwrites the answered flag used on back.
     */
    public void updateCount(boolean itemupdate,boolean addflag){
        answered = itemupdate;
        if(addflag) {
            Application.pageSize+=1;
        }else {
            Application.pageSize-=1;
        }
        amountText.setText(Application.pageSize +"");
    }
}
