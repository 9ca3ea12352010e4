package com.example.tianxiazhilian.ui.fragment;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.model.Circle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The plaza tab's circle feed: pages, pull to refresh through the sequence, reload on the app's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PlazaFeedTest {

    private static String body(ListAdapter rows, ListView list, int i) {
        return ((TextView) rows.getView(i, null, list).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void feedPagesAndRefreshesWhenTheSequenceMoves() throws Exception {
        String phone = Plaza.phone(), token = Plaza.login(phone);
        SMainActivity main = Plaza.openPlaza();
        ListView list = (ListView) main.findViewById(R.id.chuguoquan_contact_list_rmark);
        AbroadCircleFragment feed = (AbroadCircleFragment) Plaza.page(main, 0);
        // the author's name and the post's text show on each row
        ListAdapter rows = Plaza.rows(list);
        Circle first = (Circle) rows.getItem(0);
        TextView name = (TextView) rows.getView(0, null, list).findViewById(R.id.name);
        assertEquals(Plaza.postById(first.getName()).getJSONObject("user").getString("name"), name.getText().toString());

        for (int i = 1; i <= 21; i++) Plaza.post(phone, token, "第" + i + "条 " + phone, "");
        int total = Plaza.posts().length();
        feed.onRefresh();
        assertTrue(Screens.await(() -> body(Plaza.rows(list), list, 0).equals("第21条 " + phone), 10000));
        assertEquals(20, Plaza.rows(list).getCount());

        feed.onLoadMore();
        assertTrue(Screens.await(() -> Plaza.rows(list).getCount() == total, 10000));
        // the last page was short: no more load-more
        feed.onLoadMore();
        Screens.await(() -> false, 1500);
        assertEquals(total, Plaza.rows(list).getCount());

        // nothing changed on the server: a pull keeps the list as it is
        feed.onRefresh();
        Screens.await(() -> false, 1500);
        assertEquals(total, Plaza.rows(list).getCount());
    }

    @Test
    public void feedReloadsOnThePublishAndDetailBroadcasts() throws Exception {
        String phone = Plaza.phone(), token = Plaza.login(phone);
        SMainActivity main = Plaza.openPlaza();
        ListView list = (ListView) main.findViewById(R.id.chuguoquan_contact_list_rmark);
        Plaza.post(phone, token, "发布后 " + phone, "");
        main.sendBroadcast(new Intent("demo.broadcast.action"));
        assertTrue(Screens.await(() -> body(Plaza.rows(list), list, 0).equals("发布后 " + phone), 10000));
        Plaza.post(phone, token, "详情后 " + phone, "");
        main.sendBroadcast(new Intent("jason.broadcast.action"));
        assertTrue(Screens.await(() -> body(Plaza.rows(list), list, 0).equals("详情后 " + phone), 10000));
        // the refresh button reloads the first page
        Plaza.post(phone, token, "按钮 " + phone, "");
        main.findViewById(R.id.ssbutton).performClick();
        assertTrue(Screens.await(() -> body(Plaza.rows(list), list, 0).equals("按钮 " + phone), 10000));
        assertFalse(main.isFinishing());
    }
}
