/*
 * Drives a multi-select list of MajorEntity names for the MatchSchool host, with a check icon on
 * each index marked true in a caller-supplied position-to-Boolean map. A click checks the tapped
 * row and adds its name to a duplicate-free selection list. Row 0 is an exclusive choice that
 * clears every other row. The list is passed to host.showMajors after each click. The map is
 * written in place and shared with the caller.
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
import com.example.tianxiazhilian.entity.MajorEntity;
import com.example.tianxiazhilian.ui.fragment.MatchSchool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MajorAdapter extends BaseAdapter {
    private MatchSchool host;
    private LayoutInflater inflater;
    List<MajorEntity> groups = new ArrayList<MajorEntity>();
    /**
     * Must hold an entry for every position, because getView unboxes checked.get(position) and
     * throws NullPointerException when a key is missing. updateData does not fill a new map.
     */
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
    /**
     * Selected names in click order, without duplicates. It is passed by reference to
     * host.showMajors and changed by later clicks, except when a click on row 0 replaces it with a
     * new list.
     */
    private List<String> selectedNames = new ArrayList<>();
    /**
     * Scratch flag for the duplicate check, reset to true after each use.
     */
    boolean addAllowed = true;

    public MajorAdapter(MatchSchool host, List<MajorEntity> groups, HashMap<Integer, Boolean> checked) {
        this.host = host;
        inflater = LayoutInflater.from(host);
        this.groups = groups;
        this.checked = checked;
        // Starts every row unchecked and overwrites any state the caller's map held for these
        // indices.
        for (int i = 0; i < groups.size(); i++) {
            this.checked.put(i, false);
        }
    }

    public void updateData(List<MajorEntity> groups, HashMap<Integer, Boolean> checked, int p) {
        this.groups = groups;
        this.checked = checked;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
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
        // Each entity needs a non-null name, because toString is called on it without a check.
        holder.nameView.setText(groups.get(position).getName().toString());
        if (checked.get(position)) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
        }

        // Click the item
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows are only ever checked by a click, never unchecked, except by the row 0 and
                // non-zero rules below. Trace with names [不限, X, Y]: clicking X gives [X], and
                // clicking Y gives [X, Y]. Clicking row 0 gives [不限] and unchecks rows 1 and 2.
                // Clicking X next gives [不限, X]; then row 0 is unchecked and "不限" is removed,
                // leaving [X].
                for (int i = 0; i < groups.size(); i++) {
                    if (i == position) {
                        checked.put(i, true);

                        // 如果已经选择过了，就不再添加进集合
                        for (int s = 0; s < selectedNames.size(); s++) {
                            if (selectedNames.get(s).toString().equals(groups.get(position).getName().toString())) {
                                addAllowed = false;
                            }
                        }
                        if (addAllowed) {
                            selectedNames.add(groups.get(i).getName());
                        }
                        addAllowed = true;

                        // 不限
                        if (position == 0) {
                            // Runs over the map's size, so it resets every key from 0 to size-1
                            // held in the map.
                            for (int w = 0; w < checked.size(); w++) {
                                if (w == 0) {
                                    checked.put(0, true);
                                    selectedNames = new ArrayList<String>();
                                    selectedNames.add(groups.get(0).getName());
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

                // Receives the live selection list, not a copy.
                host.showMajors(selectedNames);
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
