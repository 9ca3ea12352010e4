/*
 * Holds three strings (content, name and location), each stored and returned unchanged. Any field
 * may be null until its setter runs.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * A circle group entry of the group lists.
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;

    private String name;

    private String location;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
