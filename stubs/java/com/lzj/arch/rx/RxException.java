// Replaces com.lzj.arch (private app framework, not on Maven Central): an error delivered to an RxObserver; wraps the original.
package com.lzj.arch.rx;

public class RxException extends Exception {

    public RxException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
