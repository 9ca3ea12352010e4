package com.example.tianxiazhilian.location;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Common class for wheel adapters
 */
public interface WheelViewAdapter {
    /**
     * Gets count of item
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the XML file.
     *
     * @param index       The position of the item within the adapter's data set of the item whose view we want.
     * @param cachedView  a old view to reuse, if possible. Note: You should check that this view is non-null and of an
     *                    appropriate type before using. If it is not possible to convert this view to display the
     *                    correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return            the item View corresponding to the specified position in the dataset
     */
    View getItemView(int index, View cachedView, ViewGroup parent);

    /**
     * Get a View that displays an empty wheel view item placed before the first or after
     * the last wheel view item.
     *
     * @param cachedView a old view to reuse, if possible. Note: You should check that this view
     *                   is non-null and of an appropriate type before using. If it is not possible
     *                   to convert this view to display the correct data, this method can create
     *                   a new view.
     * @param parent     the wheel containing this view
     * @return the empty item View
     */
    View getEmptyItemView(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * registerDataSetObserver.
     *
     * @param observer the object to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
