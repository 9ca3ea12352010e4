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
 * Single-choice list of relatives for one family row. A tap marks only that row and has the
 * screen write the choice into the row's label (the TextView given at construction).
 */
public class HelpOptionAdapter extends BaseAdapter {
    private YiMinHelpTwo host;
    private LayoutInflater inflater;
    List<String> items = new ArrayList<String>();
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
    private TextView target;

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public HelpOptionAdapter(YiMinHelpTwo host, List<String> items, HashMap<Integer, Boolean> checked,
                             TextView target) {
        this.host = host;
        inflater = LayoutInflater.from(host);
        this.items = items;
        this.checked = checked;
        this.target = target;
        for (int i = 0; i < items.size(); i++) {
            this.checked.put(i, false);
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
        HelpOptionHolder holder;
        if (convertView == null) {
            holder = new HelpOptionHolder();
            convertView = inflater.inflate(R.layout.matchalladapter, null);
            holder.label = (TextView) convertView.findViewById(R.id.match_text);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.match_img);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
            convertView.setTag(holder);
        } else {
            holder = (HelpOptionHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position));
        if (checked.get(position) == true) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else
            holder.checkMark.setVisibility(View.GONE);

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    checked.put(i, i == position);
                }
                notifyDataSetChanged();
                host.setRelationValue(items.get(position), target);
            }
        });
        return convertView;
    }

    class HelpOptionHolder {
        TextView label;
        ImageView checkMark;
        RelativeLayout rowLayout;
    }
}
