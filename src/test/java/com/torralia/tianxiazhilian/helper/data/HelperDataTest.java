/*
 * Runs two Robolectric checks on the helper data classes: that UploadDbHelper's upgrade drops
 * recorded upload urls, and that BaseAsyncTask passes the arguments of executeSerially through to
 * doInBackground.
 */
package com.torralia.tianxiazhilian.helper.data;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The upload table that UploadPathBuilder records finished uploads in, and the serial task base. */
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
        // onUpgrade from 1 to 2 is called directly on the open database. Afterwards the same file
        // must have no url and a completed value of 0.
        uploads.onUpgrade(db, 1, 2);
        db.close();
        assertNull(uploads.queryFileUrl(file));
        assertEquals(0, uploads.queryCompleted(file));
    }

    @Test
    public void aSerialTaskGetsItsTypedParameters() throws Exception {
        BaseAsyncTask<String, Void, String, Object> task = new BaseAsyncTask<String, Void, String, Object>(new Object()) {
            @Override
            protected String doInBackground(String... params) {
                return params[0] + params.length;
            }
        };
        // With arguments a and b, doInBackground returns the first argument plus the count, giving
        // a2. get waits up to ten seconds for that result.
        task.executeSerially("a", "b");
        assertEquals("a2", task.get(10, TimeUnit.SECONDS));
    }
}
