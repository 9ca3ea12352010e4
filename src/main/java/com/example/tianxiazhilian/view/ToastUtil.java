/*
 * Static helpers that show messages through one shared Toast with a custom layout, so each call
 * replaces the view on the same Toast. Most overloads end in showToastAt(String, boolean). It
 * inflates R.layout.toast from the Application instance: true gives a long toast near the top
 * centre, and false gives a short toast near the bottom. showCenterToast returns without showing
 * anything, because createToastView yields null for TYPE_CENTER.
 */
package com.example.tianxiazhilian.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.helper.Densityer;

public class ToastUtil {
	private static final int TYPE_CENTER = 1;
	private static final int TYPE_BOTTOM = 0;
	/**
	 * Created lazily by whichever call comes first, and shared by all later calls.
	 */
	private static Toast toast;
	public static void showToast(final String msg){
		showToastAt(msg, false);
	}
	public static void show(String msg) { showToast(msg); }
	public static void show(Context context, String msg) { showToast(context, msg); }
	public static void show(String msg, boolean flag) { showToastAt(msg, flag); }
	public static void show(int id, boolean isLong) { showToastRes(id, isLong); }
	public static void showMessage(String msg) { showToast(msg); }
	public static void showText(String msg) { showToast(msg); }
	public static void showText(Context context, String msg) { showToast(context, msg); }
	public static void showWithContext(Context context, String msg) { showToast(context, msg); }
	/**
	 * The context argument is not used; the Application instance is used instead.
	 */
	public static void showToast(Context context,final String msg){
		showToastAt(msg, false);
	}
	
	/**
	 * The given context is used for inflating, and for creating the toast only if none exists yet.
	 */
	public static void showToastAt(Context context, final String msg, boolean flag) {
		if (toast == null) {
			toast = new Toast(context);
		}
		View v = createToastView(context, TYPE_BOTTOM);
		((TextView) v.findViewById(R.id.tv_toast)).setText(msg);
		toast.setView(v);
		if (flag) {
			toast.setDuration(Toast.LENGTH_LONG);
			// The vertical offset comes from Densityer.dpToPx of 60 for the top placement, and of
			// 55 for the bottom placement in the other branch.
			int y = Densityer.dpToPx(Application.getInstance(), 60.0F);
			
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, y);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
			int y = Densityer.dpToPx(Application.getInstance(), 55.0F);
			toast.setGravity(Gravity.BOTTOM, 0, y);
		}
		toast.show();
	}
	public static void showToastAt(final String msg, boolean topOrbottom) {
		if (toast == null) {
			toast = new Toast(Application.getInstance());
		}
		View v = createToastView(Application.getInstance(), TYPE_BOTTOM);
		((TextView) v.findViewById(R.id.tv_toast)).setText(msg);
		toast.setView(v);
		if (topOrbottom) {
			toast.setDuration(Toast.LENGTH_LONG);
			int y = Densityer.dpToPx(Application.getInstance(), 60.0F);
			
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, y);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
			int y = Densityer.dpToPx(Application.getInstance(), 55.0F);
			toast.setGravity(Gravity.BOTTOM, 0, y);
		}
		toast.show();
	}

	/**
	 * Looks up the string resource first, then shows it like a plain message.
	 */
	public static void showToastRes(int id, boolean isLong) {
		String str =  Application.getInstance().getResources().getString(id);
		showToastAt(str,isLong);
	}
	public static void showCenterToast() {
		if (toast == null) {
			toast = new Toast(Application.getInstance());
		}
		View v = createToastView(Application.getInstance(), TYPE_CENTER);
		if (v == null) {
			return;
		}
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}


	/**
	 * Only TYPE_BOTTOM inflates a view; any other type returns null.
	 */
	private static View createToastView(Context context, int type) {
		View v = null;
		switch (type) {
		case TYPE_BOTTOM:
			v = LayoutInflater.from(context).inflate(R.layout.toast, null);
			break;
		case TYPE_CENTER:
			break;
		}
		return v;
	}

}
