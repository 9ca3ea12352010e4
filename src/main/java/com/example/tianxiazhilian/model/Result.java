package com.example.tianxiazhilian.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A server reply read with Gson: {"success": ..., "object": ...}. The value is the reply's "object".
 */
public class Result<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean success;

    @SerializedName("object")
    private T value;

    public boolean isSuccess() {
        return success;
    }

    public T getValue() {
        return value;
    }
}
