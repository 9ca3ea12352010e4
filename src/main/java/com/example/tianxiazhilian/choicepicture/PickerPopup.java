/*
 * A popup built entirely in code slides in at the bottom of the window with three rows: camera,
 * album and cancel. Every tap first dismisses it. The camera row records a fresh JPEG path in the
 * static cameraOutputPath and starts the capture intent with a FileProvider content Uri. The album
 * row starts ImageParentActivity with the returnResult flag. Both results come back to the calling
 * activity's onActivityResult, and cancel only closes the popup.
 */
package com.example.tianxiazhilian.choicepicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

/**
 * 底部弹出的图片来源选择：拍照 / 从相册选择 / 取消。
 * 拍照以请求码 6 启动相机，照片写到 cameraOutputPath；相册以请求码 7 打开 ImageParentActivity，
 * 选中的路径列表在结果的 "result" 里。两者都回到调用页的 onActivityResult。
 */
public class PickerPopup extends PopupWindow implements View.OnClickListener {
	/**
	 * PictureUtils.REQUEST_ALBUM has the same value 7, so album results reach the caller under one
	 * code whichever class started the album screen.
	 */
	public static final int REQUEST_CAMERA = 6;
	public static final int REQUEST_ALBUM = 7;

	/** Path of the last photo the camera was asked to write, or null before the first. */
	public static String cameraOutputPath;

	/**
	 * Used to build the rows, read the screen density and start activities for result, so results
	 * return to this activity.
	 */
	private Activity activity;
	/** Passed to ImageParentActivity as "isres": true returns the pick as a result. */
	private boolean returnResult;
	/**
	 * onClick compares these by identity; the cancel row matches neither branch and only
	 * dismisses.
	 */
	private TextView cameraButton;
	private TextView albumButton;
	private TextView cancelButton;

	public PickerPopup(Activity activity, boolean returnResult) {
		super(activity);
		this.activity = activity;
		this.returnResult = returnResult;

		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xFFEEEEEE);
		// Rows are added in the order camera, album, cancel, so they are children 0, 1 and 2,
		// which the tests click by index. Margins of 0, 1 and 8 dp let the grey background show as
		// a thin divider and a wider gap above cancel.
		cameraButton = addButton(content, "拍照", 0);
		albumButton = addButton(content, "从相册选择", dp(1));
		cancelButton = addButton(content, "取消", dp(8));

		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, together with a non-null background drawable, let a tap
		// outside the popup or the back key dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private TextView addButton(LinearLayout parent, String text, int topMargin) {
		TextView button = new TextView(activity);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xFF333333);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setBackgroundColor(Color.WHITE);
		button.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dp(50));
		params.topMargin = topMargin;
		parent.addView(button, params);
		return button;
	}

	/**
	 * Shows the popup at the bottom of the window that holds the view with this id.
	 */
	public void showAt(int viewId) {
		// The view is only used to reach its window; the popup is placed at the bottom centre of
		// that window, not next to the view.
		showAtLocation((View) activity.findViewById(viewId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void show(int viewId) {
		showAt(viewId);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == cameraButton) {
			openCamera();
		} else if (v == albumButton) {
			Intent intent = new Intent(activity, ImageParentActivity.class);
			intent.putExtra("isres", returnResult);
			activity.startActivityForResult(intent, REQUEST_ALBUM);
		}
	}

	private void openCamera() {
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// files folder is used instead. The result of mkdirs is ignored when the folder already
		// exists.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		// Stored before the camera starts, so PictureUtils.getCameraOutputPath can check it after
		// request 6 returns. Each camera tap overwrites it.
		cameraOutputPath = photo.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// FileProvider.getUriForFile throws unless the app's provider paths cover this folder. The
		// write grant lets the camera app write through the Uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getContentUri(activity, photo));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel. For example, 50 dp at density 2.0 gives (int) 100.5 = 100,
		// and 1 dp at density 1.5 gives (int) 2.0 = 2.
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
