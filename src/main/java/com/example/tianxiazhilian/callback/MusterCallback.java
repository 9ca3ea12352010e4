/*
 * Single-method callback that hands a selected Muster to its listener.
 */
package com.example.tianxiazhilian.callback;

import com.torralia.tianxiazhilian.helper.data.Muster;

public interface MusterCallback {
	void onMusterSelected(Muster muster);
}
