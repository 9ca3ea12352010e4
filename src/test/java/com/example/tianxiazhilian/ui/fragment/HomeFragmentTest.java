/*
 * Exercises the home tab inside SMainActivity against the server. objects posts to an API path and
 * returns its objects array, and awaitCards uses those lengths as the row counts the news,
 * question and service lists must reach. The tests compare rows and banner pages with the server's
 * JSON and follow taps into started intents. They switch the cards shown for logged-out, type 1
 * and type 2 accounts by signing in, then pausing and resuming. They also reload the lists with
 * the stub server offline and check that a pull refresh shows a newly added comment.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.Accounts;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.adapter.ViewFlowAdapter;
import com.example.tianxiazhilian.model.Topic;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.ui.activity.AbroadProgramListActivity;
import com.example.tianxiazhilian.ui.activity.ChuGuoHelp;
import com.example.tianxiazhilian.ui.activity.FaBuDongtai;
import com.example.tianxiazhilian.ui.activity.GuWenRenZhengActivity;
import com.example.tianxiazhilian.ui.activity.QuestionAndAnswerActivity;
import com.example.tianxiazhilian.ui.activity.SchoolDetailActivity;
import com.example.tianxiazhilian.ui.activity.ShouyeZixunLiebiaoActivity;
import com.example.tianxiazhilian.ui.activity.WendaDetailActivity;
import com.example.tianxiazhilian.viewflow.wiget.ViewFlow;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: banner, cards by login state, the three card lists with their cache, the sync pull and the entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static final String API = "https://server.example/us/api/client/";

    /**
     * Posts to API plus path through Screens.post and parses the reply; a reply without an objects
     * array throws JSONException.
     */
    private static JSONArray objects(String path) throws Exception {
        return new JSONObject(Screens.post(API + path)).getJSONArray("objects");
    }

    private static ListView list(SMainActivity main, int id) {
        return (ListView) main.findViewById(id);
    }

    /** Waits until the three lists hold as many rows as the server's card lists. */
    private static void awaitCards(SMainActivity main) throws Exception {
        // Counts are read from the server before waiting, so the wait ends only when each list
        // matches the server exactly, not merely when it has rows.
        int news = objects("info/list/card").length(), questions = objects("moment/list/card").length();
        int services = objects("service/list/card").length();
        assertTrue(Screens.await(() -> list(main, R.id.zixun_list_rmark).getAdapter().getCount() == news
                && list(main, R.id.wenda_list_rmark).getAdapter().getCount() == questions
                && list(main, R.id.fuwu_list_rmark).getAdapter().getCount() == services, 20000));
    }

    /**
     * Clicks a freshly built row view rather than the list item and returns whatever intent was
     * queued, or null if nothing started.
     */
    private static Intent tapRow(SMainActivity main, int listId, int position) {
        ListView list = list(main, listId);
        list.getAdapter().getView(position, null, list).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withNoBannersYetTheBannerHasNoPages() {
        // An empty banner list gives zero pages, checked on the adapter alone without any
        // activity.
        assertEquals(0, new ViewFlowAdapter(org.robolectric.RuntimeEnvironment.getApplication(), new java.util.ArrayList<>()).getCount());
    }

    @Test
    public void listsAndBannerShowTheServerCardsAndOpenTheirPages() throws Exception {
        SMainActivity main = Robolectric.buildActivity(SMainActivity.class).setup().get();
        awaitCards(main);
        JSONObject news = objects("info/list/card").getJSONObject(0);
        // The view that Accounts.withText finds in the news list is cast to TextView and must show
        // the first card's title.
        assertEquals(news.getString("title"), ((TextView) Accounts.withText(main.findViewById(R.id.zixun_list_rmark),
                news.getString("title"))).getText().toString());
        Intent article = tapRow(main, R.id.zixun_list_rmark, 0);
        assertEquals(SchoolDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(news.getString("id"), article.getStringExtra("urlId"));

        // Banner page 1 must match entry 1 of the prior list, so the banner has to keep the
        // server's order.
        JSONObject banner = objects("info/list/prior").getJSONObject(1);
        ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewflow);
        View page = flow.getAdapter().getView(1, null, flow);
        assertEquals(banner.getString("title"), ((TextView) page.findViewById(R.id.viewflow_text)).getText().toString());
        page.findViewById(R.id.vf_relative).performClick();
        assertEquals(banner.getString("id"), shadowOf(main).getNextStartedActivity().getStringExtra("urlId"));

        Intent question = tapRow(main, R.id.wenda_list_rmark, 0);
        assertEquals(WendaDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(objects("moment/list/card").getJSONObject(0).getString("body"), ((Topic) question.getSerializableExtra("entity")).getBody());

        // Parallel arrays: a click on entries[i] must start opens[i]; while signed out, the
        // post-question entry leads to login.
        int[] entries = {R.id.hone_zixun, R.id.hone_wenda, R.id.fabuquestion};
        Class<?>[] opens = {ShouyeZixunLiebiaoActivity.class, QuestionAndAnswerActivity.class, LoginActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Once signed in as type 1, the same entry opens the editor with the wenda flag.
        Accounts.signIn("1");
        main.findViewById(R.id.fabuquestion).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(FaBuDongtai.class.getName(), ask.getComponent().getClassName());
        assertEquals("wenda", ask.getStringExtra("flag"));
    }

    /** Clicks the card at each position and returns the screens they open. */
    private static String[] cardTargets(SMainActivity main, int count) {
        ViewFlow cards = (ViewFlow) main.findViewById(R.id.homefragment_viewflow);
        String[] targets = new String[count];
        // Each card's intent is read right after its click, so a card that starts nothing ends in
        // a null pointer on getComponent.
        for (int i = 0; i < count; i++) {
            cards.getAdapter().getView(i, null, cards).findViewById(R.id.viewflow_simpleimgView).performClick();
            targets[i] = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
        }
        return targets;
    }

    @Test
    public void cardsFollowLoginStateAndUserTypeAndEachOpensItsOwnScreen() throws Exception {
        ActivityController<SMainActivity> controller = Robolectric.buildActivity(SMainActivity.class).setup();
        SMainActivity main = controller.get();
        // Points one and three are the outer page indicators: both visible means three cards, only
        // one means two, neither means one.
        View one = main.findViewById(R.id.homefragment_point_one), three = main.findViewById(R.id.homefragment_point_three);
        // logged out: three cards
        assertTrue(one.getVisibility() == View.VISIBLE && three.getVisibility() == View.VISIBLE);
        String[] loggedOut = cardTargets(main, 3);
        assertEquals(ChuGuoHelp.class.getName(), loggedOut[0]);
        assertEquals(GuWenRenZhengActivity.class.getName(), loggedOut[1]);
        assertEquals(AbroadProgramListActivity.class.getName(), loggedOut[2]);
        // a user (type 1): two cards
        Accounts.signIn("1");
        // The cards are checked only after pause and resume, which is when the new login state is
        // expected to take effect.
        controller.pause().resume();
        assertTrue(one.getVisibility() == View.VISIBLE && three.getVisibility() == View.GONE);
        String[] user = cardTargets(main, 2);
        assertEquals(GuWenRenZhengActivity.class.getName(), user[0]);
        assertEquals(ChuGuoHelp.class.getName(), user[1]);
        // an advisor: one card
        Accounts.signIn("2");
        controller.pause().resume();
        assertTrue(one.getVisibility() == View.GONE && three.getVisibility() == View.GONE);
        // A type 2 account gets a single card leading to the program list.
        assertEquals(AbroadProgramListActivity.class.getName(), cardTargets(main, 1)[0]);
    }

    @Test
    public void offlineTheCardsComeFromTheCache() throws Exception {
        SMainActivity online = Robolectric.buildActivity(SMainActivity.class).setup().get();
        awaitCards(online);
        // Counts come from an online run with the cards loaded; the offline page must reproduce
        // them from stored data.
        int news = list(online, R.id.zixun_list_rmark).getCount(), questions = list(online, R.id.wenda_list_rmark).getCount();
        int services = list(online, R.id.fuwu_list_rmark).getCount();
        String title = objects("info/list/card").getJSONObject(0).getString("title");
        // Turns the stub server offline; the finally block switches it back so later tests do not
        // run offline.
        Screens.post("http://server.example/stub/offline", "on", "true");
        try {
            SMainActivity main = Robolectric.buildActivity(SMainActivity.class).setup().get();
            // The offline page must show a connection-failure toast before its lists are compared.
            assertTrue(Screens.await(() -> Accounts.toasted("服务器无法连接"), 20000));
            assertEquals(news, list(main, R.id.zixun_list_rmark).getCount());
            assertEquals(questions, list(main, R.id.wenda_list_rmark).getCount());
            assertEquals(services, list(main, R.id.fuwu_list_rmark).getCount());
            assertTrue(Accounts.withText(main.findViewById(R.id.zixun_list_rmark), title) != null);
        } finally {
            Screens.post("http://server.example/stub/offline", "on", "false");
        }
    }

    /** The comment count on the first news card, small row or big. */
    private static String firstCommentCount(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        TextView count = (TextView) row.findViewById(R.id.comment_much);
        // Small rows show the count in comment_much and big-image rows under another id, so the
        // second is used when the first lookup returns null.
        return (count != null ? count : (TextView) row.findViewById(R.id.information_bigimageitem_comment_much)).getText().toString();
    }

    @Test
    public void pullReloadsTheCardsWhenTheSequenceMoved() throws Exception {
        SMainActivity main = Robolectric.buildActivity(SMainActivity.class).setup().get();
        awaitCards(main);
        JSONObject user = Accounts.signIn("1"), news = objects("info/list/card").getJSONObject(0);
        // Adds a comment as the signed-in user, sending the password field as token, so the
        // server's count for that news item should rise by one.
        Screens.post(API + "comment/add/info/" + news.getString("id"), "user_id", user.getString("id"), "token", user.getString("password"), "body", "拉一下就看得到的评论");
        HomeFragment home = (HomeFragment) main.getCurrentFragment();
        // Triggers the pull refresh by calling its handler directly rather than through a gesture.
        home.onHeaderRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); // the pull's delay
        ListView list = list(main, R.id.zixun_list_rmark);
        // The expected count is the card's comment count from before the add plus one, for example
        // 4 becomes 5, compared as text.
        String comments = String.valueOf(news.getInt("comment") + 1);
        assertTrue(Screens.await(() -> comments.equals(firstCommentCount(list)), 20000));
    }
}
