/*
 * Runs the three plan-request wizards (study abroad, study tour, immigration) screen by screen
 * against the server, and checks what each one stores. Static helpers register a user, read its
 * stored requests back through solution/list, open the next activity from the intent the previous
 * one started, and tap rows in popup lists. The first two flows start signed out, so step three
 * leads to LoginActivity and the request is sent only after login, from step four. The immigration
 * flow first writes the login prefs through signedIn. Each flow ends by polling until exactly one
 * request is stored and then checking its fields. A last test lists a user's requests and opens
 * one that an advisor has answered.
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plan-request flows (study abroad, study tour, immigration) from their first step to the request stored on the server. */
@RunWith(RobolectricTestRunner.class)
public class PlanRequestFlowsTest {

    /**
     * Base of every server call made here, both by the helpers and by the direct posts in the
     * tests.
     */
    static final String API = "https://service.example/us/api/client/";

    /** A fresh user on the server; returns its token. */
    static String register(String phone) throws Exception {
        // The reply's object.password field is what the later calls send as the token.
        return new JSONObject(Screens.post(API + "user/register", "phone", phone, "password", "pw"))
                .getJSONObject("object").getString("password");
    }

    /** The user's plan requests as the server keeps them. */
    static JSONArray requests(String phone, String token) throws Exception {
        // Reads only the first page of up to 20. Each test uses its own phone number, so the
        // requests of different tests stay apart.
        return new JSONObject(Screens.post(API + "solution/list", "user_id", phone, "token", token, "page", "1", "size", "20"))
                .getJSONArray("objects");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. Tests pass a null intent
        // for a flow's first screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Waits up to 20 seconds for the activity to start something, because some screens start
        // their next step only after a network reply.
        Intent intent = Screens.awaitStarted(from, 20000);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Fails if a different activity was started than the one the flow expects next.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static PopupWindow latestPopup() {
        // Returns the most recent popup shown anywhere in the app, so it must be read right after
        // the tap that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static ListView popupList(int id) {
        PopupWindow popup = latestPopup();
        // Callers pass match_list or popupWindow_kaoshi_listview, depending on which popup layout
        // the screen uses.
        return (ListView) popup.getContentView().findViewById(id);
    }

    /** Taps row i of a popup list whose rows are matchalladapter items. */
    static void pick(ListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        // Builds a fresh row and taps its xuexiao_relative child, which carries the click handler,
        // rather than using the list's item click.
        adapter.getView(i, null, list).findViewById(R.id.xuexiao_relative).performClick();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void login(Activity from, String phone) throws Exception {
        // Step three, reached while signed out, is expected to open LoginActivity.
        LoginActivity login = next(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_logintel)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_loginpassw)).setText("pw");
        click(login, R.id.person_login_btn_login);
        // Login finishes itself once the server accepts the credentials. Only then does it start
        // step four.
        assertTrue(Screens.await(login::isFinishing, 20000));
        // Step four must belong to the same flow as the step three that sent the user to login.
        next(login, stepFour(from));
    }

    static Class<? extends Activity> stepFour(Activity three) {
        // The only precondition is that three is one of the three step-three screens. Anything
        // other than the first two kinds maps to the immigration step four.
        if (three instanceof LiuXueHelpThreeActivity) return LiuXueHelpFourActivity.class;
        if (three instanceof YouXueThreeHelp) return YouXueHelpFourActivity.class;
        return YiMinHelpFour.class;
    }

    @Test
    public void studyAbroadKeptAcrossLoginIsSentFromStepFour() throws Exception {
        String phone = "13900090001";
        String token = register(phone);
        LiuXueHelp one = open(LiuXueHelp.class, null);
        click(one, R.id.relative_country);
        ListView countries = popupList(R.id.match_list);
        // The country list is filled from the network, so wait for rows before picking one.
        assertTrue(Screens.await(() -> countries.getAdapter().getCount() > 0, 20000));
        pick(countries, 0);
        // The country is read from the screen so it can be compared with what the server stores.
        String country = ((TextView) one.findViewById(R.id.xuanzeguojia)).getText().toString().trim();
        click(one, R.id.relative_cengji);
        // Row 2 of the level list is what later shows up as degree "本科".
        pick(popupList(R.id.match_list), 2);
        click(one, R.id.relative_shijian);
        // Confirms a departure time. The second opening is cancelled, and the confirmed value must
        // survive it, because goOutTime is checked below.
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        click(one, R.id.relative_shijian);
        latestPopup().getContentView().findViewById(R.id.cancel).performClick();
        click(one, R.id.relative_chuozheli);

        LiuXueHelpTwoActivity two = next(one, LiuXueHelpTwoActivity.class);
        click(two, R.id.relative_nianji);
        pick(popupList(R.id.match_list), 3);
        ((EditText) two.findViewById(R.id.jiuduxuxiao)).setText("一中");
        ((EditText) two.findViewById(R.id.cengjifen)).setText("3.7");
        click(two, R.id.relative_gogogo);

        // Step two carries the grade, school and GPA filled in above.
        LiuXueHelpThreeActivity three = next(two, LiuXueHelpThreeActivity.class);
        click(three, R.id.relative1);
        ListView exams = (ListView) latestPopup().getContentView()
                .findViewById(R.id.popupWindow_kaoshi_listview);
        // Row 2 of the exam popup is IELTS, as the next line asserts.
        pick(exams, 2);
        assertEquals("IELTS", ((TextView) three.findViewById(R.id.text1)).getText().toString());
        ((EditText) three.findViewById(R.id.edit1)).setText("6.5");
        click(three, R.id.relative_yusuan);
        // Budget row 1 is stored as "15-20万".
        pick(popupList(R.id.match_list), 1);
        ((EditText) three.findViewById(R.id.jinguanshuo)).setText("想读商科");
        // Tapped while signed out, this must send nothing, as the empty list on the next line
        // shows. The tap leads to login instead.
        click(three, R.id.tellanswer);
        assertEquals(0, requests(phone, token).length());
        login(three, phone);

        // Everything entered before login must be kept and sent from step four.
        assertTrue(Screens.await(() -> requests(phone, token).length() == 1, 20000));
        JSONObject sent = requests(phone, token).getJSONObject(0);
        assertEquals("留学方案", sent.getString("type"));
        assertEquals(country, sent.getJSONArray("countryList").getString(0));
        assertEquals("本科", sent.getString("degree"));
        assertEquals("一中", sent.getString("currentSchool"));
        assertEquals(6.5, sent.getDouble("ielts"), 0.001);
        assertEquals("15-20万", sent.getString("budget"));
        assertEquals("想读商科", sent.getString("remarks"));
        // The time goes out as a four-digit year, a slash, and a one- or two-digit month.
        assertTrue(sent.getString("goOutTime").matches("\\d{4}/\\d{1,2}"));
        assertEquals(0, Application.loadCount);
        assertEquals("[]", Screens.tokensSentInClear());
    }

    /** Logged in as LoginActivity leaves it (the prefs it writes). */
    static void signedIn(String phone, String token) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        com.example.tianxiazhilian.helper.SharedPrefsHelper.putValue(c, "userId", phone);
        com.example.tianxiazhilian.helper.SharedPrefsHelper.putValue(c, "phoneNo", phone);
        com.example.tianxiazhilian.helper.SharedPrefsHelper.putValue(c, "AUTH", token);
        com.example.tianxiazhilian.helper.SharedPrefsHelper.putValue(c, "userTpye", "1");
    }

    @Test
    public void studyTourAfterLoginLandsOnTheTourStepFourAndIsSent() throws Exception {
        String phone = "13900090002";
        String token = register(phone);
        YouXueHelp one = open(YouXueHelp.class, null);
        click(one, R.id.relative_guojia);
        // Country row 1 here. Its displayed name is read on the next line for the final check.
        pick(popupList(R.id.match_list), 1);
        String country = ((TextView) one.findViewById(R.id.xuanzeguojia)).getText().toString().trim();
        click(one, R.id.relative_time);
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        click(one, R.id.relative_shijian);
        // Row 1 of the duration list is what the server stores as tourDays "10-20天".
        pick(popupList(R.id.match_list), 1);
        click(one, R.id.relative_chuozheli);

        YouXueTwoHelp two = next(one, YouXueTwoHelp.class);
        click(two, R.id.relative_guojia);
        pick(popupList(R.id.match_list), 0);
        click(two, R.id.relative_shijian);
        pick(popupList(R.id.match_list), 0);
        click(two, R.id.relative_yusuan);
        // Budget row 2; only a non-empty budget is asserted later.
        pick(popupList(R.id.match_list), 2);
        click(two, R.id.relative_zhidaole);

        YouXueThreeHelp three = next(two, YouXueThreeHelp.class);
        ((EditText) three.findViewById(R.id.youxuethree_edit)).setText("要去看大学");
        click(three, R.id.gaosufangan);
        assertEquals(2, Application.openCount);
        // As in study abroad, the tour request is sent only after login, and from the tour's own
        // step four.
        login(three, phone);

        assertTrue(Screens.await(() -> requests(phone, token).length() == 1, 20000));
        JSONObject sent = requests(phone, token).getJSONObject(0);
        assertEquals("游学方案", sent.getString("type"));
        assertEquals(country, sent.getJSONArray("countryList").getString(0));
        assertEquals("10-20天", sent.getString("tourDays"));
        assertTrue(sent.getString("goOutTime").matches("\\d{4}/\\d{1,2}"));
        assertTrue(sent.getString("tourType").length() > 0);
        assertTrue(sent.getString("startCity").length() > 0);
        assertTrue(sent.getString("budget").length() > 0);
        assertEquals("要去看大学", sent.getString("remarks"));
    }

    @Test
    public void immigrationSignedInIsSentWithCompanionsFromTheAddedRow() throws Exception {
        String phone = "13900090003";
        String token = register(phone);
        // Signing in first lets step three send the request directly, with no login screen in
        // between.
        signedIn(phone, token);
        YiMinHelp one = open(YiMinHelp.class, null);
        click(one, R.id.relative_mubiao);
        ListView countries = popupList(R.id.match_list);
        // The adapter may still be null until the countries arrive. More than one row is required
        // because row 1 is picked.
        assertTrue(Screens.await(() -> countries.getAdapter() != null && countries.getAdapter().getCount() > 1, 20000));
        pick(countries, 1);
        String country = ((TextView) one.findViewById(R.id.xuanzeguojia)).getText().toString().trim();
        latestPopup().dismiss();
        click(one, R.id.relative_yiminmudi);
        pick(popupList(R.id.match_list), 0);
        click(one, R.id.relative_shenfen);
        pick(popupList(R.id.match_list), 1);
        click(one, R.id.relative_chuozheli);

        YiMinHelpTwo two = next(one, YiMinHelpTwo.class);
        click(two, R.id.yiminrelative1);
        pick(popupList(R.id.popupWindow_kaoshi_listview), 0);
        ((EditText) two.findViewById(R.id.edit1)).setText("40");
        // The add button reveals the second companion row. Its details are entered through
        // yiminrelative2 and edit2.
        click(two, R.id.relative_add);
        assertEquals(View.VISIBLE, two.findViewById(R.id.relaticve_zong2).getVisibility());
        click(two, R.id.yiminrelative2);
        pick(popupList(R.id.popupWindow_kaoshi_listview), 1);
        ((EditText) two.findViewById(R.id.edit2)).setText("8");
        click(two, R.id.relative_jingzichan);
        pick(popupList(R.id.match_list), 1);
        ((EditText) two.findViewById(R.id.yusuan)).setText("300万");
        click(two, R.id.relative_xueli);
        pick(popupList(R.id.match_list), 2);
        // Two companion rows were filled, which is why mateList must hold two entries.
        click(two, R.id.relative_zailaiyibu);

        YiMinHelpThreeActivity three = next(two, YiMinHelpThreeActivity.class);
        click(three, R.id.yiminrelative);
        pick(popupList(R.id.popupWindow_kaoshi_listview), 0);
        ((EditText) three.findViewById(R.id.edit1)).setText("7");
        click(three, R.id.relative_kejieshou);
        pick(popupList(R.id.match_list), 0);
        click(three, R.id.yimintellanswer);
        // Because the user was already signed in, step three goes straight to step four.
        next(three, YiMinHelpFour.class);

        assertTrue(Screens.await(() -> requests(phone, token).length() == 1, 20000));
        JSONObject sent = requests(phone, token).getJSONObject(0);
        assertEquals("移民方案", sent.getString("type"));
        assertEquals(country, sent.getJSONArray("countryList").getString(0));
        assertEquals(2, sent.getJSONArray("mateList").length());
        assertEquals(7, sent.getInt("ielts"));
        assertEquals("300万", sent.getString("budget"));
        assertTrue(sent.getString("purpose").length() > 0);
        assertTrue(sent.getString("identityType").length() > 0);
        assertTrue(sent.getString("assets").length() > 0);
        assertTrue(sent.getString("highestDegree").length() > 0);
        assertTrue(sent.getString("acceptLiveTime").length() > 0);
    }

    /**
     * Collects, depth first, the text of v and of every descendant that is a TextView, which
     * includes Buttons and EditTexts, and appends each to out in layout order. It returns the same
     * list, so rows can be searched for a string without knowing which child holds it.
     */
    static java.util.List<String> texts(View v, java.util.List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void myRequestsListEachKindAndOneShowsItsAnswersAndTheAdvisorsPlan() throws Exception {
        String phone = "13900090004";
        String token = register(phone);
        // country_list joins the countries with "::". The detail page later shows "美国 英国 ", with
        // each country followed by a space.
        String lx = new JSONObject(Screens.post(API + "solution/add/lx", "user_id", phone, "token", token, "country_list", "美国::英国",
                "degree", "硕士", "go_out_time", "2027/9", "gpa", "3.7", "toefl", "105", "ielts", "6.5", "budget", "30万以上", "remarks", "读CS"))
                .getJSONObject("object").getString("id");
        Screens.post(API + "solution/add/yx", "user_id", phone, "token", token, "country_list", "英国", "tour_days", "10天以下",
                "tour_type", "名校参观", "start_city", "北京", "budget", "3万以下");
        // A fixed advisor account grabs the study-abroad request and comments on it. This gives
        // that request exactly one plan, and the tour request none.
        String advisor = new JSONObject(Screens.post(API + "user/login", "phone", "13900000001", "password", "123456"))
                .getJSONObject("object").getString("password");
        Screens.post(API + "solution/grab", "solution_id", lx, "user_id", "13900000001", "token", advisor);
        Screens.post(API + "comment/add/solution/" + lx, "solution_id", lx, "user_id", "13900000001", "token", advisor,
                "body", "建议申请加州大学");
        signedIn(phone, token);

        ChuGuoHelp hub = open(ChuGuoHelp.class, null);
        click(hub, R.id.zhengjingliuxue);
        // Each hub entry only starts its wizard, so the intent is read and the hub stays in front
        // for the next tap.
        assertEquals(LiuXueHelp.class.getName(), Screens.awaitStarted(hub, 1000).getComponent().getClassName());
        click(hub, R.id.yukuaiyouxue);
        assertEquals(YouXueHelp.class.getName(), Screens.awaitStarted(hub, 1000).getComponent().getClassName());
        click(hub, R.id.renzhongdaoyuan);
        assertEquals(YiMinHelp.class.getName(), Screens.awaitStarted(hub, 1000).getComponent().getClassName());
        click(hub, R.id.chuozheli);
        WoShenQingFangAn mine = next(hub, WoShenQingFangAn.class);
        ListView list = (ListView) mine.findViewById(R.id.shenqing_list_rmark);
        // The header rows come before the data rows, so row indexes are offset by the header
        // count.
        int first = list.getHeaderViewsCount();
        // Header and footer rows are excluded from the count. The two requests posted above must
        // both appear.
        assertTrue(Screens.await(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2, 20000));
        // The tour request, which was added second, is expected as the first data row.
        java.util.List<String> tour = texts(list.getAdapter().getView(first, null, list), new java.util.ArrayList<>());
        assertTrue(tour.toString(), tour.stream().anyMatch(t -> t.endsWith("获取的游学方案")));
        View abroad = list.getAdapter().getView(first + 1, null, list);
        java.util.List<String> row = texts(abroad, new java.util.ArrayList<>());
        assertTrue(row.stream().anyMatch(t -> t.endsWith("获取的留学方案")));
        // The single advisor comment is expected to show as the count "1" in the study-abroad row.
        assertTrue(row.contains("1"));

        // The relative_fangan child opens the detail page, and next() checks that FangAnDetail is
        // what starts.
        abroad.findViewById(R.id.relative_fangan).performClick();
        FangAnDetail detail = next(mine, FangAnDetail.class);
        assertEquals("意向国家: 美国 英国 ", ((TextView) detail.findViewById(R.id.yixiangguojia)).getText().toString());
        assertEquals("TOEFL: 105", ((TextView) detail.findViewById(R.id.TOEFL)).getText().toString());
        assertEquals("IELTS: 6.5", ((TextView) detail.findViewById(R.id.IELTS)).getText().toString());
        assertEquals("成绩平均分（GPA）: 3.7", ((TextView) detail.findViewById(R.id.gpa)).getText().toString());
        assertEquals("预算: 30万以上", ((TextView) detail.findViewById(R.id.buget)).getText().toString());
        ListView plans = (ListView) detail.findViewById(R.id.falistview);
        // One entry per advisor plan: the one comment added above.
        assertEquals(1, plans.getAdapter().getCount());
        java.util.List<String> plan = texts(plans.getAdapter().getView(0, null, plans), new java.util.ArrayList<>());
        assertTrue(plan.toString(), plan.contains("王顾问") && plan.contains("建议申请加州大学"));
        // Screens must report that no token went out in clear during the test.
        assertEquals("[]", Screens.tokensSentInClear());
    }
}
