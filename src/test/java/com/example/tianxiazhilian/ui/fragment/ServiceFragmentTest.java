/*
 * Tests the service tab of the main screen under Robolectric. Services are added to fresh
 * categories through a stub endpoint, and the tab is then driven through its category strip,
 * footer paging, pull to refresh and retry view. After each step the tests check the rows of the
 * wrapped ServiceAdapter. The fields main, tab and list are set only by openServiceTab, so every
 * other instance helper needs it to have run first in the same test. Each category id gets a
 * System.nanoTime suffix, so one test's services do not mix with another's.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.adapter.ServiceAdapter;
import com.example.tianxiazhilian.model.Article;
import com.example.tianxiazhilian.ui.activity.ServiceDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service tab: categories, the filtered list page by page, pull to refresh, retry, a row opening its service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    private SMainActivity main;
    private View tab;
    private ListView list;

    /** Adds count services to a new category through the stub; answers the category name. */
    private static String newCategory(String tag, int count) throws Exception {
        // The id is made unique with nanoTime, and the display name is a prefix plus the id's last
        // six characters. allNamed relies on that name to recognize this category's services; for
        // example, an id ending in 123456 gives service names starting with the prefix and 123456.
        String id = "cat_" + tag + System.nanoTime(), name = "类" + id.substring(id.length() - 6);
        for (int i = 0; i < count; i++) addService(id, name, name + "服务" + i);
        return name;
    }

    private static String addService(String category, String categoryName, String name) throws Exception {
        // Posts the service to the stub and returns the new service's id from the object field of
        // the reply.
        return new JSONObject(Screens.post("http://app.example/stub/service", "name", name, "category_id", category,
                "category_name", categoryName)).getJSONObject("object").getString("id");
    }

    private void openServiceTab() throws Exception {
        main = Robolectric.buildActivity(SMainActivity.class).setup().get();
        main.findViewById(R.id.rl_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by its tag_contact tag only after the looper has run the tab
        // switch.
        tab = main.getSupportFragmentManager().findFragmentByTag("tag_contact").getView();
        list = (ListView) tab.findViewById(R.id.fuwu_list_rmark);
        // the first page of all services must have landed: a category picked earlier races with it
        assertTrue(Screens.await(() -> chip("全部") != null && rows().getCount() > 0, 20000));
        // with rows shown, no "empty" hint stands over the list
        ViewGroup frame = (ViewGroup) list.getParent();
        // Every sibling of the list in its parent must be hidden, so an empty or no-network view
        // left visible over loaded rows fails here.
        for (int i = 0; i < frame.getChildCount(); i++) {
            assertTrue(frame.getChildAt(i) == list || frame.getChildAt(i).getVisibility() != View.VISIBLE);
        }
    }

    private ViewGroup strip() {
        return (ViewGroup) tab.findViewById(R.id.movieLayout);
    }

    /**
     * Returns the strip child whose button text equals name, or null if there is none. That null
     * lets callers poll until a chip appears.
     */
    private View chip(String name) {
        for (int i = 0; i < strip().getChildCount(); i++) {
            View chip = strip().getChildAt(i);
            if (((Button) chip.findViewById(R.id.rbtn_quanbu)).getText().toString().equals(name)) return chip;
        }
        return null;
    }

    private ServiceAdapter rows() {
        // The cast assumes the list's adapter is the header and footer wrapper. loadMore relies on
        // the same wrapper.
        return (ServiceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void selectCategory(String name) throws Exception {
        assertTrue(Screens.await(() -> chip(name) != null, 20000));
        chip(name).findViewById(R.id.relative_fuwu).performClick();
    }

    private void loadMore() {
        // Clicks the last view of the wrapper adapter, the footer below the service rows, to ask
        // for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Pulls the list down with the finger and lets go. */
    private void pull() {
        pull(list);
    }

    public static void pull(ListView list) {
        // Touches down at y 10, then moves in 50 px steps from 60 to 610, which is 12 moves spread
        // over 610 ms of event time, and lifts at 700 ms. That gives a 600 px downward drag.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    /**
     * True when every row's name starts with prefix. With zero rows it is also true, so callers
     * pair it with a row count check.
     */
    private boolean allNamed(String prefix) {
        for (int i = 0; i < rows().getCount(); i++) {
            if (!((Article) rows().getItem(i)).getName().startsWith(prefix)) return false;
        }
        return true;
    }

    @Test
    public void categoryFiltersTheListWhichPagesAndOpensAService() throws Exception {
        // Twenty-one services in the category give one full page of 20 plus a single row on page
        // 2.
        String name = newCategory("f", 21);
        openServiceTab();
        assertEquals("全部", ((Button) strip().getChildAt(0).findViewById(R.id.rbtn_quanbu)).getText().toString());
        selectCategory(name);
        assertTrue(Screens.await(() -> rows().getCount() == 20 && allNamed(name), 20000));
        loadMore();
        assertTrue(Screens.await(() -> rows().getCount() == 21, 20000));
        assertTrue(allNamed(name));

        selectCategory("全部");
        // Going back to all services must bring in rows from other categories.
        assertTrue(Screens.await(() -> !allNamed(name), 20000));

        Article first = (Article) rows().getItem(0);
        rows().getView(0, null, list).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen must receive the clicked row's id in its urlId extra.
        assertEquals(first.getId(), opened.getStringExtra("urlId"));
    }

    @Test
    public void pullReloadsWhenServicesChangedAndPagingGoesOn() throws Exception {
        String name = newCategory("r", 21);
        openServiceTab();
        selectCategory(name);
        assertTrue(Screens.await(() -> rows().getCount() == 20 && allNamed(name), 20000));
        Object top = rows().getItem(0);
        pull(); // the first pull finds a newer sequence than none: page 1 again (new rows)
        // A changed top item together with a count of 20 shows that page 1 replaced the list
        // rather than being appended to it.
        assertTrue(Screens.await(() -> rows().getItem(0) != top && rows().getCount() == 20, 20000));
        loadMore(); // page 2, not page 1 again
        assertTrue(Screens.await(() -> rows().getCount() == 21, 20000));
        pull(); // nothing changed: the list stays
        Screens.await(() -> false, 1500);
        assertEquals(21, rows().getCount());
        // Adding a service in another category changes the service set, so the next pull must
        // replace the 21 rows with one page of 20.
        addService("cat_other" + System.nanoTime(), "其他", "其他服务");
        pull(); // services changed: page 1 replaces the list
        assertTrue(Screens.await(() -> rows().getCount() == 20, 20000));
    }

    @Test
    public void retryLoadsTheCategoriesWithoutDoublingThem() throws Exception {
        openServiceTab();
        // The chip count is taken before the new category exists. The retry must add exactly one
        // chip, keep all services first and not add it a second time.
        int chips = strip().getChildCount();
        String name = newCategory("n", 1);
        // The no-network view is clicked as a retry even though the network is up, to make the tab
        // load the categories again.
        tab.findViewById(R.id.fuwu_nonetwork).performClick();
        assertTrue(Screens.await(() -> chip(name) != null, 20000));
        assertEquals(chips + 1, strip().getChildCount());
        assertEquals("全部", ((Button) strip().getChildAt(0).findViewById(R.id.rbtn_quanbu)).getText().toString());
        for (int i = 1; i < strip().getChildCount(); i++) {
            assertTrue(!"全部".equals(((Button) strip().getChildAt(i).findViewById(R.id.rbtn_quanbu)).getText().toString()));
        }
    }
}
