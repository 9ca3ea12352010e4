/*
 * Lists Comment objects as selectable groups for the FaBuDongtai screen, showing each one's
 * content text with a check icon on the single selected row. Check states live in a position-keyed
 * map that the caller supplies and this adapter writes in place. A click checks only that row and
 * passes the item's content and name strings to activity.selectGroup.
 */
package com.example.tianxiazhilian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Comment;
import com.example.tianxiazhilian.ui.activity.FaBuDongtai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupSelectAdapter extends BaseAdapter {
    private FaBuDongtai activity;
    private LayoutInflater inflater;
    private List<Comment> items = new ArrayList<Comment>();
    /**
     * Must hold a value for every position, because getView unboxes checkedStates.get(position)
     * and throws NullPointerException when a key is missing.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private int selectedIndex;

    public GroupSelectAdapter(FaBuDongtai activity, List<Comment> items, HashMap<Integer, Boolean> checkedStates) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.checkedStates = checkedStates;
        // Starts every row unchecked and overwrites any state the caller's map held for these
        // indices.
        for (int i = 0; i < items.size(); i++) {
            this.checkedStates.put(i, false);
        }
    }

    /**
     * Swaps in the list and map; the third argument is not stored. The new map must already hold
     * an entry for every position, because it is not filled here.
     */
    public void updateData(List<Comment> items, HashMap<Integer, Boolean> checkedStates, int selectedIndex) {
        this.items = items;
        this.checkedStates = checkedStates;
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.matchalladapter, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.match_text);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.match_img);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each Comment needs non-null content, because toString is called on it without a check.
        holder.nameView.setText(items.get(position).getContent().toString());
        if (checkedStates.get(position)) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
        }

        // Click the item
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves exactly one row checked. With three groups, a click on row 2 makes the
                // map {0:false, 1:false, 2:true}. Clicking the checked row again keeps it checked.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        checkedStates.put(i, true);
                    } else {
                        checkedStates.put(i, false);
                    }
                    notifyDataSetChanged();
                }
                // The first argument is the displayed content and the second the item's name, both
                // read at click time from the clicked position; the name must be non-null.
                activity.selectGroup(items.get(position).getContent().toString(),
                        items.get(position).getName().toString());
            }
        });
        return convertView;
    }


    class ViewHolder {
        TextView nameView;
        ImageView checkedIcon;
        RelativeLayout itemLayout;
    }
}
