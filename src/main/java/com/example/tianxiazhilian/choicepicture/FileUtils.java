package com.example.tianxiazhilian.choicepicture;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.cq.ssjhs.timeplan.Application;

import java.io.File;
import java.io.IOException;

/**
 * 应用在 SD 卡上的缓存目录：&lt;SD 卡&gt;/sampleapp/cache，以及其中的子目录和文件。
 * 目录在取用时创建。
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    /** The app's folder on the SD card; WriteInformationActivity keeps its cut head there too. */
    public static final String APP_DIR_NAME = "sampleapp";
    private static final String CACHE_DIR_NAME = "cache";

    public static String getCacheDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR_NAME + File.separator + CACHE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCacheSubDirectory(String name) {
        File dir = new File(getCacheDirectory(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The file of that name in the cache directory; the file itself is not created.
     */
    public static File getCacheFileWithoutCreate(String name) {
        return new File(getCacheDirectory(), name);
    }

    /**
     * The file of that name in the cache directory, created empty when it does not exist yet.
     */
    public static File getCacheFile(String name) {
        File file = getCacheFileWithoutCreate(name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "createNewFile " + file, e);
            }
        }
        return file;
    }

    /**
     * A content: Uri for the path that other apps can be granted, or null when the path is empty or
     * no such file exists.
     */
    public static Uri getUriIfExists(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? getContentUri(Application.getInstance(), file) : null;
    }

    /** The content: Uri that the app's FileProvider (res/xml/file_paths) serves the file under. */
    public static Uri getContentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
