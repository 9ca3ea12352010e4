package com.cq.ssjhs.timeplan;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): plays the host's part. It starts the manifest's launcher activity,
 * follows each activity a screen starts, and saves every screen it reached to target/screens/.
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
            Intent next = Screens.awaitStarted(screen, 10000);
            screen = next == null ? null : open(next);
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
