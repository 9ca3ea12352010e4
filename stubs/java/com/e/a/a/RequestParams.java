// Replaces com.e.a.a.RequestParams, the obfuscated loopj android-async-http class
// com.loopj.android.http.RequestParams (1.4.3) under its plain name: the real class, plus the
// obfuscated name a(String, String) = put(String, String). com.e.a.a.g (its obfuscated name) extends this.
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
