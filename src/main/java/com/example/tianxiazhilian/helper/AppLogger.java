package com.example.tianxiazhilian.helper;

import android.util.Log;

/**
 * 调试日志：log(this 或 TAG, 值...)，各值用 ", " 连接后以 Log.d 输出。
 * AppConstants.releaseEnabled 为 true（正式包）时不输出。
 */
public class AppLogger {

    public static void log(Object owner, Object... values) {
        if (AppConstants.releaseEnabled) {
            return;
        }
        String tag;
        if (owner instanceof String) {
            tag = (String) owner;
        } else if (owner == null) {
            tag = "AppLogger";
        } else {
            // Anonymous classes have an empty simple name, so the full name is used for them.
            tag = owner.getClass().getSimpleName();
            if (tag.length() == 0) {
                tag = owner.getClass().getName();
            }
        }
        StringBuilder message = new StringBuilder();
        Throwable error = null;
        if (values != null) {
            for (Object value : values) {
                if (message.length() > 0) {
                    message.append(", ");
                }
                message.append(value);
                if (value instanceof Throwable) {
                    error = (Throwable) value;
                }
            }
        }
        if (error != null) {
            Log.d(tag, message.toString(), error);
        } else {
            Log.d(tag, message.toString());
        }
    }
}
