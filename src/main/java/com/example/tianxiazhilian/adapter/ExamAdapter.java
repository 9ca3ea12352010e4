/*
 * Shows a single-choice list of exam names for LiuXueHelpThreeActivity, with a check icon on rows
 * whose index maps to true in a caller-supplied map. Clicking a row makes it the only checked one.
 * The row's name and the TextView given at construction are then passed to activity.setExamScore.
 * The map is written in place, so its state is shared with the caller.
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
import com.example.tianxiazhilian.ui.activity.LiuXueHelpThreeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamAdapter extends BaseAdapter {
    private LiuXueHelpThreeActivity activity;
    private LayoutInflater inflater;
    /**
     * Needs a value for every position, because getView unboxes the lookup. The constructor fills
     * it, but updateData does not.
     */
    private HashMap<Integer, Boolean> checked = new HashMap<Integer, Boolean>();
    private List<String> exams = new ArrayList<String>();
    private int reserved;
    /**
     * Never shown or changed by this adapter; it is passed back unchanged to setExamScore with
     * every selection.
     */
    private TextView resultView;

    public ExamAdapter(LiuXueHelpThreeActivity activity, List<String> exams,
                       HashMap<Integer, Boolean> checked, TextView resultView) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.exams = exams;
        this.checked = checked;
        this.resultView = resultView;
        // Starts every row unchecked and overwrites entries the caller's map may already hold.
        for (int i = 0; i < exams.size(); i++) {
            this.checked.put(i, false);
        }
    }

    public void updateData(List<String> exams, HashMap<Integer, Boolean> checked, int p) {
        this.exams = exams;
        this.checked = checked;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int i) {
        return exams.get(i);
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
        holder.nameView.setText(exams.get(position).toString());
        // Both branches set the visibility because a recycled row may still carry another
        // position's icon state.
        if (checked.get(position)) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
        }

        // Click the item
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves exactly one row checked. With three exams, a click on row 1 makes the map
                // {0:false, 1:true, 2:false}. Clicking the checked row again leaves it checked.
                for (int i = 0; i < exams.size(); i++) {
                    if (i == position) {
                        checked.put(i, true);
                    } else {
                        checked.put(i, false);
                    }
                    notifyDataSetChanged();
                }

                // Runs after the map update, so the activity is told about the selection the list
                // now shows.
                activity.setExamScore(exams.get(position).toString(), resultView);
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
