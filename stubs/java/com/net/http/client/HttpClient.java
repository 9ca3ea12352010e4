// Replaces com.net.http.client.HttpClient, a renamed copy of loopj android-async-http's
// com.loopj.android.http.AsyncHttpClient (1.4.3): the real client (post and get are loopj's own).
package com.net.http.client;

public class HttpClient extends com.loopj.android.http.AsyncHttpClient {

    public HttpClient() {
        super();
    }
}
