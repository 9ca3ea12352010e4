/*
 * Renders received comment notifications. Each row shows the sender's avatar, name, company and
 * advisor-type icon, the comment text or a like icon, the time, and the title of the content that
 * was commented on. getView reuses rows through CommentViewHolder. Before filling a row it resets
 * the avatar click listener, the content drawable and the company visibility, which a previous row
 * may have changed. Tapping an avatar that has an image opens the sender's home page, with the
 * user passed in a Bundle.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.ui.activity.LookPersonHomeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReceivedCommentAdapter extends BaseAdapter {
    /**
     * The constructor's list is used directly, so a caller that changes it must call
     * notifyDataSetChanged itself.
     */
    private List<Notification> items = new ArrayList<>();
    private Context context;
    private Notification selected;

    public ReceivedCommentAdapter(Context context, List<Notification> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CommentViewHolder holder;
        if (view == null) {
            holder = new CommentViewHolder();
            // Inflating with a null parent means the layout_ attributes on the item layout's root
            // are not applied from a parent.
            view = LayoutInflater.from(context).inflate(R.layout.shoudaopinglun_item, null);
            holder.avatar = (ImageView) view.findViewById(R.id.img);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.userName = (TextView) view.findViewById(R.id.user_name);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.body = (TextView) view.findViewById(R.id.zhengwen);
            holder.typeIcon = (ImageView) view.findViewById(R.id.guwen_type);
            holder.company = (TextView) view.findViewById(R.id.shenfen_company);
            holder.container = (RelativeLayout) view.findViewById(R.id.relative);
            holder.companyLayout = (LinearLayout) view.findViewById(R.id.shenfen_relative);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }
        // Cleared first because recycled rows keep the listener set for an earlier row; it is set
        // again only when the user has a non-empty image.
        holder.avatar.setOnClickListener(null);
        if (items.get(i).getUser() == null) {
            holder.avatar.setImageResource(R.drawable.app_icon_user);
        } else {
            if (items.get(i).getUser().getImage() == null || items.get(i).getUser().getImage().isEmpty()) {
                holder.avatar.setImageResource(R.drawable.app_icon_user);
            } else {
                // Shows app_icon_user while loading, for an empty URI and on failure. Decodes as
                // RGB_565, which uses two bytes per pixel instead of four.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.app_icon_user).showImageForEmptyUri(R.drawable.app_icon_user)
                        .showImageOnFail(R.drawable.app_icon_user).bitmapConfig(Bitmap.Config.RGB_565).build();
                ImageLoader.getInstance().displayImage(items.get(i).getUser().getImage(), holder.avatar, options);
                // Captures position i and reads items.get(i).getUser() when tapped.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LookPersonHomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", items.get(i).getUser());
                        intent.putExtra("data",bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
        if (items.get(i).getUser() == null) {
            holder.userName.setText("");
        } else if (items.get(i).getUser().getName() == null || items.get(i).getUser().getName().isEmpty() || items.get(i).getUser().getName().equals("null")) {
            holder.userName.setText(items.get(i).getUser().getId());
        } else {
            holder.userName.setText(items.get(i).getUser().getName());
        }
        // Hides the company row when there is no user, no profile or an empty company. Otherwise
        // it shows " | " plus the company, e.g. company "X" shows " | X".
        if (items.get(i).getUser() == null || items.get(i).getUser().getProfile() == null || items.get(i).getUser().getProfile().getCompany().isEmpty()) {
            holder.company.setText("");
            holder.companyLayout.setVisibility(View.GONE);
        } else {
            holder.companyLayout.setVisibility(View.VISIBLE);
            holder.company.setText(" | " + items.get(i).getUser().getProfile().getCompany());
            if (items.get(i).getUser().getProfile().getBusinessType() != null && !items.get(i).getUser().getProfile().getBusinessType().isEmpty()) {
                // Only these three business types set an icon; any other value leaves typeIcon as
                // it was.
                switch (items.get(i).getUser().getProfile().getBusinessType()) {
                    case "留学顾问":
                        holder.typeIcon.setImageResource(R.drawable.guwen_liuxue);
                        break;
                    case "移民顾问":
                        holder.typeIcon.setImageResource(R.drawable.guwen_yimin);
                        break;
                    case "游学顾问":
                        holder.typeIcon.setImageResource(R.drawable.guwen_youxue);
                        break;
                }
            }
        }
        // A body equal to "bigthumb" is shown as the like drawable with empty text instead of as
        // words.
        if ("bigthumb".equals(items.get(i).getBody().toString())) {
            holder.content.setText("");
            Drawable drawable = context.getResources().getDrawable(R.drawable.zixun_bighumb);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first or it would have no size.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.content.setCompoundDrawables(drawable,null,null,null);
        } else {
            // Removes a like drawable that a recycled row may still carry.
            holder.content.setCompoundDrawables(null,null,null,null);
            if (items.get(i).getImages() != null) {
                // Appends one " [图片]" marker per image, e.g. body "hi" with two images gives "hi
                // [图片] [图片]".
                StringBuffer sb = new StringBuffer(items.get(i).getBody().toString());
                for (int k = 0; k < items.get(i).getImages().size(); k++) {
                    sb.append(" [图片]");
                }
                holder.content.setText(sb.toString());
            } else {
                holder.content.setText(items.get(i).getBody().toString());
            }
        }
        holder.time.setText(formatDate(items.get(i).getCreateDate()));
        // The body view shows the title of the content that was commented on, while the content
        // view shows the notification's own body.
        holder.body.setText(items.get(i).getContentTitle().toString());
        return view;
    }

    class CommentViewHolder {
        ImageView avatar;
        TextView time;
        TextView userName;
        TextView content;
        TextView body;
        ImageView typeIcon;
        TextView company;
        RelativeLayout container;
        LinearLayout companyLayout;
        ImageView unusedIcon;
    }

    public String formatDate(long time) {
        long callTime = Long.valueOf(time);
        // Unlike the date-only adapters, this one adds 24-hour hours and minutes after the date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date d = new Date(callTime);
        String strTime = format.format(d);
        return strTime;
    }
}
