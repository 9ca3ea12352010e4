package com.torralia.tianxiazhilian.helper.data;

import android.database.sqlite.SQLiteDatabase;

import com.cq.ssjhs.timeplan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The compiled parts of helper.data that nothing calls yet: their public calls work. */
@RunWith(RobolectricTestRunner.class)
public class HelperDataTest {

    @Test
    public void aSerialTaskGetsItsTypedParamsAndDropsItsExtras() throws Exception {
        List<String> seen = new ArrayList<>();
        BaseAsyncTask<String, Void, String, List<String>> task = new BaseAsyncTask<String, Void, String, List<String>>(seen) {
            @Override
            protected String doInBackground(String... params) {
                return params[0] + params[1];
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                getTarget().add(result);
            }
        };
        task.putExtra("a", 1).putEntry("b", 2);
        assertEquals(2, task.getExtras().size());
        task.executeSerially("x", "y");
        assertTrue(Screens.await(() -> seen.size() == 1, 20000));
        assertEquals("xy", seen.get(0));
        assertNull(task.getExtras());
    }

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
