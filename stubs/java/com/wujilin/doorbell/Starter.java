// Replaces com.wujilin.doorbell (activity starter library, not on Maven Central): what activities are started from (an Activity or a Fragment).
package com.wujilin.doorbell;

import android.app.Activity;
import android.content.Intent;

public interface Starter {

    Activity getActivity();

    void start(Intent intent);

    /** Finishes the activity the starter belongs to. */
    void exit();
}
