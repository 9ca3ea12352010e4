package com.example.tianxiazhilian.location;

/**
 * Wheel clicked listener interface.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when an item is clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onClicked(WheelView wheel, int itemIndex);
}
