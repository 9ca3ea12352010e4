package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * A country row of the service-country picker: the country and whether it is ticked. The ticked rows
 * are returned to the caller as a list.
 */
public class AdvisorHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private Advisor advisor;

    /** True while the row is unticked (ServiceCountry ticks a row by clearing it). */
    public boolean enabled = true;

    public Advisor getAdvisor() {
        return advisor;
    }

    public void setAdvisor(Advisor advisor) {
        this.advisor = advisor;
    }
}
