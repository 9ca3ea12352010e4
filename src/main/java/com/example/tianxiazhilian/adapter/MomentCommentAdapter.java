/*
 * Shows the comments on one moment (a Topic) as list rows, each with avatar, name, company, time,
 * body and the quoted comment it answers, and lets the user reply, open an author's profile or
 * delete their own comment. Clicks record the row index in the shared position field and that
 * row's Notification in selectedComment. Reply then goes out through AddAnswerActivity and returns
 * through updateAndPost, which posts using the stored position. Delete opens CommentPopup, whose
 * confirm button calls deleteComment. Both network callbacks change the comment list, set it back
 * on the Topic, redraw through updateData and cast context to WendaDetailActivity to update its
 * count, so context must be that activity.
 */
package com.example.tianxiazhilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.Topic;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.ui.activity.AddAnswerActivity;
import com.example.tianxiazhilian.ui.activity.LookPersonHomeActivity;
import com.example.tianxiazhilian.ui.activity.WendaDetailActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentCommentAdapter extends BaseAdapter {
    
    /**
     * Used to inflate rows, read preferences, start activities, and as the WendaDetailActivity
     * whose count is updated; updateData and updateAndPost replace it.
     */
    private Context context;
    private String pendingText;
    
    /**
     * Rows on screen, taken from commentList.getNotifications() and set back on commentList after
     * every local add or delete.
     */
    private List<Notification> comments ;
    /**
     * The moment being shown; its id is appended to commentAddUrl when posting.
     */
    Topic commentList = new Topic();
    /**
     * Row picked by the last reply or delete click; deleteComment sends its id.
     */
    Notification selectedComment = new Notification();
    private String commentAddUrl = "https://backend.example/us/api/client/comment/add/moment/";
    
    /**
     * Index of the row last clicked (reply, avatar or delete); postComment and deleteComment read
     * it later, so it must still name the intended row when their requests finish.
     */
    private int position;
    
    /**
     * Creates the delete popup once for all rows; the empty ArrayList set first is replaced at
     * once by the Topic's notifications.
     */
    public MomentCommentAdapter(Context context, Topic list){
        super();
        this.comments = new ArrayList<Notification>();
        this.context = context;
        this.commentList = list;
        this.popup=new CommentPopup(this.context);
        comments = commentList.getNotifications();
    }
    
    /**
     * Swaps in a new Topic and redraws; the post and delete callbacks also use it to redraw.
     */
    public void updateData(Context context, Topic list){
        this.context =context;
        this.commentList = list;
        comments = commentList.getNotifications();
        this.notifyDataSetChanged();
    }
    
    /**
     * Entry point for sending a reply: it refreshes the source without redrawing, then postComment
     * replies to the row at the stored position and redraws only on success.
     */
    public void updateAndPost(Context context, String body, Topic list){
        this.context =context;
        this.commentList = list;
        comments = commentList.getNotifications();
        postComment(body);
    }
    
    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int arg0) {
        return comments.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        CommentViewHolder holder;
        if(convertView == null){
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dongtaixiangqing_item, null);
            holder.avatar = (ImageView)convertView.findViewById(R.id.dongtai_img);
            holder.deleteButton = (Button)convertView.findViewById(R.id.shanchu);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.contentView = (TextView)convertView.findViewById(R.id.content);
            holder.timeView = (TextView)convertView.findViewById(R.id.time);
            holder.replyView = (TextView)convertView.findViewById(R.id.huifu);
            holder.companyView = (TextView)convertView.findViewById(R.id.shenfen_company);
            
            holder.replyButton = (Button)convertView.findViewById(R.id.fayan);
            holder.identityLayout = (LinearLayout)convertView.findViewById(R.id.shenfen_relative);
            
            convertView.setTag(holder);
        }else{
            holder = (CommentViewHolder)convertView.getTag();
        }
        
        //赋值
        if(comments.get(position).getUser().getImage() == null 
                || comments.get(position).getUser().getImage().isEmpty()){
            holder.avatar.setBackgroundResource(R.drawable.app_icon_user);
        } else {
            //头像的显示
            DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_icon_user)
            .showImageForEmptyUri(R.drawable.app_icon_user)
            .showImageOnFail(R.drawable.app_icon_user)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(comments.get(position).getUser().getImage(), holder.avatar, options);
        }
        holder.timeView.setText(formatTime(comments.get(position).getCreateDate()));
        // Falls back to the user id when the name is null or empty.
        if(comments.get(position).getUser().getName() == null 
                || comments.get(position).getUser().getName().isEmpty()){
            holder.nameView.setText(comments.get(position).getUser().getId());
        }else{
            holder.nameView.setText(comments.get(position).getUser().getName());
        }
        
        // The company row is hidden when there is no profile or the company is empty; a profile
        // with a null company is not handled here, since isEmpty is called on it directly.
        if(comments.get(position).getUser().getProfile() == null
                || comments.get(position).getUser().getProfile().getCompany().isEmpty()){
            holder.companyView.setText("");
            holder.identityLayout.setVisibility(View.GONE);
        }else{
            holder.identityLayout.setVisibility(View.VISIBLE);
            holder.companyView.setText(" | "+comments.get(position).getUser().getProfile().getCompany());
        }
        
        
        holder.contentView.setText(comments.get(position).getBody());
        // The reply line appears only when the comment answers another one and reads "name :
        // quoted body", or uses the target user's id when that user has no name; e.g. name "Li"
        // and body "ok" give "Li : ok".
        if(comments.get(position).getToComment() == null){
            holder.replyView.setVisibility(View.GONE);
        }else{
            holder.replyView.setVisibility(View.VISIBLE);
            if(comments.get(position).getToUser().getName() == null 
                    || comments.get(position).getToUser().getName().isEmpty())
            {
                holder.replyView.setText(comments.get(position).getToUser().getId() + " : "+comments.get(position).getToComment().getBody());
            }else{
                holder.replyView.setText(comments.get(position).getToUser().getName() + " : "+comments.get(position).getToComment().getBody());
            }
        }
        //删除评论只能删除自己发表的
        if(comments.get(position).getUser().getId().equals(SharedPrefsHelper.getString3(context, "userId"))){
            holder.deleteButton.setVisibility(View.VISIBLE);
        }else{
            holder.deleteButton.setVisibility(View.GONE);
        }
        
        // Stores position and selectedComment before leaving, because the reply text comes back
        // later through updateAndPost, which relies on them; the "falg" extra is passed as false.
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //跳转到回复页面
                MomentCommentAdapter.this.position = position;
                selectedComment=comments.get(position);
                Intent intent = new Intent(context, AddAnswerActivity.class);
                intent.putExtra("falg", false);
                context.startActivity(intent);
            }
        });
        // Passes the author User as a Serializable under "entity", inside a Bundle stored under
        // "data".
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //跳转到个人主页
                MomentCommentAdapter.this.position = position;
                Intent intent = new Intent(context, LookPersonHomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", commentList.getNotifications().get(MomentCommentAdapter.this.position).getUser());
                intent.putExtra("data", bundle);
                context.startActivity(intent);
            }
        });
        // Only records the target and opens the confirmation popup; the request is sent when the
        // user confirms.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MomentCommentAdapter.this.position = position;
                selectedComment=comments.get(position);
                popup.showAtViewId(R.id.shanchu);
            }
        });
        return convertView;
    }
    
    /**
     *时间转换方法
     *1、显示时间：正常显示；
     */
    public String formatTime(long ms) {
        Long millisecond = Long.valueOf(ms);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String time = dateFormat.format(new Date(millisecond));
        return time;
    }
    
    /**
     * Row views looked up once per inflated row and cached in its tag.
     */
    class CommentViewHolder{
        ImageView avatar;
        TextView nameView;
        TextView subtitleView;
        TextView contentView;
        TextView timeView;
        TextView replyView;
        TextView companyView;
        Button replyButton;
        Button deleteButton;
        LinearLayout identityLayout;
    }
    
    /**
     * Sends the stored phone number, the AUTH token and selectedComment's id, with the id also
     * appended to the path. Only a JSON "success" of true changes the list; a false result shows a
     * failure toast, and bad JSON is only printed.
     */
    private void deleteComment(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefsHelper.getString3(context, "phoneNo"));//用户手机号
        params.put("token",SharedPrefsHelper.getString3(context, "AUTH"));
        //		 comment_id是想要删除的评论的id
        params.put("comment_id", selectedComment.getId());
        Log.d("smss", "对某条动态进行删除评论接口URL="+"https://backend.example/us/api/client/comment/del/"+"?user_id="+SharedPrefsHelper.getString3(context, "phoneNo")+"&id="+selectedComment.getId());
        
        
        httpClient
        .post("https://backend.example/us/api/client/comment/del/"+
        selectedComment.getId(), params, new AsyncHttpResponseHandler() {
            
            @Deprecated
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }
            
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                Log.d("CommentApi", "对某条动态删除评论response=="+string);
                try {
                    JSONObject result = new JSONObject(string);
                    Boolean sucess = result.getBoolean("success");
                    if(sucess){
                        ToastUtil.show("删除成功");
                        // Removes by the stored index rather than by selectedComment, then redraws
                        // and tells the activity the count changed with second flag false.
                        comments.remove(position);
                        commentList.setNotifications(comments);
                        updateData(context, commentList);
                        ((WendaDetailActivity)context).updateCount(true, false);
                    }else{
                        ToastUtil.show("删除失败");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * The body is trimmed for the request but kept untrimmed in the local copy; comment_id is the
     * id of the row being answered. On success the new comment is built locally from stored
     * preferences instead of being reloaded.
     */
    private void postComment (String body){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefsHelper.getString3(context, "phoneNo"));//用户手机号
        params.put("token",SharedPrefsHelper.getString3(context, "AUTH"));
        params.put("body", body.toString().trim());
        //评论id
        params.put("comment_id", comments.get(position).getId());
        
        httpClient.post(commentAddUrl+commentList.getId(), params, new AsyncHttpResponseHandler() {

            @Deprecated
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }
            
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                Log.d("CommentApi", "对某条动态发表评论response=="+string);
                try {
                    JSONObject result = new JSONObject(string);
                    Boolean sucess = result.getBoolean("success");
                    if(sucess){
                        // The server's id for the new comment becomes the local row's id, which a
                        // later delete sends.
                        final String commentId = result.getJSONObject("object").getString("id");
                        ToastUtil.show("评论成功");
                        
                        
                        
                        final Notification newComment = new Notification();
                        newComment.setContent(SharedPrefsHelper.getString3(context, "phoneNo"));
                        User user = new User();
                        user.setId(SharedPrefsHelper.getString3(context, "phoneNo"));
                        // Display name falls back to the stored phone number when the stored name
                        // is empty.
                        if(SharedPrefsHelper.getString3(context, "name").equals("") ||
                                SharedPrefsHelper.getString3(context, "name")==null){
                            user.setName(SharedPrefsHelper.getString3(context, "phoneNo"));
                        } else{
                            user.setName(SharedPrefsHelper.getString3(context, "name"));
                        }
                        user.setImage(SharedPrefsHelper.getString3(context, "photo"));
                        Profile profile = new Profile();
                        profile.setCompany(SharedPrefsHelper.getString3(context, "company"));
                        user.setProfile(profile);
                        
                        
                        // The answered user gets only a name (or that user's id when there is no
                        // name), which is all getView reads for the reply line.
                        User receiver = new User();
                        if(comments.get(position).getUser().getName() == null 
                                || comments.get(position).getUser().getName().isEmpty())
                        {
                            receiver.setName(comments.get(position).getUser().getId());
                            newComment.setToUser(receiver);
                        }else{
                            receiver.setName(comments.get(position).getUser().getName());
                            newComment.setToUser(receiver);
                        }
                        
                        newComment.setId(commentId);
                        //设置评论人——sender
                        newComment.setUser(user);
                        //评论的时间
                        newComment.setCreateDate(System.currentTimeMillis());
                        // Overrides the earlier fallback: with no stored name the name becomes
                        // empty, so getView shows the user id (the phone number) instead.
                        if(SharedPrefsHelper.getString3(context, "name").equals("") ||
                                SharedPrefsHelper.getString3(context, "name")==null){
                            newComment.getUser().setName(  "");
                        } else{
                            newComment.getUser().setName( SharedPrefsHelper.getString3(context, "name"));
                        }
                        //评论的内容
                        newComment.setBody(body.toString());
                        
                        // Only the answered row's body is copied, which is enough for the reply
                        // line in getView.
                        Notification oldComment = new Notification();
                        oldComment.setBody(comments.get(position).getBody().toString());
                        newComment.setToComment(oldComment);
                        // The new comment goes at the end of the list, then the list is redrawn
                        // and the activity's count updated with second flag true.
                        comments.add(newComment);
                        commentList.setNotifications(comments);
                        updateData(context, commentList);
                        ((WendaDetailActivity)context).updateCount(true, true);
                    }else{
                        ToastUtil.show("评论失败");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /********************************************************弹出popup删除评论**********************************************************************/
    CommentPopup popup;
    /**
     * Bottom sheet asking to confirm a delete; it keeps at most one PopupWindow, created anew on
     * each show.
     */
    public class CommentPopup implements View.OnClickListener{

        private PopupWindow popupWindow;
        private Context context;
        
        public CommentPopup(Context context){
            this.context=context;
        }
        /**
         * Focusable and outside-touchable with a background drawable set, so taps outside or the
         * back key close the sheet; it slides in using the showByDown animation.
         */
        private void showPopup(View parent){
            View view=LayoutInflater.from(context).inflate(R.layout.det_pop, null);
            view.findViewById(R.id.btn_del).setOnClickListener(this);
            view.findViewById(R.id.cancel_del).setOnClickListener(this);
            
            popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);  
            
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.showByDown);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
            
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.update();
        }
        /**
         * 显示popup
         * @param resourceId
         */
        public void showAtViewId(int resourceId){
            dismiss();
            View parent=((Activity) context).getWindow().getDecorView();
            showPopup(parent);
        }
        
        public boolean isShowing(){
            return popupWindow==null?false:popupWindow.isShowing();
        }
        
        /** 关闭popup **/
        public void dismiss(){
            if(popupWindow!=null){
                popupWindow.dismiss();
            }
            popupWindow=null;
        }
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_del:
                    dismiss();
                    deleteComment();
                    break;
                case R.id.cancel_del:
                    dismiss();
                    break;

                default:
                    break;
            }
        }
      
    }
    /********************************************************弹出popup删除评论**********************************************************************/

}
