/*
 * Holds one text label and a selected flag, which starts false and changes only through
 * setSelected; the boolean getter is named getSelected, not isSelected.
 */
package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * A selectable label of the category picker.
 */
public class Option implements Serializable {
    private static final long serialVersionUID = 1L;

    private String label;

    private boolean selected;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
