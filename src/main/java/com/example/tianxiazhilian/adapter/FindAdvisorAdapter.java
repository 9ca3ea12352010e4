package com.example.tianxiazhilian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.ui.activity.ChaZhaoGuWenActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single-choice country list of the advisor search. Each row shows the country label the screen
 * keeps in the Advisor's phone field; a tap marks only that row and hands the label to
 * selectCountry.
 */
public class FindAdvisorAdapter extends BaseAdapter {
    private ChaZhaoGuWenActivity activity;
    private LayoutInflater inflater;
    private List<Advisor> items = new ArrayList<Advisor>();
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public FindAdvisorAdapter(ChaZhaoGuWenActivity activity, List<Advisor> items,
                              HashMap<Integer, Boolean> checkedStates) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.checkedStates = checkedStates;
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);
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
            holder.text = (TextView) convertView.findViewById(R.id.match_text);
            holder.image = (ImageView) convertView.findViewById(R.id.match_img);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(items.get(position).getPhone());
        if (checkedStates.get(position)) {
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    checkedStates.put(i, i == position);
                }
                notifyDataSetChanged();
                activity.selectCountry(items.get(position).getPhone());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView text;
        ImageView image;
        RelativeLayout layout;
    }
}
