// Replaces com.net.http.client.RequestParams, a renamed copy of loopj android-async-http's
// com.loopj.android.http.RequestParams (1.4.3); the app's one parameter class com.e.a.a.RequestParams
// (loopj's own put(String, String)).
package com.net.http.client;

public class RequestParams extends com.e.a.a.RequestParams {

    public RequestParams() {
        super();
    }
}
