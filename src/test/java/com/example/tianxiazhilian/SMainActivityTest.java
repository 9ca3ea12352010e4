/*
 * Drives SMainActivity under Robolectric through tab switching and the back key, and opens it on
 * the service tab through the home screen's entry. It also checks the dialog shown when
 * NetworkReceiver reports no network, and the first-run launch path through GuideActivity. The
 * tests share static state in NetworkReceiver.networkAvailable and in the saved "isFirst" flag.
 * Screens.await is given an always-false condition, so it is used only for its timeout while
 * queued work runs.
 */
package com.example.tianxiazhilian;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.cq.ssjhs.timeplan.LaunchActivity;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.receiver.NetworkReceiver;
import com.example.tianxiazhilian.ui.activity.GuideActivity;
import com.example.tianxiazhilian.ui.fragment.HomeFragment;
import com.example.tianxiazhilian.ui.fragment.PersonFragment;
import com.example.tianxiazhilian.ui.fragment.PlazaGroupFragment;
import com.example.tianxiazhilian.ui.fragment.ServiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its four tabs, the tab it opens on, the no-network dialog, back, and the first-run guide before it. */
@RunWith(RobolectricTestRunner.class)
public class SMainActivityTest {

    @Test
    public void eachTabOpensWithoutErrorAndBackSendsTheTaskBack() throws Exception {
        SMainActivity main = Robolectric.buildActivity(SMainActivity.class).setup().get();
        // The arrays are parallel: clicking tabs[i] must make shown[i] the current fragment.
        // Neighbouring entries differ, so each click after the first changes the tab, which the
        // before.isHidden() check depends on.
        int[] tabs = {R.id.rl_msg, R.id.rl_contact, R.id.rl_me, R.id.rl_home};
        Class<?>[] shown = {PlazaGroupFragment.class, ServiceFragment.class, PersonFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // The fragment is captured before the click so the test can check that switching hides
            // it.
            Fragment before = main.getCurrentFragment();
            main.findViewById(tabs[i]).performClick();
            Screens.await(() -> false, 500);
            Fragment tab = main.getCurrentFragment();
            assertEquals(shown[i], tab.getClass());
            // A tab counts as shown only when its fragment is added, not hidden and has its view
            // created.
            assertTrue(tab.isAdded() && !tab.isHidden() && tab.getView() != null);
            assertTrue(before.isHidden());
            assertTrue(main.getCurrentTabView().isSelected());
        }
        // Back must be consumed (true) and must move the task to the background while leaving the
        // activity unfinished.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeServiceEntryOpensTheMainScreenOnTheServiceTab() throws Exception {
        SMainActivity home = Robolectric.buildActivity(SMainActivity.class).setup().get();
        home.findViewById(R.id.hone_fuwu).performClick();
        // The service entry starts a new SMainActivity instead of switching tabs in place, so the
        // test builds a second activity from the captured intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SMainActivity.class.getName(), started.getComponent().getClassName());
        SMainActivity main = Robolectric.buildActivity(SMainActivity.class, started).setup().get();
        Screens.await(() -> false, 300);
        // A current index of 2 must go together with a current ServiceFragment that is already
        // added.
        assertEquals(2, main.getCurrentIndex());
        assertTrue(main.getCurrentFragment() instanceof ServiceFragment && main.getCurrentFragment().isAdded());
        // Application.initCount is expected to stay 0 through both launches.
        assertEquals(0, Application.getInstance().initCount);
    }

    @Test
    public void withoutNetworkTheDialogAsksAndCancelLeaves() throws Exception {
        // The flag is static, so it is restored in finally; without that, later tests in the same
        // process would start with no network.
        NetworkReceiver.networkAvailable = false;
        try {
            SMainActivity main = Robolectric.buildActivity(SMainActivity.class).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog text is found by walking the decor view with Accounts.withText. The
            // leading spaces are part of the expected string.
            assertTrue(Accounts.withText(dialog.getWindow().getDecorView(), "    您的手机没有网络，是否继续访问？") != null);
            // One tap on cancel must both dismiss the dialog and finish the main screen.
            Accounts.withText(dialog.getWindow().getDecorView(), "取消").performClick();
            assertFalse(dialog.isShowing());
            assertTrue(main.isFinishing());
        } finally {
            NetworkReceiver.networkAvailable = true;
        }
    }

    @Test
    public void theGuideShowsOnceBeforeTheMainScreen() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // LaunchActivity starts its next screen asynchronously, so the test polls for up to 20
        // seconds for the started intent.
        Intent started = Screens.awaitStarted(launch, 20000);
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has six pages. The start button is tapped only after jumping to the last one
        // (index 5) without animation.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(5, false);
        Screens.await(() -> false, 200);
        guide.findViewById(R.id.iv_start).performClick();
        assertEquals(SMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Finishing the guide saves isFirst as true, and that flag sends the second launch
        // straight to SMainActivity.
        assertTrue(SharedPrefsHelper.getBoolean2(RuntimeEnvironment.getApplication(), "isFirst"));
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(SMainActivity.class.getName(), Screens.awaitStarted(launch, 20000).getComponent().getClassName());
    }
}
