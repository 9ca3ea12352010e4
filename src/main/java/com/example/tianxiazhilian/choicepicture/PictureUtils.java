package com.example.tianxiazhilian.choicepicture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片选择与裁剪：相册（请求码 7）、裁剪（请求码 8），以及拍照（PickerPopup，请求码 6）后的照片路径。
 */
public class PictureUtils {

    public static final int REQUEST_ALBUM = 7;
    public static final int REQUEST_CROP = 8;
    /** Side of the square that cropImage asks for, in pixels. */
    private static final int CROP_SIZE = 300;

    /**
     * The photo the camera wrote for the last PickerPopup "拍照", or null when there is none (the
     * camera was cancelled or never opened).
     */
    public static String getCameraOutputPath() {
        String path = PickerPopup.cameraOutputPath;
        if (path == null) {
            return null;
        }
        File photo = new File(path);
        return photo.exists() && photo.length() > 0 ? path : null;
    }

    /**
     * Opens the system crop screen for a square crop of uri. The crop is written back to the same
     * uri, which the callers read after request code 8 returns.
     */
    public static void cropImage(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Opens the album picker (ImageParentActivity) for at most maxCount pictures. With
     * returnResult the picked paths come back to onActivityResult (request code 7) under
     * "result"; otherwise they are broadcast as ImageParentActivity.ACTION_DATA ("action.data").
     */
    public static void openImagePicker(Activity activity, boolean returnResult, int maxCount) {
        Intent intent = new Intent(activity, ImageParentActivity.class);
        intent.putExtra("isres", returnResult);
        intent.putExtra("count", maxCount);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }
}
