/*
 * Base for Android AsyncTask subclasses that act on a target object held through a WeakReference,
 * with an optional string-keyed extras map that putExtra builds lazily and onPostExecute discards.
 * Subclasses read the target with getTarget. A subclass that overrides onPostExecute without
 * calling super keeps its extras. executeSerially queues the task on the shared serial executor,
 * one task after another.
 */
package com.torralia.tianxiazhilian.helper.data;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseAsyncTask<Params, Progress, Result, T> extends AsyncTask<Params, Progress, Result> {

    private WeakReference<T> targetRef;
    private T data;
    private boolean enabled = true;
    private ChainableMap<String, Object> extras;
    private boolean paused;

    public BaseAsyncTask(T target) {
        super();
        this.data = target;
        this.targetRef = new WeakReference<T>(target);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public T getTarget() {
        return targetRef == null ? null : targetRef.get();
    }

    public ChainableMap<String, Object> putExtra(String key, Object value) {

        if (extras == null) {
            extras = new ChainableMap<String, Object>();
        }
        // Returns the map, not the task, so further putEntry calls chain onto the same extras.
        return extras.putEntry(key, value);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (extras != null) {
            extras.clear();
            extras = null;
        }

    }

    /**
     * Runs one after another with other serial tasks.
     */
    @SuppressWarnings("unchecked")
    public void executeSerially(Params... params) {
        this.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }
}
