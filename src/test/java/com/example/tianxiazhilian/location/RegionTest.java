/*
 * Checks the region database that RegionDbManager prepares at start, and the RegionFilter queries
 * over it. The first test waits for the ready flag, then builds a filter with an excluded name. It
 * finds the remaining province's code, then checks that lookup by id, by name and through the
 * static helper give the same children in the same order. The second test inserts a row into
 * USER_INFO through AppDbHelper on the same database file.
 */
package com.example.tianxiazhilian.location;

import android.content.ContentValues;

import com.cq.ssjhs.timeplan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The region database the app copies from its raw data at start, and the queries over it. */
@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    @Test
    public void regionsAreReadyAfterStartAndFilteredByNameAndId() throws Exception {
        // The database is prepared in the background, so the test polls the static flag for up to
        // 20 seconds before querying.
        assertTrue(Screens.await(() -> RegionDbManager.regionDbReady, 20000));
        // Names passed to the constructor are left out of the available provinces, as the next two
        // asserts show.
        RegionFilter filter = new RegionFilter(Arrays.asList("北京"));
        List<String> provinces = filter.getAvailableProvinceNames();
        assertTrue(provinces.contains("四川"));
        assertFalse(provinces.contains("北京"));
        // If the province is missing, the code stays null and the by-id query receives null.
        String sichuan = null;
        for (RegionInfo info : filter.getAvailableProvinces()) {
            if ("四川".equals(info.getName())) {
                sichuan = info.getPcode();
            }
        }
        // List equality also checks order, so the children must come back in this sequence.
        assertEquals(Arrays.asList("成都", "绵阳"), names(filter.getChildRegionsById(sichuan)));
        assertEquals(Arrays.asList("成都", "绵阳"), names(filter.getChildRegionsByName("四川")));
        assertEquals(Arrays.asList("成都", "绵阳"), RegionFilter.getRegionNames("四川"));
    }

    @Test
    public void userTableTakesEveryColumn() {
        ContentValues values = new ContentValues();
        values.put("userId", "1");
        values.put("user_birhth", "2000-01-01");
        values.put("user_location", "成都");
        values.put("nick_name", "小明");
        // Opens the file named by RegionDbManager.DB_NAME. insert returns the new row id or -1, so
        // a value above 0 means every column name in values exists exactly as spelled.
        AppDbHelper helper = new AppDbHelper(RuntimeEnvironment.getApplication(), RegionDbManager.DB_NAME);
        assertTrue(helper.getWritableDatabase().insert("USER_INFO", null, values) > 0);
    }

    private static List<String> names(List<RegionInfo> infos) {
        List<String> names = new ArrayList<>();
        for (RegionInfo info : infos) {
            names.add(info.getName());
        }
        return names;
    }
}
