/*
 * Holds an advisor's details as a bean of eight strings, two ints and three string lists, with
 * nothing computed or checked. Every accessor only stores or returns one field, and lists are kept
 * by reference. resume and cases have setters but no getters in this class.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;
import java.util.List;

/**
 * The advisor part of a user.
 */
public class Profile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String company;

    private String address;

    private String city;

    private String remark;

    private String resume;

    private String cases;

    private String businessType;

    /**
     * Primitive, so an unset age reads 0 and cannot be told apart from a real age of 0; no range
     * is enforced.
     */
    private int age;

    /**
     * Same as age: 0 until set, and any int, negative included, is stored as given.
     */
    private int seaYears;

    private List<String> countryList;

    private List<String> tags;

    private List<String> hobbies;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Stores the text with no getter in this class; cases below is handled the same way.
     */
    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setCases(String cases) {
        this.cases = cases;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSeaYears() {
        return seaYears;
    }

    public void setSeaYears(int seaYears) {
        this.seaYears = seaYears;
    }

    public List<String> getCountryList() {
        return countryList;
    }

    /**
     * Keeps the caller's list itself, so later edits to it also change what getCountryList
     * returns; null is stored as given.
     */
    public void setCountryList(List<String> countryList) {
        this.countryList = countryList;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getHobbies() {
        return hobbies;
    }

    public void setHobbies(List<String> hobbies) {
        this.hobbies = hobbies;
    }
}
