// Replaces com.wujilin.doorbell (activity starter library, not on Maven Central): a door that is tested and told the outcome of a start.
package com.wujilin.doorbell;

public interface Door {

    boolean test();

    void onAllow();

    void onBlock();

    void onComplete();
}
