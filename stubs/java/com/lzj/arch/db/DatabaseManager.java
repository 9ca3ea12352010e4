// Replaces com.lzj.arch (private app framework, not on Maven Central): gives access to the app's database through its helper.
package com.lzj.arch.db;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {

    private DatabaseHelper helper;

    public void setHelper(DatabaseHelper helper) {
        this.helper = helper;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
