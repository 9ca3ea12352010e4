package com.example.tianxiazhilian.entity;

import com.example.tianxiazhilian.model.Notification;

/**
 * A comment row under a consulting plan. It is the plan's comment Notification (user, text, reply
 * target) as the plan list builds it; its time is the comment's create date.
 */
public class CommentEntity extends Notification {
    private static final long serialVersionUID = 1L;

    public long getTime() {
        return getCreateDate();
    }
}
