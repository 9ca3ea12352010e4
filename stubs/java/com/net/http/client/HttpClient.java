// Replaces com.net.http.client.HttpClient, a renamed copy of loopj android-async-http's
// com.loopj.android.http.AsyncHttpClient (1.4.3). Forwards to the app's one client, com.e.a.a.AsyncHttpClient
// (loopj's own get and post).
package com.net.http.client;

public class HttpClient extends com.e.a.a.AsyncHttpClient {

    public HttpClient() {
        super();
    }
}
