// Replaces com.vendor.http.client.HttpClient, a renamed copy of loopj android-async-http's
// com.loopj.android.http.AsyncHttpClient (1.4.3).
package com.vendor.http.client;

public class HttpClient extends com.loopj.android.http.AsyncHttpClient {

    public HttpClient() {
        super();
    }
}
