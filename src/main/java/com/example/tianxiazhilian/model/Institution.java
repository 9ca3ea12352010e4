package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * One picked organization returned in a list by a picker screen.
 */
public class Institution implements Serializable {
    private static final long serialVersionUID = 1L;

    public String payload;
}
