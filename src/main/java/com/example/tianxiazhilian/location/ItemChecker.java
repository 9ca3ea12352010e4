package com.example.tianxiazhilian.location;

/**
 * A run of wheel item indexes: count items starting at first. ViewRecycler keeps the item views
 * whose index it contains and recycles the others.
 */
public class ItemChecker {

    // First item index
    private int first;

    // Number of items
    private int count;

    /**
     * Constructor
     *
     * @param first the first item index
     * @param count the number of items
     */
    public ItemChecker(int first, int count) {
        this.first = first;
        this.count = count;
    }

    /**
     * Tests whether the index lies in this run.
     *
     * @param index the item index
     * @return true if first <= index < first + count
     */
    public boolean contains(int index) {
        return index >= first && index < first + count;
    }
}
