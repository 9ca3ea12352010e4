/*
 * Single-method callback that passes an untyped result object, which the receiver must cast.
 */
package com.example.tianxiazhilian.callback;

public interface ResultCallback {
	void onResult(Object result);
}
