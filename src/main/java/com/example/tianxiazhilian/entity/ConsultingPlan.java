/*
 * Carries one consulting plan as plain fields with getters and setters and no checks, so any
 * object field may be null until set. Serializing a plan also serializes its tags, features and
 * comments, so the List objects set here must themselves be serializable.
 */
package com.example.tianxiazhilian.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A plan the user asked for (留学/游学/移民 form), shown in the plan list and plan detail.
 */
public class ConsultingPlan implements Serializable {
    private static final long serialVersionUID = 1L;

    private String planName;

    private String region;

    /**
     * Stored as given and returned as is, so a caller that changes the list changes the plan's
     * tags; features and comments behave the same way.
     */
    private List<String> tags;

    private String summary;

    private String title;

    private String coverUrl;

    private String imageUrl;

    /**
     * The four counts use two types: viewCount and shareCount are doubles, likeCount and
     * favoriteCount are longs, so code that formats them must treat each accordingly.
     */
    private double viewCount;

    private long likeCount;

    private long favoriteCount;

    private double shareCount;

    private long price;

    /**
     * A boxed Long that can be null, unlike the other prices; unboxing it through getDiscount
     * without a null check throws NullPointerException.
     */
    private Long discount;

    /**
     * Nothing here keeps minPrice no greater than maxPrice or ties either to price.
     */
    private long minPrice;

    private long maxPrice;

    private long duration;

    private String location;

    private String city;

    /**
     * startDate, endDate and deadline are kept as text and never parsed here, while createdAt is a
     * number.
     */
    private String startDate;

    private String endDate;

    private String deadline;

    private String language;

    private String school;

    private List<String> features;

    private String major;

    private String level;

    private String remark;

    private long createdAt;

    /**
     * Set separately from comments, so nothing here keeps it equal to comments.size().
     */
    private int commentCount;

    /**
     * Null until setComments is called, so readers must check it before iterating.
     */
    private List<CommentEntity> comments;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getViewCount() {
        return viewCount;
    }

    public void setViewCount(double viewCount) {
        this.viewCount = viewCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(long favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public double getShareCount() {
        return shareCount;
    }

    public void setShareCount(double shareCount) {
        this.shareCount = shareCount;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public Long getDiscount() {
        return discount;
    }

    public void setDiscount(Long discount) {
        this.discount = discount;
    }

    public long getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(long minPrice) {
        this.minPrice = minPrice;
    }

    public long getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(long maxPrice) {
        this.maxPrice = maxPrice;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public List<String> getFeatures() {
        return features;
    }

    public void setFeatures(List<String> features) {
        this.features = features;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<CommentEntity> getComments() {
        return comments;
    }

    public void setComments(List<CommentEntity> comments) {
        this.comments = comments;
    }
}
