package com.example.tianxiazhilian.entity;

import java.io.Serializable;
import com.example.tianxiazhilian.model.User;

/**
 * A comment row under a consulting plan.
 */
public class CommentEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private User user;

    private long time;

    private String content;

    public User getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
