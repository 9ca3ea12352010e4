/*
 * Keeps contact.db at version 1 through one instance built on the application context. onCreate
 * makes the Contact table, onUpgrade drops it and runs onCreate again, and getRuntimeDao lazily
 * wraps a single ORMLite Dao so its SQLExceptions surface as unchecked exceptions.
 */
package com.example.tianxiazhilian.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.tianxiazhilian.entity.Contact;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's ORMLite database: one table of chat contacts. One helper serves the whole process.
 * getRuntimeDao returns a RuntimeExceptionDao, which every screen that uses the table holds.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "contact.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Guarded by getInstance being synchronized, so threads racing on first use share one helper.
     */
    private static DatabaseHelper instance;

    private RuntimeExceptionDao<Contact, String> runtimeDao;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the process-wide helper from holding the caller's
            // Activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, Contact.class);
        } catch (SQLException e) {
            // A failure here stops the database from opening, rather than leaving it without its
            // table.
            throw new RuntimeException("Could not create the contact table", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors such as a missing table; every cached contact is lost,
            // and the table comes back empty.
            TableUtils.dropTable(connectionSource, Contact.class, true);
        } catch (SQLException e) {
            throw new RuntimeException("Could not drop the contact table", e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * Synchronized so the Dao is created once; later calls return that same instance.
     */
    public synchronized RuntimeExceptionDao<Contact, String> getRuntimeDao() {
        if (runtimeDao == null) {
            try {
                com.j256.ormlite.dao.Dao<Contact, String> dao = getDao(Contact.class);
                runtimeDao = new RuntimeExceptionDao<Contact, String>(dao);
            } catch (SQLException e) {
                throw new RuntimeException("Could not open the contact dao", e);
            }
        }
        return runtimeDao;
    }
}
