// Replaces com.e.a.a.c, the obfuscated loopj android-async-http class
// com.loopj.android.http.AsyncHttpResponseHandler (1.4.3); a(String) = onSuccess, a(Throwable) = onFailure,
// inherited from com.e.a.a.AsyncHttpResponseHandler (same class under its plain name).
package com.e.a.a;

public class c extends AsyncHttpResponseHandler {

    public c() {
        super();
    }
}
