/*
 * Wraps a KyDialogView in a plain Dialog with no title bar, and each button hands the clicked view
 * to the listener. The title and content setters forward text into that view.
 */
package com.example.tianxiazhilian.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.example.tianxiazhilian.callback.DialogClickListener;
import com.example.tianxiazhilian.view.KyDialogView;

/**
 * 询问对话框：标题、内容和“取消/确定”。
 * 确定交给 listener.onPositiveButtonClicked，取消交给 onNegativeButtonClicked；关闭由调用者决定。
 */
public class LoadSuccessDialog extends Dialog {

	private KyDialogView dialogView;

	/**
	 * listener is used on every click without a null check, so it must be non-null.
	 */
	public LoadSuccessDialog(Context context, final DialogClickListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView = new KyDialogView(context);
		dialogView.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNegativeButtonClicked(v);
			}
		});
		dialogView.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPositiveButtonClicked(v);
			}
		});
		setContentView(dialogView);
		// A transparent window background removes the dialog's default frame, leaving only the
		// view's own drawing.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overridden because the window's title bar is turned off; the text goes into the view
		// instead, and null passes through as null.
		dialogView.setTitle(title == null ? null : title.toString());
	}

	public void setContent(String content) {
		dialogView.setMessage(content);
	}
}
