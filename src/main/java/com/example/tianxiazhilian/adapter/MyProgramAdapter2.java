/*
 * Lists Scheme entries, each shown as a sentence built from the scheme user's name and its logo
 * value, plus a time. Tapping a row opens MyProgramDetailActivity with that Scheme in a Bundle
 * under "solution". Views are inflated once per row and reused through a tagged holder, and the
 * list reference is set only in the constructor.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Scheme;
import com.example.tianxiazhilian.ui.activity.MyProgramDetailActivity;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyProgramAdapter2 extends BaseAdapter {

    private Context              context;
    private List<Scheme> solutions         = new ArrayList<Scheme>();
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater       inflater;

    public MyProgramAdapter2(Context context, List<Scheme> solutions) {
        this.context = context;
        this.solutions = solutions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return solutions.size();
    }

    @Override
    public Object getItem(int position) {
        return solutions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyProgramViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyProgramViewHolder();
            convertView = inflater.inflate(R.layout.myprogram_adapter, null);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.myprogramadapter_time);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.myprogramadapter_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyProgramViewHolder) convertView.getTag();
        }

        // Places the user's name and the value of getLogo between two fixed Chinese fragments;
        // getUser must return non-null.
        viewHolder.contentView.setText("为" + solutions.get(position).getUser().getName() + "出了一份"
                + solutions.get(position).getLogo());
        // The time comes from the first item's target id, read as epoch milliseconds. Every Scheme
        // therefore needs at least one item, or get(0) throws IndexOutOfBoundsException.
        viewHolder.timeView.setText(formatTime(solutions.get(position).getItems().get(0).getTargetId()));

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyProgramDetailActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires Scheme to implement Serializable; otherwise it throws
                // ClassCastException when the row is tapped.
                bundle.putSerializable("solution", (Serializable) solutions.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public String formatTime(long times) {
        Long timesLong = Long.valueOf(times);
        // Three spaces separate the date from the time here, where the other adapters use a single
        // space.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd   HH:mm");
        Date date = new Date(timesLong.longValue());
        return simpleDateFormat.format(date);
    }

    class MyProgramViewHolder {
        TextView timeView;
        TextView contentView;

    }
}
