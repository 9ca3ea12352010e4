// Replaces com.lzj.arch (private app framework, not on Maven Central): LinearLayout with a presenter (PassivePresenter.of
// naming convention; its router is built for the hosting Activity). The presenter is created,
// started and resumed while the layout is attached to a window, and paused, stopped and destroyed
// when it is detached.
package com.lzj.arch.app.layout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lzj.arch.app.PassivePresenter;
import com.lzj.arch.core.Contract;

public class PassiveLinearLayout<P extends Contract.Presenter> extends LinearLayout {

    private PassivePresenter<?, ?, ?> presenter;

    public PassiveLinearLayout(Context context) {
        super(context);
        init();
    }

    public PassiveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassiveLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Creates the presenter; subclasses set up their views after calling super.init(). */
    public void init() {
        presenter = PassivePresenter.of(this, PassiveLinearLayout.class, activityOf(getContext()));
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        return (P) presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.dispatchCreate();
        presenter.dispatchStart();
        presenter.dispatchResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.dispatchPause();
        presenter.dispatchStop();
        presenter.dispatchDestroy();
        super.onDetachedFromWindow();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) (context instanceof Activity ? context : null);
    }
}
