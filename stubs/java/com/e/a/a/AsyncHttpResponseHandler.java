// Replaces com.e.a.a.AsyncHttpResponseHandler, the obfuscated loopj android-async-http class
// com.loopj.android.http.AsyncHttpResponseHandler (1.4.3) under its plain name: the one response handler of
// the app's renamed HTTP names (com.e.a.a.c, com.network/com.net ...HttpCallback extend it). loopj reads
// the body as a String; every callback is delivered on the main thread (plain loopj would use the
// creating thread's looper, or the worker thread when the handler was made off a looper thread).
// onSuccess(String) and onFailure(Throwable) hand on to the obfuscated names a(String) and a(Throwable),
// so callers may override either pair.
package com.e.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    public AsyncHttpResponseHandler() {
        super();
    }

    @Override
    protected void sendMessage(final Message msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleMessage(msg);
            }
        });
    }

    @Override
    public void onSuccess(String content) {
        a(content);
    }

    @Deprecated
    @Override
    public void onFailure(Throwable error) {
        a(error);
    }

    /** onSuccess(String); does nothing unless overridden, like loopj's. */
    public void a(String content) {
    }

    /** onFailure(Throwable); does nothing unless overridden, like loopj's. */
    @Deprecated
    public void a(Throwable error) {
    }
}
