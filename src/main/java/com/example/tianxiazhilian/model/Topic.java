/*
 * Bundles an id, body text, view count, a Subject category, an image list, a Notification list and
 * a User. Accessors only store and return these fields, and lists are kept by reference with no
 * copy.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A question of the Q&A board with its author, photos and answers.
 */
public class Topic implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String body;

    /**
     * Held apart from the user object and only settable here; setUser never updates it, and
     * setting it never changes user.
     */
    private String userId;

    /**
     * Starts at 0; nothing in this class increments it, so it changes only through setViewCount.
     */
    private long viewCount;

    private Subject category;

    private List<String> images;

    private List<Notification> notifications;

    private User user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public Subject getCategory() {
        return category;
    }

    public void setCategory(Subject category) {
        this.category = category;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list itself; null is stored as given.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    /**
     * Stores the list as given, with no copy and no null check.
     */
    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
