// Replaces com.lzj.arch (private app framework, not on Maven Central): per-page (PassiveFragment) delegate, called by the fragment through its lifecycle.
package com.lzj.arch.app.delegate;

import android.os.Bundle;

import com.lzj.arch.app.Page;

public class PageDelegate<S> extends Delegate<S> {

    public void onCreate(Page page, Bundle savedInstanceState) {
    }

    /** Called when the page becomes visible to the user (resumed and shown) or stops being so. */
    public void onActiveChanged(Page page, boolean active) {
    }

    public void onActive(Page page, boolean fromPage) {
    }

    public void onInactive(Page page, boolean fromPage) {
    }

    public void onDestroy(Page page) {
    }
}
