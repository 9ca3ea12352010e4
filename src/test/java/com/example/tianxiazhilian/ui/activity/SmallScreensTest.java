/*
 * Checks two small screens under Robolectric: the activity named test swaps between a short and a
 * long text with its show-more and hide buttons, and MyAnswerActivity only has to inflate some
 * content view. Each test builds its activity with setup() and then reads visibility straight from
 * views found by id.
 */
package com.example.tianxiazhilian.ui.activity;

import android.view.View;

import com.cq.ssjhs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The two small first-commit screens: test shows and hides its long text; MyAnswerActivity shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void testShowsAndHidesTheLongText() {
        test screen = Robolectric.buildActivity(test.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.text2).getVisibility());
        // After show-more the short text is gone and the long one shows; the hide tap then brings
        // back the short text and show-more, and hides itself.
        screen.findViewById(R.id.btn_showmore).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.text1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text2).getVisibility());
        screen.findViewById(R.id.btn_hidden).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_showmore).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_hidden).getVisibility());
    }

    @Test
    public void myAnswerShowsItsLayout() {
        MyAnswerActivity screen = Robolectric.buildActivity(MyAnswerActivity.class).setup().get();
        // android.R.id.content is the framework container that setContentView fills, so any first
        // child means a layout was set.
        assertNotNull(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    }
}
