/*
 * Defines a single callback for reporting a state change as an integer type with a network-active
 * flag.
 */
package com.example.tianxiazhilian.receiver;

public interface StateListener {

    public void onStateChanged(int type, boolean activeNetwork);

}
