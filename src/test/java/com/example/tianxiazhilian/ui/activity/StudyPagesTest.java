/*
 * Checks the study-abroad and study-tour landing pages and the region-tabbed notices screen, each
 * built with Robolectric and held in Screens.await until its server-fed lists fill. row and texts
 * flatten every TextView of one adapter row into strings. filled tells whether a list has an
 * adapter with rows. opened clicks a view and returns the class name of the activity it started.
 * The tests check row counts, accept any of several expected names in the first row, and follow
 * entries through the intents queued on the shadow activity.
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.model.Policy;
import com.example.tianxiazhilian.ui.fragment.NoticeListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study-abroad and study-tour pages: their sections from the server, their entries, and the notices by region. */
@RunWith(RobolectricTestRunner.class)
public class StudyPagesTest {

    /** Every text shown in row i of the list or grid with that id. */
    static List<String> row(Activity a, int listId, int i) {
        // Works for ListView and GridView alike, since both are AdapterViews; the row is built
        // fresh from the adapter, so it need not be on screen.
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        List<String> out = new ArrayList<>();
        // The null convertView forces a new row, and passing the list as parent lets the adapter
        // inflate it with layout params.
        texts(list.getAdapter().getView(i, null, (ViewGroup) list), out);
        return out;
    }

    /**
     * Pre-order walk: a node's own text is added before its children's, so out follows tree order;
     * TextView subclasses such as Button are collected too.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static boolean filled(Activity a, int id) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
        // A null adapter counts as empty, so the wait can poll before the page has attached its
        // adapters.
        return list.getAdapter() != null && list.getAdapter().getCount() > 0;
    }

    static String opened(Activity a, int id) {
        a.findViewById(id).performClick();
        // Throws if the click started nothing, since getNextStartedActivity then returns null.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void studyAbroadPageShowsNewsAdvisorsSchoolsServicesAndOpensItsEntries() throws Exception {
        StudyAbroadAvitvity page = Robolectric.buildActivity(StudyAbroadAvitvity.class).setup().get();
        assertTrue(Screens.await(() -> filled(page, R.id.liuxue_information_listview) && filled(page, R.id.gridview_about_guwen)
                && filled(page, R.id.gridview_about_school) && filled(page, R.id.gridview_about_service), 20000));
        // Five news rows are expected; the first row may carry any one of several titles, so any
        // text that matches one of them passes.
        assertEquals(5, ((AdapterView<?>) page.findViewById(R.id.liuxue_information_listview)).getAdapter().getCount());
        assertTrue(row(page, R.id.liuxue_information_listview, 0).stream().anyMatch(t -> t.contains("2025年美国大学申请时间线")
                || t.contains("斯坦福") || t.contains("牛津") || t.contains("多伦多") || t.contains("墨尔本")));
        assertTrue(row(page, R.id.gridview_about_guwen, 0).stream().anyMatch(Arrays.asList("王顾问", "陈顾问", "孙顾问")::contains));
        assertTrue(row(page, R.id.gridview_about_service, 0).stream().anyMatch(t -> !t.isEmpty()));
        assertTrue(row(page, R.id.gridview_about_school, 0).stream().anyMatch(t -> !t.isEmpty()));

        ListView news = (ListView) page.findViewById(R.id.liuxue_information_listview);
        news.getAdapter().getView(0, null, news).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A news row passes its id in urlId; the pattern accepts i1 through i5.
        assertTrue(detail.getStringExtra("urlId").matches("i[1-5]"));

        assertEquals(YuanXiaoDaQuanActivity.class.getName(), opened(page, R.id.image_to_allschool));
        assertEquals(LiuxueNoticeAcitvity.class.getName(), opened(page, R.id.image_to_allliuxue));
        assertEquals(LiuXueHelp.class.getName(), opened(page, R.id.image_to_askprogram));
        assertEquals(QuestionAndAnswerActivity.class.getName(), opened(page, R.id.image_to_questions));
        assertEquals(ChaZhaoGuWenActivity.class.getName(), opened(page, R.id.hot_relguwen));
    }

    @Test
    public void studyTourPageShowsTourNewsConsultantsProductsAndOpensItsEntries() throws Exception {
        StudyTourAvitvity page = Robolectric.buildActivity(StudyTourAvitvity.class).setup().get();
        assertTrue(Screens.await(() -> filled(page, R.id.study_tour_information_listview) && filled(page, R.id.study_tour_gridview_about_guwen)
                && filled(page, R.id.study_tour_gridview_about_service), 20000));
        // The tour page is expected to list two news rows.
        assertEquals(2, ((AdapterView<?>) page.findViewById(R.id.study_tour_information_listview)).getAdapter().getCount());
        assertTrue(row(page, R.id.study_tour_information_listview, 0).stream().anyMatch(t -> t.contains("游学") || t.contains("夏令营")));
        assertTrue(row(page, R.id.study_tour_gridview_about_guwen, 0).contains("刘顾问"));
        assertTrue(row(page, R.id.study_tour_gridview_about_service, 0).stream().anyMatch(t -> !t.isEmpty()));
        assertEquals(YouXueHelp.class.getName(), opened(page, R.id.image_to_dingzhifangan));
        assertEquals(QuestionAndAnswerActivity.class.getName(), opened(page, R.id.image_to_questionsc));
        assertEquals(ChaZhaoGuWenActivity.class.getName(), opened(page, R.id.study_tour_hot_relguwen));
    }

    @Test
    public void noticesHaveARegionTabEachListingThatRegionsArticles() throws Exception {
        LiuxueNoticeAcitvity notices = Robolectric.buildActivity(LiuxueNoticeAcitvity.class).setup().get();
        ViewPager pager = (ViewPager) notices.findViewById(R.id.study_natice_viewpager);
        assertTrue(Screens.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 20000));
        // Four region tabs are expected, with the first titled as shown.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("美国", pager.getAdapter().getPageTitle(0).toString());
        pager.setCurrentItem(1);
        assertEquals("英国", pager.getAdapter().getPageTitle(1).toString());
        // Picks the fragment by its cid argument instead of by position; get() throws if no
        // fragment with area_uk exists.
        NoticeListFragment uk = (NoticeListFragment) notices.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "area_uk".equals(f.getArguments().getString("cid"))).findFirst().get();
        ListView list = (ListView) uk.getView().findViewById(R.id.notice_list);
        // When a list has headers or footers its adapter counts them too, so data is present only
        // once the count exceeds both; with one header and one footer that means at least three.
        assertTrue(Screens.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 20000));
        List<String> shown = new ArrayList<>();
        // Reads only data rows, from the first index after the headers up to the last one before
        // the footers.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), shown);
        }
        assertTrue(shown.contains("牛津大学本科面试怎么准备？"));
        assertTrue(shown.contains("英国名校暑期夏令营报名开启"));
        // No text may contain the first tab's title, so rows from that region must not appear in
        // this tab.
        assertTrue(shown.stream().noneMatch(t -> t.contains("美国")));

        // Unlike the row clicks elsewhere, this goes through the list's item-click listener at the
        // first data position, with a null view and id 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent article = shadowOf(notices).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(((Policy) article.getSerializableExtra("entity")).getCountryId().length() > 0);
        // Building the article screen from the same intent checks that it starts with the passed
        // entity without throwing.
        Robolectric.buildActivity(ArticleDetailActivity.class, article).setup();
    }
}
