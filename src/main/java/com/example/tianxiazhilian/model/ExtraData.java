package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * One picked entry (country or company) returned in a list by a picker screen.
 */
public class ExtraData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String payload;
}
