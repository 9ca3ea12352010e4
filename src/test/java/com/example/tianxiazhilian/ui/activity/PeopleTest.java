/*
 * Builds content on the server and then follows a user's avatar from the plaza feed. The author
 * posts a topic and a question of their own, and answers a question from a second user. A third,
 * freshly logged-in user opens the plaza, finds the author's topic row and taps its avatar. The
 * test then walks from the person page to its detail page and to the topic, question and answer
 * lists, each opened from the intent the person page started. The lists load asynchronously, so
 * Screens.await polls for up to 20 seconds until each one shows exactly one row. Destroying the
 * topic page must also release the like receiver it registered.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.ui.fragment.Plaza;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A person opened from an avatar in the feed, and what that person posted. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Test
    public void avatarOpensThePersonAndTheirTopicsQuestionsAndAnswers() throws Exception {
        // register returns the token that every later post by that user must send.
        String author = Plaza.phone(), token = Plaza.register(author);
        String asker = Plaza.phone(), askerToken = Plaza.register(asker);
        // The value returned here is compared below with Circle.getName, to find the author's
        // topic in the feed.
        String topic = Plaza.post(author, token, "话题 " + author, "g3");
        // This is the author's own question, the one the question list is expected to show.
        Screens.post(Plaza.API + "moment/add", "user_id", author, "token", token, "body", "提问 " + author);
        // A question by the other user, so the author's answer lands on someone else's question.
        String question = new JSONObject(Screens.post(Plaza.API + "moment/add", "user_id", asker, "token", askerToken,
                "body", "别人的提问")).getJSONObject("object").getString("id");
        // Gives the author exactly one answer, which the answer list checks at the end.
        Screens.post(Plaza.API + "comment/add/moment/" + question, "user_id", author, "token", token, "body", "回答 " + author);

        // Logs in a third new phone, so the feed is viewed by someone other than the author.
        Plaza.login(Plaza.phone());
        SMainActivity main = Plaza.openPlaza();
        ListView list = (ListView) main.findViewById(R.id.chuguoquan_contact_list_rmark);
        ListAdapter rows = Plaza.rows(list);
        // Walks the feed rows until the topic name matches. This assumes the author's topic is
        // among the rows already loaded.
        int row = 0;
        while (!((Circle) rows.getItem(row)).getName().equals(topic)) row++;
        // The avatar image, not the row, is the element whose click opens the person page.
        rows.getView(row, null, list).findViewById(R.id.dongtai_img).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        LookPersonHomeActivity person = Robolectric.buildActivity(LookPersonHomeActivity.class, started).setup().get();
        // The displayed name is "用户" plus the phone from index 7 on. For example, an 11-digit
        // 13912345678 gives "用户5678".
        assertEquals("用户" + author.substring(7), ((TextView) person.findViewById(R.id.person_name)).getText().toString());

        person.findViewById(R.id.person_deatilmessage).performClick();
        LookPersonActivity detail = Robolectric.buildActivity(LookPersonActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        assertEquals("用户" + author.substring(7), ((TextView) detail.findViewById(R.id.edit_xingming)).getText().toString());

        person.findViewById(R.id.person_huati).performClick();
        Intent like = new Intent("dianzan.action");
        // Counts the receivers registered for the like action before the topic page exists, as the
        // baseline for the check after destroy.
        int likeReceivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(like).size();
        org.robolectric.android.controller.ActivityController<MyselfTopicActivity> topicPage = Robolectric.buildActivity(
                MyselfTopicActivity.class, shadowOf(person).getNextStartedActivity()).setup();
        MyselfTopicActivity topics = topicPage.get();
        ListView topicList = (ListView) topics.findViewById(R.id.mytopic_list);
        // Only the author's one topic should appear in the list.
        assertTrue(Screens.await(() -> Plaza.rows(topicList).getCount() == 1, 20000));
        assertEquals("话题 " + author, ((Circle) Plaza.rows(topicList).getItem(0)).getBody());
        // closing the page lets its list's like receiver go
        topicPage.destroy();
        // The count must fall back to the baseline, so the topic page has to unregister its
        // receiver when it is destroyed.
        assertEquals(likeReceivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(like).size());

        person.findViewById(R.id.person_dongtai).performClick();
        MySelfDongTaiActivity questions = Robolectric.buildActivity(MySelfDongTaiActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        ListView questionList = (ListView) questions.findViewById(R.id.mydongtai_list);
        // Exactly one row: the author's own question. The other user's question, which the author
        // only answered, is not included.
        assertTrue(Screens.await(() -> Plaza.rows(questionList).getCount() == 1, 20000));
        TextView q = (TextView) Plaza.rows(questionList).getView(0, null, questionList).findViewById(R.id.myselfdongtai_content);
        assertEquals("提问 " + author, q.getText().toString());

        person.findViewById(R.id.person_answear).performClick();
        MyHuifuandHuidaActivity answers = Robolectric.buildActivity(MyHuifuandHuidaActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        ListView answerList = (ListView) answers.findViewById(R.id.pinglun_list_rmark);
        // The single answer the author posted on the other user's question.
        assertTrue(Screens.await(() -> Plaza.rows(answerList).getCount() == 1, 20000));
    }
}
