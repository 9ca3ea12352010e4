/*
 * Wraps a single SharedPreferences file, opened in private mode, in static getters and setters for
 * strings, booleans, ints, floats and longs, plus several alias names. Getters without a default
 * argument return "", false or 0 for a missing key. Each write is applied through commit before
 * the method returns. The class also clears the file, checks for saved login data, formats
 * timestamps and reads the screen width.
 */
package com.example.tianxiazhilian.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class SharedPrefsHelper {
    /**
     * Every accessor opens the preferences file by this name, including hasKey, which opens it
     * directly instead of going through getPrefs.
     */
    private static String PREFS_NAME = "sp_djh";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // string
    public static String getString2(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * Most of the string aliases below call this method, so they all return "" for a missing key.
     */
    public static String getString3(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    /**
     * commit writes synchronously and returns whether the write succeeded, but that result is
     * discarded here and in the other setters.
     */
    public static void putString2(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) { return getString3(context, key); }
    public static String readString(Context context, String key) { return getString3(context, key); }
    public static String getPrefString(Context context, String key) { return getString3(context, key); }
    /**
     * The long aliases default to 0, and getPrefInt also defaults to 0.
     */
    public static long getLong(Context context, String key) { return getLong2(context, key); }
    public static long getPrefLong(Context context, String key) { return getLong2(context, key); }
    public static void putLong(Context context, String key, long value) { putLong2(context, key, value); }
    public static void putPrefLong(Context context, String key, long value) { putLong2(context, key, value); }
    public static int getPrefInt(Context context, String key) { return getInt2(context, key); }

    // boolean
    public static boolean getBoolean3(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean2(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    //返回是否包含某个键
    public static boolean hasKey(Context mContext, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean has = preferences.contains(key);
        return has;
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    // int
    public static void putInt2(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static int getInt3(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static int getInt2(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void putFloat2(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static float getFloat3(Context context, String key, float defValue) {
        return getPrefs(context).getFloat(key, defValue);
    }

    public static float getFloat2(Context context, String key) {
        return getPrefs(context).getFloat(key, 0);
    }

    public static void putLong2(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static long getLong3(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static long getLong2(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    /**
     * Stores only Integer, String or Boolean values. For any other type, or for null, no
     * instanceof test matches and commit runs with nothing changed. For example, putValue(ctx,
     * "k", 5L) stores nothing.
     */
    public static void putValue(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getPrefs(context).edit();

        if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object).intValue());
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }
        editor.commit();
    }

    /**
     * Reads "ring_type" with a default of 0. The values 0, 1 and 2 are returned as they are, and 3
     * becomes -1. Any other number falls through the switch and returns the starting 0, so a
     * stored 7 gives 0.
     */
    public static int getRingType(Context context) {
        int type = getPrefs(context).getInt("ring_type", 0);
        int returnType = 0;
        switch (type) {
            case 0:
                returnType = 0;
                break;
            case 1:
                returnType = 1;
                break;
            case 2:
                returnType = 2;
                break;
            case 3:
                returnType = -1;
                break;
        }
        return returnType;
    }

    /**
     * Removes every key in the sp_djh file, including the saved account and password.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = SharedPrefsHelper.getPrefs(context).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Clears whichever SharedPreferences object is passed in, which need not be the sp_djh file.
     */
    public static void clear(Context context, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * 判断已保存的账号和密码是否都不为空
     */
    public static boolean isLoggedIn(Context mContext) {
        // Missing keys arrive here as "", and both values go to StringUtils.allNotBlank.
        return StringUtils.allNotBlank(new String[]{SharedPrefsHelper.getString3(mContext, "account"), SharedPrefsHelper.getString3(mContext, "password")});
    }

    /**
     * Treats time as milliseconds since the epoch and formats it in the default time zone, so 0 in
     * UTC gives "1970.01.01   00:00", with three spaces between date and time. java.sql.Date
     * extends java.util.Date, so SimpleDateFormat accepts it, and a new formatter is built on each
     * call.
     */
    public static String formatTimestamp(long time) {
        Long timestamp = time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd   HH:mm");

        Date datetime = new Date(timestamp);

        return sdf.format(datetime);
    }

    /**
     * The context must be an Activity; any other Context makes the cast throw ClassCastException.
     * The result is the default display's width in pixels.
     */
    public static int getScreenWidth(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
