package com.example.tianxiazhilian.adapter;

import com.example.tianxiazhilian.ui.activity.ChaZhaoGuWenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Single-choice list of the two advisor sort orders. Row 0 is the default sort (sort type 1) and
 * row 1 the experience sort (sort type 2), the numbers ChaZhaoGuWenActivity.selectSort labels
 * "默认排序" and "经验排序".
 */
public class SortOptionAdapter extends SingleChoiceAdapter<String> {
    private ChaZhaoGuWenActivity activity;

    /**
     * The map is kept by reference and gets a false entry for both rows.
     */
    public SortOptionAdapter(ChaZhaoGuWenActivity activity, HashMap<Integer, Boolean> checkedStates) {
        super(activity, new ArrayList<String>(Arrays.asList("默认排序", "经验排序")), checkedStates);
        this.activity = activity;
    }

    @Override
    protected String labelAt(int position) {
        return items.get(position);
    }

    @Override
    protected void onChosen(int position) {
        activity.selectSort(position + 1);
    }
}
