package com.example.tianxiazhilian.location;

import android.content.Context;
import android.view.View;

/**
 * The wheel the listeners and ViewRecycler name: a view with the adapter of its items and
 * whether the last item is followed by the first one again.
 */
public class WheelView extends View {

    // View adapter
    private WheelViewAdapter viewAdapter;

    // Cyclic wheel
    private boolean isCyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public boolean isCyclic() {
        return isCyclic;
    }
}
