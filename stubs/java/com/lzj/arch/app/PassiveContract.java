// Replaces com.lzj.arch (private app framework, not on Maven Central): contract of the passive (presenter-driven) views; a_2 is the obfuscated alias of PassiveView.
package com.lzj.arch.app;

import com.lzj.arch.core.Contract;

public interface PassiveContract {

    interface Presenter extends Contract.Presenter {
    }

    interface PassiveView extends Contract.View {
    }

    interface a_2 extends PassiveView {
    }
}
