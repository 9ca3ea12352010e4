/*
 * Holds one info item's fields as plain properties with no checks, so any value, null included, is
 * stored as given. It is Serializable with a fixed serialVersionUID, so instances can be passed
 * between screens as one object. Counts and creatorId default to 0 when never set.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * An info item (news/article) in the school and home lists. Filled from JSON by the list screens; the
 * collection list also gets it from Gson inside {@link ActivityQuery}.
 */
public class ActivityItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;

    private String summary;

    private String creatorName;

    /**
     * A primitive long, so an unset creator reads as 0, never null.
     */
    private long creatorId;

    private String imageUrl;

    /**
     * A boxed Long, unlike creatorId, so an item without an id reads as null.
     */
    private Long itemId;

    private int likeCount;

    private int readCount;

    private String message;

    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
