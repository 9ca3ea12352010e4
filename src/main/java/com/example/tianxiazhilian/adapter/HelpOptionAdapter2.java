/*
 * Drives a single-choice list for the YouXueHelp screen. Each row shows a string and a check mark
 * whose visibility comes from a position-to-Boolean map shared with the caller. A tap marks only
 * that position true, redraws the rows and hands the item text to the host's setPlanTime. The
 * constructor clears the map first, so the list starts with no row selected.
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
import com.example.tianxiazhilian.ui.activity.YouXueHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpOptionAdapter2 extends BaseAdapter {
    private YouXueHelp host;
    private LayoutInflater inflater;
    List<String> items = new ArrayList<String>();
    /**
     * Held by reference, so changes made on click are visible to the code that supplied the map.
     */
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
    private List<String> labels = new ArrayList<String>();

    public HelpOptionAdapter2(YouXueHelp host, List<String> items, HashMap<Integer, Boolean> checked) {
        this.host = host;
        inflater = LayoutInflater.from(host);
        this.items = items;
        this.checked = checked;
        // Writes false for indices 0 to items.size() - 1, which gives getView a non-null entry for
        // each row.
        for (int i = 0; i < items.size(); i++) {
            this.checked.put(i, false);

        }
    }

    /**
     * Replaces the list and map without reinitialising the map. The new map must already cover
     * every index of the new list.
     */
    public void updateData(List<String> items, HashMap<Integer, Boolean> checked, int reserved) {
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
        HelpOptionHolder holder;
        if (convertView == null) {
            holder = new HelpOptionHolder();
            //由于我们只需要将XML转化为View，并不涉及到具体的布局，所以第二个参数通常设置为null
            convertView = inflater.inflate(R.layout.matchalladapter, null);
            holder.label = (TextView) convertView.findViewById(R.id.match_text);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.match_img);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
            convertView.setTag(holder);
        } else {
            holder = (HelpOptionHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position).toString());
        // Unboxing the stored value throws if the map has no entry for this position.
        if (checked.get(position) == true) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else
            holder.checkMark.setVisibility(View.GONE);

        // Rebound on each call because a reused row may now stand for a different position.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves exactly one true entry. Tapping position 2 of four sets indices 0, 1 and
                // 3 to false and index 2 to true.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        checked.put(i, true);
                    } else {
                        checked.put(i, false);
                    }
                    // Triggers a redraw so the check mark follows the new selection.
                    notifyDataSetChanged();
                }
                // The host receives the label text of the tapped row, not its index.
                host.setPlanTime(items.get(position).toString());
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
