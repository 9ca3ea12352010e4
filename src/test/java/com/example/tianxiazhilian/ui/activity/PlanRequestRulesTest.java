/*
 * Checks single screens in isolation, each built by Robolectric without a preceding flow. The
 * exam-score screen refuses scores over their limits on the back button and returns a combined
 * summary. Each add button must reveal a second row. The countries fetched by the immigration
 * screen must be cached under the key the study-abroad screen reads. The custom-plan grid must put
 * "不限" first and toggle a country on tap. The home screen's two entries must start their pages.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.model.Advisor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the plan-request flows rest on: score limits, the extra rows, the shared country cache, the custom-plan grid, the entries. */
@RunWith(RobolectricTestRunner.class)
public class PlanRequestRulesTest {

    @Test
    public void examScoresOverTheirCapAreRefusedAndIeltsTakesHalfBands() {
        KaoShiChengJiActivity scores = Robolectric.buildActivity(KaoShiChengJiActivity.class).setup().get();
        ((EditText) scores.findViewById(R.id.tuofu_edit)).setText("121");
        // A TOEFL of 121 is refused: the back tap shows one toast and leaves the screen open.
        scores.findViewById(R.id.btn_top_left).performClick();
        assertFalse(scores.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());

        ((EditText) scores.findViewById(R.id.tuofu_edit)).setText("100");
        ((EditText) scores.findViewById(R.id.yasi_edit)).setText("9.5");
        // TOEFL 100 now passes, but an IELTS of 9.5 is still refused.
        scores.findViewById(R.id.btn_top_left).performClick();
        assertFalse(scores.isFinishing());

        ((EditText) scores.findViewById(R.id.yasi_edit)).setText("6.5");
        ((EditText) scores.findViewById(R.id.ast_edit)).setText("2000");
        // An IELTS of 6.5 is accepted alongside TOEFL 100 and SAT 2000, so the back tap finishes
        // the screen.
        scores.findViewById(R.id.btn_top_left).performClick();
        assertTrue(scores.isFinishing());
        // The screen returns result code 11 to its caller.
        assertEquals(11, shadowOf(scores).getResultCode());
        Intent result = shadowOf(scores).getResultIntent();
        // zonghe joins the three scores in TOEFL, IELTS, SAT order with single spaces. yasi
        // carries the IELTS score alone.
        assertEquals("托福100 雅思6.5 SAT2000", result.getStringExtra("zonghe"));
        assertEquals("6.5", result.getStringExtra("yasi"));
    }

    @Test
    public void eachScreensAddButtonStartsFromItsSecondRow() {
        LiuXueHelpThreeActivity exams = Robolectric.buildActivity(LiuXueHelpThreeActivity.class).setup().get();
        exams.findViewById(R.id.relative_add).performClick();
        // One tap on add is enough to show the second row.
        assertEquals(View.VISIBLE, exams.findViewById(R.id.relaticve_zong2).getVisibility());
        YiMinHelpTwo companions = Robolectric.buildActivity(YiMinHelpTwo.class).setup().get();
        companions.findViewById(R.id.relative_add).performClick();
        assertEquals(View.VISIBLE, companions.findViewById(R.id.relaticve_zong2).getVisibility());
        // On the companions screen the add button stays visible after the first tap.
        assertEquals(View.VISIBLE, companions.findViewById(R.id.relative_add).getVisibility());
    }

    @Test
    public void countriesOneFlowFetchesAreCachedUnderTheKeyTheOtherFlowsRead() throws Exception {
        YiMinHelp immigration = Robolectric.buildActivity(YiMinHelp.class).setup().get();
        immigration.findViewById(R.id.relative_mubiao).performClick();
        // The immigration screen's fetch writes the cache asynchronously, so poll until the file
        // can be read.
        assertTrue(Screens.await(() -> SerializableFileStore.getInstance().readFile("wycgcountrynobuxian", AppConstants.appKeyQuinary) != null, 20000));
        @SuppressWarnings("unchecked")
        List<Advisor> cached = (List<Advisor>) SerializableFileStore.getInstance().readFile("wycgcountrynobuxian", AppConstants.appKeyQuinary);
        // In this cache each entry holds the country name in getPhone.
        assertEquals("美国", cached.get(0).getPhone());

        LiuXueHelp abroad = Robolectric.buildActivity(LiuXueHelp.class).setup().get();
        abroad.findViewById(R.id.relative_country).performClick();
        ListView list = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.match_list);
        // The study-abroad list reads the same cache key, so it shows the same number of countries
        // in the same order.
        assertEquals(cached.size(), list.getAdapter().getCount());
        assertEquals("美国", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.match_text)).getText().toString());
    }

    @Test
    public void customPlanShowsTheCountriesGridAndTogglesAChoice() throws Exception {
        DingZhiLiuXueActivity custom = Robolectric.buildActivity(DingZhiLiuXueActivity.class).setup().get();
        GridView grid = (GridView) custom.findViewById(R.id.dingzhiguojia_gridview);
        assertTrue(Screens.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1, 20000));
        // Row 0 is "不限", so the grid's country rows sit one index later than in the cache.
        assertEquals("不限", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.rbtn_quanbu)).getText().toString());
        assertEquals("美国", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.rbtn_quanbu)).getText().toString());
        // Tapping relative_fuwu on row 1 is what toggles that country.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.relative_fuwu).performClick();
        // The toggle is stored on the adapter's item, which is re-read through getItem.
        assertTrue(((Advisor) grid.getAdapter().getItem(1)).getEnabled());
    }

    @Test
    public void homeEntriesOpenTheStudyAbroadAndStudyTourPages() {
        SMainActivity main = Robolectric.buildActivity(SMainActivity.class).setup().get();
        main.findViewById(R.id.hone_liuxue).performClick();
        // Each entry only starts its page, so the intent is checked rather than the page being
        // built.
        assertEquals(StudyAbroadAvitvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.hone_youxue).performClick();
        assertEquals(StudyTourAvitvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
