package com.example.tianxiazhilian.adapter;

import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.ui.activity.ChaZhaoGuWenActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Single-choice country list of the advisor search. Each row shows the country label the screen
 * keeps in the Advisor's phone field; a tap marks only that row and hands the label to
 * selectCountry.
 */
public class FindAdvisorAdapter extends SingleChoiceAdapter<Advisor> {
    private ChaZhaoGuWenActivity activity;

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public FindAdvisorAdapter(ChaZhaoGuWenActivity activity, List<Advisor> items,
                              HashMap<Integer, Boolean> checkedStates) {
        super(activity, items, checkedStates);
        this.activity = activity;
    }

    @Override
    protected String labelAt(int position) {
        return items.get(position).getPhone();
    }

    @Override
    protected void onChosen(int position) {
        activity.selectCountry(labelAt(position));
    }
}
