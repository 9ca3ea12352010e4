package com.example.tianxiazhilian.entity;

import java.io.Serializable;

/**
 * A group row of the group picker.
 */
public class GroupEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
