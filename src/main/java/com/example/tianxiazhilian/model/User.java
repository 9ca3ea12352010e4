/*
 * Holds a user's account and display data as a bean, with an optional nested Profile for the
 * advisor side. Most fields have a getter and a setter that only store and return. userType,
 * username and rongcloudToken have getters only, so within this class they can be filled only by
 * field-level deserialization such as Gson or Java serialization.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * A user (or advisor) as the screens fill it from JSON; the account screens also get it from Gson inside
 * {@link Result}.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String phone;

    private String name;

    /**
     * Separate from avatar; setting one leaves the other unchanged.
     */
    private String image;

    private String password;

    private String sex;

    private String description;

    private String city;

    private String avatar;

    /**
     * Separate from name and username; the three strings are never synced.
     */
    private String nickname;

    /**
     * Null until set, so callers must check it before reading advisor data through it.
     */
    private Profile profile;

    /**
     * Primitive, so it reads 0 when the source data omits it; with no setter, only deserialization
     * can change it.
     */
    private int userType;

    /**
     * Getter only; it stays null when the data lacks it and is not tied to name or nickname.
     */
    private String username;

    /**
     * Getter only; it stays null when the data lacks it.
     */
    private String rongcloudToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public int getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getRongcloudToken() {
        return rongcloudToken;
    }
}
