// Replaces com.e.a.a.AsyncHttpClient, the obfuscated loopj android-async-http class
// com.loopj.android.http.AsyncHttpClient (1.4.3) under its plain name: the real client, plus the
// obfuscated names a = get(String, RequestParams, AsyncHttpResponseHandler), b = post(...).
// The one client of the app's renamed HTTP names: com.e.a.a.a_2 (its obfuscated name) and the
// com.network / com.net / com.vendor ...HttpClient names extend it.
package com.e.a.a;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    public AsyncHttpClient() {
        super();
    }

    /** get(String, RequestParams, AsyncHttpResponseHandler) */
    public void a(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        get(url, params, responseHandler);
    }

    /** post(String, RequestParams, AsyncHttpResponseHandler) */
    public void b(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        post(url, params, responseHandler);
    }
}
