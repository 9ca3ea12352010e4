/*
 * Tests the messages screen in both logged-out and logged-in states, the conversation list backed
 * by the local contact table, and the conversation screen's title. Contacts are written straight
 * through the ORMLite DAO, using email as the id and phone as the display name, so a test can seed
 * the list or remove an entry before a screen opens. Started activities are read from the shadow's
 * queue and rebuilt with Robolectric to follow a tap into the next screen. The last test traces
 * how a conversation fetches a missing name once, stores it, and reuses it.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.myselfactivity.FindPassWordActivity;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.myselfactivity.RegisterActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages screen, its conversations (the contact table) and the conversation screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The contact DAO from the DatabaseHelper singleton, keyed by a String id; the tests read and
     * write the same table the screens use.
     */
    static RuntimeExceptionDao<Contact, String> contacts() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getRuntimeDao();
    }

    /**
     * The contact's email field carries the id and its phone field carries the shown name. Because
     * createOrUpdate is used, storing the same id twice replaces the row instead of adding a
     * second one.
     */
    static void store(String id, String name) {
        Contact contact = new Contact();
        contact.setEmail(id);
        contact.setPhone(name);
        contacts().createOrUpdate(contact);
    }

    /**
     * Clicks the view and returns the class of the activity that click started.
     * getNextStartedActivity takes intents off the shadow's queue in order, so each call sees the
     * next start; if nothing was started, the null intent makes this throw.
     */
    static String startedClass(android.app.Activity activity, int clicked) {
        activity.findViewById(clicked).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutTheMessagesOfferRegisterAndPasswordRecovery() {
        // No login has been done, so the screen should show the logged-out panel and hide the
        // conversation panel.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.weidenglu).getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.duihua).getVisibility());
        assertEquals(FindPassWordActivity.class.getName(), startedClass(messages, R.id.login_forget));
        assertEquals(RegisterActivity.class.getName(), startedClass(messages, R.id.login_register));
    }

    @Test
    public void loggedInTheMessagesListTheConversationsAndOpenConsultingAndSearch() {
        AdvisorsTest.logIn("13900000009");
        // The logged-in user's own number is stored too, so that the list can be shown to leave it
        // out.
        store("13900000009", "我自己");
        store("13900000002", "陈顾问");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.duihua).getVisibility());
        ListView list = (ListView) messages.findViewById(R.id.message_conversation_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        assertFalse(names.contains("我自己"));
        // The position comes from the collected names, so the row order does not matter; the id
        // argument is unused here and passed as 0.
        list.performItemClick(list, names.indexOf("陈顾问"), 0);
        Intent chat = shadowOf(messages).getNextStartedActivity();
        // The chat intent carries the other party's id as the targetId query parameter of its data
        // URI.
        assertEquals("13900000002", chat.getData().getQueryParameter("targetId"));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // The title is the name stored for that id in the contact table.
        assertEquals("陈顾问", ((TextView) conversation.findViewById(R.id.tv_top_title)).getText().toString());

        messages.findViewById(R.id.zixunguwen).performClick();
        Intent consult = shadowOf(messages).getNextStartedActivity();
        assertEquals(ZiXunGuWenActivity.class.getName(), consult.getComponent().getClassName());
        // The "rukou" extra records that the consulting screen was entered from the messages
        // screen.
        assertEquals("msg", consult.getStringExtra("rukou"));
        assertEquals(ChaZhaoGuWenActivity.class.getName(), startedClass(messages, R.id.chazhaoguwen));
    }

    @Test
    public void aConversationFetchesTheNameOnceAndFindsItStoredWhenReopened() throws Exception {
        AdvisorsTest.logIn("13900000009");
        // With no stored contact for this id, the conversation has to obtain the name some other
        // way than the table.
        contacts().deleteById("13900000004");
        User advisor = new User();
        advisor.setPhone("13900000004");
        advisor.setCity("");
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", advisor);
        // the advisor's home, reached without a name: its 对话 button opens the conversation
        LookPersonHomeActivity home = Robolectric.buildActivity(LookPersonHomeActivity.class,
                new Intent().putExtra("data", bundle)).setup().get();
        // The contact is deleted again after the home screen is set up, so nothing stored during
        // its setup can supply the name.
        contacts().deleteById("13900000004");
        home.findViewById(R.id.btn_duihua).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("13900000004", chat.getData().getQueryParameter("targetId"));

        ConversationActivity first = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        final TextView title = (TextView) first.findViewById(R.id.tv_top_title);
        // The title is first empty or different and changes to the name only when the fetch
        // completes, which is why this waits.
        assertTrue(Screens.await(() -> title.getText().toString().equals("赵顾问"), 20000));
        // The fetched name has been written to the contact table under the same id.
        assertEquals("赵顾问", contacts().queryForId("13900000004").getPhone());

        // Reopened with the same intent, the title is right at once, without waiting, because it
        // now comes from the stored contact.
        ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("赵顾问", ((TextView) again.findViewById(R.id.tv_top_title)).getText().toString());
        // A query by email returns exactly one row, so fetching the name did not add a duplicate
        // contact.
        assertEquals(1, contacts().queryForEq("email", "13900000004").size());

        // Blanking AUTH in the "sp_djh" prefs logs the user out for the checks that follow.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_djh", 0).edit().putString("AUTH", "").commit();
        home.findViewById(R.id.btn_duihua).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Only the login screen was started; no conversation was queued after it.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Screens.tokensSentInClear must report an empty list for everything this test sent.
        assertEquals("[]", Screens.tokensSentInClear());
    }
}
