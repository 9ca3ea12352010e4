/*
 * Lists advisor names from AdvisorHolder items and shows a check mark on each row whose position
 * maps to true in a position-keyed map. The caller supplies the map and replaces it whole through
 * updateCheckedStates, which triggers a redraw. The item list is fixed at construction.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.AdvisorHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchListAdapter extends BaseAdapter {

    private Context context;
    private List<AdvisorHolder> items = new ArrayList<>();
    /**
     * Keyed by row position. Every position below getCount needs an entry, since getView unboxes
     * the Boolean.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private LayoutInflater inflater;

    public MatchListAdapter(Context context, List<AdvisorHolder> items, HashMap<Integer, Boolean> checkedStates) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.checkedStates = checkedStates;
    }

    public void updateCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        this.checkedStates = checkedStates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AdvisorHolder.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MatchViewHolder holder;

        if (convertView == null) {
            holder = new MatchViewHolder();
            convertView = inflater.inflate(R.layout.service_item, null);
            holder.matchText = (TextView) convertView.findViewById(R.id.match_text);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.match_img);
            convertView.setTag(holder);
        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }

        // The advisor name must be non-null, since toString is called on it.
        holder.matchText.setText(items.get(position).getAdvisor().getName().toString());
        if (checkedStates.get(position)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class MatchViewHolder {
        TextView matchText;
        ImageView checkIcon;
    }
}
