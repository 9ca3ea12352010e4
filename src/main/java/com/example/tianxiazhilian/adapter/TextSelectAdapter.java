package com.example.tianxiazhilian.adapter;

import android.widget.TextView;

import com.example.tianxiazhilian.ui.activity.ZhiNengXuanXiaoActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Single-choice list of test names for one test row. A tap marks only that row and has the screen
 * write the name into the row's label (the TextView given at construction).
 */
public class TextSelectAdapter extends SingleChoiceAdapter<String> {
    private ZhiNengXuanXiaoActivity activity;
    private TextView target;

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public TextSelectAdapter(ZhiNengXuanXiaoActivity activity, List<String> items,
                             HashMap<Integer, Boolean> checked, TextView target) {
        super(activity, items, checked);
        this.activity = activity;
        this.target = target;
    }

    @Override
    protected String labelAt(int position) {
        return items.get(position);
    }

    @Override
    protected void onChosen(int position) {
        activity.applyChoice(labelAt(position), target);
    }
}
