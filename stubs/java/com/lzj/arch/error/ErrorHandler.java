// Replaces com.lzj.arch (private app framework, not on Maven Central): RxJava error consumer that logs the error instead of crashing.
package com.lzj.arch.error;

import android.util.Log;

import io.reactivex.functions.Consumer;

public class ErrorHandler<T extends Throwable> implements Consumer<T> {

    @Override
    public void accept(T error) {
        Log.w("ErrorHandler", "Undelivered error", error);
    }
}
