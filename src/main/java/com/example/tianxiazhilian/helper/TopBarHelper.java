package com.example.tianxiazhilian.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cq.ssjhs.R;

import java.lang.ref.WeakReference;

/**
 * Fills the title bar of the current page: the title text (R.id.tv_top_title), the left button
 * (R.id.btn_top_left) and the right button (R.id.btn_top_right). setTitle/init choose the page;
 * the button setters then work on that page's bar, so they are called after setTitle.
 */
public class TopBarHelper {

	private static TopBarHelper instance;

	/** Root of the page whose bar is being filled; weak so a finished activity can go. */
	private WeakReference<View> rootRef;

	private TopBarHelper() {
	}

	public static synchronized TopBarHelper getInstance() {
		if (instance == null) {
			instance = new TopBarHelper();
		}
		return instance;
	}

	/**
	 * Same as setTitle(activity, title, bgResId).
	 */
	public void init(Activity activity, String title, int bgResId) {
		setTitle(activity, title, bgResId);
	}

	/**
	 * bgResId is a background resource for the bar; 0 keeps the one the layout gives it.
	 */
	public void setTitle(Activity activity, String title, int bgResId) {
		setTitle(activity.getWindow().getDecorView(), title, bgResId);
	}

	public void setTitle(Activity activity, int titleResId, int bgResId) {
		setTitle(activity, activity.getString(titleResId), bgResId);
	}

	/**
	 * For a fragment: root is the fragment's own view, which holds the bar.
	 */
	public void setTitle(View root, String title, int bgResId) {
		rootRef = new WeakReference<View>(root);
		TextView titleView = (TextView) root.findViewById(R.id.tv_top_title);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		if (bgResId != 0) {
			((View) titleView.getParent()).setBackgroundResource(bgResId);
		}
	}

	/**
	 * Shows the left button with text and an icon on its left (either may be empty/null).
	 * bgResId is a background resource for the button; 0 keeps the layout's.
	 */
	public Button setLeftButton(String text, Drawable icon, int bgResId) {
		return fillButton(R.id.btn_top_left, text, icon, bgResId);
	}

	public Button setRightButton(String text, Drawable icon, int bgResId) {
		return fillButton(R.id.btn_top_right, text, icon, bgResId);
	}

	public Button setRightButton(String text) {
		return setRightButton(text, null, 0);
	}

	/**
	 * The right button with text only.
	 */
	public Button setRightTextButton(String text) {
		return setRightButton(text, null, 0);
	}

	private Button fillButton(int id, String text, Drawable icon, int bgResId) {
		Button button = (Button) rootRef.get().findViewById(id);
		button.setText(text);
		button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		if (bgResId != 0) {
			button.setBackgroundResource(bgResId);
		}
		button.setVisibility(View.VISIBLE);
		return button;
	}
}
