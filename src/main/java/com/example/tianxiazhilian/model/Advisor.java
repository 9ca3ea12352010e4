/*
 * Holds a name, a phone, a list of Category regions and an enabled flag. Setters store values
 * unchanged, so categories may be null or empty.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A country entry of the country pickers, with its states/regions.
 */
public class Advisor implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String phone;

    /**
     * The list reference is stored and returned as is, so a change made through either side shows
     * in both.
     */
    private List<Category> categories;

    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
