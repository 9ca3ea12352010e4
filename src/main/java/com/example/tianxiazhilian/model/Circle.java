/*
 * Holds one circle post: its name and body, creation value, owner User, tags, two Notification
 * lists and a Subject category. Every field is a plain property that is set and read unchanged.
 * Lists are kept by reference, so callers share them.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the abroad circle with its author, photos, likes and latest comments.
 */
public class Circle implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String body;

    /**
     * A raw long; nothing here converts or checks it.
     */
    private long createDate;

    private User owner;

    private List<String> tags;

    /**
     * Kept apart from latestNotifications; setting one list never changes the other.
     */
    private List<Notification> notifications;

    private List<Notification> latestNotifications;

    /**
     * A count stored directly; it is not derived from the size of either notification list.
     */
    private long replyCount;

    /**
     * A primitive, so a post that was never marked reads as false.
     */
    private boolean featured;

    private Subject category;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public List<Notification> getLatestNotifications() {
        return latestNotifications;
    }

    public void setLatestNotifications(List<Notification> latestNotifications) {
        this.latestNotifications = latestNotifications;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    public boolean getFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public Subject getCategory() {
        return category;
    }

    public void setCategory(Subject category) {
        this.category = category;
    }
}
