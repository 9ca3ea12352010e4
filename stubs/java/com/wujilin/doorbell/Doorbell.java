// Replaces com.wujilin.doorbell (activity starter library, not on Maven Central): builds an Intent for an activity with string extras and starts it.
package com.wujilin.doorbell;

import android.app.Activity;
import android.content.Intent;

public final class Doorbell {

    private final Starter starter;

    private Intent intent;

    private Doorbell(Starter starter) {
        this.starter = starter;
    }

    public static Doorbell with(Starter starter) {
        return new Doorbell(starter);
    }

    public Doorbell start(Class<? extends Activity> target) {
        intent = new Intent(starter.getActivity(), target);
        return this;
    }

    public Doorbell extra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public void ring() {
        starter.start(intent);
    }
}
