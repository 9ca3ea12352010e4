// Replaces com.e.a.a.a_2, the obfuscated loopj android-async-http class
// com.loopj.android.http.AsyncHttpClient (1.4.3); a(url, params, handler) = get, b(...) = post,
// both inherited from com.e.a.a.AsyncHttpClient (same class under its plain name).
package com.e.a.a;

public class a_2 extends AsyncHttpClient {

    public a_2() {
        super();
    }
}
