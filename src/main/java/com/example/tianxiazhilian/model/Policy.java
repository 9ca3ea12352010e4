/*
 * Carries only a country id string for a policy article, with one getter and setter pair and no
 * other state.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * A policy article shown as HTML.
 */
public class Policy implements Serializable {
    private static final long serialVersionUID = 1L;

    private String countryId;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
