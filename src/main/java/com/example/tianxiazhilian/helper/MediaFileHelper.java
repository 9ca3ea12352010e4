package com.example.tianxiazhilian.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.example.tianxiazhilian.choicepicture.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片与离线数据文件：
 * 头像裁剪图和保存的图片放在 imageDir（SD 卡上的 sampleapp 目录）；
 * 无网络时使用的接口原文（JSON）按名字存放在缓存目录的 nonetwork 子目录。
 */
public class MediaFileHelper {

    private static final String TAG = "MediaFileHelper";
    private static final String NONETWORK_DIR = "nonetwork";
    private static final int TIMEOUT_MS = 15000;

    /** Saved pictures and the cut head image. */
    public static String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + FileUtils.APP_DIR_NAME;
    /** File name of the cropped head image inside a directory given to saveCutHead. */
    public static String cutHeadFileName = "cut_head.png";

    /**
     * Writes the cropped head as dir/cutHeadFileName (PNG). A null bitmap writes nothing.
     */
    public static void saveCutHead(Bitmap bitmap, String dir) {
        if (bitmap == null) {
            AppLogger.log(TAG, "saveCutHead", "no bitmap");
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        writeBitmap(bitmap, new File(folder, cutHeadFileName), Bitmap.CompressFormat.PNG);
    }

    /**
     * Saves the bitmap as a JPEG named fileName in imageDir; false for a null bitmap or a failed
     * write.
     */
    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(imageDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return writeBitmap(bitmap, new File(folder, fileName), Bitmap.CompressFormat.JPEG);
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            Log.e(TAG, "write " + file, e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Fetches and decodes the image at url on the calling thread; null when it cannot be loaded.
     */
    public static Bitmap downloadBitmap(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AppLogger.log(TAG, "downloadBitmap", url, connection.getResponseCode());
                return null;
            }
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "downloadBitmap " + url, e);
            return null;
        } finally {
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static File nonetworkFile(String name) {
        return new File(FileUtils.getCacheSubDirectory(NONETWORK_DIR), name);
    }

    /**
     * Keeps a server answer (the raw text) under name, replacing an earlier one.
     */
    public static void writeNonetworkFile(String content, String name) {
        if (content == null || StringUtils.isEmpty(name)) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(nonetworkFile(name));
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "writeNonetworkFile " + name, e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The text kept under name, or null when there is none or it cannot be read.
     */
    public static String readNonetworkFile(String name) {
        if (!exists2(name)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(nonetworkFile(name));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readNonetworkFile " + name, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean exists2(String name) {
        return !StringUtils.isEmpty(name) && nonetworkFile(name).isFile();
    }

    /**
     * Deletes every kept server answer.
     */
    public static void clearNonetworkFiles() {
        File[] files = new File(FileUtils.getCacheSubDirectory(NONETWORK_DIR)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
        }
    }
}
