/*
 * Tests the user's own lists, each opened from the person tab: received replies and answers, own
 * topics and questions, own replies and answers, and comments on news and schools. Each test sets
 * up server data through Plaza helpers and direct posts, using two accounts. The second account is
 * the one the person tab shows, and the other one writes comments to it or receives them. Screens
 * are opened by clicking an entry and building the activity from the started intent. Rows are read
 * through Plaza.rows, and the server's unread flags are queried directly to confirm that opening a
 * list marks its items as read.
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.ui.fragment.Plaza;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own lists, opened from the person tab: what the server holds for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MySideTest {

    /**
     * The person tab's views appear only after the tab switch settles, so this waits until the
     * person_huifu entry exists before returning.
     */
    private static SMainActivity personTab() throws Exception {
        SMainActivity main = Robolectric.buildActivity(SMainActivity.class).setup().get();
        main.findViewById(R.id.rl_me).performClick();
        assertTrue(Screens.await(() -> main.findViewById(R.id.person_huifu) != null, 20000));
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(SMainActivity main, int entry, Class<T> type) {
        main.findViewById(entry).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Builds a fresh row view from the list's adapter data and returns the text of one view in it.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) Plaza.rows(list).getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Returns what the server lists as comments received by this phone for a kind, either circle
     * or moment; each item carries an unread flag.
     */
    private static JSONArray received(String phone, String token, String kind) throws Exception {
        return new JSONObject(Screens.post(Plaza.API + "comment/list/user/" + phone + "/" + kind, "user_id", phone,
                "token", token)).getJSONArray("objects");
    }

    @Test
    public void repliesReceivedShowAndOpeningClearsTheUnreadCount() throws Exception {
        // other only registers and then writes replies; phone logs in and is the user whose lists
        // the screens show.
        String other = Plaza.phone(), otherToken = Plaza.register(other);
        String phone = Plaza.phone(), token = Plaza.login(phone);
        String post = Plaza.post(phone, token, "我的话题 " + phone, "g1");
        String question = new JSONObject(Screens.post(Plaza.API + "moment/add", "user_id", phone, "token", token,
                "body", "我的问题 " + phone)).getJSONObject("object").getString("id");
        Screens.post(Plaza.API + "comment/add/circle/" + post, "user_id", other, "token", otherToken, "body", "回复你");
        Screens.post(Plaza.API + "comment/add/moment/" + question, "user_id", other, "token", otherToken, "body", "答案在此");
        // Before the screen opens, the reply is unread on the server, so the later check proves
        // that opening the list cleared it.
        assertTrue(received(phone, token, "circle").getJSONObject(0).getBoolean("unread"));
        SMainActivity main = personTab();

        MyAcceptHuifuActivity replies = open(main, R.id.person_shoudao_huifu, MyAcceptHuifuActivity.class);
        ListView list = (ListView) replies.findViewById(R.id.shoudaopinglun_list_rmark);
        assertTrue(Screens.await(() -> Plaza.rows(list).getCount() == 1, 20000));
        assertTrue(Screens.await(() -> !received(phone, token, "circle").getJSONObject(0).getBoolean("unread"), 20000));
        // a new reply shows on refresh
        Screens.post(Plaza.API + "comment/add/circle/" + post, "user_id", other, "token", otherToken, "body", "再回复");
        // onRefresh is called directly in place of a pull gesture, and the list grows to two.
        replies.onRefresh();
        assertTrue(Screens.await(() -> Plaza.rows(list).getCount() == 2, 20000));

        MyShouDaoHuiFuActivity answers = open(main, R.id.person_shoudao_huida, MyShouDaoHuiFuActivity.class);
        ListView answerList = (ListView) answers.findViewById(R.id.shoudaopinglun_list_rmark);
        assertTrue(Screens.await(() -> Plaza.rows(answerList).getCount() == 1, 20000));
        // The shown name is "用户" followed by the characters of the other phone from index 7 on;
        // for "15812345678" that gives "用户5678".
        assertEquals("用户" + other.substring(7), text(answerList, 0, R.id.user_name));
        assertTrue(Screens.await(() -> !received(phone, token, "moment").getJSONObject(0).getBoolean("unread"), 20000));
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void myTopicsQuestionsRepliesAnswersAndComments() throws Exception {
        String other = Plaza.phone(), otherToken = Plaza.register(other);
        String phone = Plaza.phone(), token = Plaza.login(phone);
        Plaza.post(phone, token, "我发的话题", "g2");
        Screens.post(Plaza.API + "moment/add", "user_id", phone, "token", token, "body", "我提的问题");
        String theirs = Plaza.post(other, otherToken, "别人的话题", "g2");
        String question = new JSONObject(Screens.post(Plaza.API + "moment/add", "user_id", other, "token", otherToken,
                "body", "别人的问题")).getJSONObject("object").getString("id");
        // 21 replies make the replies list fill one 20-row page and leave one row for load-more.
        for (int i = 1; i <= 21; i++) {
            Screens.post(Plaza.API + "comment/add/circle/" + theirs, "user_id", phone, "token", token, "body", "我的回复" + i);
        }
        Screens.post(Plaza.API + "comment/add/moment/" + question, "user_id", phone, "token", token, "body", "我的回答");
        // Comments on info i1 and university u1 feed the news and school pages of the comments
        // screen, one row each.
        Screens.post(Plaza.API + "comment/add/info/i1", "user_id", phone, "token", token, "body", "我评论资讯");
        Screens.post(Plaza.API + "comment/add/university/u1", "user_id", phone, "token", token, "body", "我评论学校");
        SMainActivity main = personTab();

        MyselfTopicActivity topics = open(main, R.id.person_huati, MyselfTopicActivity.class);
        ListView topicList = (ListView) topics.findViewById(R.id.mytopic_list);
        assertTrue(Screens.await(() -> Plaza.rows(topicList).getCount() == 1, 20000));
        assertEquals("我发的话题", text(topicList, 0, R.id.content));

        MySelfDongTaiActivity questions = open(main, R.id.person_dongtai, MySelfDongTaiActivity.class);
        ListView questionList = (ListView) questions.findViewById(R.id.mydongtai_list);
        assertTrue(Screens.await(() -> Plaza.rows(questionList).getCount() == 1, 20000));
        assertEquals("我提的问题", text(questionList, 0, R.id.myselfdongtai_content));

        // my replies: a page, load more appends the rest, refresh goes back to the first page
        MyHuifuandHuidaActivity replies = open(main, R.id.person_huifu, MyHuifuandHuidaActivity.class);
        XListView replyList = (XListView) replies.findViewById(R.id.pinglun_list_rmark);
        assertTrue(Screens.await(() -> Plaza.rows(replyList).getCount() == 20, 20000));
        replies.onLoadMore();
        assertTrue(Screens.await(() -> Plaza.rows(replyList).getCount() == 21, 20000));
        replies.onRefresh();
        assertTrue(Screens.await(() -> Plaza.rows(replyList).getCount() == 20, 20000));

        MyHuifuandHuidaActivity answers = open(main, R.id.person_huida, MyHuifuandHuidaActivity.class);
        ListView answerList = (ListView) answers.findViewById(R.id.pinglun_list_rmark);
        assertTrue(Screens.await(() -> Plaza.rows(answerList).getCount() == 1, 20000));
        // deleting my answer takes it off the list
        View delete = null;
        // Only laid-out rows are children, so this searches them for the first one with a delete
        // button; if none has one, the click below throws.
        for (int i = 0; delete == null && i < answerList.getChildCount(); i++) {
            delete = answerList.getChildAt(i).findViewById(R.id.shanchu);
        }
        delete.performClick();
        // The delete goes through a popup, and it takes effect only when its btn_del is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_del).performClick();
        assertTrue(Screens.await(() -> Plaza.rows(answerList).getCount() == 0, 20000));

        MyPingLunActivity comments = open(main, R.id.person_pinglun, MyPingLunActivity.class);
        ViewPager pages = (ViewPager) comments.findViewById(R.id.mycomment_viewpager);
        // The ViewPager's first child holds the news comments and the second holds the school
        // comments; each page has its own list with the same id.
        ListView news = (ListView) pages.getChildAt(0).findViewById(R.id.pinglun_list_rmark);
        assertTrue(Screens.await(() -> Plaza.rows(news).getCount() == 1, 20000));
        comments.findViewById(R.id.mycomment_school).performClick();
        // Clicking the school tab moves the pager to item 1 before the school list is read.
        assertEquals(1, pages.getCurrentItem());
        ListView schools = (ListView) pages.getChildAt(1).findViewById(R.id.pinglun_list_rmark);
        assertTrue(Screens.await(() -> Plaza.rows(schools).getCount() == 1, 20000));
        // The screen stays open after switching pages.
        assertFalse(comments.isFinishing());
        assertEquals("[]", Screens.tokensSentInClear());
    }
}
