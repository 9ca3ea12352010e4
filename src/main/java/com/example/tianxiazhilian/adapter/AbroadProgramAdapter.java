/*
 * Backs a single-choice list of text options. Each row shows one string and a check mark, and the
 * mark is visible only where a position-to-Boolean map shared with the caller holds true. Tapping
 * a row sets only that position to true, redraws the list and reports the choice. The report goes
 * to the MatchSchoolDiction object when the adapter was built with one. Otherwise it goes to the
 * AbroadProgramListActivity host, and the mode value picks which host callback runs.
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
import com.example.tianxiazhilian.ui.activity.AbroadProgramListActivity;
import com.example.tianxiazhilian.ui.fragment.MatchSchoolDiction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AbroadProgramAdapter extends BaseAdapter {
    private AbroadProgramListActivity host;
    private LayoutInflater inflater;
    List<String> items = new ArrayList<String>();
    /**
     * Held by reference, so selections made on click are visible to the code that passed the map
     * in.
     */
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
    private int reserved;
    private MatchSchoolDiction fragment;
    /**
     * Picks the host callback on click: 2 sends the item text to onTypeSelected and 3 sends the
     * position to onStatusSelected. Any other value sends nothing, and the fragment constructor
     * leaves it at 0.
     */
    private int mode;

    public AbroadProgramAdapter(AbroadProgramListActivity host, List<String> items,
                                HashMap<Integer, Boolean> checked, int mode) {
        this.host = host;
        inflater = LayoutInflater.from(host);
        this.items = items;
        this.mode = mode;
        this.checked = checked;
        // Starts with no row selected by writing false for every index of items into the caller's
        // map. getView needs a non-null entry for each position.
        for (int i = 0; i < items.size(); i++) this.checked.put(i, false);
    }

    public AbroadProgramAdapter(MatchSchoolDiction fragment, List<String> items, HashMap<Integer, Boolean> checked) {
        this.fragment = fragment;
        // The fragment is passed to LayoutInflater.from, so it serves as the Context here. On this
        // path host stays null and mode stays 0, so a click is reported only through the fragment.
        inflater = LayoutInflater.from(fragment);
        this.items = items;
        this.checked = checked;
        for (int i = 0; i < items.size(); i++)
            this.checked.put(i, false);
    }

    /**
     * Swaps in new data without resetting the map. The supplied map must already hold an entry for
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
        //如果view未被实例化过，缓存池中没有对应的缓存
        AbroadProgramHolder holder;
        if (convertView == null) {
            holder = new AbroadProgramHolder();
            convertView = inflater.inflate(R.layout.matchalladapter, null);
            //由于我们只需要将XML转化为View，并不涉及到具体的布局，所以第二个参数通常设置为null
            holder.label = (TextView) convertView.findViewById(R.id.match_text);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.match_img);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
            convertView.setTag(holder);
        } else {
            //如果缓存池中有对应的view缓存，则直接通过getTag取出
            holder = (AbroadProgramHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position).toString());
        // Unboxes the stored Boolean, so a missing entry for this position throws a
        // NullPointerException.
        if (checked.get(position) == true) holder.checkMark.setVisibility(View.VISIBLE);
        else holder.checkMark.setVisibility(View.GONE);

        // Bound on every call, not only after inflating, because a recycled row must report the
        // position it now shows.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the choice exclusive. With three items and position 1 tapped, the map ends
                // as {0:false, 1:true, 2:false}.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        checked.put(i, true);
                    } else {
                        checked.put(i, false);
                    }
                    // Redraws the rows so the check mark moves to the tapped one.
                    notifyDataSetChanged();
                }
                // The fragment takes priority, and the host and mode are checked only when no
                // fragment was given.
                if (fragment != null) {
                    fragment.onDegreeSelected(items.get(position).toString());
                } else {
                    if (host != null) {
                        if (mode == 2) {
                            host.onTypeSelected(items.get(position).toString());
                        } else if (mode == 3) {
                            host.onStatusSelected(position);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    class AbroadProgramHolder {
        TextView label;
        ImageView checkMark;
        RelativeLayout rowLayout;
    }
}
