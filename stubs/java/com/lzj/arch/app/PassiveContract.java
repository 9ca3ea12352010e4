// Replaces com.lzj.arch (private app framework, not on Maven Central): contract of the passive (presenter-driven) views.
package com.lzj.arch.app;

import com.lzj.arch.core.Contract;

public interface PassiveContract {

    interface Presenter extends Contract.Presenter {
    }

    interface PassiveView extends Contract.View {
    }
}
