// Replaces com.net.http.client.HttpCallback, a renamed copy of loopj android-async-http's
// com.loopj.android.http.AsyncHttpResponseHandler (1.4.3); the app's one response handler
// com.e.a.a.AsyncHttpResponseHandler: onSuccess(String) / onFailure(Throwable) on the main thread.
package com.net.http.client;

public class HttpCallback extends com.e.a.a.AsyncHttpResponseHandler {

    public HttpCallback() {
        super();
    }
}
