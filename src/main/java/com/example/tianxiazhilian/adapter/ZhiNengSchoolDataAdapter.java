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
import com.example.tianxiazhilian.ui.activity.ZhiNengXuanXiaoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single-choice country list of the smart school selection (Advisor labels in the phone field, as the shared "wycgcountry" cache keeps them; "不限" first). A tap
 * marks only that row and hands the name and its position, which indexes the screen's
 * countryList, to selectCountry.
 */
public class ZhiNengSchoolDataAdapter extends BaseAdapter {
    private ZhiNengXuanXiaoActivity activity;
    private LayoutInflater inflater;
    private List<Advisor> items = new ArrayList<Advisor>();
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public ZhiNengSchoolDataAdapter(ZhiNengXuanXiaoActivity activity, List<Advisor> items,
                                    HashMap<Integer, Boolean> checked) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.checked = checked;
        for (int i = 0; i < items.size(); i++) {
            checked.put(i, false);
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
        if (checked.get(position)) {
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    checked.put(i, i == position);
                }
                notifyDataSetChanged();
                activity.selectCountry(items.get(position).getPhone(), position);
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
