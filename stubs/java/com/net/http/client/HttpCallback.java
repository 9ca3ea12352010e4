// Replaces com.net.http.client.HttpCallback, a renamed copy of loopj android-async-http's
// com.loopj.android.http.AsyncHttpResponseHandler (1.4.3); onSuccess(String) and onFailure(Throwable)
// are loopj's own (body as String, delivered on the looper that created the callback).
package com.net.http.client;

public class HttpCallback extends com.loopj.android.http.AsyncHttpResponseHandler {

    public HttpCallback() {
        super();
    }
}
