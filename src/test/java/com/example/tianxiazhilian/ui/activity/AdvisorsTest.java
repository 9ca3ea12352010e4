/*
 * Tests the advisor search screens against the stub's seed advisors: list filters that combine, a
 * sort that survives refresh, search by name, the city picker with its recent cities, the consult
 * form, advisors for a school, and the adapter's kind icon. Helpers read each row's text by
 * building the adapter views, choose popup options by their label, and log in by writing
 * preferences directly. The tests read an advisor's display name from User.getCity() and the
 * advisor id from getPhone(), and a stored Contact keeps the name in getPhone(). A header at list
 * position 0 shifts item clicks, so the first data row is at position 1.
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.adapter.GuwenAdapter;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding advisors, asking them, picking a city and reading an advisor's details (seed advisors of the stub). */
@RunWith(RobolectricTestRunner.class)
public class AdvisorsTest {

    /** The text of view id in each row the adapter makes. */
    static List<String> texts(ListAdapter adapter, ListView parent, int id) {
        List<String> l = new ArrayList<String>();
        // A null adapter yields an empty list; each row view is built fresh with a null
        // convertView.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            l.add(((TextView) adapter.getView(i, null, parent).findViewById(id)).getText().toString());
        }
        return l;
    }

    static boolean showsNames(ListAdapter adapter, ListView parent, String... names) {
        // Compares the whole ordered list of names, so a wrong order or an extra row also fails.
        return texts(adapter, parent, R.id.name).equals(Arrays.asList(names));
    }

    /** Waits for the latest popup's option list to hold label, then taps that option. */
    static void pick(int listId, String label) throws Exception {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final ListView list = (ListView) content.findViewById(listId);
        // Options may arrive asynchronously, so this waits up to 20 s for the label and only then
        // finds its position.
        assertTrue(label, Screens.await(() -> texts(list.getAdapter(), list, R.id.match_text).contains(label), 20000));
        int position = texts(list.getAdapter(), list, R.id.match_text).indexOf(label);
        list.getAdapter().getView(position, null, list).findViewById(R.id.xuexiao_relative).performClick();
    }

    static void logIn(String phone) {
        // Writes straight to the "sp_djh" preferences with a "demo-token-" token; commit() writes
        // synchronously, so an activity set up afterwards sees the login.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_djh", Context.MODE_PRIVATE).edit()
                .putString("AUTH", "demo-token-" + phone).putString("phoneNo", phone).putString("userId", phone).commit();
    }

    @Test
    public void findAdvisorsFiltersCombineAndTheChosenSortStays() throws Exception {
        final ChaZhaoGuWenActivity activity = Robolectric.buildActivity(ChaZhaoGuWenActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.chaozhao_list_rmark);
        // Unfiltered, all five seed advisors are listed.
        assertTrue(Screens.await(() -> activity.advisorAdapter.getCount() == 5, 20000));

        activity.findViewById(R.id.rbtn_guobie).performClick();
        // with no cached countries the popup fetches them twice, directly and after the sync; a late
        // answer fills whichever popup is open then, so the later one (it stores the sequence) is awaited
        assertTrue(Screens.await(() -> SharedPrefsHelper.getLong2(activity, "countrycheckupdate") > 0, 20000));
        pick(R.id.popupWindow_chazhao_listview, "美国");
        assertTrue(Screens.await(() -> showsNames(activity.advisorAdapter, list, "王顾问", "刘顾问", "孙顾问"), 20000));

        activity.findViewById(R.id.rbtn_paixu).performClick();
        pick(R.id.popupWindow_chazhao_listview, "经验排序");
        assertTrue(Screens.await(() -> showsNames(activity.advisorAdapter, list, "王顾问", "孙顾问", "刘顾问"), 20000));
        // a pull-to-refresh reloads with the chosen sort
        final List<User> before = activity.advisors;
        activity.onRefresh();
        assertTrue(Screens.await(() -> activity.advisors != before, 20000));
        assertTrue(showsNames(activity.advisorAdapter, list, "王顾问", "孙顾问", "刘顾问"));

        activity.findViewById(R.id.rbtn_jigou).performClick();
        pick(R.id.popupWindow_chazhao_listview, "新东方前途出国");
        // The organization filter narrows the country-filtered, sorted list, so the filters
        // combine.
        assertTrue(Screens.await(() -> showsNames(activity.advisorAdapter, list, "王顾问", "孙顾问"), 20000));

        activity.findViewById(R.id.rbtn_city).performClick();
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectCityActivity.class.getName(), select.getComponent().getClassName());
        // The city screen returns result code 10 with "myselfname"; the list then filters by that
        // city and the button shows it.
        shadowOf(activity).receiveResult(select, 10, new Intent().putExtra("myselfname", "重庆"));
        assertTrue(Screens.await(() -> showsNames(activity.advisorAdapter, list, "孙顾问"), 20000));
        assertEquals("重庆", ((TextView) activity.findViewById(R.id.rbtn_city)).getText().toString());

        // Position 1 is the first data row, since position 0 is the header.
        list.performItemClick(list, 1, 0);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookPersonHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("孙顾问", ((User) home.getBundleExtra("data").getSerializable("entity")).getCity());
    }

    @Test
    public void advisorDetailsShowWhatTheServerHolds() throws Exception {
        final ChaZhaoGuWenActivity list = Robolectric.buildActivity(ChaZhaoGuWenActivity.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.chaozhao_list_rmark);
        assertTrue(Screens.await(() -> texts(list.advisorAdapter, rows, R.id.name).contains("王顾问"), 20000));
        // +1 skips the header row.
        rows.performItemClick(rows, texts(list.advisorAdapter, rows, R.id.name).indexOf("王顾问") + 1, 0);
        LookPersonHomeActivity home = Robolectric.buildActivity(LookPersonHomeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.person_deatilmessage).performClick();
        Activity details = Robolectric.buildActivity(LookPersonActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals("王顾问", text(details, R.id.edit_xingming));
        assertEquals("北京", text(details, R.id.edit_suozaidi));
        assertEquals("男", text(details, R.id.edit_xingbie));
        assertEquals("新东方前途出国", text(details, R.id.edit_jigou));
        // Countries are each followed by a space, including the last.
        assertEquals("美国 英国 ", text(details, R.id.edit_guobie));
        assertEquals("8", text(details, R.id.edit_jingyan));
        assertTrue(text(details, R.id.edit_lvli).startsWith("美国东北大学硕士毕业"));
        assertEquals("留学顾问", text(details, R.id.edit_businesstype));
        assertTrue(text(details, R.id.edit_anli).startsWith("帮助200余名学生"));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchByNameListsMatchesAsTheUserTypes() throws Exception {
        // The search screen is opened with a logged-in user.
        logIn("13900090011");
        ChaZhaoGuWenActivity find = Robolectric.buildActivity(ChaZhaoGuWenActivity.class).setup().get();
        find.findViewById(R.id.search).performClick();
        final SearchGuWenActivity search = Robolectric.buildActivity(SearchGuWenActivity.class,
                shadowOf(find).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.sm_rmark);
        ((EditText) search.findViewById(R.id.smsearch)).setText("陈");
        // The wrapped adapter holds the single match; the other two positions of the count come
        // from the header/footer wrapper.
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 3, 20000));
        ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(Arrays.asList("陈顾问"), texts(rows, list, R.id.name));
        assertEquals(Arrays.asList("启德教育"), texts(rows, list, R.id.chazhaoguwen_guwen_jigou));
        // Search rows join countries with "、", unlike the space-separated detail screen.
        assertEquals(Arrays.asList("澳大利亚、加拿大"), texts(rows, list, R.id.country));
        assertEquals(Arrays.asList("上海"), texts(rows, list, R.id.didian));

        list.performItemClick(list, 1, 0);
        Intent home = shadowOf(search).getNextStartedActivity();
        assertEquals(LookPersonHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("13900000002", ((User) home.getBundleExtra("data").getSerializable("entity")).getPhone());
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void pickACityFromTheTableByPinyinAndFindItAmongTheRecent() throws Exception {
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ListView all = (ListView) city.findViewById(R.id.list_view);
        // the city table in pinyin order, one letter header at the start of each letter's cities
        List<String> names = new ArrayList<String>(), letters = new ArrayList<String>();
        // Row 0 is the recent-cities grid, so the city table starts at 1.
        for (int i = 1; i < all.getAdapter().getCount(); i++) {
            View row = all.getAdapter().getView(i, null, all);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
            TextView letter = (TextView) row.findViewById(R.id.alpha);
            letters.add(letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "");
        }
        int changchun = names.indexOf("长春"), chengdu = names.indexOf("成都"), chongqing = names.indexOf("重庆");
        assertTrue(names.indexOf("北京") < changchun && changchun < chengdu && chengdu < chongqing);
        assertEquals("B", letters.get(names.indexOf("北京")));
        assertEquals("C", letters.get(changchun));
        // A letter header shows only on the first city of each letter, so a second city under "C"
        // has none.
        assertEquals("", letters.get(chengdu));
        assertEquals("D", letters.get(names.indexOf("大连")));

        ((EditText) city.findViewById(R.id.sh)).setText("chongq");
        ListView found = (ListView) city.findViewById(R.id.search_result);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(Arrays.asList("重庆"), texts(found.getAdapter(), found, R.id.name));
        found.performItemClick(found, 0, 0);
        assertEquals(10, shadowOf(city).getResultCode());
        assertEquals("重庆", shadowOf(city).getResultIntent().getStringExtra("myselfname"));
        ((EditText) city.findViewById(R.id.sh)).setText("湖");
        // Input that matches no city shows the no-result view.
        assertEquals(View.VISIBLE, city.findViewById(R.id.tv_noresult).getVisibility());

        SelectCityActivity again = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.list_view);
        android.widget.GridView cities = (android.widget.GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.recent_city);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            shown.add(((TextView) cities.getAdapter().getView(i, null, cities).findViewById(R.id.city)).getText().toString());
        }
        // A new picker lists "不限" first, then the city just chosen; lastIndexOf shows that city
        // appears only once.
        assertEquals(Arrays.asList("不限", "重庆", "上海"), shown.subList(0, 3));
        assertEquals(1, shown.lastIndexOf("重庆"));
    }

    @Test
    public void consultSendsTheQuestionStoresAndShowsTheMatchedAdvisors() throws Exception {
        logIn("13900000001");
        final ZiXunGuWenActivity consult = Robolectric.buildActivity(ZiXunGuWenActivity.class).setup().get();
        consult.findViewById(R.id.zixun).performClick();
        // Sending without a question shows this toast in the app's own toast layout.
        assertTrue(Screens.await(() -> ShadowToast.getLatestToast() != null && "请填写要咨询的问题".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString()), 20000));

        consult.findViewById(R.id.guwenguojia).performClick();
        pick(R.id.match_list, "加拿大");
        assertEquals("加拿大", text(consult, R.id.edticountry));
        ((EditText) consult.findViewById(R.id.zixunguwen_edit)).setText("加拿大硕士怎么申请？");
        consult.findViewById(R.id.zixun).performClick();
        final ListView matched = (ListView) consult.findViewById(R.id.zixun_result_list);
        assertTrue(Screens.await(() -> showsNames(matched.getAdapter(), matched, "赵顾问", "陈顾问"), 20000));
        // Matched advisors are stored as contacts keyed by the advisor id.
        Contact stored = DatabaseHelper.getInstance(consult).getRuntimeDao().queryForId("13900000004");
        assertEquals("赵顾问", stored.getPhone());

        matched.performItemClick(matched, 1, 0);
        Intent chat = shadowOf(consult).getNextStartedActivity();
        // Tapping a matched advisor starts a chat whose data URI carries that advisor's id as
        // targetId.
        assertEquals("13900000002", chat.getData().getQueryParameter("targetId"));

        // back to 不限: no country goes out, so every advisor answers; each contact is still stored once
        consult.findViewById(R.id.guwenguojia).performClick();
        pick(R.id.match_list, "不限");
        consult.findViewById(R.id.zixun).performClick();
        assertTrue(Screens.await(() -> matched.getAdapter().getCount() == 5, 20000));
        assertEquals("刘顾问", DatabaseHelper.getInstance(consult).getRuntimeDao().queryForId("13900000003").getPhone());
        // After the second consult the contact is still stored once, not once per answer.
        assertEquals(1, DatabaseHelper.getInstance(consult).getRuntimeDao().queryForEq("email", "13900000004").size());
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void schoolAdvisorsServeTheSchoolsCountry() throws Exception {
        // The school screen gets its country and university from the intent extras.
        final GuWenZixunAboutSchoolActivity school = Robolectric.buildActivity(GuWenZixunAboutSchoolActivity.class,
                new Intent().putExtra("country", "英国").putExtra("university_id", "牛津大学")).setup().get();
        final ListView list = (ListView) school.findViewById(R.id.school_aboutguwen_list);
        final ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(Screens.await(() -> showsNames(rows, list, "王顾问", "刘顾问"), 20000));
        // Position 2 is the second data row after the header.
        list.performItemClick(list, 2, 0);
        Intent home = shadowOf(school).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("刘顾问", ((User) home.getBundleExtra("data").getSerializable("entity")).getCity());
    }

    @Test
    public void anAdvisorRowShowsTheIconOfItsKind() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        User advisor = new User();
        advisor.setCity("刘顾问");
        Profile profile = new Profile();
        profile.setBusinessType("移民顾问");
        advisor.setProfile(profile);
        View row = new GuwenAdapter(screen, Arrays.asList(advisor)).getView(0, null, new ListView(screen));
        // The adapter picks the row icon from the profile's business type; the shadow reports
        // which resource the drawable came from.
        assertEquals(R.drawable.guwen_yimin,
                shadowOf(((android.widget.ImageView) row.findViewById(R.id.shenfen)).getDrawable()).getCreatedFromResId());
    }
}
