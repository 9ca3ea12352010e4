// Replaces com.lzj.arch (private app framework, not on Maven Central): contract of the paged collection screens.
package com.lzj.arch.app.collection;

import com.lzj.arch.app.PassiveContract;

public interface CollectionContract {

    interface View extends PassiveContract.PassiveView {
    }

    interface Presenter extends PassiveContract.Presenter {

        /** The view scrolled to its end: load the next page if the model allows it. */
        void onScrolledToEnd();
    }
}
