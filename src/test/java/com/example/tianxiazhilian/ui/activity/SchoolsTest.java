/*
 * Covers the school screens under Robolectric. These are the all-schools page and its fragment
 * form, name search, and a school's detail page with texts, news, collecting and comments. They
 * also include smart selection and score matching, which hand their filters to MatchSchoolDiction,
 * the match list's pickers, and the collections screens with their swipe delete. Tests act as a
 * user does, through clicks and adapter rows, and read popup lists and counters from private
 * fields by reflection. Backend state is set up or checked with Screens.post and Accounts.signIn,
 * and asynchronous results are polled with Screens.await.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.Accounts;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.ui.fragment.MatchSchool;
import com.example.tianxiazhilian.ui.fragment.MatchSchoolDiction;
import com.example.tianxiazhilian.ui.fragment.XuexiaoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All schools, search by name and a school's page. */
@RunWith(RobolectricTestRunner.class)
public class SchoolsTest {

    @Test
    public void allSchoolsListsRecommendedSchoolsAndOpensFiltersSearchAndSmartSelection() throws Exception {
        YuanXiaoDaQuanActivity page = Robolectric.buildActivity(YuanXiaoDaQuanActivity.class).setup().get();
        AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.yxlistview);
        // The recommended list is expected to hold 7 schools once its load completes.
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 7, 20000));
        List<String> row = StudyPagesTest.row(page, R.id.yxlistview, 0);
        // Because && binds tighter than ||, the first row passes if it shows 牛津大学 with its English
        // name, or shows 斯坦福大学.
        assertTrue(row.toString(), row.contains("牛津大学") && row.contains("University of Oxford") || row.contains("斯坦福大学"));

        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(XuexiaoDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries a University whose name field holds the school id, here one of
        // u1 to u7.
        assertTrue(((University) detail.getSerializableExtra("university")).getName().matches("u[1-7]"));

        page.findViewById(R.id.relative_yingguo).performClick();
        Intent match = shadowOf(page).getNextStartedActivity();
        assertEquals(MatchSchoolDiction.class.getName(), match.getComponent().getClassName());
        // A country shortcut starts MatchSchoolDiction with the country in the bundle stored under
        // Data.
        assertEquals("英国", match.getBundleExtra("Data").getString("country"));
        assertEquals(SearchMatch.class.getName(), StudyPagesTest.opened(page, R.id.search));
        assertEquals(ZhiNengXuanXiaoActivity.class.getName(), StudyPagesTest.opened(page, R.id.yx_zhinengxuanxiao));

        // the same page as a fragment (nothing in the app hosts it), in a plain host activity
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                new com.cq.ssjhs.timeplan.university.UniversityListFragment()).commitNow();
        AdapterView<?> recommended = (AdapterView<?>) host.findViewById(R.id.yxlistview);
        assertTrue(Screens.await(() -> recommended.getAdapter().getCount() == 7, 20000));
        // The degree shortcut fills the degree key of the same Data bundle.
        host.findViewById(R.id.relative_benke).performClick();
        assertEquals("本科", shadowOf(host).getNextStartedActivity().getBundleExtra("Data").getString("degree"));
    }

    /**
     * Counts data rows only, leaving out header and footer views, and returns 0 while no adapter
     * is set.
     */
    static int count(android.app.Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void searchByNamePagesResultsAndOpensTheSchoolById() throws Exception {
        SearchMatch page = Robolectric.buildActivity(SearchMatch.class).setup().get();
        ((EditText) page.findViewById(R.id.smsearch)).setText("大学");
        // Typing into the search field starts the search with no button press. Six matches are
        // expected for the text 大学.
        assertTrue(Screens.await(() -> count(page, R.id.sm_rmark) == 6, 20000));
        // The row at adapter position 1 must show the Chinese and English names, the country and
        // the value 1.
        List<String> row = StudyPagesTest.row(page, R.id.sm_rmark, 1);
        assertTrue(row.toString(), row.contains("牛津大学") && row.contains("University of Oxford") && row.contains("英国") && row.contains("1"));
        ListView list = (ListView) page.findViewById(R.id.sm_rmark);
        // pullLoadEnabled is read by reflection; with six results, loading more must stay off.
        assertEquals(false, field(list, "pullLoadEnabled")); // fewer than a page: no more to load
        // Item click at position 1 must open u4, the school of that row.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(XuexiaoDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("u4", ((University) detail.getSerializableExtra("university")).getName());
    }

    /**
     * Opens a school's detail page by id, passed as the University name. It waits until the
     * Chinese name field is filled, which marks the detail load as done.
     */
    static XuexiaoDetailsActivity school(String id) throws Exception {
        University u = new University();
        u.setName(id);
        XuexiaoDetailsActivity page = Robolectric.buildActivity(XuexiaoDetailsActivity.class,
                new Intent().putExtra("university", u)).setup().get();
        assertTrue(Screens.await(() -> text(page, R.id.school_chinese_name).length() > 0, 20000));
        return page;
    }

    @Test
    public void schoolPageShowsDetailsTextsNewsCommentsAndCollects() throws Exception {
        String phone = Accounts.signIn("0").getString("phone");
        XuexiaoDetailsActivity page = school("u2");
        assertEquals("斯坦福大学", text(page, R.id.school_chinese_name));
        assertEquals("Stanford University", text(page, R.id.school_english_name));
        assertEquals(2, ((ListView) page.findViewById(R.id.schooldetail_news_list)).getAdapter().getCount());

        // The more button passes the description on. A length over 20 shows the full text arrived
        // rather than an empty one.
        page.findViewById(R.id.schooldetail_contents_more).performClick();
        Intent more = shadowOf(page).getNextStartedActivity();
        assertEquals(SchoolDetailInstructionActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getStringExtra("description").length() > 20);
        assertEquals("详细介绍", text(Robolectric.buildActivity(SchoolDetailInstructionActivity.class, more).setup().get(), R.id.tv_top_title));
        page.findViewById(R.id.schooldetail_new_more).performClick();
        Intent news = shadowOf(page).getNextStartedActivity();
        // The news link passes the school id, and the news list screen built from it loads 3 items
        // for u2.
        assertEquals("u2", news.getStringExtra("university_id"));
        ShouyeZixunLiebiaoActivity newsList = Robolectric.buildActivity(ShouyeZixunLiebiaoActivity.class, news).setup().get();
        assertTrue(Screens.await(() -> count(newsList, R.id.zixunliebiao_list_rmark) == 3, 20000));
        page.findViewById(R.id.schooldetail_askguwen).performClick();
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(GuWenZixunAboutSchoolActivity.class.getName(), ask.getComponent().getClassName());
        // The adviser link carries the school's country, 美国 for u2.
        assertEquals("美国", ask.getStringExtra("country"));

        // collect, then uncollect
        String check = "https://api.example/us/api/client/university/collect/check";
        // The token is read from shared preferences after sign-in, so the check calls authenticate
        // as the same user.
        String token = com.example.tianxiazhilian.helper.SharedPrefsHelper.getString3(page, "AUTH");
        page.findViewById(R.id.schooldetail_collect).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("收藏成功！"), 20000));
        // The server's collect check must list u2 after collecting and return a null object after
        // uncollecting. This confirms the toggle on the server, not only through the toast.
        assertTrue(Screens.post(check, "user_id", phone, "token", token, "university_id", "u2").contains("\"universityId\":\"u2\""));
        page.findViewById(R.id.schooldetail_collect).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("已取消收藏！"), 20000));
        assertTrue(Screens.post(check, "user_id", phone, "token", token, "university_id", "u2").contains("\"object\":null"));

        // a comment: empty refused, then shown on the school page and in all comments
        page.findViewById(R.id.schooldetail_sendcomment).performClick();
        Intent write = shadowOf(page).getNextStartedActivity();
        assertEquals("u2", write.getStringExtra("university_id"));
        AddCommentToSchoolActivity add = Robolectric.buildActivity(AddCommentToSchoolActivity.class, write).setup().get();
        // Sending with the field empty must be refused with a toast.
        add.findViewById(R.id.add_comment_send).performClick();
        assertTrue(Accounts.toasted("输入答案不能为空"));
        String body = "图书馆很大 " + phone;
        ((EditText) add.findViewById(R.id.add_edit)).setText(body);
        add.findViewById(R.id.add_comment_send).performClick();
        assertTrue(Screens.await(() -> add.isFinishing(), 20000));
        ListView comments = (ListView) page.findViewById(R.id.schooldetail_comments_list);
        // The new comment must appear in the detail page's own comment list, not only make the add
        // screen finish.
        assertTrue(Screens.await(() -> comments.getAdapter().getCount() > 0
                && StudyPagesTest.row(page, R.id.schooldetail_comments_list, 0).contains(body), 20000));
        page.findViewById(R.id.schooldetail_comments_more).performClick();
        Intent all = shadowOf(page).getNextStartedActivity();
        SchoolAllCommentActivity allPage = Robolectric.buildActivity(SchoolAllCommentActivity.class, all).setup().get();
        // All comments for u2 total 2 once the new one is in, with the new one at position 1.
        assertTrue(Screens.await(() -> count(allPage, R.id.school_allcomments_list) == 2, 20000));
        assertTrue(StudyPagesTest.row(allPage, R.id.school_allcomments_list, 1).contains(body));
        assertEquals("[]", Screens.tokensSentInClear());
    }

    /** The list inside the screen's open popup (held in a field of the screen). */
    static ListView popupList(Object screen, String field) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there rather than inherited.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (ListView) f.get(screen);
    }

    /** Taps row i of the list as the user does: the row's clickable view. */
    static void tapRow(AdapterView<?> list, int i) {
        // getView with a null convertView builds a fresh row. The first view with a click
        // listener, found depth-first, is clicked; if there is none, the row itself is clicked.
        android.view.View row = list.getAdapter().getView(i, null, list);
        android.view.View target = clickable(row);
        (target == null ? row : target).performClick();
    }

    /**
     * Returns the view itself if it has a click listener, else the first such descendant in
     * depth-first order, else null.
     */
    static android.view.View clickable(android.view.View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /**
     * Returns false rather than throwing while the popup list or its adapter is still null, so it
     * can be polled.
     */
    static boolean rows(ListView list, int n) {
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() == n;
    }

    @Test
    public void smartSelectionSendsTheChosenFiltersAndShowsAOnePageResult() throws Exception {
        ZhiNengXuanXiaoActivity page = Robolectric.buildActivity(ZhiNengXuanXiaoActivity.class).setup().get();
        // Each filter button opens a popup whose ListView is held in popupListView. Row 1 picks
        // the second option, 美国 here.
        page.findViewById(R.id.match_country).performClick();
        assertTrue(Screens.await(() -> rows(popupList(page, "popupListView"), 5), 20000));
        tapRow(popupList(page, "popupListView"), 1);
        assertEquals("美国", text(page, R.id.guojia));
        page.findViewById(R.id.match_area).performClick();
        tapRow(popupList(page, "popupListView"), 1);
        assertEquals("加利福尼亚州", text(page, R.id.diqu).trim());
        page.findViewById(R.id.match_zhuanye).performClick();
        assertTrue(Screens.await(() -> rows(popupList(page, "popupListView"), 9), 20000));
        tapRow(popupList(page, "popupListView"), 1);
        assertEquals("计算机科学", text(page, R.id.zhuanye));
        AdapterView<?> degrees = (AdapterView<?>) page.findViewById(R.id.znxx_gridview);
        // The sixth degree cell's rbtn_quanbu must show 语言课程 and be visible.
        View language = degrees.getAdapter().getView(5, null, degrees).findViewById(R.id.rbtn_quanbu);
        assertEquals("语言课程 " + View.VISIBLE, ((TextView) language).getText() + " " + language.getVisibility());
        // Cell 3 of the degree grid picks the degree that the bundle later carries as 硕士.
        tapRow((AdapterView<?>) page.findViewById(R.id.znxx_gridview), 3);
        // relative1 opens the score type popup, and row 0 picks a type. That label, lower-cased
        // from text1, is the bundle key under which 95 is sent.
        page.findViewById(R.id.relative1).performClick();
        tapRow(popupList(page, "popupListView"), 0);
        ((EditText) page.findViewById(R.id.edit1)).setText("95");
        page.findViewById(R.id.btn_button).performClick();

        // awaitStarted polls for the next started activity, since the match request runs before
        // the result screen is launched.
        Intent result = Screens.awaitStarted(page, 20000);
        assertEquals(MatchSchoolDiction.class.getName(), result.getComponent().getClassName());
        android.os.Bundle data = result.getBundleExtra("Data");
        assertEquals("美国 加利福尼亚州 计算机科学 硕士 95", data.getString("country") + " " + data.getString("states") + " "
                + data.getString("majors") + " " + data.getString("degree") + " " + data.getString(text(page, R.id.text1).toLowerCase()));
        // A one-school result shows a count of 1, with the school at position 1.
        MatchSchoolDiction list = Robolectric.buildActivity(MatchSchoolDiction.class, result).setup().get();
        assertEquals(1, count(list, R.id.cotact_list_rmark));
        assertTrue(StudyPagesTest.row(list, R.id.cotact_list_rmark, 1).contains("加州大学洛杉矶分校"));
    }

    @Test
    public void matchingTakesScoresAndPassesOnTheDegreeItSent() throws Exception {
        MatchSchool page = Robolectric.buildActivity(MatchSchool.class).setup().get();
        // The scores button starts KaoShiChengJiActivity for a result. The matching entry in the
        // plain started queue is also taken, so it cannot be read by a later check.
        page.findViewById(R.id.match_kaoshi).performClick();
        Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).getNextStartedActivity();
        KaoShiChengJiActivity scores = Robolectric.buildActivity(KaoShiChengJiActivity.class, ask).setup().get();
        ((EditText) scores.findViewById(R.id.tuofu_edit)).setText("105");
        // The score screen's back button sets its result, and handing that result to MatchSchool
        // carries TOEFL 105 in.
        scores.findViewById(R.id.btn_top_left).performClick();
        shadowOf(page).receiveResult(ask, shadowOf(scores).getResultCode(), shadowOf(scores).getResultIntent());

        page.findViewById(R.id.match_country).performClick();
        assertTrue(Screens.await(() -> rows(popupList(page, "matchList"), 5), 20000));
        tapRow(popupList(page, "matchList"), 2);
        assertEquals("英国", text(page, R.id.guojia));
        // With TOEFL 105 and the country at row 2, the search finds no school and shows a toast.
        page.findViewById(R.id.match_cenji).performClick();
        page.findViewById(R.id.btn_button).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("没有符合条件的学校"), 20000));

        ((EditText) scores.findViewById(R.id.tuofu_edit)).setText("112");
        scores.findViewById(R.id.btn_top_left).performClick();
        // The second result is passed with code 11. With 112, the bundle holds the country, the
        // score and a null degree, and one school matches.
        shadowOf(page).receiveResult(ask, 11, shadowOf(scores).getResultIntent());
        page.findViewById(R.id.btn_button).performClick();
        Intent result = Screens.awaitStarted(page, 20000);
        android.os.Bundle data = result.getBundleExtra("Data");
        assertEquals("英国 112 null", data.getString("country") + " " + data.getString("toefl") + " " + data.getString("degree"));
        MatchSchoolDiction one = Robolectric.buildActivity(MatchSchoolDiction.class, result).setup().get();
        assertEquals(1, count(one, R.id.cotact_list_rmark));
        assertTrue(StudyPagesTest.row(one, R.id.cotact_list_rmark, 1).contains("牛津大学"));
    }

    /**
     * Reads a private field declared on the object's runtime class by reflection.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void matchListRerunsWithPickersSortRefreshAndSharesTheCountryCache() throws Exception {
        YuanXiaoDaQuanActivity all = Robolectric.buildActivity(YuanXiaoDaQuanActivity.class).setup().get();
        // The 美国 shortcut opens the match list, which shows 4 schools with 哈佛大学 at position 1.
        all.findViewById(R.id.relative_meiguo).performClick();
        MatchSchoolDiction page = Robolectric.buildActivity(MatchSchoolDiction.class, shadowOf(all).getNextStartedActivity()).setup().get();
        assertTrue(Screens.await(() -> count(page, R.id.cotact_list_rmark) == 4, 20000));
        assertTrue(StudyPagesTest.row(page, R.id.cotact_list_rmark, 1).contains("哈佛大学"));

        // The country tab shows countries in list1 and the chosen country's states in list2 on the
        // same page.
        page.findViewById(R.id.rbtn_guobie).performClick();
        ListView countries = (ListView) page.findViewById(R.id.list1);
        assertTrue(Screens.await(() -> rows(countries, 5), 20000));
        tapRow(countries, 2);
        ListView states = (ListView) page.findViewById(R.id.list2);
        // Country row 2 fills list2 with 英格兰 at position 1, and picking it reruns the match down
        // to one school.
        assertEquals("英格兰", StudyPagesTest.row(page, R.id.list2, 1).get(0));
        tapRow(states, 1);
        assertTrue(Screens.await(() -> count(page, R.id.cotact_list_rmark) == 1, 20000));
        assertTrue(StudyPagesTest.row(page, R.id.cotact_list_rmark, 1).contains("牛津大学"));

        // Country row 0 widens the match back to 7 schools.
        tapRow(countries, 0);
        assertTrue(Screens.await(() -> count(page, R.id.cotact_list_rmark) == 7, 20000));
        page.findViewById(R.id.rbtn_cengji).performClick();
        // Level popup row 2 narrows the match to one school, and row 0 brings back all 7.
        tapRow(popupList(page, "dengjiListView"), 2);
        assertTrue(Screens.await(() -> count(page, R.id.cotact_list_rmark) == 1, 20000));
        assertTrue(StudyPagesTest.row(page, R.id.cotact_list_rmark, 1).contains("菲利普斯埃克塞特学院"));
        page.findViewById(R.id.rbtn_cengji).performClick();
        tapRow(popupList(page, "dengjiListView"), 0);
        assertTrue(Screens.await(() -> count(page, R.id.cotact_list_rmark) == 7, 20000));
        // The sort picker uses the same dengjiListView field, and its row 2 order puts 哈佛大学 at
        // position 1.
        page.findViewById(R.id.rbtn_paixu).performClick();
        tapRow(popupList(page, "dengjiListView"), 2);
        assertTrue(Screens.await(() -> StudyPagesTest.row(page, R.id.cotact_list_rmark, 1).contains("哈佛大学"), 20000));

        // After onRefresh, the private num counter must read 2 and the count must stay at 7.
        page.onRefresh();
        assertTrue(Screens.await(() -> (Integer) field(page, "num") == 2 && count(page, R.id.cotact_list_rmark) == 7, 20000));
        ListView list = (ListView) page.findViewById(R.id.cotact_list_rmark);
        // After the sort, item position 1 must open u1.
        list.performItemClick(null, 1, 0);
        assertEquals("u1", ((University) shadowOf(page).getNextStartedActivity().getSerializableExtra("university")).getName());

        // the country cache written here is read as it is by the other screens that share it
        MatchSchool match = Robolectric.buildActivity(MatchSchool.class).setup().get();
        // MatchSchool and ZhiNengXuanXiaoActivity must show 英国 at row 2 of their country popups,
        // read from the cache this screen wrote.
        match.findViewById(R.id.match_country).performClick();
        assertTrue(texts(popupList(match, "matchList"), 2).contains("英国"));
        ZhiNengXuanXiaoActivity smart = Robolectric.buildActivity(ZhiNengXuanXiaoActivity.class).setup().get();
        smart.findViewById(R.id.match_country).performClick();
        assertTrue(texts(popupList(smart, "popupListView"), 2).contains("英国"));
    }

    /**
     * Collects every text shown in row i, using a row freshly built by the adapter.
     */
    static List<String> texts(ListView list, int i) {
        List<String> out = new java.util.ArrayList<>();
        StudyPagesTest.texts(list.getAdapter().getView(i, null, list), out);
        return out;
    }

    /**
     * Reads the fragments list by reflection. It returns null until the fragment for the tab has a
     * view, which the pollers accept.
     */
    static ListView listOf(MyCollectActivity page, int tab) throws Exception {
        android.support.v4.app.Fragment f = ((List<android.support.v4.app.Fragment>) field(page, "fragments")).get(tab);
        return f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.collect_list_rmark);
    }

    /**
     * Counts data rows, leaving out header and footer views. It returns -1 while the list or
     * adapter is missing, so a wait for 0 cannot pass early.
     */
    static int rowsOf(ListView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void myCollectionsFromThePersonTabListArticlesAndSchoolsAndDropAnUncollectedSchool() throws Exception {
        String phone = Accounts.signIn("0").getString("phone");
        String token = com.example.tianxiazhilian.helper.SharedPrefsHelper.getString3(org.robolectric.RuntimeEnvironment.getApplication(), "AUTH");
        // Article i3 and school u4 are collected through the API first, so the collections screen
        // has one of each.
        Screens.post("https://api.example/us/api/client/info/collect/i3/" + phone, "user_id", phone, "token", token);
        Screens.post("https://api.example/us/api/client/university/collect/add/u4", "user_id", phone, "token", token);

        com.example.tianxiazhilian.SMainActivity main = Robolectric.buildActivity(com.example.tianxiazhilian.SMainActivity.class).setup().get();
        // person_collect exists only after the me tab's content loads, hence the wait before
        // clicking it.
        main.findViewById(R.id.rl_me).performClick();
        assertTrue(Screens.await(() -> main.findViewById(R.id.person_collect) != null, 20000));
        main.findViewById(R.id.person_collect).performClick();
        Intent open = Screens.awaitStarted(main, 20000);
        assertEquals(MyCollectActivity.class.getName(), open.getComponent().getClassName());

        MyCollectActivity page = Robolectric.buildActivity(MyCollectActivity.class, open).setup().get();
        assertTrue(Screens.await(() -> rowsOf(listOf(page, 0)) == 1, 20000));
        List<String> article = new java.util.ArrayList<>();
        // Adapter position 1 of the article tab must show the collected article's title.
        StudyPagesTest.texts(listOf(page, 0).getAdapter().getView(1, null, listOf(page, 0)), article);
        assertTrue(article.toString(), article.contains("牛津大学本科面试怎么准备？"));

        page.findViewById(R.id.school).performClick();
        // The school tab must switch the ViewPager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(Screens.await(() -> rowsOf(listOf(page, 1)) == 1, 20000));
        listOf(page, 1).performItemClick(null, 1, 0);
        Intent school = shadowOf(page).getNextStartedActivity();
        assertEquals("u4", ((University) school.getSerializableExtra("university")).getName());
        XuexiaoDetailsActivity detail = Robolectric.buildActivity(XuexiaoDetailsActivity.class, school).setup().get();
        // collected is read by reflection and turns true once the page has loaded u4's state.
        assertTrue(Screens.await(() -> (Boolean) field(detail, "collected"), 20000));
        detail.findViewById(R.id.schooldetail_collect).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("已取消收藏！"), 20000));
        // Going back from the detail page after uncollecting must drop the school from the tab's
        // list.
        detail.findViewById(R.id.schooldetail_xqback).performClick();
        assertTrue(Screens.await(() -> rowsOf(listOf(page, 1)) == 0, 20000));
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void collectedArticlesSwipeListFillsFromTheServerAndDeletesThere() throws Exception {
        String phone = Accounts.signIn("0").getString("phone");
        String token = com.example.tianxiazhilian.helper.SharedPrefsHelper.getString3(org.robolectric.RuntimeEnvironment.getApplication(), "AUTH");
        Screens.post("https://api.example/us/api/client/info/collect/i2/" + phone, "user_id", phone, "token", token);
        MyCollectActivity page = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // The edit button starts DeleteListViewMainActivity, which lists the collected articles
        // with swipe delete.
        page.findViewById(R.id.btn_top_right).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(com.elvarex.ui.DeleteListViewMainActivity.class.getName(), edit.getComponent().getClassName());
        com.elvarex.ui.DeleteListViewMainActivity del = Robolectric.buildActivity(com.elvarex.ui.DeleteListViewMainActivity.class, edit).setup().get();
        ListView list = (ListView) del.findViewById(R.id.list);
        assertTrue(Screens.await(() -> rowsOf(list) == 1, 20000));
        // Idling the main looper lays out the list, so getChildAt returns an attached row with
        // real bounds.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(list.getHeaderViewsCount());
        List<String> shown = new java.util.ArrayList<>();
        StudyPagesTest.texts(row, shown);
        assertTrue(shown.toString(), shown.contains("斯坦福大学计算机系新增人工智能方向硕士项目"));
        // a left swipe on the row reveals the SlideView's 删除 beside the row's content
        float y = row.getTop() + row.getHeight() / 2f;
        for (int[] step : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 20}, {android.view.MotionEvent.ACTION_MOVE, 80},
                {android.view.MotionEvent.ACTION_MOVE, 140}, {android.view.MotionEvent.ACTION_UP, 140}}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, step[0], list.getWidth() - step[1], y, 0);
            // Each obtained event goes to the list's onTouchEvent and is recycled after dispatch.
            list.onTouchEvent(event);
            event.recycle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A positive scrollX shows the row slid left. Child 1 of the row is then clicked as the
        // delete control.
        assertTrue(row.getScrollX() > 0);
        row.getChildAt(1).performClick();
        assertTrue(Screens.await(() -> rowsOf(list) == 0, 20000));
        assertEquals("成功取消收藏", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The server's collect list must report an amount of 0, so the delete reached the server.
        assertTrue(Screens.post("https://api.example/us/api/client/info/collect/list", "user_id", phone, "token", token).contains("\"amount\":0"));
    }
}
