/*
 * Holds a university's record as a bean: many text fields for names, location, descriptions,
 * contact and admission details, fourteen int fields (twelve rankings and two counts), and three
 * lists, one of them of Notification objects. Every method stores or returns exactly one field;
 * nothing is derived, validated or copied. Getters and setters are not always paired, and some
 * getters sit far from their setters, so look up both halves before changing a field.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A university of the school lists and the school detail screen.
 */
public class University implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Has both accessors, with setId placed before getId; nothing checks for null or empty ids.
     */
    private String id;

    private String name;

    private String englishName;

    private String country;

    private String state;

    /**
     * setCity stores it, but no getter in this class returns it, unlike country, state and region.
     */
    private String city;

    private String region;

    /**
     * Read back by getBadge, which sits among the rank getters rather than beside setBadge.
     */
    private String badge;

    /**
     * Only setSummary touches it here; there is no getter in this class.
     */
    private String summary;

    private String abbreviation;

    private String description;

    /**
     * descriptionApply and descriptionMajor each have a setter only, while description has both
     * accessors; the three strings are stored independently.
     */
    private String descriptionApply;

    private String descriptionMajor;

    private String type;

    private String logo;

    private String address;

    private String website;

    /**
     * Setter only, whereas email and website both have getters.
     */
    private String phone;

    private String email;

    private String introduction;

    private String facilities;

    private String admissionInfo;

    private String tuitionInfo;

    private String dormInfo;

    private String history;

    private String motto;

    /**
     * Each of the twelve rank fields is an int that reads 0 until set, so an absent rank and a
     * rank of 0 look the same; nothing here checks range or sign.
     */
    private int rank;

    private int timersRanking;

    private int internationalRank;

    private int worldRank;

    private int categoryRank;

    private int nationalRank;

    /**
     * Counts are plain ints, 0 when unset and stored with no check, so a negative value passes
     * through unchanged.
     */
    private int facultyCount;

    private int studentCount;

    /**
     * This and the next five rank fields are independent of rank and of each other; setting one
     * never updates another.
     */
    private int rankUsnews;

    private int rankEngUni;

    private int rankAusUni;

    private int rankCanZh;

    private int rankCanJc;

    private int rankCanYx;

    /**
     * Held by reference: getCategories returns the very list passed to setCategories, or null if
     * none was set.
     */
    private List<String> categories;

    private List<String> majorNames;

    /**
     * A list of Notification objects rather than strings, with a setter but no getter here;
     * serialization writes each entry and everything it links to.
     */
    private List<Notification> photos;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionApply(String descriptionApply) {
        this.descriptionApply = descriptionApply;
    }

    public void setDescriptionMajor(String descriptionMajor) {
        this.descriptionMajor = descriptionMajor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getFacilities() {
        return facilities;
    }

    public void setFacilities(String facilities) {
        this.facilities = facilities;
    }

    public String getAdmissionInfo() {
        return admissionInfo;
    }

    public void setAdmissionInfo(String admissionInfo) {
        this.admissionInfo = admissionInfo;
    }

    public String getTuitionInfo() {
        return tuitionInfo;
    }

    public void setTuitionInfo(String tuitionInfo) {
        this.tuitionInfo = tuitionInfo;
    }

    public String getDormInfo() {
        return dormInfo;
    }

    public void setDormInfo(String dormInfo) {
        this.dormInfo = dormInfo;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTimersRanking(int timersRanking) {
        this.timersRanking = timersRanking;
    }

    public int getTimersRanking() {
        return timersRanking;
    }

    public String getBadge() {
        return badge;
    }

    /**
     * The getters for rankUsnews, rankEngUni and the three rankCan fields are grouped here, while
     * their setters come further down; keep each pair pointing at the same field when editing.
     */
    public int getRankUsnews() {
        return rankUsnews;
    }

    public int getRankEngUni() {
        return rankEngUni;
    }

    public int getRankCanZh() {
        return rankCanZh;
    }

    public int getRankCanJc() {
        return rankCanJc;
    }

    public int getRankCanYx() {
        return rankCanYx;
    }

    public int getInternationalRank() {
        return internationalRank;
    }

    public void setInternationalRank(int internationalRank) {
        this.internationalRank = internationalRank;
    }

    public int getWorldRank() {
        return worldRank;
    }

    public void setWorldRank(int worldRank) {
        this.worldRank = worldRank;
    }

    public int getCategoryRank() {
        return categoryRank;
    }

    public void setCategoryRank(int categoryRank) {
        this.categoryRank = categoryRank;
    }

    public int getNationalRank() {
        return nationalRank;
    }

    public void setNationalRank(int nationalRank) {
        this.nationalRank = nationalRank;
    }

    public int getFacultyCount() {
        return facultyCount;
    }

    public void setFacultyCount(int facultyCount) {
        this.facultyCount = facultyCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public void setRankUsnews(int rankUsnews) {
        this.rankUsnews = rankUsnews;
    }

    public void setRankEngUni(int rankEngUni) {
        this.rankEngUni = rankEngUni;
    }

    /**
     * Unlike its neighbors, rankAusUni keeps its getter and setter side by side.
     */
    public int getRankAusUni() {
        return rankAusUni;
    }

    public void setRankAusUni(int rankAusUni) {
        this.rankAusUni = rankAusUni;
    }

    public void setRankCanZh(int rankCanZh) {
        this.rankCanZh = rankCanZh;
    }

    public void setRankCanJc(int rankCanJc) {
        this.rankCanJc = rankCanJc;
    }

    public void setRankCanYx(int rankCanYx) {
        this.rankCanYx = rankCanYx;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<String> getMajorNames() {
        return majorNames;
    }

    /**
     * Stores the caller's list itself, so later edits to it show through getMajorNames.
     */
    public void setMajorNames(List<String> majorNames) {
        this.majorNames = majorNames;
    }

    /**
     * Keeps the caller's list as given, with no copy and no null check.
     */
    public void setPhotos(List<Notification> photos) {
        this.photos = photos;
    }
}
