package com.cq.ssjhs.timeplan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.ui.activity.GuideActivity;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): plays the host's part. It starts the manifest's launcher activity,
 * follows each activity a screen starts, and saves every screen it reached to target/screens/. On the first-run
 * guide it taps its last page's start; on the main screen it taps the four tabs (a PNG each) and ends there.
 * Run with: mvn test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        for (int step = 1; screen != null; step++) {
            Screens.await(() -> false, 3000);
            System.out.println("screen " + step + ": " + screen.getClass().getName() + " -> "
                    + Screens.save(screen, step + "-" + screen.getClass().getSimpleName()));
            if (screen instanceof GuideActivity) {
                // the guide's last page: its start button stores isFirst and opens the main screen
                ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(5, false);
                Screens.await(() -> false, 300);
                screen.findViewById(R.id.iv_start).performClick();
            } else if (screen instanceof SMainActivity) {
                tapTabs(screen, step);
                return;
            }
            Intent next = Screens.awaitStarted(screen, 10000);
            screen = next == null ? null : open(next);
        }
        Assert.fail("the start did not reach the main screen");
    }

    /** The main screen's four tabs, each tapped and saved; the run ends on the last one. */
    private static void tapTabs(Activity main, int step) throws Exception {
        int[] tabs = {R.id.rl_msg, R.id.rl_contact, R.id.rl_me, R.id.rl_home};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Screens.await(() -> false, 5000);
            Fragment tab = ((SMainActivity) main).getCurrentFragment();
            System.out.println("tab " + (i + 1) + ": " + tab.getClass().getName() + " -> "
                    + Screens.save(main, step + "-tab" + (i + 1) + "-" + tab.getClass().getSimpleName()));
        }
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            System.out.println("started " + intent.getComponent().getClassName() + ", which is not in the build yet");
            return null;
        }
    }
}
