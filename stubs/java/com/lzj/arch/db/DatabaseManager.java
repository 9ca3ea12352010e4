// Replaces com.lzj.arch (private app framework, not on Maven Central): holds the helper of the app's database (set by AppServices).
package com.lzj.arch.db;

public class DatabaseManager {

    private DatabaseHelper helper;

    public void setHelper(DatabaseHelper helper) {
        this.helper = helper;
    }
}
