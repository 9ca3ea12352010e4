// Replaces com.lzj.arch (private app framework, not on Maven Central): posted on the bus when the connectivity changes.
package com.lzj.arch.network;

public class NetworkEvent {

    private final boolean offline;

    public NetworkEvent(boolean offline) {
        this.offline = offline;
    }

    public boolean isOffline() {
        return offline;
    }
}
