/*
 * Robolectric tests that drive LaunchActivity against a server stub. Screens.post sets the stub's
 * answer, launch builds the activity and waits for the screen it starts, and each test checks
 * which activity that is. The after-hook restores main mode so one test's answer does not leak
 * into the next. The update test also clicks download and waits for the file. The last test starts
 * MLMain with an unknown app id and expects it to go on to LaunchActivity.
 */
package com.cq.ssjhs.timeplan;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.timeplan.basic.MLMain;

import com.example.tianxiazhilian.helper.SharedPrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launch switch against the server stub: its answer picks the main, web or update screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * The stub endpoint that every test posts its answer to.
     */
    private static final String ADMIN = "http://app.example/stub/appid";

    @After
    public void restore() throws Exception {
        Screens.post(ADMIN, "appid", "YOUR_APP_ID", "mode", "main", "url", "", "version", "", "message", "");
    }

    private Intent launch() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Waits up to 20 s for the launcher to start a screen; null means it started none.
        Intent started = Screens.awaitStarted(activity, 20000);
        assertNotNull("the launcher opened no screen", started);
        assertTrue(activity.isFinishing());
        return started;
    }

    @Test
    public void mainAnswerOpensTheMainScreen() throws Exception {
        SharedPrefsHelper.putBoolean2(RuntimeEnvironment.getApplication(), "isFirst", true); // the guide was seen
        // The main screen is compared by class name.
        assertEquals("com.example.tianxiazhilian.SMainActivity", launch().getComponent().getClassName());
    }

    @Test
    public void webAnswerOpensThePageItNames() throws Exception {
        Screens.post(ADMIN, "appid", "YOUR_APP_ID", "mode", "web", "url", "http://app.example/files/page.html");
        Intent started = launch();
        assertEquals(MyWebActivity.class.getName(), started.getComponent().getClassName());
        // The URL from the answer travels as the EXTRA_URL extra.
        assertEquals("http://app.example/files/page.html", started.getStringExtra(MLMain.EXTRA_URL));
    }

    @Test
    public void updateAnswerOpensTheUpdateWhichDownloadsItsFile() throws Exception {
        Screens.post(ADMIN, "appid", "YOUR_APP_ID", "mode", "update", "url", "http://app.example/files/app-update.apk",
                "version", "2.0.0", "message", "修复问题");
        Intent started = launch();
        assertEquals(MyUpdateActivity.class.getName(), started.getComponent().getClassName());
        MyUpdateActivity update = Robolectric.buildActivity(MyUpdateActivity.class, started).setup().get();
        // The update screen's views are read by position in its root layout: 0 is the message, 1
        // the download button and 2 the status line.
        LinearLayout layout = (LinearLayout) ((ViewGroup) update.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) layout.getChildAt(0)).getText().toString().contains("2.0.0"));
        layout.getChildAt(1).performClick();
        final File file = new File(update.getFilesDir(), "app-update.apk");
        final TextView status = (TextView) layout.getChildAt(2);
        // The test polls the status text for up to 20 s until it reports the download finished.
        assertTrue(Screens.await(() -> status.getText().toString().startsWith("下载完成"), 20000));
        assertTrue(file.length() > 0);
    }

    @Test
    public void unknownAppidGoesOnToTheMainScreen() throws Exception {
        MLMain activity = Robolectric.buildActivity(MLMain.class).setup().get();
        // Passes the package and then the launch, web and update screen names, in that order.
        activity.start("http://app.example/appid.php?appid=NOT_HELD", Application.PACKAGE_NAME,
                ".LaunchActivity", ".MyWebActivity", ".MyUpdateActivity");
        Intent started = Screens.awaitStarted(activity, 20000);
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
    }
}
