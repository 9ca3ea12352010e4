package com.example.tianxiazhilian.adapter;

import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.ui.activity.AbroadProgramListActivity;
import com.example.tianxiazhilian.ui.fragment.MatchSchoolDiction;

import java.util.HashMap;
import java.util.List;

/**
 * Single-choice country list shared by the plan list screen and the school list screen; a tap marks
 * only that row and reports the choice to whichever screen was given.
 */
public class AbroadProgramAdapter2 extends SingleChoiceAdapter<Advisor> {
    private AbroadProgramListActivity host;
    private MatchSchoolDiction fragment;

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public AbroadProgramAdapter2(AbroadProgramListActivity host, List<Advisor> items,
                                 HashMap<Integer, Boolean> checked) {
        super(host, items, checked);
        this.host = host;
    }

    public AbroadProgramAdapter2(MatchSchoolDiction fragment, List<Advisor> items,
                                 HashMap<Integer, Boolean> checked) {
        super(fragment, items, checked);
        this.fragment = fragment;
    }

    /**
     * The row text: the country label, kept in the phone field by every screen that shares the
     * "wycgcountry" cache.
     */
    @Override
    protected String labelAt(int position) {
        return items.get(position).getPhone();
    }

    @Override
    protected void onChosen(int position) {
        if (fragment != null) {
            fragment.onCountrySelected(position, labelAt(position));
        } else {
            host.onCountrySelected(labelAt(position));
        }
    }
}
