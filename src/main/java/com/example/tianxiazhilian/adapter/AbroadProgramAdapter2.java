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
import com.example.tianxiazhilian.ui.activity.AbroadProgramListActivity;
import com.example.tianxiazhilian.ui.fragment.MatchSchoolDiction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single-choice country list shared by two kinds of caller. The plan list screen builds its
 * country rows with the label in the phone field, the school list screen with the label in the
 * name field; a tap marks only that row and reports the choice to whichever screen was given.
 */
public class AbroadProgramAdapter2 extends BaseAdapter {
    private AbroadProgramListActivity host;
    private MatchSchoolDiction fragment;
    private LayoutInflater inflater;
    private List<Advisor> items = new ArrayList<Advisor>();
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public AbroadProgramAdapter2(AbroadProgramListActivity host, List<Advisor> items,
                                 HashMap<Integer, Boolean> checked) {
        this.host = host;
        inflater = LayoutInflater.from(host);
        this.items = items;
        this.checked = checked;
        for (int i = 0; i < items.size(); i++) this.checked.put(i, false);
    }

    public AbroadProgramAdapter2(MatchSchoolDiction fragment, List<Advisor> items,
                                 HashMap<Integer, Boolean> checked) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment);
        this.items = items;
        this.checked = checked;
        for (int i = 0; i < items.size(); i++) this.checked.put(i, false);
    }

    /**
     * The row text: the country label, kept in the phone field by every screen that shares the
     * "wycgcountry" cache.
     */
    private String labelAt(int position) {
        return items.get(position).getPhone();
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
        CountryHolder holder;
        if (convertView == null) {
            holder = new CountryHolder();
            convertView = inflater.inflate(R.layout.matchalladapter, null);
            holder.label = (TextView) convertView.findViewById(R.id.match_text);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.match_img);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
            convertView.setTag(holder);
        } else {
            holder = (CountryHolder) convertView.getTag();
        }
        holder.label.setText(labelAt(position));
        if (checked.get(position) == true) holder.checkMark.setVisibility(View.VISIBLE);
        else holder.checkMark.setVisibility(View.GONE);

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    checked.put(i, i == position);
                }
                notifyDataSetChanged();
                if (fragment != null) {
                    fragment.onCountrySelected(position, labelAt(position));
                } else {
                    host.onCountrySelected(labelAt(position));
                }
            }
        });
        return convertView;
    }

    class CountryHolder {
        TextView label;
        ImageView checkMark;
        RelativeLayout rowLayout;
    }
}
