package com.example.tianxiazhilian.model;

import com.elvarex.ui.SlideView;

/**
 * A row of the collection list: the collected record and the swipeable view that shows it.
 */
public class SlideHolder {
    private ActivityQuery item;

    public SlideView slideView;

    public ActivityQuery getItem() {
        return item;
    }

    public void setItem(ActivityQuery item) {
        this.item = item;
    }
}
