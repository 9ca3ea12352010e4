package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * The current user's advisor application, shown on the certification screen.
 */
public class ApplyAdvisor implements Serializable {
    private static final long serialVersionUID = 1L;

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
