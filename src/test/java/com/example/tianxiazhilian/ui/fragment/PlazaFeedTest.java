/*
 * Exercises the plaza tab's circle feed against the API server under Robolectric. Posts are
 * created directly through the Plaza helpers. The tests then trigger the feed fragment's onRefresh
 * and onLoadMore, the app's broadcasts and the refresh button, and compare the shown rows with
 * what the server returns. Loading runs asynchronously, so every check on the list polls through
 * Screens.await with a timeout instead of reading once. Rows are read through Plaza.rows, which
 * unwraps the header and footer adapter.
 */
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

    /**
     * Renders row i fresh and returns its content text. i counts positions in the wrapped adapter,
     * so header views are not counted.
     */
    private static String body(ListAdapter rows, ListView list, int i) {
        return ((TextView) rows.getView(i, null, list).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void feedPagesAndRefreshesWhenTheSequenceMoves() throws Exception {
        // A new phone number per test keeps this user and its posts apart from users left on the
        // same server by earlier runs.
        String phone = Plaza.phone(), token = Plaza.login(phone);
        SMainActivity main = Plaza.openPlaza();
        ListView list = (ListView) main.findViewById(R.id.chuguoquan_contact_list_rmark);
        AbroadCircleFragment feed = (AbroadCircleFragment) Plaza.page(main, 0);
        // the author's name and the post's text show on each row
        ListAdapter rows = Plaza.rows(list);
        Circle first = (Circle) rows.getItem(0);
        TextView name = (TextView) rows.getView(0, null, list).findViewById(R.id.name);
        // A Circle's getName holds the post id here; postById uses it to find the server's copy
        // and that copy's author name.
        assertEquals(Plaza.postById(first.getName()).getJSONObject("user").getString("name"), name.getText().toString());

        // Twenty-one posts are one more than a page of 20. After the refresh, post number 21 must
        // be on top and exactly one full page must be shown.
        for (int i = 1; i <= 21; i++) Plaza.post(phone, token, "第" + i + "条 " + phone, "");
        // total is read after posting, from the server's first page of up to 100, so it is the
        // count that paging must finally reach.
        int total = Plaza.posts().length();
        feed.onRefresh();
        assertTrue(Screens.await(() -> body(Plaza.rows(list), list, 0).equals("第21条 " + phone), 20000));
        assertEquals(20, Plaza.rows(list).getCount());

        // Each load must add min(total - shown, 20) rows. For example, with total 45 and 40 shown,
        // the next load must stop at 45, not 60.
        while (Plaza.rows(list).getCount() < total) { // pages of 20 follow until every post is shown
            int shown = Plaza.rows(list).getCount();
            feed.onLoadMore();
            assertTrue(Screens.await(() -> Plaza.rows(list).getCount() == Math.min(total, shown + 20), 20000));
        }
        // the last page was short: no more load-more
        feed.onLoadMore();
        // The condition is never true, so this call only pauses for the timeout before the count
        // is checked.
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
        // Each broadcast action is sent after a new post on the server, and each must reload the
        // feed so that the post just made shows on top.
        main.sendBroadcast(new Intent("demo.broadcast.action"));
        assertTrue(Screens.await(() -> body(Plaza.rows(list), list, 0).equals("发布后 " + phone), 20000));
        Plaza.post(phone, token, "详情后 " + phone, "");
        main.sendBroadcast(new Intent("jason.broadcast.action"));
        assertTrue(Screens.await(() -> body(Plaza.rows(list), list, 0).equals("详情后 " + phone), 20000));
        // the refresh button reloads the first page
        Plaza.post(phone, token, "按钮 " + phone, "");
        main.findViewById(R.id.ssbutton).performClick();
        assertTrue(Screens.await(() -> body(Plaza.rows(list), list, 0).equals("按钮 " + phone), 20000));
        // None of the reloads may finish the main screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aLikeAndACommentOnAFeedRowReachTheServerAndShow() throws Exception {
        // The post belongs to a second user who is registered but not logged in, so the liking
        // user is a different account from the author.
        String other = Plaza.phone(), otherToken = Plaza.register(other);
        String id = Plaza.post(other, otherToken, "点赞我 " + other, "");
        String phone = Plaza.phone();
        Plaza.login(phone);
        SMainActivity main = Plaza.openPlaza();
        ListView list = (ListView) main.findViewById(R.id.chuguoquan_contact_list_rmark);
        int row = 0;
        while (!((Circle) Plaza.rows(list).getItem(row)).getName().equals(id)) row++;
        // The found row index is copied into a final variable so the lambdas below can capture it.
        final int at = row;
        Plaza.rows(list).getView(at, null, list).findViewById(R.id.dianzan).performClick();
        // The like is checked on the server first; only after that, and a short pause, is the row
        // rendered again.
        assertTrue(Screens.await(() -> Plaza.postById(id).getJSONArray("likeList").length() == 1, 20000));
        Screens.await(() -> false, 300);
        android.view.View liked = Plaza.rows(list).getView(at, null, list);
        // login stored the name as the prefix plus phone.substring(7), the last four digits. For
        // example, phone 13512345678 gives a name ending in 5678.
        assertEquals("用户" + phone.substring(7), ((TextView) liked.findViewById(R.id.shuodianzan)).getText().toString());
        // The row's Circle must also carry the liked flag read by getFeatured.
        assertTrue(((Circle) Plaza.rows(list).getItem(at)).getFeatured());
        // a second tap on a liked post sends nothing
        liked.findViewById(R.id.dianzan).performClick();
        // The pause gives any request from the second tap time to land before the server's like
        // count is checked again.
        Screens.await(() -> false, 1000);
        assertEquals(1, Plaza.postById(id).getJSONArray("likeList").length());

        // a comment written on the row reaches the server and the reloaded row shows it
        liked.findViewById(R.id.fayan).performClick();
        // The comment box is a popup window, so its content is reached through the application's
        // latest popup rather than through the activity's views.
        android.view.View input = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        ((android.widget.EditText) input.findViewById(R.id.comment_pop_edit)).setText("行内评论");
        input.findViewById(R.id.comment_pop_sure).performClick();
        // The post's row is searched for again on each poll, since a reload can change the row
        // order. The poll passes when that row's comment preview list has exactly one entry.
        assertTrue(Screens.await(() -> {
            for (int i = 0; i < Plaza.rows(list).getCount(); i++) {
                if (((Circle) Plaza.rows(list).getItem(i)).getName().equals(id)) {
                    ListView preview = (ListView) Plaza.rows(list).getView(i, null, list).findViewById(R.id.listview);
                    return preview.getAdapter() != null && preview.getAdapter().getCount() == 1;
                }
            }
            return false;
        }, 20000));
        assertEquals("行内评论", Plaza.postById(id).getJSONArray("commentList").getJSONObject(0).getString("body"));
        int i = 0;
        while (!((Circle) Plaza.rows(list).getItem(i)).getName().equals(id)) i++;
        ListView preview = (ListView) Plaza.rows(list).getView(i, null, list).findViewById(R.id.listview);
        TextView line = (TextView) preview.getAdapter().getView(0, null, preview).findViewById(R.id.text);
        assertEquals("用户" + phone.substring(7) + "：行内评论", line.getText().toString());
        // Screens.tokensSentInClear must report an empty list after the like and comment requests.
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void offlinePullsStopWithAMessage() throws Exception {
        // No user is logged in for the offline part. The feed opens while the network is still
        // reported as up.
        SMainActivity main = Plaza.openPlaza();
        ListView list = (ListView) main.findViewById(R.id.chuguoquan_contact_list_rmark);
        AbroadCircleFragment feed = (AbroadCircleFragment) Plaza.page(main, 0);
        Screens.await(() -> false, 1000);
        int before = Plaza.rows(list).getCount();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what this test uses to make the app treat the device as
        // offline. The original info is kept in online so it can be restored below.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        feed.onRefresh();
        // Refresh and load-more report being offline through different toasts: refresh through the
        // no_network string resource and load-more through a fixed text. Neither may change the
        // row count.
        assertEquals(main.getString(R.string.no_network), Plaza.toast());
        feed.onLoadMore();
        assertEquals("网络链接失败，请检查你的网络设置！", Plaza.toast());
        assertEquals(before, Plaza.rows(list).getCount());

        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        String phone = Plaza.phone(), token = Plaza.login(phone);
        Plaza.post(phone, token, "恢复 " + phone, "");
        // With the network restored and a new post on the server, the refresh button must bring
        // that post to the top.
        main.findViewById(R.id.ssbutton).performClick();
        assertTrue(Screens.await(() -> body(Plaza.rows(list), list, 0).equals("恢复 " + phone), 20000));
    }
}
