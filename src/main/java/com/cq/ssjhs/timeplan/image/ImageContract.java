/*
 * Contract between the image screen's view and presenter: the view fetches further pages on
 * request, and the presenter is told when a load ends.
 */
package com.cq.ssjhs.timeplan.image;

import com.lzj.arch.app.collection.CollectionContract;

public interface ImageContract {
    interface View2 extends CollectionContract.View {
        /**
         * 加载下一页数据。
         *
         * @param page 页数。
         */
        void loadMore(int page);
    }

    interface Presenter extends CollectionContract.Presenter {
        void onLoadFinished();
    }
}
