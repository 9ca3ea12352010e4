// Replaces com.lzj.arch (private app framework, not on Maven Central): an Observer whose errors arrive wrapped in onFailure(RxException).
package com.lzj.arch.rx;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxObserver<T> implements Observer<T> {

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onError(Throwable e) {
        disposable = null;
        onFailure(e instanceof RxException ? (RxException) e : new RxException(e));
    }

    @Override
    public void onComplete() {
        disposable = null;
    }

    protected void onFailure(RxException e) {
        Log.w("RxObserver", "Request failed", e);
    }
}
