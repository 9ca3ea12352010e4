// Stand-in for cn.jpush.android.api.JPushInterface (JPush push service, not on Maven Central):
// there is no push service here, so the two calls the app makes only log.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {

    private static boolean debug;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
        Log.i("JPushInterface", "debug mode " + debugMode);
    }

    public static void init(Context context) {
        Log.i("JPushInterface", "init for " + context.getPackageName() + (debug ? " (debug)" : "") + ": no push service");
    }
}
