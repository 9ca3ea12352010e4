/*
 * Builds one settings repository and one database manager for the process, the first time either
 * getter is called and the class initializes.
 */
package com.cq.ssjhs.timeplan.app;

import com.cq.ssjhs.timeplan.settings.SettingsDataSource;
import com.cq.ssjhs.timeplan.settings.SettingsRepository;
import com.lzj.arch.db.DatabaseHelper;
import com.lzj.arch.db.DatabaseManager;
import com.lzj.arch.util.ContextHolder;

public final class AppServices {

    private static final SettingsDataSource settings;

    private static final DatabaseManager database;

    static {
        settings = new SettingsRepository();

        database = new DatabaseManager();
        // Relies on ContextHolder already being set, which Application.onCreate does first; the
        // database file is named shanyi.db.
        database.setHelper(new DatabaseHelper(ContextHolder.getContext(), "shanyi.db", 5));
    }

    public static DatabaseManager getDatabase() {
        return database;
    }

    public static SettingsDataSource getSettings() {
        return settings;
    }
}
