/*
 * Checks the groups page of the plaza tab under Robolectric against the API server. The followed
 * groups sit above a divider, and the tests follow and unfollow both from the list and from a
 * single group's screen. They post from that screen through FaBuDongtai and like and comment on
 * the group's feed. They also check that the list reloads on the follow broadcast with its login
 * and exit extras, and that its receiver is released when the main screen is destroyed. The
 * followed helper asks the server directly, so every on-screen follow state is compared with the
 * server's.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.adapter.GroupAdapter;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.ui.activity.AbroadCircleSingleGroupActivity;
import com.example.tianxiazhilian.ui.activity.FaBuDongtai;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The groups page beside the feed: followed and other groups, follow/unfollow, one group's feed and posting into it. */
@RunWith(RobolectricTestRunner.class)
public class PlazaGroupsTest {

    /**
     * Returns the server's list of groups this user follows. The follow assertions compare screen
     * state against this list.
     */
    private static JSONArray followed(String phone, String token) throws Exception {
        return new JSONObject(Screens.post(Plaza.API + "group/list/follow", "user_id", phone, "token", token))
                .getJSONArray("objects");
    }

    /**
     * Reads the text of the view with this id inside a rendered row.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void followOpenUnfollowAndPostIntoAGroup() throws Exception {
        String phone = Plaza.phone(), token = Plaza.login(phone);
        SMainActivity main = Plaza.openPlaza();
        // tv_tab_2 switches the plaza to the groups page. Plaza.page(main, 1) then finds the
        // FollowGroupFragment whose view holds the list.
        main.findViewById(R.id.tv_tab_2).performClick();
        ListView list = (ListView) Plaza.page(main, 1).getView().findViewById(R.id.abrcirlegroup_xlistview);
        // nothing followed yet: the divider, then the server's groups
        assertTrue(Screens.await(() -> Plaza.rows(list).getCount() == 5, 20000));
        ListAdapter rows = Plaza.rows(list);
        assertEquals("留学申请", text(rows.getView(1, null, list), R.id.lv_itemone_name));

        rows.getView(1, null, list).findViewById(R.id.lv_itemone_guanzhu).performClick();
        // After the follow, the count stays five. The group moves above the divider, and position
        // 0 then has view type 0.
        assertTrue(Screens.await(() -> Plaza.rows(list).getCount() == 5 && Plaza.rows(list).getItemViewType(0) == 0, 20000));
        // The server must now list g1 as the first followed group, the one now shown at the top.
        assertEquals("g1", followed(phone, token).getJSONObject(0).getString("id"));
        assertEquals("留学申请", text(Plaza.rows(list).getView(0, null, list), R.id.lv_itemone_name));

        // the followed group opens with its posts and the follow state
        String own = Plaza.post(phone, token, "组内 " + phone, "g1");
        Plaza.rows(list).getView(0, null, list).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Robolectric records a started activity but does not launch it, so the recorded intent is
        // used to build AbroadCircleSingleGroupActivity here.
        AbroadCircleSingleGroupActivity group = Robolectric.buildActivity(AbroadCircleSingleGroupActivity.class, started).setup().get();
        ListView feed = (ListView) group.findViewById(R.id.chuguoquan_singlegroup_list);
        assertEquals("留学申请", ((TextView) group.findViewById(R.id.singgroup_titlename)).getText().toString());
        // The follow status view is found through the feed list, which puts it inside the list
        // rather than elsewhere on the screen. The feed's row count must equal the server's count
        // of g1 posts.
        TextView status = (TextView) feed.findViewById(R.id.group_status);
        assertEquals("已关注", status.getText().toString());
        assertTrue(Screens.await(() -> Plaza.rows(feed).getCount() == Plaza.posts("category_id", "g1").length(), 20000));
        assertEquals(own, ((Circle) Plaza.rows(feed).getItem(0)).getName());

        // Each tap toggles the follow state. After the first tap the server's followed list must
        // be empty, and after the second it must hold one group again.
        status.performClick();
        assertTrue(Screens.await(() -> status.getText().toString().equals("+关注"), 20000));
        assertEquals(0, followed(phone, token).length());
        status.performClick();
        assertTrue(Screens.await(() -> status.getText().toString().equals("已关注"), 20000));
        assertEquals(1, followed(phone, token).length());

        // posting from the group goes into it and the group's list reloads
        group.findViewById(R.id.abroad_singlegroup_sendmymess).performClick();
        // Publishing from the group must start FaBuDongtai with this group preset as its category
        // label.
        started = shadowOf(group).getNextStartedActivity();
        assertEquals(FaBuDongtai.class.getName(), started.getComponent().getClassName());
        FaBuDongtai fabu = Robolectric.buildActivity(FaBuDongtai.class, started).setup().get();
        assertEquals("留学申请", ((TextView) fabu.findViewById(R.id.edtifenzu)).getText().toString());
        ((EditText) fabu.findViewById(R.id.fabu_text)).setText("从小组发 " + phone);
        fabu.findViewById(R.id.btn_top_right).performClick();
        // The publish screen finishing marks the send as done. After that, the newest g1 post on
        // the server must have this text, and the group's list must reload to show it on top.
        assertTrue(Screens.await(fabu::isFinishing, 20000));
        JSONObject mine = Plaza.posts("category_id", "g1").getJSONObject(0);
        assertEquals("从小组发 " + phone, mine.getString("body"));
        assertTrue(Screens.await(() -> ((Circle) Plaza.rows(feed).getItem(0)).getBody().equals("从小组发 " + phone), 20000));

        // a like and a comment on a row of the group's list
        String id = mine.getString("id");
        // The like from the group's row must reach the server just as it does from the main feed.
        Plaza.rows(feed).getView(0, null, feed).findViewById(R.id.dianzan).performClick();
        assertTrue(Screens.await(() -> Plaza.postById(id).getJSONArray("likeList").length() == 1, 20000));
        Plaza.rows(feed).getView(0, null, feed).findViewById(R.id.fayan).performClick();
        // As on the main feed, the comment box is found as the application's latest popup window.
        android.view.View input = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.comment_pop_edit)).setText("组内评论");
        input.findViewById(R.id.comment_pop_sure).performClick();
        // The comment counts as shown once the row's Circle has one entry in
        // getLatestNotifications.
        assertTrue(Screens.await(() -> ((Circle) Plaza.rows(feed).getItem(0)).getLatestNotifications().size() == 1, 20000));
        assertEquals("组内评论", Plaza.postById(id).getJSONArray("commentList").getJSONObject(0).getString("body"));
        // As in the feed test, no token may be reported as sent in clear.
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void groupsRefreshOnLoginAndLogout() throws Exception {
        // The controller is kept so the activity can be destroyed at the end.
        org.robolectric.android.controller.ActivityController<SMainActivity> opened = Robolectric.buildActivity(SMainActivity.class).setup();
        SMainActivity main = opened.get();
        main.findViewById(R.id.rl_msg).performClick();
        assertTrue(Screens.await(() -> main.findViewById(R.id.tv_tab_2) != null, 20000));
        main.findViewById(R.id.tv_tab_2).performClick();
        ListView list = (ListView) Plaza.page(main, 1).getView().findViewById(R.id.abrcirlegroup_xlistview);
        assertTrue(Screens.await(() -> Plaza.rows(list).getCount() == 5, 20000));
        // The login and the follow of g2 happen directly against the server and prefs. Only the
        // broadcast with the login extra should make the list pick them up.
        String phone = Plaza.phone(), token = Plaza.login(phone);
        Screens.post(Plaza.API + "group/follow", "user_id", phone, "token", token, "group_id", "g2");
        main.sendBroadcast(new Intent("checkfollow_action.temp").putExtra("user", "login"));
        // After the login reload, g2 must be at position 0 with view type 0, and position 1 must
        // have type 1. After the exit broadcast, position 0 has type 1 again and the count is back
        // to five.
        assertTrue(Screens.await(() -> Plaza.rows(list).getItemViewType(0) == 0
                && text(Plaza.rows(list).getView(0, null, list), R.id.lv_itemone_name).equals("签证经验"), 20000));
        assertEquals(1, Plaza.rows(list).getItemViewType(1));
        main.sendBroadcast(new Intent("checkfollow_action.temp").putExtra("user", "exit"));
        assertTrue(Screens.await(() -> Plaza.rows(list).getItemViewType(0) == 1, 20000));
        assertEquals(5, Plaza.rows(list).getCount());
        // closing the main screen lets the group list's receiver go
        opened.destroy();
        // After destroy, no receiver may remain registered for GroupAdapter.ACTION_TEMP, which
        // ties that registration to the main screen's lifetime.
        assertEquals(0, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(GroupAdapter.ACTION_TEMP)).size());
    }
}
