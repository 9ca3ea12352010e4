// Replaces com.vendor.http.client.HttpClient, a renamed copy of loopj android-async-http's
// com.loopj.android.http.AsyncHttpClient (1.4.3); the app's one client com.e.a.a.AsyncHttpClient.
package com.vendor.http.client;

public class HttpClient extends com.e.a.a.AsyncHttpClient {

    public HttpClient() {
        super();
    }
}
