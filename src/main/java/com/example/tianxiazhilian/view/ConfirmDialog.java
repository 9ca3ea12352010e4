/*
 * Wraps a KyDialogView as the whole content of a title-less Dialog. The transparent window
 * background leaves only the view's rounded white card visible. The setters forward to the view,
 * and each button colour setter applies one colour to both the normal and the pressed text. An
 * optional width in dp is converted to pixels and written to the window attributes both when it is
 * set and again in show().
 */
package com.example.tianxiazhilian.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 确认对话框：标题、消息和“取消/确定”两个按钮，内容是一个 KyDialogView。
 * 按钮的点击只交给调用者的 listener，关不关对话框由它决定。
 */
public class ConfirmDialog extends Dialog {

	private KyDialogView dialogView;
	/** Width in dp; 0 lets the content choose. */
	private int widthDp;

	public ConfirmDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView = new KyDialogView(context);
		setContentView(dialogView);
		// Transparent, so no window background shows around the card's rounded corners.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void setTitle(CharSequence title) {
		// Routes Dialog's title into the view's title row; null or empty text hides that row.
		dialogView.setTitle(title == null ? null : title.toString());
	}

	public void setMessage(String message) {
		dialogView.setMessage(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		dialogView.setPositiveButton(text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		dialogView.setNegativeButton(text, listener);
	}

	public void setPositiveButtonColor(int color) {
		dialogView.setPositiveNormalTextColor(color);
		dialogView.setPositivePressedTextColor(color);
	}

	public void setNegativeButtonColor(int color) {
		dialogView.setNegativeNormalTextColor(color);
		dialogView.setNegativePressedTextColor(color);
	}

	/**
	 * Width of the dialog in dp.
	 */
	public void setWidth(int widthDp) {
		this.widthDp = widthDp;
		applyWidth();
	}

	@Override
	public void show() {
		super.show();
		// Applied again once the dialog is showing, so a width set before show() also reaches the
		// window.
		applyWidth();
	}

	private void applyWidth() {
		// Zero or a negative width leaves the window width unchanged.
		if (widthDp <= 0) {
			return;
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Converts dp to pixels with rounding: 301 dp at density 1.5 is 451.5, plus 0.5 gives 452.
		params.width = (int) (widthDp * getContext().getResources().getDisplayMetrics().density + 0.5f);
		getWindow().setAttributes(params);
	}
}
