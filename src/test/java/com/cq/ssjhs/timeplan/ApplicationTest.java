/*
 * Robolectric tests of the app's start. They check that onCreate wires up the shared context
 * holders, the image loader, the screen width and the RxJava error handler. They also check that
 * the foreground tracker follows one activity through resume and pause, and they check the
 * class-name helper.
 */
package com.cq.ssjhs.timeplan;

import android.app.Activity;

import com.lzj.arch.error.ErrorHandler;
import com.lzj.arch.util.ContextHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app's start: what Application.onCreate and its static block set up. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void onCreateSetsUpTheSharedParts() {
        // Robolectric creates the application before each test, so these assertions only read what
        // start-up left behind.
        assertSame(RuntimeEnvironment.getApplication(), ContextHolder.getContext());
        assertSame(RuntimeEnvironment.getApplication(), Application.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
                com.example.tianxiazhilian.helper.Densityer.screenWidthPx);
        assertTrue(RxJavaPlugins.getErrorHandler() instanceof ErrorHandler);
    }

    @Test
    public void foregroundTrackerFollowsTheActivities() throws Exception {
        // the counts are static: start from no resumed activity, whatever earlier tests left open
        for (String name : new String[]{"resumeCount", "pauseCount"}) {
            java.lang.reflect.Field field = ForegroundTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        // setup() takes the activity through create, start and resume, so the tracker sees one
        // resume; pause then returns the app to the background.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ForegroundTracker.isForeground());
        controller.pause();
        assertFalse(ForegroundTracker.isForeground());
    }

    @Test
    public void classNameOfDropsTheAppPackage() {
        // The expected name keeps only the last package segment before the class name.
        assertEquals("timeplan.LaunchActivity", Application.classNameOf(new LaunchActivity()));
    }
}
