// Replaces com.lzj.arch (private app framework, not on Maven Central): marks a subscriber that also receives sticky events when registered.
package com.lzj.arch.bus;

public interface StickySubscriber {
}
