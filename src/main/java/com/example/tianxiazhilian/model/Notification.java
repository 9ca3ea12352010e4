/*
 * Holds one notification as a plain bean with no logic: each setter stores its argument and each
 * getter returns the stored reference, with no copying or checks. Besides its text fields it
 * points to up to four User objects and to two further Notification objects, original and
 * toComment, so one instance can head a chain of nested entries. Because every field is an
 * ordinary non-transient one, Java serialization writes that whole linked graph out together.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comment, like or reply: its sender/receiver, text, photos and time.
 */
public class Notification implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable after compatible edits to the class; change it
     * only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String title;

    private String body;

    private String description;

    private String content;

    private String url;

    private String contentId;

    private String contentTitle;

    private String toUserId;

    /**
     * Primitive, so it reads 0 until set and an unset date cannot be told apart from a real value
     * of 0.
     */
    private long createDate;

    /**
     * Boxed and started at 0L instead of null, so a fresh object answers getTargetId() with 0;
     * setTargetId(null) still stores null, and unboxing that result would throw
     * NullPointerException.
     */
    private Long targetId = 0L;

    /**
     * Null until set. When set, serializing the object also needs this list's implementation to be
     * serializable.
     */
    private List<String> images;

    private List<String> tags;

    private User user;

    private User sender;

    private User receiver;

    private User toUser;

    /**
     * A nested notification of the same type; serializing this object also serializes it and
     * everything it in turn links to.
     */
    private Notification original;

    /**
     * Independent of original: the two links are set separately, and setting one never changes the
     * other.
     */
    private Notification toComment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    /**
     * Stored separately from the toUser object; setting either one leaves the other unchanged, so
     * keep both in step when both are used.
     */
    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public Long getTargetId() {
        return targetId;
    }

    /**
     * Accepts null, which replaces the 0L default.
     */
    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show through
     * getImages().
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public User getToUser() {
        return toUser;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public Notification getOriginal() {
        return original;
    }

    public void setOriginal(Notification original) {
        this.original = original;
    }

    public Notification getToComment() {
        return toComment;
    }

    public void setToComment(Notification toComment) {
        this.toComment = toComment;
    }
    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentId() {
        return contentId;
    }
}
