/*
 * Checks the pull-to-refresh header of ListViewCompat under Robolectric by feeding it synthetic
 * touch events. The list is laid out at a fixed 480×800 size. A down, move and up gesture then
 * runs twice. After each move the arrow must be visible and the tip must show the pull prompt. The
 * touch helper builds one event at a time, delivers it straight to onTouchEvent and recycles it.
 */
package com.elvarex.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cq.ssjhs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The pull-to-refresh header of ListViewCompat (the collections list): pulling shows the arrow and its tip. */
@RunWith(RobolectricTestRunner.class)
public class ListViewCompatTest {

    @Test
    public void pullingShowsTheArrowAgainEveryTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewCompat list = new ListViewCompat(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
        activity.setContentView(list);
        // Measuring and laying out at exact sizes gives the list and its header real bounds before
        // any touch arrives, without relying on a layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View arrow = list.findViewById(R.id.arrow);
        // The second round shows that the arrow comes back after the first gesture's ACTION_UP,
        // not only on the first pull.
        for (int round = 0; round < 2; round++) {
            touch(list, MotionEvent.ACTION_DOWN, 10);
            // Moving from y 10 to y 40 is a 30-pixel downward pull, and the header state is
            // checked after it.
            touch(list, MotionEvent.ACTION_MOVE, 40);
            assertEquals(View.VISIBLE, arrow.getVisibility());
            assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.tip)).getText().toString());
            touch(list, MotionEvent.ACTION_UP, 40);
        }
    }

    private static void touch(ListViewCompat list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is fixed at 20 and only y varies; the last
        // argument is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
        list.onTouchEvent(event);
        // The event is recycled back to the pool, so each call obtains a fresh one.
        event.recycle();
    }
}
