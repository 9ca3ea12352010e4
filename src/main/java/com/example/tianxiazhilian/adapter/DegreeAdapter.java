/*
 * Drives a multi-select list of option strings for the MatchSchool host, with a check icon on each
 * index marked true in a caller-supplied position-to-Boolean map. A click checks the tapped row
 * and keeps a duplicate-free list of selected names. Row 0 is treated as an exclusive choice that
 * clears every other selection. The resulting list is passed to host.showDegrees. The map is
 * written in place, so the caller sees the same check states.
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
import com.example.tianxiazhilian.ui.fragment.MatchSchool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DegreeAdapter extends BaseAdapter {
    private MatchSchool host;
    private LayoutInflater inflater;
    List<String> items = new ArrayList<String>();
    /**
     * Must hold an entry for every position, because getView unboxes checked.get(position) and
     * throws NullPointerException when a key is missing. updateData does not fill a new map, so
     * the caller must.
     */
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
    /**
     * Names in the order they were selected, without duplicates. It is passed by reference to
     * host.showDegrees and changed on later clicks, except when a click on row 0 replaces it with
     * a new list.
     */
    private List<String> selectedNames = new ArrayList<>();
    /**
     * Scratch flag for the duplicate check; it is reset to true after each use so the next click
     * starts fresh.
     */
    boolean addAllowed = true;

    public DegreeAdapter(MatchSchool host, List<String> items, HashMap<Integer, Boolean> checked) {
        this.host = host;
        inflater = LayoutInflater.from(host);
        this.items = items;
        this.checked = checked;
        // Starts every row unchecked and overwrites any state the caller's map already held for
        // these indices.
        for (int i = 0; i < items.size(); i++) {
            this.checked.put(i, false);
        }
    }

    public void updateData(List<String> items, HashMap<Integer, Boolean> checked, int p) {
        this.items = items;
        this.checked = checked;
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
        holder.nameView.setText(items.get(position).toString());
        if (checked.get(position)) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
        }

        // Click the item
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking never unchecks a row, so rows other than 0 accumulate. Trace with items
                // [不限, A, B]: clicking A gives [A], and clicking B gives [A, B]. Clicking row 0
                // gives [不限] with rows 1 and 2 unchecked. Clicking A again first gives [不限, A];
                // the else branch then unchecks row 0 and removes "不限", leaving [A].
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        checked.put(i, true);

                        // 如果已经选择过了，就不再添加进集合
                        for (int s = 0; s < selectedNames.size(); s++) {
                            if (selectedNames.get(s).toString().equals(items.get(position).toString())) {
                                addAllowed = false;
                            }
                        }
                        if (addAllowed) {
                            selectedNames.add(items.get(i).toString());
                        }
                        addAllowed = true;

                        // 不限
                        if (position == 0) {
                            // Runs over the map's size, so it resets keys 0 to size-1 as they are
                            // held in the map.
                            for (int w = 0; w < checked.size(); w++) {
                                if (w == 0) {
                                    checked.put(0, true);
                                    selectedNames = new ArrayList<String>();
                                    selectedNames.add(items.get(0).toString());
                                } else {
                                    checked.put(w, false);
                                }
                            }
                        } else {
                            checked.put(0, false);
                            for (int b = 0; b < selectedNames.size(); b++) {
                                if (selectedNames.get(b).toString().equals("不限")) {
                                    selectedNames.remove(b);
                                }
                            }
                        }
                    }
                    notifyDataSetChanged();
                }

                // Called after every click with the live selection list, not a copy.
                host.showDegrees(selectedNames);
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
