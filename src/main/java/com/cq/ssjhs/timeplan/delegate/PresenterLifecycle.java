/*
 * One shared delegate for all presenters that ties them to the event bus: bound from create to
 * destroy, and registered only between resume and pause.
 */
package com.cq.ssjhs.timeplan.delegate;

import com.lzj.arch.app.PassivePresenter;
import com.lzj.arch.app.collection.ItemPresenter;
import com.lzj.arch.app.delegate.PresenterDelegate;
import com.lzj.arch.bus.EventBusHelper;
import com.lzj.arch.bus.StickySubscriber;

public class PresenterLifecycle extends PresenterDelegate {
    private static final PresenterLifecycle instance = new PresenterLifecycle();


    /**
     * Private so that getInstance returns the only instance.
     */
    private PresenterLifecycle() {
    }

    @Override
    public void onCreate(PassivePresenter presenter) {
        super.onCreate(presenter);
        // ItemPresenter instances are never bound or unbound; only the resume/pause registration
        // applies to them.
        if (!(presenter instanceof ItemPresenter)) {
            EventBusHelper.bind(presenter);
        }
    }

    @Override
    public void onResume(PassivePresenter presenter) {
        super.onResume(presenter);
        // Presenters implementing StickySubscriber register with the sticky flag set.
        EventBusHelper.register(presenter, presenter instanceof StickySubscriber);
    }

    @Override
    public void onPause(PassivePresenter presenter) {
        super.onPause(presenter);
        EventBusHelper.unregister(presenter);
    }

    @Override
    public void onDestroy(PassivePresenter presenter) {
        super.onDestroy(presenter);
        if (!(presenter instanceof ItemPresenter)) {
            EventBusHelper.unbind(presenter);
        }
    }

    public static PresenterLifecycle getInstance() {
        return instance;
    }

}
