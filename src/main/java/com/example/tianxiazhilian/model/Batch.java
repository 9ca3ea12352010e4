/*
 * Holds a single label string, stored and returned unchanged.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * An organization label in the organization pickers.
 */
public class Batch implements Serializable {
    private static final long serialVersionUID = 1L;

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
