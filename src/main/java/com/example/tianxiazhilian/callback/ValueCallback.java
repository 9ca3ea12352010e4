/*
 * Single-method callback that passes an untyped value object, which the receiver must cast.
 */
package com.example.tianxiazhilian.callback;

public interface ValueCallback {
	void onValue(Object value);
}
