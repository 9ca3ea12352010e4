package com.example.tianxiazhilian.adapter;

import com.example.tianxiazhilian.ui.activity.YiMinHelpTwo;

import java.util.HashMap;
import java.util.List;

/**
 * Single-choice list of education levels. A tap marks only that row and hands the level to the
 * screen as the highest degree.
 */
public class YiMinHelpAdapter4 extends SingleChoiceAdapter<String> {
    private YiMinHelpTwo activity;

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public YiMinHelpAdapter4(YiMinHelpTwo activity, List<String> items, HashMap<Integer, Boolean> checkedMap) {
        super(activity, items, checkedMap);
        this.activity = activity;
    }

    @Override
    protected String labelAt(int position) {
        return items.get(position);
    }

    @Override
    protected void onChosen(int position) {
        activity.setEducation(labelAt(position));
    }
}
