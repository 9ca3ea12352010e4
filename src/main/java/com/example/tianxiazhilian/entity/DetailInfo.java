/*
 * Holds a province, city, town and detail line as unchecked strings with plain getters and
 * setters, so any part may be null, and the whole address can be serialized.
 */
package com.example.tianxiazhilian.entity;

import java.io.Serializable;

/**
 * A postal address in four parts.
 */
public class DetailInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String province;

    private String city;

    private String town;

    private String detail;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
