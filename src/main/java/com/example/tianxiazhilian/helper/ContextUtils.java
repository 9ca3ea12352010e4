package com.example.tianxiazhilian.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.example.tianxiazhilian.choicepicture.FileUtils;

import java.io.File;

/**
 * 与运行环境相关的判断：是否正式包、SD 卡是否可用、状态栏高度。
 */
public class ContextUtils {

    /**
     * True for a release build, that is when the application is not marked debuggable.
     */
    public static boolean isReleaseEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates the app's folders on the SD card (cache, image cache and saved images) before
     * pictures are read or written.
     */
    public static void prepareStorage(Context context) {
        FileUtils.getCacheDirectory();
        FileUtils.getCacheSubDirectory("imgs");
        File imageDir = new File(MediaFileHelper.imageDir);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        AppLogger.log("ContextUtils", "prepareStorage", imageDir, imageDir.exists());
    }

    public static int getStatusBarHeight(Activity activity) {
        return Densityer.getStatusBarHeight(activity);
    }
}
