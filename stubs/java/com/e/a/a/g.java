// Replaces com.e.a.a.g, the obfuscated loopj android-async-http class
// com.loopj.android.http.RequestParams (1.4.3); a(key, value) = put, inherited from
// com.e.a.a.RequestParams (same class under its plain name).
package com.e.a.a;

public class g extends RequestParams {

    public g() {
        super();
    }
}
