// Replaces com.lzj.arch (private app framework, not on Maven Central): presenter of a paged collection. On create it starts
// at page 1 and calls onRefresh; each scroll to the end, while the model allows load-more, has
// more and is not loading, marks it loading and calls onLoadMore with the next page number.
package com.lzj.arch.app.collection;

import com.lzj.arch.app.PassivePresenter;
import com.lzj.arch.core.Contract;

public abstract class CollectionPresenter<V extends CollectionContract.View, M extends CollectionModel, R extends Contract.Router>
        extends PassivePresenter<V, M, R> implements CollectionContract.Presenter {

    protected abstract void onRefresh();

    protected abstract void onLoadMore(int page);

    @Override
    protected void onCreate() {
        super.onCreate();
        getModel().setPage(1);
        onRefresh();
    }

    @Override
    public void onScrolledToEnd() {
        CollectionModel<?> model = getModel();
        if (model.isLoadMoreEnabled() && model.hasMore() && !model.isLoading()) {
            model.setLoading(true);
            model.setPage(model.getPage() + 1);
            onLoadMore(model.getPage());
        }
    }
}
