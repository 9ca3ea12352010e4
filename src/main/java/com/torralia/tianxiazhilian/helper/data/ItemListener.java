/*
 * Package-private callback for item clicks by view and position, and for value selection.
 */
package com.torralia.tianxiazhilian.helper.data;

import android.view.View;

interface ItemListener {
    void onItemClick(View view, int position);
    void onSelect(Object value);
}
