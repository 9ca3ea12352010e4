package com.example.tianxiazhilian.adapter;

import android.widget.TextView;

import com.example.tianxiazhilian.ui.activity.YiMinHelpTwo;

import java.util.HashMap;
import java.util.List;

/**
 * Single-choice list of relatives for one family row. A tap marks only that row and has the
 * screen write the choice into the row's label (the TextView given at construction).
 */
public class HelpOptionAdapter extends SingleChoiceAdapter<String> {
    private YiMinHelpTwo host;
    private TextView target;

    /**
     * The map is kept by reference and gets a false entry for every index of the list.
     */
    public HelpOptionAdapter(YiMinHelpTwo host, List<String> items, HashMap<Integer, Boolean> checked,
                             TextView target) {
        super(host, items, checked);
        this.host = host;
        this.target = target;
    }

    @Override
    protected String labelAt(int position) {
        return items.get(position);
    }

    @Override
    protected void onChosen(int position) {
        host.setRelationValue(labelAt(position), target);
    }
}
