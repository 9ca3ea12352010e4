package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * A post/question category (or a service type).
 */
public class Subject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String fatherId;

    /** Selection state of the service type buttons. */
    public boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFatherId() {
        return fatherId;
    }

    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }
}
