package com.example.tianxiazhilian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.ui.activity.YiMinHelpTwo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single-choice list of education levels. A tap marks only that row and hands the level to the
 * screen as the highest degree.
 */
public class YiMinHelpAdapter4 extends BaseAdapter {
    private YiMinHelpTwo activity;
    private LayoutInflater inflater;
    private List<String> items = new ArrayList<String>();
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public YiMinHelpAdapter4(YiMinHelpTwo activity, List<String> items, HashMap<Integer, Boolean> checkedMap) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.checkedMap = checkedMap;
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, false);
        }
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.matchalladapter, null);
            holder.title = (TextView) convertView.findViewById(R.id.match_text);
            holder.image = (ImageView) convertView.findViewById(R.id.match_img);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position));
        if (checkedMap.get(position)) {
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    checkedMap.put(i, i == position);
                }
                notifyDataSetChanged();
                activity.setEducation(items.get(position));
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView image;
        RelativeLayout layout;
    }
}
