/*
 * Wraps a MessageBody in a java.util.EventObject; the constructor is private, so instances come
 * only from the two package-private factories, which build identical events.
 */
package com.app.events;

import java.util.EventObject;

public final class MessageEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final MessageBody body;

    private MessageEvent(Object source, MessageBody body) {
        super(source);
        // Rejecting null here means getBody never returns null.
        if (body == null)
            throw new IllegalArgumentException("message body may not be null");
        this.body = body;
    }

    static MessageEvent create(EventSource source, MessageBody body) {
        return new MessageEvent(source, body);
    }

    static MessageEvent createCopy(EventSource source, MessageBody body) {
        return new MessageEvent(source, body);
    }

    public MessageBody getBody() {
        return body;
    }

}
