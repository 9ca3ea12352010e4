/*
 * Pins down the rules of DateHelper, SharedPrefsHelper and SerializableFileStore that the screens
 * depend on. The date test builds inputs relative to the current day, so the today and yesterday
 * cases hold on any run date. The prefs test writes the login keys, reads them back through two
 * readers and clears them. The cache test does one save and read round trip in the same folder.
 */
package com.example.tianxiazhilian.helper;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of the shared helpers the screens rest on: dates, saved prefs and the file cache. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    /**
     * A field initialiser runs for each test, because JUnit builds a new instance per test method.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timesShowAsTodayYesterdayOrDate() {
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute are set, so the date stays today and the display is just
        // "09:05"; the minute pattern drops seconds.
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 5);
        assertEquals("09:05", DateHelper.formatTimeForDisplay(minutes.format(calendar.getTime())));
        // One day back gives a yesterday input, which gets a prefix before the same time.
        calendar.add(Calendar.DATE, -1);
        assertEquals("昨天 09:05", DateHelper.formatTimeForDisplay(minutes.format(calendar.getTime())));
        // An older date keeps month, day and time but drops the year.
        assertEquals("03-02 10:00", DateHelper.formatTimeForDisplay("2001-03-02 10:00"));
        // Empty input and a date without a time both give "" instead of throwing.
        assertEquals("", DateHelper.formatTimeForDisplay(""));
        assertEquals("", DateHelper.formatTimeForDisplay("2001-03-02"));
        // reformatDateTime parses a seconds-precision input and writes it in the given pattern;
        // unparseable text gives "".
        assertEquals("2001/03/02", DateHelper.reformatDateTime("yyyy/MM/dd", "2001-03-02 10:00:00"));
        assertEquals("", DateHelper.reformatDateTime("yyyy/MM/dd", "not a date"));
        assertEquals("2001-03-02", new SimpleDateFormat("yyyy-MM-dd").format(DateHelper.parseDateTime("2001-03-02 10:00:00")));
    }

    @Test
    public void savedLoginReadsBackUnderTheScreensForms() {
        // With fresh preferences the user is not logged in, and an unknown key reads as "" rather
        // than null.
        assertFalse(SharedPrefsHelper.isLoggedIn(context));
        assertEquals("", SharedPrefsHelper.getString(context, "userId"));
        SharedPrefsHelper.putString2(context, "userId", "13800000001");
        SharedPrefsHelper.putString2(context, "account", "13800000001");
        SharedPrefsHelper.putString2(context, "password", "secret");
        assertEquals("13800000001", SharedPrefsHelper.getString(context, "userId"));
        assertEquals("13800000001", SharedPrefsHelper.readString(context, "userId"));
        // Once userId, account and password are written, isLoggedIn reports true.
        assertTrue(SharedPrefsHelper.isLoggedIn(context));
        SharedPrefsHelper.putLong(context, "sequence", 42L);
        assertEquals(42L, SharedPrefsHelper.getLong(context, "sequence"));
        // clear removes the saved values, so the login check turns false again.
        SharedPrefsHelper.clear(context);
        assertFalse(SharedPrefsHelper.isLoggedIn(context));
    }

    @Test
    public void fileCacheKeepsWhatWasSaved() {
        SerializableFileStore store = SerializableFileStore.getInstance();
        // Reading a key that was never saved gives null.
        assertNull(store.readObject("zixun", "missing"));
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // saveObject reports success, and reading the same folder and key returns a list equal to
        // the one saved.
        assertTrue(store.saveObject(list, "zixun", "cache"));
        assertEquals(list, store.readObject("zixun", "cache"));
    }
}
