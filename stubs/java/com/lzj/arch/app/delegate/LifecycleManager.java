// Replaces com.lzj.arch (private app framework, not on Maven Central): holder of the DelegateFactory; gives each plain Activity its SimpleDelegate.
package com.lzj.arch.app.delegate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lzj.arch.app.PassiveActivity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Singleton holding the DelegateFactory; once attached to an Application, it asks that factory for
 * a SimpleDelegate for each non-PassiveActivity created while a factory is set, keeps it weakly
 * keyed by the activity, and clears its services when that activity is destroyed.
 */
public final class LifecycleManager {

    private static final LifecycleManager INSTANCE = new LifecycleManager();

    private DelegateFactory factory;

    private final Map<Activity, SimpleDelegate<?>> simpleDelegates = new WeakHashMap<>();

    private boolean attached;

    private LifecycleManager() {
    }

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    public void setFactory(DelegateFactory factory) {
        this.factory = factory;
    }

    /** Null until the app installs a factory. */
    public DelegateFactory getFactory() {
        return factory;
    }

    /** Starts following the plain activities of the application (done once, by ContextHolder.init). */
    public void attach(Application application) {
        if (attached) {
            return;
        }
        attached = true;
        application.registerActivityLifecycleCallbacks(new Callbacks());
    }

    private class Callbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (factory == null || activity instanceof PassiveActivity) {
                return;
            }
            SimpleDelegate<?> delegate = factory.createSimpleDelegate();
            if (delegate != null) {
                simpleDelegates.put(activity, delegate);
                delegate.onCreate(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            SimpleDelegate<?> delegate = simpleDelegates.remove(activity);
            if (delegate != null) {
                delegate.clearServices();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
