/*
 * Serializable bean for a shop, holding name, phone, description, logo and a DetailInfo address,
 * each read and written through a plain getter and setter with no checks or defaults.
 */
package com.example.tianxiazhilian.entity;

import java.io.Serializable;

/**
 * The shop that sells a service.
 */
public class Settlement implements Serializable {
    /**
     * Fixed so that serialized copies stay readable while later changes to the fields remain
     * compatible ones.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private String tel;

    private String description;

    private String logo;

    /**
     * Serialized along with this object, so DetailInfo must itself be Serializable or writing a
     * Settlement with a non-null address fails.
     */
    private DetailInfo address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public DetailInfo getAddress() {
        return address;
    }

    public void setAddress(DetailInfo address) {
        this.address = address;
    }
}
