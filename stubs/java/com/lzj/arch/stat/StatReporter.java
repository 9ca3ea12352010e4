// Replaces com.lzj.arch (private app framework, not on Maven Central): reports statistics events (here: to the log).
package com.lzj.arch.stat;

import android.util.Log;

public final class StatReporter {

    private StatReporter() {
    }

    public static void report(StatEvent event) {
        Log.i("StatReporter", "event " + event.getName());
    }
}
