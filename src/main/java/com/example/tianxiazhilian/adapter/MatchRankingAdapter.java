package com.example.tianxiazhilian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.ui.fragment.MatchSchoolDiction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single-choice list of the university rankings the school list can be sorted by. "不限" comes
 * first; the other labels are the ones MatchSchoolDiction maps to a server sort key. A tap marks
 * only that row and hands its label to the screen.
 */
public class MatchRankingAdapter extends BaseAdapter {
    private MatchSchoolDiction fragment;
    private LayoutInflater inflater;
    private List<String> items = new ArrayList<String>();
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();

    /**
     * The map is kept by reference and gets a false entry for every ranking row.
     */
    public MatchRankingAdapter(MatchSchoolDiction fragment, HashMap<Integer, Boolean> checked) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment);
        items.add("不限");
        items.add("TIMES世界大学排名");
        items.add("USNEWS美国综合大学排名");
        items.add("美国大学卫报排名");
        items.add("澳洲大学星级排名");
        items.add("麦考林加拿大大学排名(综合类)");
        items.add("麦考林加拿大大学排名(基础类)");
        items.add("麦考林加拿大大学排名(医学类)");
        this.checked = checked;
        for (int i = 0; i < items.size(); i++) this.checked.put(i, false);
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
        RankingHolder holder;
        if (convertView == null) {
            holder = new RankingHolder();
            convertView = inflater.inflate(R.layout.matchalladapter, null);
            holder.label = (TextView) convertView.findViewById(R.id.match_text);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.match_img);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
            convertView.setTag(holder);
        } else {
            holder = (RankingHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position));
        if (checked.get(position) == true) holder.checkMark.setVisibility(View.VISIBLE);
        else holder.checkMark.setVisibility(View.GONE);

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    checked.put(i, i == position);
                }
                notifyDataSetChanged();
                fragment.onSortSelected(items.get(position));
            }
        });
        return convertView;
    }

    class RankingHolder {
        TextView label;
        ImageView checkMark;
        RelativeLayout rowLayout;
    }
}
