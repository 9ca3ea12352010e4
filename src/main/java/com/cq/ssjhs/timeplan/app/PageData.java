/*
 * Gson model for one page of a list response, with list, type, page and total fields; as
 * CacheableData it receives the from_cache flag when CountdownRepository decodes it.
 */
package com.cq.ssjhs.timeplan.app;

import com.google.gson.annotations.SerializedName;
import com.lzj.arch.app.collection.CacheableData;
import com.lzj.arch.util.CollectionUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PageData<T> extends CacheableData implements Serializable {

    @SerializedName("list")
    private List<T> list;

    @SerializedName("type")
    private int type;

    @SerializedName("page")
    private int page;

    @SerializedName("total")
    private int total;

    public List<T> getList() {
        return CollectionUtils.nonNull(list);
    }

    public int getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public T getFirst() {
        return CollectionUtils.first(toList(this));
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(list);
    }

    /**
     * Builds a page from a local list: total becomes its size, while page and type stay 0.
     */
    public static <T> PageData<T> of(List<T> list) {
        PageData<T> data = new PageData<>();
        data.list = list;
        data.total = CollectionUtils.size(list);
        return data;
    }

    /**
     * A null page yields an empty list, so getFirst and callers need no null check.
     */
    public static <T> List<T> toList(PageData<T> data) {
        return data == null ? Collections.<T>emptyList() : data.getList();
    }

    public int getPage() {
        return page;
    }


}
