package com.example.tianxiazhilian.adapter;

import com.example.tianxiazhilian.ui.fragment.MatchSchoolDiction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Single-choice list of the university rankings the school list can be sorted by. "不限" comes
 * first; the other labels are the ones MatchSchoolDiction maps to a server sort key. A tap marks
 * only that row and hands its label to the screen.
 */
public class MatchRankingAdapter extends SingleChoiceAdapter<String> {
    private MatchSchoolDiction fragment;

    /**
     * The map is kept by reference and gets a false entry for every ranking row.
     */
    public MatchRankingAdapter(MatchSchoolDiction fragment, HashMap<Integer, Boolean> checked) {
        super(fragment, new ArrayList<String>(Arrays.asList(
                "不限",
                "TIMES世界大学排名",
                "USNEWS美国综合大学排名",
                "美国大学卫报排名",
                "澳洲大学星级排名",
                "麦考林加拿大大学排名(综合类)",
                "麦考林加拿大大学排名(基础类)",
                "麦考林加拿大大学排名(医学类)")), checked);
        this.fragment = fragment;
    }

    @Override
    protected String labelAt(int position) {
        return items.get(position);
    }

    @Override
    protected void onChosen(int position) {
        fragment.onSortSelected(labelAt(position));
    }
}
