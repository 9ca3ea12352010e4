package com.example.tianxiazhilian.entity;

import java.io.Serializable;

/**
 * A major row of the major picker.
 */
public class MajorEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
