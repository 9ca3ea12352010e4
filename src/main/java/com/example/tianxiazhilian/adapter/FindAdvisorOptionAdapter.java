package com.example.tianxiazhilian.adapter;

import com.example.tianxiazhilian.model.Batch;
import com.example.tianxiazhilian.ui.activity.ChaZhaoGuWenActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Single-choice organization list of the advisor search. Each row shows a Batch label; a tap
 * marks only that row and hands the label to selectOrganization.
 */
public class FindAdvisorOptionAdapter extends SingleChoiceAdapter<Batch> {
    private ChaZhaoGuWenActivity activity;

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public FindAdvisorOptionAdapter(ChaZhaoGuWenActivity activity, List<Batch> items,
                                    HashMap<Integer, Boolean> checkedStates) {
        super(activity, items, checkedStates);
        this.activity = activity;
    }

    @Override
    protected String labelAt(int position) {
        return items.get(position).getLabel();
    }

    @Override
    protected void onChosen(int position) {
        activity.selectOrganization(labelAt(position));
    }
}
