// Replaces com.e.a.a.AsyncHttpResponseHandler, the obfuscated loopj android-async-http class
// com.loopj.android.http.AsyncHttpResponseHandler (1.4.3) under its plain name. loopj delivers the body
// as a String on the thread (looper) that created the handler; onSuccess(String) and onFailure(Throwable)
// hand it on to the obfuscated names a(String) and a(Throwable), so callers may override either pair.
// com.e.a.a.c (its obfuscated name) extends this.
package com.e.a.a;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    public AsyncHttpResponseHandler() {
        super();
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
