// Replaces com.lzj.arch (private app framework, not on Maven Central): base of response data that may come from a cache and may have more pages (Gson-filled).
package com.lzj.arch.app.collection;

public class CacheableData {

    private boolean fromCache;

    private boolean hasMore;

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
