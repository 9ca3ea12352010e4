package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * A collected info record: the collect id, its time and type, and the item it points to.
 */
public class ActivityQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;

    private long typeId;

    private int count;

    private ActivityItem item;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ActivityItem getItem() {
        return item;
    }

    public void setItem(ActivityItem item) {
        this.item = item;
    }
}
