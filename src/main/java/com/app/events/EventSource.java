package com.app.events;

/**
 * An object that can be the source of a MessageEvent.
 */
public interface EventSource {
}
