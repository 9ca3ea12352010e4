/*
 * Base activity that records whether it is on screen and gives empty default implementations of
 * the result, toggle and muster callbacks, so subclasses override only the ones they use. The
 * visible flag is set true in onCreate and onResume and false in onPause and onStop, and
 * setVisible can also set it directly. Each onPause also refreshes the shared
 * AppConstants.releaseEnabled flag from ContextUtils.
 */
package com.example.tianxiazhilian;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.torralia.tianxiazhilian.helper.data.Muster;
import com.example.tianxiazhilian.callback.MusterCallback;
import com.example.tianxiazhilian.callback.ResultCallback;
import com.example.tianxiazhilian.callback.ToggleCallback;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.ContextUtils;

public class BaseActivity extends Activity implements ResultCallback,ToggleCallback,MusterCallback {

	public interface Callback {
		public void accept(Object values);
	}

	/**
	 * Read through isVisible; lifecycle callbacks and setVisible both write it.
	 */
	private boolean visible;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		visible = true;
	}


	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}


	@Override
	protected void onResume() {
		super.onResume();
		visible = true;


	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppConstants.releaseEnabled = ContextUtils.isReleaseEnabled(this);
		visible = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		visible = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onToggle(boolean selected) {
		
	}
	
	/**
	 * Returns false by default and does nothing with the message; subclasses may override it.
	 */
	public boolean handleMessage(Message msg) {
		return false;
	}


	@Override
	public void onResult(Object result) {
		
	}

	@Override
	public void onMusterSelected(Muster muster) {
		
	}

}
