/*
 * Backs a single-choice list for the YouXueTwoHelp screen whose selection is sent to
 * setDepartureCity. Each row shows one string. A check mark appears where a position-to-Boolean
 * map, held by reference and shared with the caller, is true. Tapping a row leaves only that index
 * true, redraws the list and passes the row's text to the host.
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
import com.example.tianxiazhilian.ui.activity.YouXueTwoHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TwoHelpOptionAdapter extends BaseAdapter {
    private YouXueTwoHelp host;
    private LayoutInflater inflater;
    List<String> items = new ArrayList<String>();
    /**
     * Shared with the caller by reference, so the caller sees each click's effect on the
     * selection.
     */
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
    private List<String> labels = new ArrayList<String>();

    public TwoHelpOptionAdapter(YouXueTwoHelp host, List<String> items, HashMap<Integer, Boolean> checked) {
        this.host = host;
        inflater = LayoutInflater.from(host);
        this.items = items;
        this.checked = checked;
        // Fills the caller's map with false for every item index, so the list opens with no
        // selection and no missing entries.
        for (int i = 0; i < items.size(); i++) {
            this.checked.put(i, false);

        }
    }

    /**
     * Replaces the data but leaves the map as given. It must already map every index of the new
     * list to a non-null Boolean.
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
        TwoHelpOptionHolder holder;
        if (convertView == null) {
            holder = new TwoHelpOptionHolder();
            //由于我们只需要将XML转化为View，并不涉及到具体的布局，所以第二个参数通常设置为null
            convertView = inflater.inflate(R.layout.matchalladapter, null);
            holder.label = (TextView) convertView.findViewById(R.id.match_text);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.match_img);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
            convertView.setTag(holder);
        } else {
            //如果缓存池中有对应的view缓存，则直接通过getTag取出
            holder = (TwoHelpOptionHolder) convertView.getTag();
        }

        holder.label.setText(items.get(position).toString());
        // Unboxing a missing entry here would throw a NullPointerException.
        if (checked.get(position) == true)
            holder.checkMark.setVisibility(View.VISIBLE);
        else
            holder.checkMark.setVisibility(View.GONE);

        // Set on each call, not just at inflation, so a recycled row reports its current position.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the selection exclusive. Tapping index 0 of three gives {0:true, 1:false,
                // 2:false}.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        checked.put(i, true);
                    } else {
                        checked.put(i, false);
                    }
                    // Requests a redraw so the check mark follows the tap.
                    notifyDataSetChanged();

                }
                // Passes the tapped row's text, not its index, to the host.
                host.setDepartureCity(items.get(position).toString());
            }
        });
        return convertView;
    }

    class TwoHelpOptionHolder {
        TextView label;
        ImageView checkMark;
        RelativeLayout rowLayout;
    }
}
