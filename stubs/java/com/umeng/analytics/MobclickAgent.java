// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics). The real com.umeng.umsdk:analytics:8.0.0
// is on Maven Central but does not load under Robolectric: it needs com.umeng.commonsdk at run time, and the
// matching com.umeng.umsdk:common:2.0.0 fails JVM bytecode verification (VerifyError: class files of
// version 51 without stack map frames); common 1.5.4 lacks classes it calls. So the two page calls the app
// makes only log, pairing each pause with its resume and the time the page was shown.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static final Map<String, Long> resumedAt = new HashMap<String, Long>();

    private MobclickAgent() {
    }

    public static synchronized void onResume(Context context) {
        String page = context.getClass().getName();
        resumedAt.put(page, SystemClock.elapsedRealtime());
        Log.i(TAG, "page start " + page);
    }

    public static synchronized void onPause(Context context) {
        String page = context.getClass().getName();
        Long start = resumedAt.remove(page);
        Log.i(TAG, "page end " + page + (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }
}
