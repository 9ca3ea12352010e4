/*
 * Holds one int value, set at construction and read back through getValue.
 */
package com.cq.ssjhs.timeplan.chase;

public class ChaseCounter {

    private int value = 0;

    public ChaseCounter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
