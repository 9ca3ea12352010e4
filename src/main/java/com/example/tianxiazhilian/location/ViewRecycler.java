package com.example.tianxiazhilian.location;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Utility class for recycling the invisible views of a wheel.
 */
public class ViewRecycler {

    // Cached item views
    private List<View> itemViews;

    // Cached empty views
    private List<View> trashViews;

    // WheelView
    private WheelView wheel;

    /**
     * Constructor
     *
     * @param wheel the wheel view
     */
    public ViewRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * 回收无用View对象 Recycles items from specified layout. There are saved only
     * items not included to specified range. All the cleared items are added to
     * cache.
     *
     * @param layout     the layout containing items to be cleared
     * @param firstItem  the number of first item in layout
     * @param itemChecker the checker for items to keep
     * @return the number of new first item in layout
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemChecker itemChecker) {
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!itemChecker.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);

                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /**
     * Gets item view
     *
     * @return the cached view
     */
    public View getItemView() {
        return pollView(itemViews);
    }

    /**
     * Gets empty item view
     *
     * @return the cached empty view
     */
    public View getEmptyItemView() {
        return pollView(trashViews);
    }

    /**
     * Clears all views
     */
    public void clearAll() {
        if (itemViews != null) {
            itemViews.clear();
        }
        if (trashViews != null) {
            trashViews.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     *
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> addToList(View view, List<View> cache) {
        if (cache == null) {
            cache = new LinkedList<View>();
        }

        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache. Determines view type (item view or empty one) by
     * index.
     *
     * @param view the view to be cached
     * @param index the index of view
     */
    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();

        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // empty view
            trashViews = addToList(view, trashViews);
        } else {
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            // item view
            itemViews = addToList(view, itemViews);
        }
    }

    /**
     * Gets view from specified cache.
     *
     * @param cache the cache
     * @return the first view from cache.
     */
    private View pollView(List<View> cache) {
        View view = null;
        if (cache != null && cache.size() > 0) {
            view = cache.get(0);
            cache.remove(0);
        }
        return view;
    }
}
