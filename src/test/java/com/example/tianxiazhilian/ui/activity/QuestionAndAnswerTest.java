/*
 * Exercises the question-and-answer screens under Robolectric against a backend reached through
 * Screens.post, with users signed in via Accounts. It covers the list screen, asking through
 * FaBuDongtai with the wenda flag, the detail screen with answers and replies, and the list's
 * paging and pull-to-refresh. The helpers read the list's wrapped adapter, the first question's
 * body and the server's total. They also post questions straight to the API, so each test controls
 * what the list holds. The asking and answering tests end by requiring Screens.tokensSentInClear()
 * to report an empty list.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.Accounts;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Topic;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q&A: the question list with paging and its sync rule, asking, and answers under a question. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAndAnswerTest {

    /**
     * Base of the client API; total and ask append moment/list and moment/add to it.
     */
    private static final String API = "https://api.example/us/api/client/";

    /**
     * The ListView's adapter is a HeaderViewListAdapter. Unwrapping it gives counts and items for
     * question rows only.
     */
    private static ListAdapter rows(QuestionAndAnswerActivity qa) {
        return ((HeaderViewListAdapter) ((ListView) qa.findViewById(R.id.cotact_list_rmark)).getAdapter()).getWrappedAdapter();
    }

    /**
     * Returns an empty string for an empty list, so awaited conditions can call it before the
     * first load without throwing.
     */
    private static String first(QuestionAndAnswerActivity qa) {
        return rows(qa).getCount() == 0 ? "" : ((Topic) rows(qa).getItem(0)).getBody();
    }

    /**
     * Asks the server directly for the number of questions, independent of what the screen has
     * loaded so far.
     */
    private static int total() throws Exception {
        return new JSONObject(Screens.post(API + "moment/list")).getInt("total");
    }

    /**
     * Posts a question as the given user straight to the API, sending the user's password field as
     * the token value.
     */
    private static void ask(JSONObject user, String body) throws Exception {
        Screens.post(API + "moment/add", "user_id", user.getString("id"), "token", user.getString("password"), "body", body);
    }

    @Test
    public void aQuestionAskedThroughFaBuDongtaiAppearsAtTheTop() throws Exception {
        JSONObject user = Accounts.signIn("1");
        QuestionAndAnswerActivity qa = Robolectric.buildActivity(QuestionAndAnswerActivity.class).setup().get();
        // The first load must finish before asking, or the later top-row check could race the
        // initial fill.
        assertTrue(Screens.await(() -> rows(qa).getCount() > 0, 20000));
        qa.findViewById(R.id.xqfenxiang).performClick();
        // The ask button starts FaBuDongtai with flag wenda. Building the screen from that same
        // intent keeps every extra it was given.
        Intent intent = shadowOf(qa).getNextStartedActivity();
        assertEquals("wenda", intent.getStringExtra("flag"));
        FaBuDongtai ask = Robolectric.buildActivity(FaBuDongtai.class, intent).setup().get();
        // The user id suffix makes the body unique to this run, so the top-row match cannot hit an
        // older question.
        String body = "英国硕士一年制值得读吗？" + user.getString("id");
        ((EditText) ask.findViewById(R.id.fabu_text)).setText(body);
        ask.findViewById(R.id.btn_top_right).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("发表成功"), 20000));
        assertTrue(ask.isFinishing());
        // The already-open list must show the new question at the top without being recreated.
        assertTrue(Screens.await(() -> body.equals(first(qa)), 20000));
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void anEmptyQuestionIsRefused() throws Exception {
        Accounts.signIn("1");
        int before = total();
        // Only the wenda flag is passed and no text is entered, so the click must be refused.
        Intent intent = new Intent().putExtra("flag", "wenda");
        FaBuDongtai ask = Robolectric.buildActivity(FaBuDongtai.class, intent).setup().get();
        ask.findViewById(R.id.btn_top_right).performClick();
        // A condition that never holds waits out a fixed second. This gives any request sent by
        // mistake time to land before the total is compared.
        Screens.await(() -> false, 1000);
        assertTrue(Accounts.toasted("请输入内容"));
        assertFalse(ask.isFinishing());
        assertEquals(before, total());
    }

    @Test
    public void anAnswerShowsUnderTheQuestionAndAReplyUnderTheAnswer() throws Exception {
        JSONObject asker = Accounts.signIn("1");
        // The question is posted through the API, so the list starts with it already on top.
        ask(asker, "美国本科申请需要准备什么？" + asker.getString("id"));
        QuestionAndAnswerActivity qa = Robolectric.buildActivity(QuestionAndAnswerActivity.class).setup().get();
        assertTrue(Screens.await(() -> first(qa).endsWith(asker.getString("id")), 20000));
        rows(qa).getView(0, null, (ListView) qa.findViewById(R.id.cotact_list_rmark)).performClick();
        WendaDetailActivity detail = Robolectric.buildActivity(WendaDetailActivity.class, shadowOf(qa).getNextStartedActivity()).setup().get();
        // Clearing AUTH makes the add-answer button start LoginActivity instead of the answer
        // screen.
        SharedPrefsHelper.putString2(detail, "AUTH", "");
        detail.findViewById(R.id.add_answer).performClick(); // logged out: login first
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Signing in again restores the token, so the same button now opens AddAnswerActivity.
        Accounts.signIn("1");
        detail.findViewById(R.id.add_answer).performClick();
        AddAnswerActivity answer = Robolectric.buildActivity(AddAnswerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) answer.findViewById(R.id.add_edit)).setText("标化成绩和文书");
        answer.findViewById(R.id.btn_top_right).performClick();
        ListView answers = (ListView) detail.findViewById(R.id.xqlistview);
        // The detail screen's answer list grows to 1 after the answer screen posts, which is
        // polled because it happens asynchronously.
        assertTrue(Screens.await(() -> answers.getAdapter().getCount() == 1, 20000));
        assertEquals("1", ((TextView) detail.findViewById(R.id.wenda_amount)).getText().toString());
        View row = answers.getAdapter().getView(0, null, answers);
        assertEquals("标化成绩和文书", ((TextView) row.findViewById(R.id.content)).getText().toString());

        // The row's reply button opens AddAnswerActivity again. The reply row's huifu text must
        // end with the quoted answer it replies to.
        row.findViewById(R.id.fayan).performClick();
        AddAnswerActivity reply = Robolectric.buildActivity(AddAnswerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.add_edit)).setText("还有推荐信");
        reply.findViewById(R.id.btn_top_right).performClick();
        assertTrue(Screens.await(() -> answers.getAdapter().getCount() == 2, 20000));
        View second = answers.getAdapter().getView(1, null, answers);
        assertTrue(((TextView) second.findViewById(R.id.huifu)).getText().toString().endsWith(" : 标化成绩和文书"));
        // stored: the question opened again from the list shows both under it
        QuestionAndAnswerActivity list = Robolectric.buildActivity(QuestionAndAnswerActivity.class).setup().get();
        // A new list screen and detail screen load from the server, so seeing both rows again
        // shows the answer and reply were stored, not only added locally.
        assertTrue(Screens.await(() -> first(list).endsWith(asker.getString("id")), 20000));
        rows(list).getView(0, null, (ListView) list.findViewById(R.id.cotact_list_rmark)).performClick();
        WendaDetailActivity reopened = Robolectric.buildActivity(WendaDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView shown = (ListView) reopened.findViewById(R.id.xqlistview);
        assertEquals(2, shown.getAdapter().getCount());
        assertEquals("标化成绩和文书", ((TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.content)).getText().toString());
        assertTrue(((TextView) shown.getAdapter().getView(1, null, shown).findViewById(R.id.huifu)).getText().toString().endsWith(" : 标化成绩和文书"));
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void theListPagesAndPullReloadsOnlyWhenTheSequenceGrew() throws Exception {
        JSONObject user = Accounts.signIn("1");
        // 21 questions guarantee at least one page beyond the first 20.
        for (int i = 0; i < 21; i++) {
            ask(user, "问题" + i);
        }
        QuestionAndAnswerActivity qa = Robolectric.buildActivity(QuestionAndAnswerActivity.class).setup().get();
        assertTrue(Screens.await(() -> rows(qa).getCount() == 20, 20000));
        int all = total();
        // Each onLoadMore must add one page of 20, or the rest on the last page; for example, a
        // total of 45 shows 20, then 40, then 45.
        while (rows(qa).getCount() < all) { // pages of 20 follow until every question is shown
            int shown = rows(qa).getCount();
            qa.onLoadMore();
            assertTrue(Screens.await(() -> rows(qa).getCount() == Math.min(all, shown + 20), 20000));
        }

        // With the stored sequence at Long.MAX_VALUE no server value exceeds it, so the refresh
        // must leave the list unchanged and 问题20, the last of the 21, on top.
        SharedPrefsHelper.putLong2(qa, "wendacheckupdate", Long.MAX_VALUE); // the stored sequence is ahead
        ask(user, "新的问题" + user.getString("id"));
        qa.onRefresh();
        // A fixed 1.5 second wait lets any reload that did start complete before the test asserts
        // that nothing changed.
        Screens.await(() -> false, 1500);
        assertEquals("问题20", first(qa));
        // With the stored sequence at 0 the server's value is larger, so the refresh reloads and
        // the new question comes first.
        SharedPrefsHelper.putLong2(qa, "wendacheckupdate", 0L); // the server's sequence grew past it
        qa.onRefresh();
        assertTrue(Screens.await(() -> first(qa).equals("新的问题" + user.getString("id")), 20000));
    }
}
