package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Topic;
import com.example.tianxiazhilian.ui.activity.WendaDetailActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for topics. Tapping a row opens WendaDetailActivity with that Topic as the "entity"
 * extra.
 */
public class DynamicAdapter extends BaseAdapter {
    Context context;
    /**
     * The constructor always replaces this list with the caller's.
     */
    List<Topic> items = new ArrayList();

    public DynamicAdapter(Context paramContext, List<Topic> paramArrayList) {
        this.context = paramContext;
        this.items = paramArrayList;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
        ViewHolder localViewHolder;
        if (paramView == null) {
            localViewHolder = new ViewHolder();
            paramView = LayoutInflater.from(this.context).inflate(R.layout.myselfdongtai_adapter, null);
            localViewHolder.timeView = ((TextView) paramView.findViewById(R.id.myselfdongtai_time));
            localViewHolder.contentView = ((TextView) paramView.findViewById(R.id.myselfdongtai_content));
            localViewHolder.groupView = ((TextView) paramView.findViewById(R.id.myselfdongtai_fenzhu));
            localViewHolder.commentCountView = ((TextView) paramView.findViewById(R.id.myselfdongtai_comment_much));
            paramView.setTag(localViewHolder);
        } else {
            localViewHolder = (ViewHolder) paramView.getTag();
        }
        // Rows are only filled when the list has entries. Otherwise only the click listener is
        // attached.
        if (this.items.size() != 0) {
            localViewHolder.contentView.setText(items.get(position).getBody());
            if (items.get(position).getCategory() != null) {
                localViewHolder.groupView.setText(items.get(position).getCategory().getName());
            } else {
                // Shown when the topic has no category.
                localViewHolder.groupView.setText("未分组");
            }
            // The value from getViewCount() is formatted as milliseconds since the epoch.
            localViewHolder.timeView.setText(formatTime(items.get(position).getViewCount()));
            // The comment count is the size of the notifications list, which must not be null.
            localViewHolder.commentCountView.setText(items.get(position).getNotifications().size() + "");
        }
        // The listener is reset on each bind so it uses this row's current position.
        paramView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Intent localIntent = new Intent(context, WendaDetailActivity.class);
                // putExtra accepts the Topic only because it is Serializable or Parcelable.
                localIntent.putExtra("entity", items.get(position));
                context.startActivity(localIntent);
            }
        });
        return paramView;
    }

    /**
     * Keeps the caller's list by reference, not as a copy, and redraws. Later changes to that list
     * show up after the next refresh.
     */
    public void updateData(Context paramContext, List<Topic> paramArrayList) {
        this.context = paramContext;
        this.items = paramArrayList;
        notifyDataSetChanged();
    }

    public String formatTime(long paramLong) {
        // A new formatter is built per call, using the device's default time zone. The pattern has
        // two spaces between the date and the time.
        return new SimpleDateFormat("yyyy.MM.dd  HH:mm").format(new Date(Long.valueOf(paramLong).longValue()));
    }

    class ViewHolder {
        TextView commentCountView;
        TextView contentView;
        TextView groupView;
        TextView timeView;

        ViewHolder() {
        }
    }
}
