/*
 * Backs a multi-choice filter list of Category entries, each row labelled by getFather, for
 * ZhiNengXuanXiaoActivity. A position-to-Boolean map shared with the caller drives the check
 * marks, and selectedTags keeps the labels of chosen rows. Each tap updates both, redraws the list
 * and passes the tag list to host.selectStates. Row 0 is an exclusive choice: picking it clears
 * every other mark and cuts the tags down to its label. Picking any other row unchecks row 0 and
 * drops any "不限" tag.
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
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.ui.activity.ZhiNengXuanXiaoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZhiNengFilterAdapter extends BaseAdapter {
    private ZhiNengXuanXiaoActivity host;
    private LayoutInflater inflater;
    List<Category> items = new ArrayList<Category>();
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
    /**
     * Labels of the chosen rows in tap order, kept across taps. The host gets this same object
     * until a tap on row 0 replaces it.
     */
    private List<String> selectedTags = new ArrayList<String>();
    /**
     * Scratch flag for the duplicate check in onClick. It is reset to true after each use so the
     * next tap starts from "add".
     */
    boolean addFlag = true;

    public ZhiNengFilterAdapter(ZhiNengXuanXiaoActivity host, List<Category> items, HashMap<Integer, Boolean> checked) {
        this.host = host;
        inflater = LayoutInflater.from(host);
        this.items = items;
        this.checked = checked;
        // Fills the caller's map with false for each item index, so nothing is checked at first
        // and every position can be unboxed.
        for (int i = 0; i < items.size(); i++) {
            this.checked.put(i, false);

        }

    }

    /**
     * Resets neither the map nor selectedTags, so earlier tags survive a data change. The new map
     * must cover each index of the new list.
     */
    public void updateData(List<Category> items, HashMap<Integer, Boolean> checked, int reserved) {
        this.items = items;
        this.checked = checked;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZhiNengFilterHolder holder;
        if (convertView == null) {
            holder = new ZhiNengFilterHolder();
            //由于我们只需要将XML转化为View，并不涉及到具体的布局，所以第二个参数通常设置为null
            convertView = inflater.inflate(R.layout.matchalladapter, null);
            holder.label = (TextView) convertView.findViewById(R.id.match_text);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.match_img);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
            convertView.setTag(holder);
        } else {
            holder = (ZhiNengFilterHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position).getFather().toString());
        // Unboxing throws if the map has no entry for this position.
        if (checked.get(position) == true) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else
            holder.checkMark.setVisibility(View.GONE);

        // Rebound each call so a reused row acts for the position it now shows.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows other than the tapped one keep their state, so several can be checked at
                // once. Only the branch for the tapped index changes anything.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        checked.put(i, true);
                        // A label already in selectedTags is not added again, so tapping a row
                        // that is already chosen leaves the tags unchanged.
                        for (int t = 0; t < selectedTags.size(); t++) {
                            if (selectedTags.get(t).toString().equals(items.get(position).getFather().toString())) {
                                addFlag = false;
                            }
                        }
                        if (addFlag == true) selectedTags.add(items.get(i).getFather());
                        addFlag = true;
                        // the first entry means "no restriction" and clears every other choice
                        if (position == 0) {
                            // Walks indices 0 to checked.size() - 1, which match the item indices
                            // when the map came from the constructor.
                            for (int k = 0; k < checked.size(); k++) {
                                if (k == 0) {
                                    checked.put(0, true);
                                    // Replaces the tag list with a new object holding only row 0's
                                    // label.
                                    selectedTags = new ArrayList<String>();
                                    selectedTags.add(items.get(0).getFather());
                                } else checked.put(k, false);
                            }
                        } else {
                            // Turns row 0 off. If the tags are ["不限"] and row 2 is tapped, row 2's
                            // label is appended and the "不限" entry is then removed, leaving only
                            // row 2's label.
                            checked.put(0, false);
                            for (int j = 0; j < selectedTags.size(); j++) {
                                if (selectedTags.get(j).toString().equals("不限")) {
                                    selectedTags.remove(j);
                                }
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
                // Hands the host the adapter's own tag list object after every tap.
                host.selectStates(selectedTags);
            }
        });
        return convertView;
    }

    class ZhiNengFilterHolder {
        TextView label;
        ImageView checkMark;
        RelativeLayout rowLayout;
    }
}
