/*
 * Holds one string, father, with a plain getter and setter and no checks.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * A state/region of a country entry.
 */
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    private String father;

    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }
}
