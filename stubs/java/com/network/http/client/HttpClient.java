// Replaces com.network.http.client.HttpClient, a renamed copy of loopj android-async-http's
// com.loopj.android.http.AsyncHttpClient (1.4.3): the real client (post and get are loopj's own).
package com.network.http.client;

public class HttpClient extends com.loopj.android.http.AsyncHttpClient {

    public HttpClient() {
        super();
    }

    /** Sends a GET request, as get(String, RequestParams, AsyncHttpResponseHandler). */
    public void request(String url, RequestParams params, HttpCallback callback) {
        get(url, params, callback);
    }
}
