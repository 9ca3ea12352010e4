/*
 * Binds a list of Circle posts to list rows, showing author, avatar, identity badge, body text,
 * image grid, a line of like names and a comment preview, and sends like, comment and delete
 * requests over HTTP. Click handlers record the chosen post in shared fields (pendingPost,
 * clickedPosition), and the request methods read those fields later, so they act on the post the
 * user last picked. A comment with photos takes three steps: publishComment starts one upload per
 * path, onPathReady stores each returned URL by its index, and submitComment posts once the
 * expected number of uploads has reported back. A successful like and a broadcast received on the
 * filter registered in the constructor both append a Notification to a post and redraw the list.
 * An empty saved AUTH value counts as logged out and sends the user to the login screen.
 */
package com.example.tianxiazhilian.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.torralia.tianxiazhilian.helper.data.MyGridView;
import com.example.tianxiazhilian.mylist.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.UploadPathBuilder;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.Result;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.ui.activity.DongTaiDetail;
import com.example.tianxiazhilian.ui.activity.LookPersonHomeActivity;
import com.example.tianxiazhilian.view.CommentInputPopup;
import com.example.tianxiazhilian.view.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the UploadPathBuilder callback, so upload results come back to onPathReady on
 * this same instance and share its upload state.
 */
public class GroupFeedAdapter extends BaseAdapter implements UploadPathBuilder.UploadCallback{
    private int unusedCounter = 0;
    private ChatPreviewAdapter lastCommentAdapter;
    private String emptyText ="";
    /**
     * Action of the broadcast sent with no extras after a comment is posted successfully.
     */
    private String singleBroadcastAction = "single.broadcast.action";
    private String commentBody;
    private String photoListText;
    private Activity activity;
    /**
     * Backing list for the rows. Assignment keeps the caller's list itself, so removals in
     * deletePost and appends to a post's notifications act on that same list.
     */
    private List<Circle> posts = new ArrayList<Circle>();
    private List<Notification> unusedComments = new ArrayList<Notification>();
    private DeleteMenu deleteMenu;
    /**
     * Row index recorded when the reply button is tapped. submitComment reads it for posts_id and
     * the request path, so a reply tap must come before publishing.
     */
    private int clickedPosition;
    /**
     * Overwritten on every getView call, so it refers to the row being bound at that moment, not
     * to a row the user selected.
     */
    private Circle currentPost;
    /**
     * Post chosen by the last like or reply tap. deletePost reads it.
     */
    private Circle pendingPost;
    private CommentInputPopup commentPopup;
    private ChatPreviewAdapter commentListAdapter;
    /**
     * Local copy of the paths given to publishComment. onPathReady reads it to decide how many
     * uploads to wait for.
     */
    private ArrayList<String> imagePaths =new ArrayList<String>();
    /**
     * Uploaded photo URLs keyed by upload index. A TreeMap keeps keys in order, and submitComment
     * reads them by key 0..size-1.
     */
    private Map<Integer,String> photoUrlsByIndex;
    private int uploadedImageCount=0;
    /**
     * Registers the broadcast receiver on the given activity as soon as the adapter is built, so
     * incoming broadcasts can update posts from then on.
     */
    public GroupFeedAdapter(Activity activity, List<Circle> dt) {
        this.activity = activity;
        this.deleteMenu = new DeleteMenu(activity);
        this.posts = dt;
        this.commentPopup = new CommentInputPopup(this, activity);
        IntentFilter filter;
        filter = new IntentFilter("groupdianzan.action");
        activity.registerReceiver(receiver, filter);
    }

    /**
     * Swaps in a new activity and list and redraws. likePost and the receiver pass the current
     * list back in only to trigger the redraw.
     */
    public void updatePosts(Activity activity, List<Circle> dt) {
        this.activity = activity;
        this.posts = dt;
        notifyDataSetChanged();
    }

    public int getCount() {
        return posts.size();
    }

    public Object getItem(int position) {
        return posts.get(position);
    }

    /**
     * The row position is used as the id, so ids change when rows are removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds every widget on each call, including visibility and backgrounds, because recycled
     * rows keep the state of the post they showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in a ViewHolder through setTag.
        // Later calls with a recycled view reuse it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.dongtaiadapter, null);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.zanlinearlayout);
            holder.likeNamesView = (TextView) convertView.findViewById(R.id.shuodianzan);
            holder.photoView = (ImageView) convertView.findViewById(R.id.dongtai_img);
            holder.replyView = (ImageView) convertView.findViewById(R.id.fayan);
            holder.likeButton = (Button) convertView.findViewById(R.id.dianzan);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.identityIcon = (ImageView) convertView.findViewById(R.id.dtguwen);
            holder.companyView = (TextView) convertView.findViewById(R.id.shenfen_company);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.imageGrid = (MyGridView) convertView.findViewById(R.id.gridview);
            holder.commentList = (MyListView) convertView.findViewById(R.id.listview);
            holder.fullTextButton = (TextView) convertView.findViewById(R.id.quanwen);
            holder.commentAllView = (TextView) convertView.findViewById(R.id.text_quanbupinglun);
            holder.commentAllLayout = (RelativeLayout) convertView.findViewById(R.id.relative_quanbupinglun);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.relative_content);
            holder.identityLayout=(LinearLayout)convertView.findViewById(R.id.dtshenfen_relative);
            holder.likeNamesLayout=(RelativeLayout)convertView.findViewById(R.id.dianzan_relative1);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        currentPost = posts.get(position);

        // Logged-out users always get the not-liked background. The featured flag is left
        // untouched here, so the like click handler redirects to login instead of reading it.
        if (SharedPrefsHelper.getString3(activity, "AUTH").equals("")
                || SharedPrefsHelper.getString3(activity, "AUTH").isEmpty()
                || SharedPrefsHelper.getString3(activity, "AUTH") == null) {
            holder.likeButton.setBackgroundResource(R.drawable.meidianzan);
        } else {
            // Marks the post featured if any like sender matches the saved "name" by getCity or
            // the saved "userId" by getPhone. The first match sets the liked background and stops
            // the loop. With no match, the last pass leaves the not-liked state.
            if (posts.get(position).getNotifications().size() > 0 && posts.get(position).getNotifications() != null) {
                for (int i = 0; i < posts.get(position).getNotifications().size(); i++) {
                    if (SharedPrefsHelper.getString3(activity, "name").trim()
                            .equals(posts.get(position).getNotifications().get(i).getSender().getCity().trim())
                            || SharedPrefsHelper.getString3(activity, "userId").trim()
                            .equals(posts.get(position).getNotifications().get(i).getSender().getPhone().trim())) {
                        holder.likeButton.setBackgroundResource(R.drawable.dianzanle);
                        // The featured flag written here is what the like click checks, so a post
                        // the user has already liked does not send a second like request.
                        posts.get(position).setFeatured(true);
                        break;
                    } else {
                        holder.likeButton.setBackgroundResource(R.drawable.meidianzan);
                        posts.get(position).setFeatured(false);
                    }
                }
            } else {
                holder.likeButton.setBackgroundResource(R.drawable.meidianzan);
                posts.get(position).setFeatured(false);
            }
        }
        if (posts.get(position).getOwner().getProfile() == null) {
            holder.identityIcon.setVisibility(View.GONE);
        } else {
            holder.identityIcon.setVisibility(View.VISIBLE);
            // Three known remark values pick specific badge drawables and any other non-empty
            // remark gets the generic icon. A null or empty remark leaves the background as set
            // before.
            if (posts.get(position).getOwner().getProfile().getRemark() != null
                    && !currentPost.getOwner().getProfile().getRemark().isEmpty()) {
                if (posts.get(position).getOwner().getProfile().getRemark().equals("留学顾问")) {
                    holder.identityIcon.setBackgroundResource(R.drawable.guwen_liuxue);
                } else if (posts.get(position).getOwner().getProfile().getRemark().equals("移民顾问")) {
                    holder.identityIcon.setBackgroundResource(R.drawable.guwen_yimin);
                } else if (posts.get(position).getOwner().getProfile().getRemark().equals("游学顾问")) {
                    holder.identityIcon.setBackgroundResource(R.drawable.guwen_youxue);
                } else {
                    holder.identityIcon.setBackgroundResource(R.drawable.app_icon_user);
                }
            }
        }
        String likeNameList = "";
        // Builds the like-name line from each sender, using getCity and falling back to getPhone
        // when getCity is null or empty.
        if (posts.get(position).getNotifications() != null && posts.get(position).getNotifications().size() > 0) {
            holder.likeNamesLayout.setVisibility(View.VISIBLE);
            if (posts.get(position).getNotifications().size() > 0
                    && posts.get(position).getNotifications() != null) {
                holder.likeLayout.setVisibility(View.VISIBLE);
                List<String> namelist = new ArrayList<String>();
                for (int i = 0; i < posts.get(position).getNotifications().size(); i++) {
                    if (posts.get(position).getNotifications().get(i).getSender().getCity() == null
                            || posts.get(position).getNotifications().get(i).getSender().getCity().isEmpty()) {
                        namelist.add(posts.get(position).getNotifications().get(i).getSender().getPhone());
                    } else {
                        namelist.add(posts.get(position).getNotifications().get(i).getSender().getCity());
                    }

                }
                if (namelist.size() == 0) {
                    likeNameList = "";
                } else {
                    // 取到集合的第一个名字
                    if (namelist.size() == 1) {
                        likeNameList = namelist.get(0).toString();
                    } else {
                        // Joins all names but the last with the "、" separator, then appends the
                        // trimmed last one. For example, A, B and C become "A、B、C".
                        for (int i = 0; i < namelist.size() - 1; i++) {
                            likeNameList += namelist.get(i) + "、";
                        }
                        likeNameList += namelist.get(namelist.size() - 1)
                                .toString().trim();
                    }
                }
                holder.likeNamesView.setText(likeNameList);
            } else {
                holder.likeLayout.setVisibility(View.GONE);
            }
        }else {
            holder.likeNamesLayout.setVisibility(View.GONE);
        }
        // This check runs after the like-name block, so likeLayout's final visibility depends on
        // whether latest comments exist, not on the likes.
        if (posts.get(position).getLatestNotifications() != null
                && posts.get(position).getLatestNotifications().size() > 0) {
            holder.likeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.likeLayout.setVisibility(View.GONE);
        }

        holder.likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefsHelper.getString3(activity, "AUTH").equals("")) {
                    Intent intent=new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }else {
                    // Records the tapped post before the request, so deletePost can later act on
                    // it too.
                    pendingPost=posts.get(position);
                    if (!posts.get(position).getFeatured()) {
                        likePost(posts.get(position).getName(),position);
                    }
                }

            }
        });
        if (posts.get(position).getOwner().getName() == null
                || posts.get(position).getOwner().getName().isEmpty()) {
            holder.photoView.setImageResource(R.drawable.app_icon_user);
        } else {
            // Avatar loading is cached in memory and on disk. RGB_565 uses two bytes per pixel
            // instead of four. A failed load shows the default user icon.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnFail(R.drawable.app_icon_user)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // The owner's getName value, with a fixed suffix appended, is used as the avatar image
            // URL.
            ImageLoader.getInstance().displayImage(
                    currentPost.getOwner().getName()
                            + "@!sq-md", holder.photoView, options);
        }

        if (currentPost.getOwner().getCity() == null
                || currentPost.getOwner().getCity().isEmpty()) {
            // Shows getPhone when the owner has no getCity value.
            holder.nameView.setText(currentPost.getOwner().getPhone());
        } else {
            holder.nameView.setText(currentPost.getOwner().getCity());
        }

        // Hides the identity row when there is no profile or its name is empty. Otherwise the
        // company text gets a " | " prefix.
        if (currentPost.getOwner().getProfile() == null
                || currentPost.getOwner().getProfile().getName().isEmpty()) {
            holder.companyView.setText("");
            holder.identityLayout.setVisibility(View.GONE);
        } else {
            holder.identityLayout.setVisibility(View.VISIBLE);
            holder.companyView.setText(" | "
                    + currentPost.getOwner().getProfile().getName());
        }


        if (currentPost.getBody()==null){
            holder.contentView.setText("");
        }else {
            holder.contentView.setText(currentPost.getBody());
        }
        // Attaches a pre-draw listener to the body text each time the row is bound, so the
        // full-text button tracks the line count of the text just set.
        setupFullTextToggle(holder, holder.contentView);
        holder.timeView.setText(formatTime(currentPost.getCreateDate()));

        if (this.currentPost.getTags() != null
                && this.currentPost.getTags().size() > 0) {
            holder.imageGrid.setVisibility(View.VISIBLE);
            // The post's tags list supplies the images for the grid, and a fresh adapter is
            // created per bind.
            holder.imageGrid.setAdapter(new ImageGridAdapter(activity,
                    this.currentPost.getTags()));
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
        
        if (currentPost.getLatestNotifications()!=null&& currentPost.getLatestNotifications().size()>0){
            holder.commentList.setVisibility(View.VISIBLE);
            // A new preview adapter is made for each bound row and kept in the shared field that
            // the reply click reads later.
            commentListAdapter = new ChatPreviewAdapter(activity,currentPost.getLatestNotifications(),posts.get(position));
            holder.commentList.setAdapter(commentListAdapter);

            // Up to three latest comments show only the preview. More than three also shows a link
            // that includes getReplyCount, which may differ from the preview size.
            if (currentPost.getLatestNotifications().size()<=3){
                holder.commentAllLayout.setVisibility(View.GONE);
            }else {
                holder.commentAllLayout.setVisibility(View.VISIBLE);
                holder.commentAllView.setText("查看全部"+currentPost.getReplyCount()+"条评论");
            }
        }else {
            // An adapter is still built when no latest comments exist, so the field the reply
            // click reads is set on every bind.
            commentListAdapter = new ChatPreviewAdapter(activity,currentPost.getLatestNotifications(),posts.get(position));
            holder.commentList.setVisibility(View.GONE);
            holder.commentAllLayout.setVisibility(View.GONE);
        }


        holder.replyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefsHelper.getString3(activity, "AUTH").equals("")) {
                    Intent intent=new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    // Opens the comment input anchored to the reply button's id. Its result comes
                    // back through publishComment, which relies on clickedPosition set just below.
                    commentPopup.show(R.id.fayan);
                    clickedPosition = position;
                    pendingPost = posts.get(position);
                    // Copies whatever adapter the commentListAdapter field holds at the moment of
                    // the click.
                    lastCommentAdapter = commentListAdapter;
                }
            }
        });
        holder.photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(activity, LookPersonHomeActivity.class);
                Bundle mBundle = new Bundle();
                // The owner object goes in a Bundle under "entity", and the Bundle is wrapped
                // under "data" for the profile screen.
                mBundle.putSerializable("entity", posts.get(position).getOwner());
                mIntent.putExtra("data", mBundle);
                activity.startActivity(mIntent);
            }
        });

        holder.contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,DongTaiDetail.class);
                // The body area and the all-comments link both open the detail screen with the
                // post, its position and the "singleGroup" marker.
                intent.putExtra("entity",(Serializable) posts.get(position));
                intent.putExtra("position",position);
                intent.putExtra("who","singleGroup");
                activity.startActivity(intent);
            }
        });

        holder.commentAllLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,DongTaiDetail.class);
                intent.putExtra("entity",(Serializable) posts.get(position));
                intent.putExtra("position",position);
                intent.putExtra("who","singleGroup");
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Formats epoch milliseconds with the pattern yyyy.MM.dd HH:mm in the device's default time
     * zone and locale.
     */
    public String formatTime(long time) {
        long l = Long.valueOf(time);
        String d = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(l));
        return d;
    }

    private void setupFullTextToggle(final ViewHolder holder,final TextView textView) {
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Shows the full-text button only when the body wraps to five or more
                        // lines. The check runs before each draw because the line count is unknown
                        // until layout.
                        if (textView.getLineCount() < 5) {
                            holder.fullTextButton.setVisibility(View.GONE);
                        } else {
                            holder.fullTextButton.setVisibility(
                                    View.VISIBLE);
                        }
                        // Returning true lets the current draw go ahead.
                        return true;
                    }
                });
    }
    /**
     * Entry point from the comment input. With more than one path it uploads photos first and
     * submits later from onPathReady. Otherwise it submits straight away, but only when the
     * trimmed body is non-empty.
     */
    public void publishComment(String body, ArrayList<String> photoUrls){
        Log.d("smss","进入  GroupDongTaiAdapter ！！！"+photoUrls.size());
        imagePaths.clear();
        imagePaths.addAll(photoUrls);
        commentBody=body.trim();
        if (photoUrls.size()>1) {
            ToastUtil.show("正在发布中...");
            Log.d("smss-","发图片");
            UploadPathBuilder uploadPathBuilder=new UploadPathBuilder(this);
            // The counter is reset before any upload starts, so onPathReady counts only the
            // uploads for this comment.
            uploadedImageCount=0;
            if (photoUrlsByIndex==null) {
                photoUrlsByIndex = new TreeMap<Integer, String>();
            }
            // A first entry equal to "a" is skipped. The rest are uploaded with indices shifted
            // down by one, so ["a","p1","p2"] uploads p1 as 0 and p2 as 1. Without it, each path
            // keeps its own index.
            if(!imagePaths.get(0).equals("a")){
                for (int i =0;i<imagePaths.size();i++) {
                    Log.d("smss-","ImageUrlSend have a===:"+imagePaths.get(i).toString());
                    UploadPathBuilder.buildUploadName(imagePaths.get(i).toString(),activity,2,i);
                }
            }else{
                for (int i =1;i<imagePaths.size();i++) {
                    Log.d("smss-","ImageUrlSend no a===:"+imagePaths.get(i).toString());
                    UploadPathBuilder.buildUploadName(imagePaths.get(i).toString(),activity,2,i-1);
                }
            }

        }else{
            if(!commentBody.equals("")){
                submitComment();
            }
        }
    }

    /**
     * Sends the comment for the post at clickedPosition, with the saved phoneNo as user_id and
     * AUTH as token. photo_list is included only when uploaded URLs exist.
     */
    private void submitComment(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefsHelper.getString3(activity,"phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(activity,"AUTH"));
        params.put("posts_id", posts.get(clickedPosition).getName());
        params.put("body", commentBody);
        // The map stays null until the first photo comment, so text-only comments before then
        // carry no photo_list.
        if (photoUrlsByIndex!=null){
            photoListText="";
            if (photoUrlsByIndex.size()==1) {
                photoListText=photoUrlsByIndex.get(0).toString();
                params.put("photo_list",photoListText);
            }

            // Joins URLs by key in order with "::". Keys 0, 1 and 2 holding u0, u1 and u2 give
            // "u0::u1::u2". This relies on keys running contiguously from 0.
            if (photoUrlsByIndex.size()>1) {
                for (int i = 0; i < photoUrlsByIndex.size() - 1; i++) {
                    photoListText += photoUrlsByIndex.get(i)+"::";
                }

                photoListText += photoUrlsByIndex.get(photoUrlsByIndex.size() - 1);
                params.put("photo_list",photoListText);
                Log.d("smss-upload urls",photoListText);
            }
        }
        httpClient.post("https://api.example/us/api/client/comment/add/circle/"+posts.get(clickedPosition).getName(),params,new AsyncHttpResponseHandler(){
            @Override
            @Deprecated
            public void onFailure(Throwable t){
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.d("FEEDAPP","对某条动态发表评论response=="+t);
                try {
                    JSONObject jo=new JSONObject(t);
                    // A missing "success" key or a non-JSON body throws JSONException, which is
                    // only printed, so no toast is shown.
                    Boolean judge=jo.getBoolean("success");
                    if (judge) {
                        ToastUtil.show("评论成功");


                        // The URL map is cleared only on success, so a failed post keeps the photo
                        // URLs.
                        if (photoUrlsByIndex!=null) {
                            photoUrlsByIndex.clear();
                        }
                        // Resets two shared counters on the Application class after a successful
                        // comment.
                        Application.retryCount = 0;
                        Application.pageIndex = 0;
                        JSONObject jsonObject = jo.getJSONObject("object");
                        String title = jsonObject.getString("id");
                        Notification o1 = new Notification();
                        // Builds a Notification for the new comment from the returned id and
                        // photoList, using an empty list when photoList is null, plus a sender
                        // filled from saved profile values.
                        if (!jsonObject.isNull("photoList")) {
                            List<String> photoList = new ArrayList<String>();
                            JSONArray plist = jsonObject.getJSONArray("photoList");
                            for (int i = 0; i < plist.length(); i++) {
                                photoList.add(plist.getString(i));
                            }
                            o1.setTags(photoList);
                        }else{
                            o1.setTags(new ArrayList<String>());
                        }
                        o1.setContent(SharedPrefsHelper.getString3(activity,"phoneNo"));
                        User user = new User();
                        user.setPhone(SharedPrefsHelper.getString3(activity,"phoneNo"));
                        if (SharedPrefsHelper.getString3(activity,"name").equals("")
                                || SharedPrefsHelper.getString3(activity,"name") == null) {
                            user.setCity(SharedPrefsHelper.getString3(activity,"phoneNo"));
                        } else {
                            user.setCity(SharedPrefsHelper.getString3(activity,"name"));
                        }
                        user.setAvatar(SharedPrefsHelper.getString3(activity,"photo"));
                        Profile profile = new Profile();
                        profile.setName(SharedPrefsHelper.getString3(activity,"company"));
                        user.setProfile(profile);
                        o1.setTitle(title);
                        o1.setSender(user);
                        o1.setTargetId(System.currentTimeMillis());
                        if (SharedPrefsHelper.getString3(activity,"name").equals("")
                                || SharedPrefsHelper.getString3(activity,"name") == null) {
                            o1.getSender().setCity("");
                        } else {
                            o1.getSender().setCity(SharedPrefsHelper.getString3(activity,"name"));
                        }
                        // Signals the comment with a broadcast carrying no extras, on
                        // singleBroadcastAction.
                        Intent intent4 = new Intent(singleBroadcastAction);
                        activity.sendBroadcast(intent4);
                    }else{
                        ToastUtil.show("评论失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onPathReady(String url) {
        Log.d("smss-","ReturnImageUrl==:"+url);
        // the image index is the last character of the name before the extension
        String[] sp = url.split("\\.");
        String tunr = sp[sp.length - 2];
        // Only the single final character before the extension is parsed, so the index must be one
        // digit. For "img_3.jpg" the split gives "img_3", and its last character gives index 3.
        int i = Integer.parseInt(tunr.substring(tunr.length() - 1, tunr.length()));
        photoUrlsByIndex.put(i,url);
        uploadedImageCount++;
        // Waits for as many results as uploads were started: all paths normally, or one fewer when
        // the first entry is the "a" marker. The comment is sent once the count reaches that
        // number.
        if (!imagePaths.get(0).equals("a")) {
            if (uploadedImageCount == imagePaths.size()) {
                submitComment();
                // Resets the counter after submitting so a later batch starts from zero.
                uploadedImageCount = 0;
            }
        }else{
            if (uploadedImageCount == imagePaths.size()-1) {
                submitComment();
                uploadedImageCount = 0;
            }
        }
    }

    /**
     * Posts a like for the given post id. On success it adds a Notification for the current user
     * to that post's notifications, and the next bind then marks the post featured.
     */
    private void likePost(final String id,final int position) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("posts_id", id);
        params.put("user_id", SharedPrefsHelper.getString3(activity, "phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(activity, "AUTH"));
        httpClient.post("https://api.example/us/api/client/circle/like/" + id, params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jo = new JSONObject(t);
                    Boolean judge = jo.getBoolean("success");
                    if (judge) {
                        ToastUtil.show("点赞成功");

                        Notification notification=new Notification();
                        User user=new User();
                        user.setPhone(SharedPrefsHelper.getString3(activity,"phoneNo"));
                        user.setCity(SharedPrefsHelper.getString3(activity,"name"));
                        user.setAvatar(SharedPrefsHelper.getString3(activity,"photo"));
                        notification.setSender(user);
                        // Appends to the post's own notifications list in place. setNotifications
                        // then stores the same list again.
                        List<Notification> noti=posts.get(position).getNotifications();
                        noti.add(notification);
                        posts.get(position).setNotifications(noti);
                        // Redraws so getView recomputes the liked background and the name line
                        // from the updated notifications.
                        updatePosts(activity,posts);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Deletes pendingPost on the server and, if the server confirms, removes it from the list.
     */
    private void deletePost() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefsHelper.getString3(activity, "phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(activity, "AUTH"));
        // The post is captured before the request, so the removal on success targets it even if
        // pendingPost changes while the request is in flight.
        final Circle target = pendingPost;
        httpClient.post("https://api.example/us/api/client/circle/del/" + pendingPost.getName(), params, new AsyncHttpResponseHandler() {
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                Gson gson = new Gson();
                // A TypeToken keeps the generic Boolean type so Gson can parse the Result wrapper,
                // whose value decides success.
                Result<Boolean> result = gson.fromJson(t, new TypeToken<Result<Boolean>>() {
                }.getType());
                Boolean  judge = (Boolean) result.getValue();
                if (judge) {
                    ToastUtil.show("删除成功");
                    // List.remove(Object) removes the first element that equals the captured post,
                    // and the redraw then drops its row.
                    posts.remove(target);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.show("删除失败");
                }
            }

        });
    }

    /**
     * Bottom popup offering delete or cancel. Confirming dismisses the popup and runs deletePost
     * on the outer adapter.
     */
    public class DeleteMenu implements OnClickListener {

        private Context context;
        private PopupWindow popupWindow;

        public DeleteMenu(Context context) {
            this.context = context;
        }

        private void showMenuAt(View v) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.det_pop, null);
            (contentView.findViewById(R.id.btn_del)).setOnClickListener(this);
            (contentView.findViewById(R.id.cancel_del)).setOnClickListener(this);

            // Full width and content height. Focusable and outside-touchable, so the popup takes
            // input and a tap outside it dismisses it.
            popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.showByDown);
            // A background drawable is set, here a transparent one from color 0, because
            // PopupWindow relies on one for outside-touch dismissal on many Android versions.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.update();
        }

        /**
         * Dismisses any open popup first, then inflates the row layout again to find an anchor
         * view by the given id.
         */
        public void showMenuFor(int resID) {
            dismissMenu();
            View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dongtaiadapter, null);
            showMenuAt(v.findViewById(resID));
        }

        public boolean isMenuShowing() {
            return popupWindow == null ? false : popupWindow.isShowing();
        }

        /**
         * Clears the field after dismissing, so isMenuShowing reports false until the popup is
         * shown again.
         */
        public void dismissMenu() {
            if (popupWindow != null)
                popupWindow.dismiss();
            popupWindow = null;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_del:
                    dismissMenu();
                    deletePost();
                    break;
                case R.id.cancel_del:
                    dismissMenu();
                    break;
            }
        }
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        Button likeButton;
        ImageView photoView;
        ImageView replyView;
        TextView nameView;
        ImageView identityIcon;
        TextView companyView;
        TextView contentView;
        TextView timeView;
        MyGridView imageGrid;
        MyListView commentList;
        TextView fullTextButton;
        TextView commentAllView;
        RelativeLayout commentAllLayout,contentLayout,likeNamesLayout;
        TextView unusedView;
        TextView likeNamesView;
        LinearLayout likeLayout,identityLayout;
    }

    /**
     * Handles the broadcast registered in the constructor by adding a like from the current user
     * to the post at the sent position, then redrawing.
     */
    public BroadcastReceiver receiver =new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "position" extra defaults to 0, which targets the first post.
            int position=intent.getIntExtra("position",0);

            Notification notification=new Notification();
            User  user=new User();

            // The sender's display name is the saved name, or the saved phoneNo when no name is
            // saved. No phone is set on this sender, unlike in likePost.
            if (SharedPrefsHelper.getString3(activity,"name").equals("")||SharedPrefsHelper.getString3(activity,"name")==null) {
                user.setCity(SharedPrefsHelper.getString3(activity,"phoneNo"));
            }else{
                user.setCity(SharedPrefsHelper.getString3(activity,"name"));
            }
            user.setAvatar(SharedPrefsHelper.getString3(activity, "photo"));

            notification.setSender(user);

            // Appends in place to the post's notifications list and relies on updatePosts to
            // redraw the row.
            List<Notification> noti=posts.get(position).getNotifications();
            noti.add(notification);
            posts.get(position).setNotifications(noti);
            updatePosts(activity,posts);
        }
    };

}
