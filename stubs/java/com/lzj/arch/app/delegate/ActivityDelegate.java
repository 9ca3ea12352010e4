// Replaces com.lzj.arch (private app framework, not on Maven Central): per-PassiveActivity delegate, called by PassiveActivity through its lifecycle.
package com.lzj.arch.app.delegate;

import android.content.Intent;
import android.os.Bundle;

import com.lzj.arch.app.PassiveActivity;

public class ActivityDelegate<S> extends Delegate<S> {

    /** Whether this delegate serves activities of the given type (PassiveActivity asks before onCreate). */
    public boolean accept(String type) {
        return true;
    }

    public void onCreate(PassiveActivity activity, Bundle savedInstanceState) {
    }

    public void onResume(PassiveActivity activity) {
    }

    public void onPause(PassiveActivity activity) {
    }

    public void onActivityResult(PassiveActivity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(PassiveActivity activity, Bundle outState) {
    }

    public void onDestroy(PassiveActivity activity) {
    }

    public void onFinish(PassiveActivity activity) {
    }
}
