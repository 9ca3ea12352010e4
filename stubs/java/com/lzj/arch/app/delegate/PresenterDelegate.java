// Replaces com.lzj.arch (private app framework, not on Maven Central): the delegate shared by all presenters, called by PassivePresenter.
package com.lzj.arch.app.delegate;

import com.lzj.arch.app.PassivePresenter;

public class PresenterDelegate {

    public void onCreate(PassivePresenter presenter) {
    }

    public void onResume(PassivePresenter presenter) {
    }

    public void onPause(PassivePresenter presenter) {
    }

    public void onDestroy(PassivePresenter presenter) {
    }
}
