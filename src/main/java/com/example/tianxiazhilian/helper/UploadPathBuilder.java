/*
 * Each picture goes through one pass. buildUploadName derives the extension and upload name, then
 * asks UploadDbHelper for an earlier finished upload. Otherwise it posts the file with
 * AsyncHttpClient, whose success handler parses the answer, records it through remember and calls
 * the callback. The callback lives in a static field shared by all instances but is captured when
 * an upload starts, so a later constructor does not redirect uploads already in flight.
 */
package com.example.tianxiazhilian.helper;

import android.content.Context;
import android.database.SQLException;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torralia.tianxiazhilian.helper.data.UploadDbHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 上传本地图片到文件服务器，上传成功后把图片地址交给 UploadCallback.onPathReady。
 * 回调由构造方法登记：new UploadPathBuilder(callback) 之后发起的上传都交给这个 callback，
 * 直到再次 new 一个。
 * <p>
 * 上传名为 &lt;种类&gt;_&lt;时间&gt;_&lt;序号&gt;.&lt;扩展名&gt;（种类 0 头像、1 顾问认证材料、2 动态/评论图片），
 * 所以返回地址中扩展名前的最后一位就是序号，调用方据此排列多张图片。
 * 请求：multipart POST UPLOAD_URL，文件字段 "file"（文件名即上传名），另带 name、type、index，
 * 以及与其他接口相同的 user_id（phoneNo）和 token（AUTH）；
 * 应答：{"success":true,"object":{"url":"http://..."}}。
 * <p>
 * 传完的图片记在 UploadDbHelper（upload.db）里：同一个文件（路径和修改时间都相同）再以同一序号上传时，
 * 不再发送，直接把记下的地址交给 callback。
 */
public class UploadPathBuilder {

    public interface UploadCallback {
        void onPathReady(String path);
    }

    private static final String TAG = "UploadPathBuilder";
    public static final String UPLOAD_URL = "https://fileserver.example/ufs/upload/image/head";
    private static final String[] KIND_NAMES = {"head", "material", "photo"};

    /** Receives the URLs of the uploads started from now on. */
    private static UploadCallback currentCallback;

    public UploadPathBuilder(UploadCallback callback) {
        AppLogger.log(TAG, "new", callback);
        currentCallback = callback;
    }

    /**
     * Uploads the picture at localPath as picture number index (0-9) of the given kind. On success
     * the callback registered by the last constructor gets the picture's URL on the calling
     * thread; a failed upload is only logged.
     */
    public static void buildUploadName(String localPath, Context context, int type, final int index) {
        // Read once here; a callback registered after this call does not receive this upload's
        // URL.
        final UploadCallback callback = currentCallback;
        final File file = new File(localPath);
        String extension = "jpg";
        int dot = localPath.lastIndexOf('.');
        // The extension is taken only when the dot follows the last slash and is not the final
        // character: "x.PNG" gives "png", while "/a.b/photo" and "x." keep "jpg".
        if (dot > localPath.lastIndexOf('/') && dot < localPath.length() - 1) {
            extension = localPath.substring(dot + 1).toLowerCase();
        }
        final UploadDbHelper uploads = new UploadDbHelper(context);
        // A database helper is created for each call; a stored URL is used only when the record is
        // marked completed (1).
        String sentUrl = uploads.queryCompleted(file) == 1 ? uploads.queryFileUrl(file) : null;
        // The earlier URL is reused only for the same index, for example index 2 of a jpg needs a
        // URL ending in "_2.jpg"; the same file at another index is sent again.
        if (sentUrl != null && sentUrl.endsWith("_" + index + "." + extension)) {
            AppLogger.log(TAG, "already uploaded", localPath, sentUrl);
            callback.onPathReady(sentUrl);
            return;
        }
        // A type outside 0 to 2 uses the number itself, so type 5 gives a name starting with "5_".
        String kind = type >= 0 && type < KIND_NAMES.length ? KIND_NAMES[type] : String.valueOf(type);
        final String uploadName = kind + "_" + System.currentTimeMillis() + "_" + index + "." + extension;
        AppLogger.log(TAG, "buildUploadName", localPath, uploadName);

        RequestParams params = new RequestParams();
        params.put("name", uploadName);
        params.put("type", String.valueOf(type));
        params.put("index", String.valueOf(index));
        params.put("user_id", SharedPrefsHelper.getString3(context, "phoneNo"));
        params.put("token", SharedPrefsHelper.getString3(context, "AUTH"));
        try {
            // Only "png" gets image/png, and every other extension is sent as image/jpeg. A
            // missing file ends the call with no request and no callback.
            params.put("file", new FileInputStream(file), uploadName,
                    "png".equals(extension) ? "image/png" : "image/jpeg");
        } catch (FileNotFoundException e) {
            AppLogger.log(TAG, "no such file", localPath, e);
            return;
        }
        new AsyncHttpClient().post(UPLOAD_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject result = new JSONObject(content);
                    // optBoolean yields false when "success" is absent, so such an answer counts
                    // as refused.
                    if (!result.optBoolean("success")) {
                        AppLogger.log(TAG, "upload refused", uploadName, content);
                        return;
                    }
                    // A missing "object" or "url" throws JSONException, which the catch below only
                    // logs, so the callback is not called.
                    String url = result.getJSONObject("object").getString("url");
                    remember(uploads, file, url);
                    callback.onPathReady(url);
                } catch (JSONException e) {
                    AppLogger.log(TAG, "bad answer", uploadName, content, e);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                AppLogger.log(TAG, "upload failed", uploadName, content, error);
            }
        });
    }

    /** Records the finished upload of file, replacing an older record at the same path. */
    private static void remember(UploadDbHelper uploads, File file, String url) {
        try {
            // A row is inserted only when none exists yet, so the two updates below always have a
            // row to change.
            if (uploads.queryFileUrl(file) == null) {
                uploads.insertRecord(file, 0);
            }
            uploads.updateFileUrl(file, url);
            uploads.updateCompleted(file, 1);
        } catch (SQLException e) {
            AppLogger.log(TAG, "not recorded", file, e);
        }
    }
}
