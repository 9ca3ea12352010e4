// Replaces com.e.a.a.RequestParams, the obfuscated loopj android-async-http class
// com.loopj.android.http.RequestParams (1.4.3) under its plain name: the real class, plus the
// obfuscated name a(String, String) = put(String, String). The one parameter class of the app's renamed
// HTTP names: com.e.a.a.g (its obfuscated name) and com.network / com.net ...RequestParams extend it.
package com.e.a.a;

public class RequestParams extends com.loopj.android.http.RequestParams {

    public RequestParams() {
        super();
    }

    /** put(String, String) */
    public void a(String key, String value) {
        put(key, value);
    }
}
