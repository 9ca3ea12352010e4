package com.app.events;

import java.io.Serializable;

/**
 * The content carried by a MessageEvent. It is Serializable because MessageEvent (an EventObject)
 * keeps it in a serialized field.
 */
public interface MessageBody extends Serializable {
}
