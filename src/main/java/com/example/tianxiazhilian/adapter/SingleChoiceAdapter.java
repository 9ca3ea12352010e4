package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;

import java.util.HashMap;
import java.util.List;

/**
 * Single-choice list on the matchalladapter row: each row shows a label and a check mark that is
 * visible where the shared map holds true for its index. A tap marks only that row (the map gets
 * true for it and false for every other index), redraws, and hands the choice to onChosen.
 */
public abstract class SingleChoiceAdapter<T> extends BaseAdapter {
    protected final List<T> items;
    protected final HashMap<Integer, Boolean> checked;
    private final LayoutInflater inflater;

    /**
     * The list and the map are kept by reference; the map gets a false entry for every index of
     * the list.
     */
    protected SingleChoiceAdapter(Context context, List<T> items, HashMap<Integer, Boolean> checked) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.checked = checked;
        for (int i = 0; i < items.size(); i++) {
            checked.put(i, false);
        }
    }

    /** The row text. */
    protected abstract String labelAt(int position);

    /** Called after a tap has marked the row at position. */
    protected abstract void onChosen(int position);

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
        holder.text.setText(labelAt(position));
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
                onChosen(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        ImageView image;
        RelativeLayout layout;
    }
}
