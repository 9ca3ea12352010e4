package com.example.tianxiazhilian.adapter;

import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.ui.activity.ZhiNengXuanXiaoActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Single-choice country list of the smart school selection (Advisor labels in the phone field, as the shared "wycgcountry" cache keeps them; "不限" first). A tap
 * marks only that row and hands the name and its position, which indexes the screen's
 * countryList, to selectCountry.
 */
public class ZhiNengSchoolDataAdapter extends SingleChoiceAdapter<Advisor> {
    private ZhiNengXuanXiaoActivity activity;

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public ZhiNengSchoolDataAdapter(ZhiNengXuanXiaoActivity activity, List<Advisor> items,
                                    HashMap<Integer, Boolean> checked) {
        super(activity, items, checked);
        this.activity = activity;
    }

    @Override
    protected String labelAt(int position) {
        return items.get(position).getPhone();
    }

    @Override
    protected void onChosen(int position) {
        activity.selectCountry(labelAt(position), position);
    }
}
