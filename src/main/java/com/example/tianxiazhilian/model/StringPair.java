package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * A city of the city picker: its name (key) and its pinyin (value), which gives the index letter.
 */
public class StringPair implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;

    private String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
