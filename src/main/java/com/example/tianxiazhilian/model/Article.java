/*
 * Bundles a service card's texts, price, photo URLs, its Settlement shop and its ServiceRecord
 * attachments. Every field is a plain property with a direct getter and setter and no validation.
 * Lists are kept by reference.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;
import java.util.List;
import com.example.tianxiazhilian.entity.ServiceRecord;
import com.example.tianxiazhilian.entity.Settlement;

/**
 * A service (or a news/school card) with its shop, coupons and detail texts.
 */
public class Article implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String, so ids are compared as text, not as numbers.
     */
    private String id;

    private String name;

    private String image;

    private String detail;

    private String description;

    private String notice;

    private String keyword;

    /**
     * Also a String; any number parsing or price formatting is left to callers.
     */
    private String shopPrice;

    /**
     * Holds photo strings in list order; the reference is stored as given, so it may be null.
     */
    private List<String> photoList;

    private Settlement shop;

    /**
     * May be null or empty; nothing here creates a default list.
     */
    private List<ServiceRecord> attachments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public Settlement getShop() {
        return shop;
    }

    public void setShop(Settlement shop) {
        this.shop = shop;
    }

    public List<ServiceRecord> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<ServiceRecord> attachments) {
        this.attachments = attachments;
    }
}
