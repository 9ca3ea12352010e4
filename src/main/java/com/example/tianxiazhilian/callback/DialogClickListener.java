/*
 * Receives the clicked View for a positive, a negative or a generic button click.
 */
package com.example.tianxiazhilian.callback;

import android.view.View;

public interface DialogClickListener {
	void onPositiveButtonClicked(View v);

	void onNegativeButtonClicked(View v);
	void onButtonClicked(View v);
}
