/*
 * Backs a list of the user's own comments. getView binds each Notification to a recycled row that
 * shows a title, a body with image placeholders or a thumbnail icon, and a formatted time. Tapping
 * a row's delete icon records that comment and its position in shared fields, then opens a bottom
 * DeletePopup. Confirming in the popup calls deleteComment, which posts the delete request and,
 * when the server reports success, removes that position from the list and redraws. The sourceType
 * string chosen at construction either hides the delete icon or lets a row open the related detail
 * page.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Result;
import com.example.tianxiazhilian.ui.activity.SchoolDetailActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context                            context;
    /**
     * Set to the caller's list reference in the constructor, so removals made by deleteComment
     * also change the caller's list.
     */
    private List<Notification> comments       = new ArrayList<Notification>();

    private DeletePopup        popup;
    /**
     * Both fields are set by the delete-icon click and read later by deleteComment. They change
     * whenever another row's delete icon is tapped.
     */
    private Notification          selectedComment;
    private int                selectedPosition;
    /**
     * Only "wenda_ta" and "zixun" change behaviour. Null, which the two-argument constructor
     * leaves, or any other value keeps the delete icon and adds no row click.
     */
    private String             sourceType;

    public CommentAdapter(Context context, List<Notification> comments) {
        this.context = context;
        this.comments = comments;
        popup = new DeletePopup(context);
    }

    public CommentAdapter(Context context, List<Notification> comments, String sourceType) {
        this.context = context;
        this.comments = comments;
        popup = new DeletePopup(context);
        this.sourceType = sourceType;
    }

    /**
     * Swaps in a new list and redraws; sourceType and the popup are kept.
     */
    public void updateData(Context context, List<Notification> comments) {
        this.context = context;
        this.comments = comments;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mypinglun_item, null);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.shanchu);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.clickArea = (RelativeLayout) convertView.findViewById(R.id.relative_dianji);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        // sourceType is never reassigned after construction, so every row of one adapter gets the
        // same visibility and a recycled row cannot bring a hidden icon over from a different
        // mode.
        if ("wenda_ta".equals(sourceType)) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }

        // The placeholder replaces the title only when the title is null and the body is exactly
        // "bigthumb"; in every other case the title's text is shown.
        if (comments.get(position).getContentTitle() == null
                && "bigthumb".equals(comments.get(position).getBody().toString())) {
            viewHolder.titleView.setText("[图片]");
        } else {
            viewHolder.titleView.setText(comments.get(position).getContentTitle().toString());
        }

        /* 加 tag 数据内容显示格式 */
        if ("bigthumb".equals(comments.get(position).getBody().toString())) {
            viewHolder.contentView.setText("");
            Drawable drawable = context.getResources().getDrawable(R.drawable.zixun_bighumb);
            // setCompoundDrawables draws nothing unless bounds are set, so the thumbnail is sized
            // to its own minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.contentView.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clears any icon left on a recycled row by an earlier "bigthumb" item.
            viewHolder.contentView.setCompoundDrawables(null, null, null, null);
            // One placeholder is appended per image: a body "hi" with two images becomes "hi [图片]
            // [图片]".
            if (comments.get(position).getImages() != null) {
                StringBuffer stringBuffer = new StringBuffer(comments.get(position).getBody().toString());
                for (int i = 0; i < comments.get(position).getImages().size(); i++) {
                    stringBuffer.append(" " + "[图片]");
                }
                viewHolder.contentView.setText(stringBuffer.toString());
            } else {
                viewHolder.contentView.setText(comments.get(position).getBody().toString());
            }
        }

        viewHolder.timeView.setText(formatTime(comments.get(position).getCreateDate()));
        // The listener is reattached on every bind, so it captures this row's position rather than
        // the position the recycled view first showed.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedComment = comments.get(position);
                selectedPosition = position;
                // Closes any popup still open before showPopup builds a fresh PopupWindow, so only
                // one sheet is shown at a time.
                popup.dismiss();
                popup.showPopup(v);
            }
        });
        // Only in "zixun" mode does the row open SchoolDetailActivity, passing the comment's
        // content id as the "urlId" extra.
        if ("zixun".equals(sourceType)) {
            viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SchoolDetailActivity.class);
                    intent.putExtra("urlId", comments.get(position).getContentId());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Treats the value as milliseconds since the epoch and formats it in the default time zone as
     * year.month.day hour:minute on a 24-hour clock.
     */
    public String formatTime(long times) {
        Long timesLong = Long.valueOf(times);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date date = new Date(timesLong.longValue());
        return simpleDateFormat.format(date);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class CommentViewHolder {
        ImageView       deleteButton;
        TextView        titleView;
        TextView        contentView;
        TextView        timeView;
        RelativeLayout clickArea;
    }

    /**
     * Confirmation sheet for deleting selectedComment. popupWindow is null whenever nothing is
     * shown, and each showPopup call inflates a new window.
     */
    public class DeletePopup implements View.OnClickListener {
        private Context       context;
        private PopupWindow   popupWindow;

        public DeletePopup(Context context) {
            this.context = context;
        }

        /**
         * Inflates the sheet, routes both buttons to onClick and shows it full width at the bottom
         * of the window that holds view. It is focusable and outside-touchable with a transparent
         * background, so a tap outside the sheet or Back closes it.
         */
        private void showPopup(View view) {
            View conentView = LayoutInflater.from(context).inflate(R.layout.det_pop, null);
            conentView.findViewById(R.id.btn_del).setOnClickListener(this);;
            conentView.findViewById(R.id.cancel_del).setOnClickListener(this);
            popupWindow = new PopupWindow(
                    conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // PopupWindow窗口设置  
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.showByDown);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // 显示PopupWindow窗口  
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.update();
        }

        /**
         * Returns false when no window has been built or after dismiss has cleared it.
         */
        public boolean isShowing() {
            return popupWindow == null ? false : popupWindow.isShowing();
        }

        /**
         * Clearing the field after dismissing makes repeated calls harmless and makes isShowing
         * report false.
         */
        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // Delete closes the sheet before sending the request. Cancel only closes it, then
            // falls through to the default branch, which does nothing more.
            switch (vid) {
                case R.id.btn_del:
                    dismiss();
                    deleteComment();
                    break;
                case R.id.cancel_del:
                    dismiss();
                default:
                    break;
            }
        }
    }

    /**
     * Posts to the delete endpoint with the selected comment's id in the path and the stored phone
     * number and auth token as form parameters. The reply arrives asynchronously, so the row
     * removed is whatever selectedPosition holds when the response is handled.
     */
    @SuppressWarnings("deprecation")
    private void deleteComment() {
        /* delete comment */
        AsyncHttpClient httpClient = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefsHelper.getString3(context, "phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(context, "AUTH"));
        Log.d("smss", "对自己某条评论进行删除评论接口URL=" + "https://api.example/us/api/client/comment/del/" + "?user_id="
                + SharedPrefsHelper.getString3(context, "phoneNo")
                + "&id=" + selectedComment.getId()
                + "&token=<hidden>");
        httpClient.post("https://api.example/us/api/client/comment/del/" + selectedComment.getId(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.d("WYCG", "对某条动态删除评论response==" + t);
                // Parses the reply into Result<Notification>. Only isSuccess decides the outcome;
                // the payload itself is not read.
                Result<Notification> result = new Gson().fromJson(t, new TypeToken<Result<Notification>>() {
                }.getType());
                if (result.isSuccess()) {
                    ToastUtil.show("删除成功");
                    // Removes the entry from the shared list and redraws, so the row disappears
                    // without a reload.
                    comments.remove(selectedPosition);
                    CommentAdapter.this.notifyDataSetChanged();
                } else {
                    ToastUtil.show("删除失败");
                }
            }

            // Runs on connection or HTTP failure; the list is left unchanged and a message toast
            // is shown.
            @Override
            @Deprecated
            public void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtil.show("服务器无法连接");
            }

        });
    }
}
