/*
 * Model holding two boolean flags, enabled and locked. Both start false and are read and written
 * through getters and setters.
 */
package com.cq.ssjhs.timeplan.chase;

import com.lzj.arch.core.Model;

public class ChaseState extends Model {

    private boolean enabled = false;

    private boolean locked = false;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
