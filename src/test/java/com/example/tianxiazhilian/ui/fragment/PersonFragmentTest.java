/*
 * Drives the main screen's person tab under Robolectric in one test. It opens the tab and checks
 * that the logged-out panel shows with its login, register and message entries. It then signs a
 * user in through Accounts and resumes the activity, so the tab must redraw with the logged-in
 * panel and the user's name. Each entry is checked by the class name of the activity its click
 * starts, read through opens.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.Accounts;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.myselfactivity.RegisterActivity;
import com.example.tianxiazhilian.ui.activity.MessageActivity;
import com.example.tianxiazhilian.ui.activity.MyBuyServiceActivity;
import com.example.tianxiazhilian.ui.activity.MyCollectActivity;
import com.example.tianxiazhilian.ui.activity.MyPingLunActivity;
import com.example.tianxiazhilian.ui.activity.MySelfDongTaiActivity;
import com.example.tianxiazhilian.ui.activity.MyselfDetailActivity;
import com.example.tianxiazhilian.ui.activity.SheZhi;
import com.example.tianxiazhilian.ui.activity.WoShenQingFangAn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person tab: login, register and the messages while logged out; the saved user and the user's own screens once logged in. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    /**
     * Clicks the view with this id and returns the class name of the activity that click started.
     * getNextStartedActivity consumes the recorded intent, so each call sees only the launch from
     * its own click. If the click starts nothing, the intent is null and the call throws.
     */
    private static String opens(SMainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void loggedOutItOffersLoginAndRegisterAndLoggedInTheUsersScreens() throws Exception {
        ActivityController<SMainActivity> controller = Robolectric.buildActivity(SMainActivity.class).setup();
        SMainActivity main = controller.get();
        main.findViewById(R.id.rl_me).performClick();
        // Runs the main looper's queued work so anything the click posted has run before the
        // panels' visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.person_logout_panel).isShown());
        assertTrue(!main.findViewById(R.id.person_login_panel).isShown());
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.person_login));
        assertEquals(RegisterActivity.class.getName(), opens(main, R.id.person_register));
        assertTrue(main.findViewById(R.id.person_message).isShown());
        assertEquals(MessageActivity.class.getName(), opens(main, R.id.person_message));

        JSONObject user = Accounts.signIn("1");
        // Pausing and then resuming mirrors coming back from the login screen. The panel and name
        // checks below rely on the resume making the tab reread the signed-in user.
        controller.pause().resume(); // back from the login screen
        assertTrue(main.findViewById(R.id.person_login_panel).isShown());
        assertEquals(user.getString("name"), ((TextView) main.findViewById(R.id.person_name)).getText().toString());
        // entries and screens are parallel arrays: entry i must open screens[i], so they must be
        // changed together. For example, index 1, person_dongtai, must start
        // MySelfDongTaiActivity.
        int[] entries = {R.id.person_user, R.id.person_dongtai, R.id.person_pinglun, R.id.person_collect,
                R.id.person_fangan, R.id.person_order, R.id.person_message, R.id.person_shezhi};
        Class<?>[] screens = {MyselfDetailActivity.class, MySelfDongTaiActivity.class, MyPingLunActivity.class,
                MyCollectActivity.class, WoShenQingFangAn.class, MyBuyServiceActivity.class, MessageActivity.class, SheZhi.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), opens(main, entries[i]));
        }
        // The moments entry is clicked again because the loop already consumed its intent. Its
        // path extra must end with the signed-in user's id; for example, id 42 gives a path ending
        // in /moment/user/42.
        main.findViewById(R.id.person_dongtai).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("path").endsWith("/moment/user/" + user.getString("id")));
    }
}
