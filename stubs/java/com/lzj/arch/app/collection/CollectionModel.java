// Replaces com.lzj.arch (private app framework, not on Maven Central): model of a paged collection: paging flags and the items built from loaded data.
package com.lzj.arch.app.collection;

import com.lzj.arch.core.Model;

import java.util.List;

public abstract class CollectionModel<T> extends Model {

    private int pageSize;
    private int page;
    private boolean loadMoreEnabled = true;
    private boolean refreshEnabled = true;
    private boolean hasMore = true;
    private boolean loading;

    /** Turns one loaded page of data into items appended to list. */
    protected abstract void buildItems(T data, List<Item> list);

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    void setPage(int page) {
        this.page = page;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** While true no further load-more starts; the presenter sets it when one starts. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
