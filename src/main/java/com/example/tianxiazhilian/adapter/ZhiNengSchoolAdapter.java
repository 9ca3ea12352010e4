package com.example.tianxiazhilian.adapter;

import com.example.tianxiazhilian.model.Group;
import com.example.tianxiazhilian.ui.activity.ZhiNengXuanXiaoActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Single-choice list of major categories (Group names, "不限" first). A tap marks only that row
 * and hands the name and its position to selectMajor.
 */
public class ZhiNengSchoolAdapter extends SingleChoiceAdapter<Group> {
    private ZhiNengXuanXiaoActivity activity;

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public ZhiNengSchoolAdapter(ZhiNengXuanXiaoActivity activity, List<Group> items,
                                HashMap<Integer, Boolean> checked) {
        super(activity, items, checked);
        this.activity = activity;
    }

    @Override
    protected String labelAt(int position) {
        return items.get(position).getName();
    }

    @Override
    protected void onChosen(int position) {
        activity.selectMajor(labelAt(position), position);
    }
}
