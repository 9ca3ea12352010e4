// Replaces com.lzj.arch (private app framework, not on Maven Central): base of the per-host delegates: holds the services a delegate adds.
package com.lzj.arch.app.delegate;

import java.util.ArrayList;
import java.util.List;

public abstract class Delegate<S> {

    private final List<S> services = new ArrayList<>();

    public void addService(S service) {
        services.add(service);
    }

    /** Called by the host after it is destroyed, so the services do not outlive it. */
    public void clearServices() {
        services.clear();
    }
}
