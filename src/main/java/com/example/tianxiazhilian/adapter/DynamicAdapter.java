/*
 * Binds a list of Topic objects to list rows. Each row shows the topic's body, its category name
 * or a fixed ungrouped label, a formatted time and the size of its notifications list. Rows are
 * recycled through a ViewHolder kept as the view's tag. Tapping a row opens WendaDetailActivity
 * with that topic passed as the "entity" extra.
 */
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

public class DynamicAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts empty, but both the constructor and updateData replace it by reference with the
     * caller's list.
     */
    List<Topic> items = new ArrayList();

    public DynamicAdapter(Context context, List<Topic> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so one is inflated and its four
        // text views are looked up once and cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.myselfdongtai_adapter, null);
            holder.timeView = ((TextView) convertView.findViewById(R.id.myselfdongtai_time));
            holder.contentView = ((TextView) convertView.findViewById(R.id.myselfdongtai_content));
            holder.groupView = ((TextView) convertView.findViewById(R.id.myselfdongtai_fenzhu));
            holder.commentCountView = ((TextView) convertView.findViewById(R.id.myselfdongtai_comment_much));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (this.items.size() != 0) {
            holder.contentView.setText(items.get(position).getBody());
            // Topics without a category show the ungrouped label instead of failing on a null
            // category.
            if (items.get(position).getCategory() != null) {
                holder.groupView.setText(items.get(position).getCategory().getName());
            } else {
                holder.groupView.setText("未分组");
            }
            holder.timeView.setText(formatTime(items.get(position).getViewCount()));
            // Appending an empty string turns the count into text, because a bare int passed to
            // setText would be read as a string resource id.
            holder.commentCountView.setText(items.get(position).getNotifications().size() + "");
        }
        // The listener is reset on every bind so a recycled row opens the topic at its new
        // position, not its old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, WendaDetailActivity.class);
                intent.putExtra("entity", items.get(position));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public void updateData(Context context, List<Topic> items) {
        this.context = context;
        this.items = items;
        // Without this call the attached list view would keep showing rows built from the old
        // list.
        notifyDataSetChanged();
    }

    public String formatTime(long time) {
        // The value is read as milliseconds since the epoch and formatted in the default time
        // zone; for example 0 gives "1970.01.01  00:00" when that zone is UTC.
        return new SimpleDateFormat("yyyy.MM.dd  HH:mm").format(new Date(Long.valueOf(time).longValue()));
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
