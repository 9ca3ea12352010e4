/*
 * Single-method callback that reports a checked or unchecked state as a boolean.
 */
package com.example.tianxiazhilian.callback;

public interface ToggleCallback {
	void onToggle(boolean isChecked);
}
