// Replaces com.lzj.arch (private app framework, not on Maven Central): delegate for plain activities (not PassiveActivity), created by LifecycleManager.
package com.lzj.arch.app.delegate;

import android.app.Activity;

public class SimpleDelegate<S> extends Delegate<S> {

    public void onCreate(Activity activity) {
    }
}
