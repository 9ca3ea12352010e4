// Replaces com.lzj.arch (private app framework, not on Maven Central): an Observer whose errors arrive wrapped in onFailure(RxException).
package com.lzj.arch.rx;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxObserver<T> implements Observer<T> {

    /** No caller disposes a subscription, so the Disposable is not kept. */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e instanceof RxException ? (RxException) e : new RxException(e));
    }

    /** The callers act on onNext and onFailure only. */
    @Override
    public void onComplete() {
    }

    protected void onFailure(RxException e) {
        Log.w("RxObserver", "Request failed", e);
    }
}
