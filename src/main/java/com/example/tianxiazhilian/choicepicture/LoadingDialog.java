/*
 * Builds a centered loading dialog entirely in code, with no layout file: a rounded, translucent
 * black box holding a spinner above one line of white text. The constructors take the text
 * directly or as a string resource. onCreate builds the views when the dialog is first shown.
 * dismissDialog closes it either as a cancel or as a plain dismiss.
 */
package com.example.tianxiazhilian.choicepicture;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加一行提示文字，放在屏幕中间。
 */
public class LoadingDialog extends Dialog {

	private String message;

	public LoadingDialog(Context context, String message) {
		// Both short constructors leave the dialog cancelable by the back key.
		this(context, message, true);
	}

	public LoadingDialog(Context context, int messageResId) {
		this(context, context.getString(messageResId), true);
	}

	/**
	 * cancelable false keeps the dialog up on back and outside touches, until dismiss().
	 */
	public LoadingDialog(Context context, String message, boolean cancelable) {
		super(context);
		this.message = message;
		setCancelable(cancelable);
		// Touches outside never close the dialog, whatever cancelable says.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Context context = getContext();

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		int padding = dp(20);
		box.setPadding(padding, padding, padding, padding);
		box.setMinimumWidth(dp(120));
		GradientDrawable bg = new GradientDrawable();
		// An alpha of 0xCC is 204 of 255, about 80% opaque black.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(dp(8));
		box.setBackgroundDrawable(bg);

		ProgressBar progressBar = new ProgressBar(context);
		box.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = dp(10);
		box.addView(messageView, textParams);

		setContentView(box);
		Window window = getWindow();
		// The window's own background is cleared so only the rounded box shows, not the default
		// dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * Closes the dialog; cancelled true closes it as a cancel, so an OnCancelListener hears it.
	 */
	public void dismissDialog(boolean cancelled) {
		if (cancelled) {
			cancel();
		} else {
			dismiss();
		}
	}

	private int dp(int value) {
		// Converts dp to pixels, rounding to nearest: at density 1.5, dp(8) = (int)(12 + 0.5) =
		// 12, and dp(7) = (int)(10.5 + 0.5) = 11.
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
