package com.torralia.tianxiazhilian.helper.data;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The upload table that UploadPathBuilder records finished uploads in. */
@RunWith(RobolectricTestRunner.class)
public class HelperDataTest {

    @Test
    public void anUpgradedUploadTableStartsEmpty() {
        UploadDbHelper uploads = new UploadDbHelper(RuntimeEnvironment.getApplication());
        File file = new File("/sdcard/a.jpg");
        uploads.insertRecord(file, 1);
        uploads.updateFileUrl(file, "http://fileserver.example/a_0.jpg");
        assertEquals("http://fileserver.example/a_0.jpg", uploads.queryFileUrl(file));
        SQLiteDatabase db = uploads.getWritableDatabase();
        uploads.onUpgrade(db, 1, 2);
        db.close();
        assertNull(uploads.queryFileUrl(file));
        assertEquals(0, uploads.queryCompleted(file));
    }
}
