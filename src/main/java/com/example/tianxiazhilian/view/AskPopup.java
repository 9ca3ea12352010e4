/*
 * Shows a full-width menu popup at the bottom of the screen with a cancel entry and three entries,
 * each of which opens a different help activity. showPopup first dismisses any earlier popup and
 * then builds a new one, so only one is on screen at a time. onClick closes the popup before it
 * starts the chosen activity from the stored Activity. The class extends PopupWindow, but the
 * window actually shown is the separate popup field, and isShowing reports on that field.
 */
package com.example.tianxiazhilian.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.ui.activity.LiuXueHelp;
import com.example.tianxiazhilian.ui.activity.YiMinHelp;
import com.example.tianxiazhilian.ui.activity.YouXueHelp;

public class AskPopup extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	/**
	 * The window actually on screen, or null when none is shown; isShowing and dismissPopup both
	 * read it.
	 */
	private PopupWindow popup;
	public AskPopup(Activity get) {
		activity=get;
	}

	public void show(View parent) { showPopup(parent); }

	/**
	 * 显示菜单
	 */
	public void showPopup(View parent) {
		Log.d("smss", "showWindow");
		dismissPopup();
		View contentView = LayoutInflater.from(activity).inflate(R.layout.customprogram_pop, null);
		contentView.findViewById(R.id.pop_cancle).setOnClickListener(this);
		contentView.findViewById(R.id.pop_liuxue).setOnClickListener(this);
		contentView.findViewById(R.id.pop_yimin).setOnClickListener(this);
		contentView.findViewById(R.id.pop_youxue).setOnClickListener(this);
		popup = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.showByDown);
		// This second background call replaces the BitmapDrawable set above, so the popup keeps a
		// fully transparent background.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.showAtLocation(parent,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popup.update();
	}
	
	/**
	 * 判断是否弹出
	 */
	@Override
	public boolean isShowing() {
		return popup == null ? false : popup.isShowing();
	}


	/**
	 * 弹出box消失
	 */
	public void dismissPopup() {
		if (popup != null) {
			popup.dismiss();
		}
		// Nulled even if it was already null, so isShowing returns false after any dismiss.
		popup = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_cancle:
			dismissPopup();
			break;
		case R.id.pop_yimin:
			// Each entry closes the menu first, so the menu is gone when the user returns from the
			// help screen.
			dismissPopup();
			activity.startActivity(new Intent(activity, YiMinHelp.class));
			break;
		case R.id.pop_youxue:
			dismissPopup();
			activity.startActivity(new Intent(activity, YouXueHelp.class));
			break;
		case R.id.pop_liuxue:
			dismissPopup();
			activity.startActivity(new Intent(activity, LiuXueHelp.class));
			break;
		default:
			break;
		}
	}
	

	

}
