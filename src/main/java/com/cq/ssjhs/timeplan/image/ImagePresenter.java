/*
 * Drives the image screen's collection with load-more on, refresh off and a page size of 10.
 * Load-more requests go to the view's loadMore. When the view calls onLoadFinished, the model's
 * loading flag is cleared.
 */
package com.cq.ssjhs.timeplan.image;

import com.cq.ssjhs.timeplan.router.Navigator;
import com.lzj.arch.app.collection.CollectionPresenter;

public class ImagePresenter extends CollectionPresenter<ImageContract.View2, ImageModel, Navigator> implements ImageContract.Presenter {

    public ImagePresenter() {
        getModel().setPageSize(10);
        getModel().setLoadMoreEnabled(true);
        getModel().setRefreshEnabled(false);
    }

    @Override
    protected void onRefresh() {
        getModel().setHasMore(true);
    }

    @Override
    protected void onLoadMore(int page) {
        getView().loadMore(page);
    }

    @Override
    public void onLoadFinished() {
        getModel().setLoading(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
