/*
 * Lets the user compose a post with text, pictures and an optional followed group, then sends it
 * as a form POST. onCreate configures the top bar from the "flag" and "path" extras and binds the
 * views. It then loads the followed groups from a serialized cache file or, failing that, from the
 * server. On send, local pictures go to UploadPathBuilder one by one with their position, and each
 * returned path arrives in onPathReady, which files it by that position; once every picture is
 * back it calls postMoment to join the paths and submit. canPublish and the right button's
 * clickability block a second send until the request fails or the server refuses, and a
 * placeholder entry "a" at the front of imagePaths stands for the add-picture cell and is skipped
 * when uploading.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.adapter.GroupSelectAdapter;
import com.example.tianxiazhilian.adapter.PhotoListAdapter;
import com.example.tianxiazhilian.choicepicture.LoadingDialog;
import com.example.tianxiazhilian.choicepicture.PickerPopup;
import com.example.tianxiazhilian.choicepicture.PictureUtils;
import com.example.tianxiazhilian.helper.AppLogger;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.helper.UploadPathBuilder;
import com.example.tianxiazhilian.model.Comment;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  发布动态
 */
public class FaBuDongtai extends BaseActivity implements View.OnClickListener, UploadPathBuilder.UploadCallback{
    private RelativeLayout groupLayout;
    /**
     * Holds the top bar's left (back) button, not the send button; onPathReady makes it clickable
     * and blue once all uploads have returned.
     */
    private Button sendButton;

    private GridView imageGrid;
    private PhotoListAdapter imageAdapter;
    private PickerPopup pictureChooser;
    private EditText contentEdit;
    private RequestParams requestParams;
    /**
     * Mode from the "flag" extra: "wenda" changes the title, "chuguoquan" adds the placeholder and
     * closes the screen as soon as uploads start. It is read without a null check, so the extra
     * must be present.
     */
    private String flag;

    /**
     * Local picture paths shown in the grid; when index 0 is the placeholder "a", real pictures
     * start at index 1.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private static int uploadedCount = 0;
    /**
     * Upload results keyed by picture position, created fresh for each publish that uploads;
     * postMoment reads keys 0..n-1 in order, and while this is null no photo_list is sent.
     */
    private Map<Integer, String> uploadedUrls;

    private InputMethodManager inputMethodManager;
    /**
     * Serialized followed-group list, used with the "myfollowfenzu" key; written by
     * parseFollowGroups, read by loadFollowGroups.
     */
    private String cacheFileName = "myfollow_fenzu.sys";
    /**
     * Set once the grid reaches ten entries and the placeholder is dropped; passed to
     * PhotoListAdapter.
     */
    boolean listFull = false;
    private String photoList = "";
    /**
     * While true, refreshImageGrid re-inserts "a" at index 0 if it is missing; set by
     * updateImages, cleared when the list fills.
     */
    boolean hasPlaceholder = false;

    private List<Comment> followGroups = new ArrayList<Comment>();

    private TextView groupNameView;
    /**
     * Sent as category_id; while empty the field is left out of the request.
     */
    private String groupId = "";
    private String groupName;
    private PopupWindow groupPopup;
    private Button popupBackButton;
    private ListView groupListView;
    private TextView popupTitleView;
    /**
     * Checked flag per group row, keyed by row position; reset to false every time the popup
     * opens.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    private LoadingDialog pictureLoader;
    private TextView titleView;

    /**
     * The "path" extra can replace this; after a successful post only this default URL leads on to
     * QuestionAndAnswerActivity.
     */
    private String publishUrl = "https://service.example/us/api/client/moment/add";
    private String broadcastAction = "demo.broadcast.action";
    /**
     * Guards against a double send: cleared when a publish starts, set again when the post fails
     * or is refused.
     */
    private boolean canPublish;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.fabudongtai);
       // Order matters: initViews reads flag, set by setupTopBar, and loadFollowGroups writes to
       // views bound in initViews.
       setupTopBar();
       initViews();
        loadFollowGroups();
    }


    /**
     * 加载关注的小组数据
     */
    private void loadFollowGroups(){
        // With a cache present the server is not asked, so the group list is not refreshed while
        // the file exists.
        List<Comment>  cache = (List<Comment> ) SerializableFileStore.getInstance().readFile
                ("myfollowfenzu", cacheFileName);
        if(cache != null ){
            Log.d("smss-","读取本地数据");
            followGroups = cache;
        }else{
            // Asynchronous: followGroups is filled later by parseFollowGroups.
            fetchFollowGroups();
        }
        // A "group" extra fixes the group: its name field carries the id and content the display
        // name, and the unclickable row keeps the selection popup from opening.
        if(getIntent().getSerializableExtra("group") != null){
            Comment group = (Comment)getIntent().getSerializableExtra("group");
            groupId = group.getName();
            groupNameView.setText(group.getContent());
            groupLayout.setClickable(false);
        }
    }


    /**
     * 初始化topbar
     */
    private void setupTopBar() {
        canPublish = true;
        flag =  getIntent().getStringExtra("flag");
       TopBarHelper topBar = TopBarHelper.getInstance();
        if(flag.equals("wenda")){
            topBar.setTitle(this, "提问",0);
        }else{
            topBar.setTitle(this, "发话题",0);
        }
       // The left button goes back and the right one ("发送") sends; both reach onClick, which tells
       // them apart by view id.
       sendButton = topBar.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0);
       sendButton.setOnClickListener(this);
       topBar.setRightButton("发送", null, 0).setOnClickListener(this);
        // A non-null "path" extra overrides the endpoint used by postMoment.
        if(getIntent().getStringExtra("path") != null){
            publishUrl = getIntent().getStringExtra("path");
        }
    }

    /**
     *  初始化UI控件
     */
    private void initViews() {
        groupNameView = (TextView) findViewById(R.id.edtifenzu);
        groupLayout = (RelativeLayout)findViewById(R.id.relative_fenzu);
        groupLayout.setOnClickListener(this);
        contentEdit = (EditText)findViewById(R.id.fabu_text);

        pictureChooser = new PickerPopup(this,true);
        imageGrid =  (GridView)findViewById(R.id.fabu_grid);
        // Only this mode starts with the add-picture placeholder in the grid.
        if(flag.equals("chuguoquan")){
            imagePaths.add(0,"a");
            refreshImageGrid(imagePaths);
        }
        showKeyboardDelayed();
    }

    /**
     * 在300ms之后弹出软键盘
     */
    private void showKeyboardDelayed() {
        // One-shot: the task cancels its own Timer before showing the keyboard, so the timer
        // thread does not linger.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager m = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(contentEdit, 0);
            }
        }, 300);
    }

    /**
     *  点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_fenzu:
                // Hides the keyboard before the full-screen group popup covers the editor.
                contentEdit.clearFocus();
                inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                showGroupPopup(findViewById(R.id.relative_fenzu));
                break;

            // Back button inside the group popup, wired in showGroupPopup.
            case R.id.matchbuttongoback:
                groupPopup.dismiss();
                break;
            case R.id.btn_top_left:
                // Resets counters shared through Application before leaving.
                Application.retryCount = 0;
                Application.pageIndex = 0;
                FaBuDongtai.this.finish();
                break;
            case R.id.btn_top_right:
                // Refuses only when there are no entries and no text; publish() additionally
                // rejects empty text, so text is required in practice.
                if (imagePaths.size() == 0 && contentEdit.getText().toString().equals("")) {
                    com.example.tianxiazhilian.view.ToastUtil.show("请输入内容");
                } else {
                    if (canPublish == false) {
                        com.example.tianxiazhilian.view.ToastUtil.show("正在发布中......");
                    } else {
                        publish();
                    }
                }
            // The send case has no break and falls into default, which does nothing.
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts and ends the analytics session with onPause.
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.log(this, "onActivityResult", resultCode + "/ " + requestCode + "/ " + data);
        ArrayList<String> imagesId = new ArrayList<String>();
        switch (requestCode) {
            // Album result: "result" holds the chosen paths.
            case 7:
                // 相册选择的图片
                if (data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra("result");
                    // The limit counts the placeholder: with "a" plus 4 pictures (size 5), adding
                    // 6 gives 11 and is refused, adding 5 gives 10 and is accepted, after which
                    // refreshImageGrid drops the placeholder.
                    if (result.size() + imagePaths.size() > 10) {
                        com.example.tianxiazhilian.view.ToastUtil.show("图片不能超过九张");
                        break;
                    } else {
                        for (int i = 0; i < result.size(); i++) {
                            imagePaths.add(result.get(i));
                        }
                        refreshImageGrid(imagePaths);
                        break;
                    }
                } else {
                    // No data returns without calling super.
                    return;
                }
            // Case 7 always breaks or returns, so it never falls into this camera case.
            case 6:
                // 相机拍摄的图片
                String output = PictureUtils.getCameraOutputPath();
                if(output != null){
                    // Adds the photo while the list, placeholder included, holds at most nine
                    // entries.
                    if(imagePaths.size() > 9){
                        com.example.tianxiazhilian.view.ToastUtil.show("最多上传9张图片");
                    }else{
                        imagePaths.add(output);
                        // Counts each accepted camera photo in the shared Application counter.
                        Application.retryCount++;
                    }
                     // Refreshes even when the photo was refused.
                     refreshImageGrid(imagePaths);
                }else{
                    return;
                }
                break;

            // Returns without calling super.
            case 5:
                return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片
     */
    private void publish() {
        // Text is required even when pictures are attached.
        if (contentEdit.getText().toString().isEmpty())
        {
            com.example.tianxiazhilian.view.ToastUtil.show("请输入内容");
        }else{
            // Locks sending until postMoment's callbacks unlock it.
            canPublish = false;
            FaBuDongtai.this.findViewById(R.id.btn_top_right).setClickable(false);
            // At most one entry, such as the lone placeholder, starts no upload and posts at once;
            // uploadedUrls is then left as it was.
            if (imagePaths.size() <= 1) {
                postMoment();
            } else {
                UploadPathBuilder uploader = new UploadPathBuilder(this);

                // Fresh map and a zeroed static count, since onPathReady compares the count
                // against the number of pictures.
                uploadedUrls = new TreeMap<Integer, String>();
                uploadedCount = 0;
                // The screen closes here, but uploads continue and their results still reach
                // onPathReady and postMoment on this instance.
                if (flag.equals("chuguoquan")) {
                    com.example.tianxiazhilian.view.ToastUtil.show("发布中.......");
                    Application.retryCount = 0;
                    FaBuDongtai.this.finish();
                }
                // With the placeholder, list index i uploads as position i-1 so positions start at
                // 0: ["a", p1, p2] sends p1 as 0 and p2 as 1.
                if (imagePaths.get(0).equals("a")) {
                    for (int i = 1; i < imagePaths.size(); i++) {
                        Log.d("smss-ImageUrlSend22", "ImageUrlSend===:" + imagePaths.get(i).toString());
                        uploader.buildUploadName(imagePaths.get(i).toString(), this, 2, i - 1);
                    }
                } else {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        Log.d("smss-ImageUrlSend11", "ImageUrlSend===:" + imagePaths.get(i).toString());
                        uploader.buildUploadName(imagePaths.get(i).toString(), this, 2, i);
                    }
                }
            }
        }
    }

    /**
     *  发布帖子
     */
    private void postMoment() {
        if (pictureLoader != null) {
            pictureLoader.dismissDialog(false);
        }
        // New params per post, so fields from an earlier attempt do not carry over.
        requestParams = new RequestParams();
        if (uploadedUrls != null) {
            // One result: photo_list is the path stored under key 0.
            if (uploadedUrls.size() == 1) {
                photoList = uploadedUrls.get(0).toString();
                requestParams.put("photo_list", photoList);
            }
            // Several results are joined in key order with "::": {0:a, 1:b, 2:c} gives "a::b::c".
            // Keys must run 0..n-1 or get() returns null for a gap.
            if (uploadedUrls.size() > 1) {
                photoList = "";
                for (int i = 0; i < uploadedUrls.size() - 1; i++) {
                    photoList += uploadedUrls.get(i) + "::";
                }
                photoList += uploadedUrls.get(uploadedUrls.size() - 1);
                requestParams.put("photo_list", photoList);
                Log.d("smss-params",photoList);
            }
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // user_id comes from the "userId" preference, token from "AUTH".
        requestParams.put("user_id", SharedPrefsHelper.getString(this, "userId"));
        requestParams.put("token", SharedPrefsHelper.getString(this, "AUTH"));
        requestParams.put("body", contentEdit.getText().toString());
        // Category is sent only when a group was picked or passed in.
        if (!groupId.isEmpty() && !groupId.equals("")) {
            Log.d("smss","??????");
            requestParams.put("category_id", groupId);
        }
        httpClient.post(publishUrl, requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    @Deprecated
                    public void onFailure(Throwable t) {
                        // Network failure: unlock sending so the user can retry.
                        super.onFailure(t);
                        com.example.tianxiazhilian.view.ToastUtil.show("发布失败，请检查网络！");
                        canPublish = true;
                        FaBuDongtai.this.findViewById(R.id.btn_top_right).setClickable(true);
                        Log.d("MOMENT","发表出国圈=="+t.toString());
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Log.d("MOMENT","发表出国圈=="+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getBoolean throws when "success" is missing or not boolean, which
                            // lands in the JSONException branch.
                            Boolean version = jsonObject.getBoolean("success");
                            if (version) {
                                com.example.tianxiazhilian.view.ToastUtil.show("发表成功");
                                // Success resets the shared counters and broadcasts
                                // broadcastAction before leaving.
                                Application.retryCount = 0;
                                Application.pageIndex = 0;
                                Intent i = new Intent(broadcastAction);
                                sendBroadcast(i);

                                if (publishUrl.equals("https://service.example/us/api/client/moment/add")) {
                                    Intent intent = new Intent(FaBuDongtai.this, QuestionAndAnswerActivity.class);
                                    startActivity(intent);
                                }
                                FaBuDongtai.this.finish();
                            } else {
                                com.example.tianxiazhilian.view.ToastUtil.show("发布失败，请检查网络！");
                                canPublish = true;
                                FaBuDongtai.this.findViewById(R.id.btn_top_right).setClickable(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            com.example.tianxiazhilian.view.ToastUtil.show("发布失败，请检查网络！");
                            canPublish = true;
                            FaBuDongtai.this.findViewById(R.id.btn_top_right).setClickable(true);
                        }
                    }
                });
    }

    @Override
    public void onPathReady(String path) {
        Log.d("smss-ReturnImageUrl", "ReturnImageUrl==:" + path);
        // The position is the last character before the final dot: "…/img_3.jpg" splits into
        // "…/img_3" and "jpg", giving "3". Only one digit is read, so positions run 0–9; a path
        // without a dot or a non-digit there throws.
        String p[] = path.split("\\.");
        String replace = p[p.length - 2];
        replace = replace.substring(replace.length() - 1, replace.length());
        int i = Integer.parseInt(replace);
        uploadedUrls.put(i, path);
        // uploadedCount is static, so it lives across instances of this screen and goes back to 0
        // when publish() starts the uploads and after the expected number of paths has arrived.
        uploadedCount++;
        // Expected count leaves out the placeholder: with ["a", p1, p2] the post starts after the
        // second path.
        if (imagePaths.get(0).equals("a")) {
            if (uploadedCount == imagePaths.size() - 1) {
                // Re-enables the left button and tints it blue before posting.
                sendButton.setClickable(true);
                sendButton.setTextColor(Color.BLUE);
                postMoment();
                // Zeroed after posting so a later publish starts counting from nothing.
                uploadedCount = 0;
            }
        } else {
            if (uploadedCount == imagePaths.size()) {
                sendButton.setClickable(true);
                sendButton.setTextColor(Color.BLUE);
                postMoment();
                uploadedCount = 0;
            }
        }
    }

    // 我的关注的小组接口

    /**
     *  获取关注的小组列表
     */
    private void fetchFollowGroups() {
        // Fetches the groups the user follows; the result is parsed and cached by
        // parseFollowGroups.
        final String FOLLOW_GROUP_URL = "https://service.example/us/api/client/group/list/follow";
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("token", SharedPrefsHelper.getString(this, "AUTH"));
        // Here user_id comes from the "phoneNo" preference, unlike postMoment, which uses
        // "userId".
        params.put("user_id", SharedPrefsHelper.getString(this, "phoneNo"));
        httpClient.post(FOLLOW_GROUP_URL, params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // 请求失败的回调
                com.example.tianxiazhilian.view.ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d("MOMENT-=", "==我关注的分组=" + s);
                if (s != null) {
                    parseFollowGroups(s);
                } else {
                    Log.d("smss-", "服务器返回空数据！");
                }
            }
        });
    }

    /**
     *  解析关注小组数据并存储
     */
    private void parseFollowGroups(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Boolean version = jsonObject.getBoolean("success");
            // A false "success" only shows a toast; nothing is cached.
            if (version) {
                JSONObject content = jsonObject;
                // Comment fields are reused here: content holds the group name, name holds the
                // id and location holds the logo. Code reading the cache must follow the same mapping.
                JSONArray ds = content.getJSONArray("objects");
                // getString throws when a key is missing, which ends the loop; groups added so far
                // stay in memory but are not cached.
                for (int i = 0; i < ds.length(); i++) {
                    JSONObject d = ds.getJSONObject(i);
                    Comment group = new Comment();
                    if (d.getString("name") != null && !d.getString("name").isEmpty()) {
                        // 名称
                        group.setContent(d.getString("name"));
                    } else {
                        group.setContent("");
                    }
                    if (d.getString("id") != null && !d.getString("id").isEmpty()) {
                        // id
                        group.setName(d.getString("id"));
                    } else {
                        group.setName("");
                    }
                    if (d.getString("logo") != null && !d.getString("logo").isEmpty()) {
                        // 图片/logo
                        group.setLocation(d.getString("logo"));
                    } else {
                        group.setLocation("");
                    }
                    // Appends without clearing, so a second parse would add duplicates to the
                    // list.
                    followGroups.add(group);
                }
                // Only a non-empty list is cached, so an empty answer leads to another fetch next
                // time.
                if (followGroups.size() != 0) {
                    SerializableFileStore.getInstance().writeFile
                            ((Serializable) followGroups, "myfollowfenzu", cacheFileName);
                }
            } else {
                com.example.tianxiazhilian.view.ToastUtil.show("服务器无法连接");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     *  小组PopupWindow布局
     */
    private void showGroupPopup(View v) {
        View poplayout = null;
        // A fresh layout and PopupWindow each time the row is tapped; groupPopup always points to
        // the latest.
        poplayout = this.getLayoutInflater()
                .inflate(R.layout.pipeixuexiao_pop, null,
                        false);
        groupListView = (ListView)poplayout.findViewById(R.id.match_list);
        popupBackButton = (Button)poplayout.findViewById(R.id.matchbuttongoback);
        popupTitleView = (TextView)poplayout.findViewById(R.id.matchbuttontxt);
        popupTitleView.setText("我关注的小组");
        popupBackButton.setOnClickListener(this);
        // Fills the screen and is focusable, so it takes input focus while shown.
        groupPopup = new PopupWindow(poplayout, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        groupPopup.showAtLocation(v, Gravity.RIGHT, 0, 0);
        // Any touch that reaches the root layout dismisses the popup; returning false lets the
        // event continue.
        poplayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (groupPopup != null && groupPopup.isShowing()) {
                    groupPopup.dismiss();
                }
                return false;
            }
        });
        // Every row starts unchecked each time the popup opens.
        for(int i=0 ; i<followGroups.size() ;i++){
            checkedMap.put(i,false);
        }
        // Rows come from followGroups as currently loaded; a fetch still running is not waited
        // for.
        GroupSelectAdapter adapterItem = new GroupSelectAdapter(this,followGroups,checkedMap);
        groupListView.setAdapter(adapterItem);
    }

    // 选择分组
    public void selectGroup(String grounName, String id) {
        // Stores the id for category_id, shows the name in the group row and closes the popup if
        // it is showing.
        groupId = id;
        Log.d("smss","id=="+id);
        groupName = grounName;
        groupNameView.setText(groupName);
        if (groupPopup != null && groupPopup.isShowing()) {
            groupPopup.dismiss();
        }
    }

    public void openPictureAt(int which) {
        // Hides the keyboard, then opens the picture picker for the given position.
        contentEdit.clearFocus();
        inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                contentEdit.getWindowToken(), 0);
        pictureChooser.showAt(which);
    }

    /**
     * 更新开启图片后的
     * @param paths
     */
    private void refreshImageGrid(List<String> paths) {
        // Puts the add-picture cell back at the front when updateImages asked for it and it is
        // missing.
        if (hasPlaceholder && !paths.get(0).equals("a")) {
            paths.add(0, "a");
        }
        // At ten entries the first one (normally the placeholder) is removed and the add cell
        // disabled, leaving nine pictures.
        if (paths.size() >= 10) {
            paths.remove(0);
            listFull = true;
            hasPlaceholder = false;
        }
        int size = paths.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Width grows with the entry count: 4 entries at density 2.0 give 104×4×2 = 832 px total
        // and 200 px per column.
        int allWidth = (int) (104 * size * density);
        int itemWidth = (int) (100 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
        imageGrid.setLayoutParams(params);
        imageGrid.setColumnWidth(itemWidth);
        imageGrid.setHorizontalSpacing(5);
        imageGrid.setStretchMode(GridView.NO_STRETCH);
        // One column per entry keeps all pictures in a single row.
        imageGrid.setNumColumns(size);
            // The adapter gets the imagePaths field, not the argument; every call passes
            // imagePaths, so they match.
            imageAdapter = new PhotoListAdapter(FaBuDongtai.this, imagePaths, listFull);
            imageGrid.setAdapter(imageAdapter);
    }

    public void updateImages(List<String> paths){
        // The argument is replaced by imagePaths, so only the field is ever used.
        paths = imagePaths;
        // Asks refreshImageGrid to restore the placeholder and clears the full state, re-enabling
        // the add cell.
        hasPlaceholder = true;
        listFull = false;
        refreshImageGrid(imagePaths);
    }


}
