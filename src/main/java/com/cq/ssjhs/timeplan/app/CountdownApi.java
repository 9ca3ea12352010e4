/*
 * Contract for a one-shot delay and a per-second countdown, both as Observables of Long.
 */
package com.cq.ssjhs.timeplan.app;

import io.reactivex.Observable;

public interface CountdownApi {

    Observable<Long> delay(int delay);

    Observable<Long> countdown(int seconds);

}
