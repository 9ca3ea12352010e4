/*
 * Application-wide activity callbacks that keep ActivityStack in step with created and destroyed
 * activities, and count resumes and pauses to tell whether the app is in the foreground.
 */
package com.cq.ssjhs.timeplan;

import android.app.Activity;
import android.os.Bundle;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static int resumeCount;
    private static int pauseCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumeCount;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++pauseCount;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * True while some activity is resumed: switching screens pauses one, giving counts (1,1), then
     * resumes the next, giving (2,1), so it stays true; pressing home leaves (2,2), so it is
     * false.
     */
    public static boolean isForeground() {
        return resumeCount > pauseCount;
    }
}
