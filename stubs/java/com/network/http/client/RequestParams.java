// Replaces com.network.http.client.RequestParams, a renamed copy of loopj android-async-http's
// com.loopj.android.http.RequestParams (1.4.3); put(String, String) is loopj's own.
package com.network.http.client;

public class RequestParams extends com.loopj.android.http.RequestParams {

    public RequestParams() {
        super();
    }
}
