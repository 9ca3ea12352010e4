/*
 * Checks how UploadPathBuilder reuses recorded uploads. Building it with urls::add makes later
 * static buildUploadName calls deliver each resulting URL into the list. A first upload arrives
 * asynchronously. Repeating the same file and number hands back the same URL at once. A new
 * number, or a changed modification time, causes a new upload.
 */
package com.example.tianxiazhilian.helper;

import android.content.Context;

import com.cq.ssjhs.timeplan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Uploads are recorded in UploadDbHelper: a picture sent once is not sent again as the same picture number. */
@RunWith(RobolectricTestRunner.class)
public class UploadRecordTest {

    @Test
    public void aRecordedUploadIsReusedOnlyForTheSameFileAndNumber() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = new File(context.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        out.close();
        List<String> urls = new ArrayList<>();
        // The instance itself is discarded; only the callback passed in matters.
        new UploadPathBuilder(urls::add);

        // The last argument is the picture number, and it appears in the URL suffix, "_1.jpg"
        // here.
        UploadPathBuilder.buildUploadName(picture.getPath(), context, 2, 1);
        assertTrue(Screens.await(() -> urls.size() == 1, 20000));
        assertTrue(urls.get(0).endsWith("_1.jpg"));
        UploadPathBuilder.buildUploadName(picture.getPath(), context, 2, 1);
        // The list already holds two entries without any wait, so the recorded URL was returned
        // synchronously.
        assertEquals(2, urls.size()); // given at once, not sent again
        assertEquals(urls.get(0), urls.get(1));

        // The same file with number 0 is a separate record, so it uploads again and ends in
        // "_0.jpg".
        UploadPathBuilder.buildUploadName(picture.getPath(), context, 2, 0);
        assertTrue(Screens.await(() -> urls.size() == 3, 20000));
        assertTrue(urls.get(2).endsWith("_0.jpg"));

        // Moving the modification time back a minute means the record no longer matches, so a
        // fresh upload gives a different URL.
        assertTrue(picture.setLastModified(picture.lastModified() - 60000)); // the file changed
        UploadPathBuilder.buildUploadName(picture.getPath(), context, 2, 0);
        assertTrue(Screens.await(() -> urls.size() == 4, 20000));
        assertNotEquals(urls.get(2), urls.get(3));
    }
}
