// Replaces com.lzj.arch (private app framework, not on Maven Central): a named statistics event.
package com.lzj.arch.stat;

public class StatEvent {

    private final String name;

    public StatEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
