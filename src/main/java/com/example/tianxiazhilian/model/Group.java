package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * A group/major entry built for the major pickers.
 */
public class Group implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
