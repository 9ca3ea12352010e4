/*
 * Owns recent_city.db and its single recentcity table. The table is created on first open and,
 * when DB_VERSION rises, dropped and rebuilt empty, which discards the stored recent choices.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 最近选择的城市 recentcity(id, name, date)，date 为选择时的毫秒时间。
 */
public class RecentCityDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "recent_city.db";
    private static final int DB_VERSION = 1;

    public RecentCityDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists recentcity(id integer primary key autoincrement, name text, date integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists recentcity");
        onCreate(db);
    }
}
