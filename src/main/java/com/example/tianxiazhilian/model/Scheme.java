/*
 * Holds a plan request as a bean: text sections such as advantage, requirement, process, cost and
 * outcome, nine float scores, photo and tag lists, a list of Notification entries and a User.
 * Every accessor only stores or returns one field; nothing is computed, checked or copied. Because
 * it is Serializable with no transient fields, writing it out also writes its items and user along
 * with everything they link to.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's plan request (留学/游学/移民) with the advisors' answers.
 */
public class Scheme implements Serializable {
    private static final long serialVersionUID = 1L;

    private String logo;

    private String title;

    private String subtitle;

    private String contactInfo;

    private String url;

    private String coverImage;

    private String pdfUrl;

    /**
     * score1 to score9 are nine separate floats, each 0.0f until set; nothing bounds them or ties
     * them together, so an unset score and a real zero look the same.
     */
    private float score1;

    private float score2;

    private float score3;

    private float score4;

    private float score5;

    private float score6;

    private float score7;

    private float score8;

    private float score9;

    private String extraInfo;

    private String description;

    /**
     * Primitive long with a setter but no getter in this class; it reads 0 until set.
     */
    private long startTime;

    /**
     * Plain int stored as given, with no range check.
     */
    private int position;

    /**
     * Kept apart from items: setting one never updates the other, so this count and items.size()
     * can differ.
     */
    private int commentCount;

    private String advantage;

    private String requirement;

    private String process;

    private String cost;

    /**
     * Like startTime, settable but with no getter in this class.
     */
    private String duration;

    private String outcome;

    private String note;

    private String summary;

    private List<String> photos;

    private List<String> tags;

    /**
     * Each Notification may nest further notifications and users, all of which travel with this
     * object when it is serialized.
     */
    private List<Notification> items;

    private User user;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public float getScore1() {
        return score1;
    }

    /**
     * Accepts any float, including negatives and NaN, with no check; the other score setters
     * behave the same.
     */
    public void setScore1(float score1) {
        this.score1 = score1;
    }

    public float getScore2() {
        return score2;
    }

    public void setScore2(float score2) {
        this.score2 = score2;
    }

    public float getScore3() {
        return score3;
    }

    public void setScore3(float score3) {
        this.score3 = score3;
    }

    public float getScore4() {
        return score4;
    }

    public void setScore4(float score4) {
        this.score4 = score4;
    }

    public float getScore5() {
        return score5;
    }

    public void setScore5(float score5) {
        this.score5 = score5;
    }

    public float getScore6() {
        return score6;
    }

    public void setScore6(float score6) {
        this.score6 = score6;
    }

    public float getScore7() {
        return score7;
    }

    public void setScore7(float score7) {
        this.score7 = score7;
    }

    public float getScore8() {
        return score8;
    }

    public void setScore8(float score8) {
        this.score8 = score8;
    }

    public float getScore9() {
        return score9;
    }

    public void setScore9(float score9) {
        this.score9 = score9;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only writer of startTime in this class.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Does not look at items; keep it matched to the list by hand when both are set.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * Only writer of duration; there is no getDuration here.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * Keeps the caller's list itself, so later edits to it show through getPhotos().
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<Notification> getItems() {
        return items;
    }

    /**
     * Stores the list as given and leaves commentCount unchanged.
     */
    public void setItems(List<Notification> items) {
        this.items = items;
    }

    public User getUser() {
        return user;
    }

    /**
     * Replaces the reference only; the previous User object is not altered.
     */
    public void setUser(User user) {
        this.user = user;
    }
}
