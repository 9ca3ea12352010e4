/*
 * Stores one coupon's fields; status, serviceId and createTime can be set but have no getters
 * here. faceValue, price and deadline are primitive longs that read 0 when never set.
 */
package com.example.tianxiazhilian.entity;

import java.io.Serializable;

/**
 * A coupon of a service.
 */
public class ServiceRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String type;

    private String status;

    private String description;

    private String serviceId;

    /**
     * Boxed, so it can be null, unlike the long fields below.
     */
    private Long createTime;

    private long faceValue;

    private long price;

    private long deadline;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public long getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(long faceValue) {
        this.faceValue = faceValue;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
