/*
 * Opens city.db through SQLiteOpenHelper. onCreate creates the city table, onUpgrade drops and
 * recreates it, and initDatabase fills it from the assets file. The table starts empty, so
 * searches find nothing until initDatabase has run. Its getWritableDatabase call also creates the
 * table on first use.
 */
package com.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 城市库 city(id, name, pinyin)：选择城市页按名字或拼音搜索。
 * 数据来自 assets/city.txt（每行 "名字,拼音"），initDatabase 在表为空时导入。
 */
public class CityDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "city.db";
    private static final int DB_VERSION = 1;
    private static final String DATA_FILE = "city.txt";

    private final Context context;

    public CityDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Keeps the application context, so the helper does not hold on to an activity passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists city(id integer primary key autoincrement, name text, pinyin text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION wipes every row; the next initDatabase then finds a count of 0 and
        // loads the file again.
        db.execSQL("drop table if exists city");
        onCreate(db);
    }

    /**
     * Fills the city table from the shipped data file the first time; later calls find the rows
     * already there and do nothing.
     */
    public void initDatabase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from city", null);
        long count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        if (count > 0) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
        // All inserts run in one transaction. If reading fails partway, endTransaction runs
        // without setTransactionSuccessful, so no rows from this pass are kept.
        db.beginTransaction();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines with exactly two fields are inserted. For example, "name,py" adds one
                // row, while a blank line splits into one empty field and "a,b,c" into three, and
                // both are skipped.
                String[] fields = line.trim().split(",");
                if (fields.length == 2) {
                    // The values are passed as bound arguments, so quotes or other SQL characters
                    // in a name are stored as plain text.
                    db.execSQL("insert into city(name, pinyin) values(?, ?)", new Object[] {fields[0].trim(), fields[1].trim()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            reader.close();
        }
    }
}
