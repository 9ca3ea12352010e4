package com.example.tianxiazhilian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a list read with Gson: {"items": [...], "total": n}.
 */
public class PageResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<T> items;

    private Long total;

    public List<T> getItems() {
        return items;
    }

    public Long getTotal() {
        return total;
    }
}
