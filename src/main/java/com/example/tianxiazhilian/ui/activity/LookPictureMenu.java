/*
 * Shows a bottom-anchored popup menu for a previewed picture with save, copy and cancel entries,
 * all routed to this class's onClick. showMenuAt replaces any open popup, and dismissMenu both
 * closes it and clears the reference that isMenuShowing checks. Saving downloads the picture at
 * the path set by setPicturePath on a background thread and reports success on the UI thread.
 */
package com.example.tianxiazhilian.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.helper.MediaFileHelper;
import com.example.tianxiazhilian.helper.StringUtils;
import com.example.tianxiazhilian.view.ToastUtil;

/**
 * Long-press menu for a previewed picture
 * 
 */
class LookPictureMenu implements View.OnClickListener{
	private String picturePath;
	private LookPictureActivity activity;

	private PopupWindow menuPopup;

	public LookPictureMenu(LookPictureActivity activity) {
		super();
		this.activity = activity;
	}
	private void showMenu(View parent) {

		View menuView =LayoutInflater.from(activity).inflate(R.layout.longpresspic_select, null);

		menuView.findViewById(R.id.image_savetosd).setOnClickListener(this);
		menuView.findViewById(R.id.image_copy).setOnClickListener(this);
		menuView.findViewById(R.id.image_cancel).setOnClickListener(this);


		// Full width and as tall as its content; focus, outside touchability and a transparent
		// background together let a tap outside the menu close it.
		menuPopup= new PopupWindow(menuView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		menuPopup.setFocusable(true);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setAnimationStyle(R.style.showByDown);
		menuPopup.setBackgroundDrawable(new ColorDrawable(0));
		menuPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuPopup.update();
	}

	public void showMenuAt(int resId) {
		// Closing the previous popup first keeps this class to one open menu at a time.
		dismissMenu();
		showMenu(activity.findViewById(resId));
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public boolean isMenuShowing() {
		return menuPopup == null ? false : menuPopup.isShowing();
	}

	public void dismissMenu() {
		if (menuPopup != null)
			menuPopup.dismiss();
		// Cleared even when already null, so repeated calls are harmless and isMenuShowing reports
		// false afterwards.
		menuPopup = null;
	}

	@Override
	public void onClick(View v) {
		dismissMenu();
		switch (v.getId()) {
		case R.id.image_savetosd://保存至本地
			// The download goes over the network, so it runs off the UI thread.
			final String path = picturePath;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap img = MediaFileHelper.downloadBitmap(path);

					// The file name is six random alphanumeric characters plus .jpg, for example
					// k3Zq9a.jpg; when saving returns false, no message is shown.
					if ( MediaFileHelper.saveBitmap(img,StringUtils.randomAlphanumeric(6)+".jpg")) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show("图片保存成功！");
							}
						});
					}
				}
			}).start();

			break;
		case R.id.image_copy:
			dismissMenu();
			break;
		case R.id.image_cancel:
			dismissMenu();
			break;
		default:
			break;
		}

	}

}
