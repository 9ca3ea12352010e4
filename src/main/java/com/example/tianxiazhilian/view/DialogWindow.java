/*
 * Shows an alert-style dialog by adding a full-screen, semi-transparent black LinearLayout
 * straight to the WindowManager, with the KyDialogView centred inside it. Every title, message,
 * button, colour and padding setter forwards to that single KyDialogView, which is built in the
 * constructor and reused across shows. showDialog first removes any earlier container.
 * dismissDialog removes the container from the window and detaches the dialog view so it can be
 * added again. The container closes on the back key and on any touch release it receives.
 */
package com.example.tianxiazhilian.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 自定义的alert dialog 效果
 */
public class DialogWindow {

	private Context context;
	/** 背景透明度 */
	private int alpha = 150;
	private KyDialogView dialogView;
	/**
	 * The container currently attached to the window, or null when the dialog is hidden.
	 */
	private com.example.tianxiazhilian.view.DialogWindow.DialogContainer commentWindow;

	public DialogWindow(Context context) {
		this.context = context;
		dialogView = new KyDialogView(context);
	}

	public void showDialog() {
		dismissDialog();
		commentWindow = new DialogContainer(context);
		commentWindow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		commentWindow.setGravity(Gravity.CENTER);
		commentWindow.setBackgroundColor(Color.BLACK);
		// setBackgroundColor leaves a colour drawable as the background, and this applies the
		// alpha to it.
		commentWindow.getBackground().setAlpha(alpha);
		commentWindow.addView(dialogView);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// An RGBA_8888 format lets the translucent backdrop blend with what lies beneath.
		wmParams.format = PixelFormat.RGBA_8888;
		wm.addView(commentWindow, wmParams);
	}

	public void dismissDialog() {
		if (commentWindow != null) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// The window view is removed first. Then dialogView is detached from the container,
			// because adding a view that still has a parent throws IllegalStateException on the
			// next showDialog.
			wm.removeView(commentWindow);
			commentWindow.removeView(dialogView);
			commentWindow = null;
		}
	}

	public void setTitle(String title) {
		dialogView.setTitle(title);
	}

	public void setMessage(String msg) {
		dialogView.setMessage(msg);
	}

	/**
	 * 添加确定按钮
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		dialogView.setPositiveButton(text, listener);
	}

	/**
	 * 添加取消按钮
	 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		dialogView.setNegativeButton(text, listener);
	}

	public void setPositiveListener(View.OnClickListener listener) {
		dialogView.setPositiveListener(listener);
	}

	public void setNegativeListener(View.OnClickListener listener) {
		dialogView.setNegativeListener(listener);
	}

	public void setTitleTextSize(int sp) {
		dialogView.setTitleTextSize(sp);
	}

	public void setMessageTextSize(int sp) {
		dialogView.setMessageTextSize(sp);
	}

	public void setButtonTextSize(int sp) {
		dialogView.setButtonTextSize(sp);
	}

	public void setTitleTextColor(int titleTextColor) {
		dialogView.setTitleTextColor(titleTextColor);
	}

	public void setMessageTextColor(int messageTextColor) {
		dialogView.setMessageTextColor(messageTextColor);
	}

	public void setNegativeNormalTextColor(int negativeNormalTextColor) {
		dialogView.setNegativeNormalTextColor(negativeNormalTextColor);

	}

	public void setNegativePressedTextColor(int negativePressedTextColor) {
		dialogView.setNegativePressedTextColor(negativePressedTextColor);
	}

	public void setPositiveNormalTextColor(int positiveNormalTextColor) {
		dialogView.setPositiveNormalTextColor(positiveNormalTextColor);
	}

	public void setPositivePressedTextColor(int positivePressedTextColor) {
		dialogView.setPositivePressedTextColor(positivePressedTextColor);
	}

	public void setNegativePressedBgColor(int negativePressedBgColor) {
		dialogView.setNegativePressedBgColor(negativePressedBgColor);
	}

	public void setPositivePressedBgColor(int positivePressedBgColor) {
		dialogView.setPositivePressedBgColor(positivePressedBgColor);
	}

	public void setCornerRadius(int cornerRadius) {
		dialogView.setCornerRadius(cornerRadius);
	}

	public void setSeparateLineWidth(int separateLineWidth) {
		dialogView.setSeparateLineWidth(separateLineWidth);
	}

	public void setMessagePadding(int left, int top, int right, int bottom) {
		dialogView.setMessagePadding(left, top, right, bottom);
	}

	public int getMessagePaddingLeft() {
		return dialogView.getMessagePaddingLeft();
	}

	public void setMessagePaddingLeft(int messagePaddingLeft) {
		dialogView.setMessagePaddingLeft(messagePaddingLeft);
	}

	public int getMessagePaddingTop() {
		return dialogView.getMessagePaddingTop();
	}

	public void setMessagePaddingTop(int messagePaddingTop) {
		dialogView.setMessagePaddingTop(messagePaddingTop);
	}

	public int getMessagePaddingRight() {
		return dialogView.getMessagePaddingRight();
	}

	public void setMessagePaddingRight(int messagePaddingRight) {
		dialogView.setMessagePaddingRight(messagePaddingRight);
	}

	public int getMessagePaddingBottom() {
		return dialogView.getMessagePaddingBottom();
	}

	public void setMessagePaddingBottom(int messagePaddingBottom) {
		dialogView.setMessagePaddingBottom(messagePaddingBottom);
	}

	/**
	 * Takes effect only on the next showDialog, since the current backdrop already has its alpha
	 * applied.
	 */
	public void setAlpha2(int alpha) {
		this.alpha = alpha;
	}



	private class DialogContainer extends LinearLayout {

		public DialogContainer(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		};

		// 响应返回键
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// dispatchKeyEvent runs for both key down and key up. The second dismissDialog does
			// nothing because commentWindow is already null.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismissDialog();
			}
			return super.dispatchKeyEvent(event);
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dismissDialog();
			}
			// Consuming every touch stops events from reaching views behind the dialog. A release
			// on the container closes it.
			return true;
		}
	}
}
