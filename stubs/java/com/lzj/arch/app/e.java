// Replaces com.lzj.arch (private app framework, not on Maven Central): obfuscated alias of PassiveFragment:
// e() = getConfig(), a(int) = findView, a(Bundle) = onCreated, f() = close the page.
package com.lzj.arch.app;

import android.os.Bundle;
import android.view.View;

import com.lzj.arch.core.Contract;

public class e<P extends Contract.Presenter> extends PassiveFragment<P> {

    public PageConfig e() {
        return getConfig();
    }

    public <T extends View> T a(int id) {
        return findView(id);
    }

    public void a(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    /** Closes the page by finishing its host activity. */
    public void f() {
        getActivity().finish();
    }
}
