/*
 * Drives the advisor's side of plan requests through Robolectric against a live server: helpers
 * register accounts over HTTP with Screens.post, promote one to advisor through a review stub, and
 * write the login into shared preferences where the app reads it. Each test seeds requests over
 * the API, opens activities, follows each started intent with next(), and compares list rows and
 * detail texts with what the server lists for that advisor. The only shared state is the static
 * counter that keeps generated phone numbers apart, and each test builds its own accounts, so test
 * order does not matter. Several tests end by asserting that Screens.tokensSentInClear() returns
 * an empty JSON array.
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.Accounts;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Scheme;
import com.example.tianxiazhilian.ui.fragment.MyFinishedProgramFragment;
import com.example.tianxiazhilian.ui.fragment.MyUnfinishedProgramFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The advisor side of plan requests: the request list, a request, taking it, writing a plan, the advisor's plans. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorPlansTest {

    /**
     * Every API path used below is appended to this base.
     */
    static final String API = "https://service.example/us/api/client/";
    /**
     * Mixed into each generated phone number so that accounts made within the same millisecond
     * still differ; it is never reset and keeps growing across all tests in the JVM.
     */
    static int count;

    /** A new account on the server: {phone, token}. */
    static String[] account() throws Exception {
        // Example: millis 1234567890123 and count 0 give 12345678901230, which mod 10^9 is
        // 678901230, padded to nine digits as "15678901230", an 11-digit number; multiplying by 10
        // leaves room for ten calls per millisecond before values can repeat.
        String phone = "15" + String.format("%09d", (System.currentTimeMillis() * 10 + count++) % 1000000000L);
        // The token for later calls is the object.password field of the registration reply, not
        // the "pw" that was sent.
        String token = new JSONObject(Screens.post(API + "user/register", "phone", phone, "password", "pw"))
                .getJSONObject("object").getString("password");
        return new String[]{phone, token};
    }

    /** A new account whose advisor application was approved. */
    static String[] advisor() throws Exception {
        String[] a = account();
        Screens.post(API + "user/apply/advisor/" + a[0], "token", a[1], "organization", "环球留学",
                "businessType", "留学顾问", "years", "5");
        // The stub review must come after the application, or there is nothing to approve; without
        // approval the account's grab is refused, as the third test shows for a plain account.
        Screens.post("http://app.example/stub/advisor/review", "phone", a[0], "approve", "true");
        return a;
    }

    /** Saves the login as LoginActivity does (userId = id = phone). */
    static void signIn(String[] a, String userType) {
        Context c = RuntimeEnvironment.getApplication();
        // userId and phoneNo both hold the phone, and AUTH holds the server token; "userTpye" is
        // kept spelled as the key the app reads, with "2" used for advisors and "1" for plain
        // users in these tests.
        SharedPrefsHelper.putString2(c, "userId", a[0]);
        SharedPrefsHelper.putString2(c, "phoneNo", a[0]);
        SharedPrefsHelper.putString2(c, "AUTH", a[1]);
        SharedPrefsHelper.putString2(c, "userTpye", userType);
    }

    /** A user sends a plan request of kind (lx|yx|ym) with the given fields; returns its id. */
    static String request(String[] user, String kind, String... fields) throws Exception {
        // The user's id and token pairs come first, followed by the caller's key/value pairs, so
        // fields must have an even length; the reply's object.id is the new request's id.
        String[] all = new String[fields.length + 4];
        all[0] = "user_id";
        all[1] = user[0];
        all[2] = "token";
        all[3] = user[1];
        System.arraycopy(fields, 0, all, 4, fields.length);
        return new JSONObject(Screens.post(API + "solution/add/" + kind, all)).getJSONObject("object").getString("id");
    }

    /**
     * Returns the raw reply without asserting, so callers can check either success or error.code
     * for refusals.
     */
    static JSONObject grab(String[] who, String id) throws Exception {
        return new JSONObject(Screens.post(API + "solution/grab", "solution_id", id, "user_id", who[0], "token", who[1]));
    }

    /**
     * First page of up to 20 requests the advisor has taken, filtered by status ("all",
     * "commented" or "notcomment" in these tests).
     */
    static JSONArray advisorList(String[] adv, String status) throws Exception {
        return new JSONObject(Screens.post(API + "solution/list", "advisor_id", adv[0], "token", adv[1],
                "status", status, "page", "1", "size", "20")).getJSONArray("objects");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits up to 20 s for the activity to start another, checks the target class, then builds the
     * target from that same intent so its extras arrive.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = Screens.awaitStarted(from, 20000);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static BaseAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwraps a header/footer wrapper so positions index data rows only.
        return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListView popupList() {
        // The option list inside the most recently shown popup, which the filter buttons open.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupWindow_chazhao_listview);
    }

    static void pick(ListView list, int i) {
        // Chooses option i by building its row view and clicking the inner row layout, not by a
        // ListView item click.
        list.getAdapter().getView(i, null, list).findViewById(R.id.xuexiao_relative).performClick();
    }

    /** The row of the request list whose id is id, opened like a tap. */
    static AbroadDemandDetailActivity openRequest(AbroadProgramListActivity list, String id) throws Exception {
        // Scheme.getTitle() holds the request id here; the loop keeps the last matching row.
        ListView lv = (ListView) list.findViewById(R.id.abroadprogram_listview);
        BaseAdapter a = rows(lv);
        int at = -1;
        for (int i = 0; i < a.getCount(); i++) {
            if (id.equals(((Scheme) a.getItem(i)).getTitle())) at = i;
        }
        assertTrue("request " + id + " not listed", at >= 0);
        a.getView(at, null, lv).performClick();
        return next(list, AbroadDemandDetailActivity.class);
    }

    static AbroadProgramListActivity listWith(String id) throws Exception {
        // The list loads asynchronously, so this waits up to 20 s for the given request to appear
        // before returning the activity.
        AbroadProgramListActivity list = open(AbroadProgramListActivity.class, null);
        BaseAdapter a = rows((ListView) list.findViewById(R.id.abroadprogram_listview));
        assertTrue(Screens.await(() -> {
            for (int i = 0; i < a.getCount(); i++) if (id.equals(((Scheme) a.getItem(i)).getTitle())) return true;
            return false;
        }, 20000));
        return list;
    }

    static ListView listOf(GuwenProgramActivity plans, Class<?> type) {
        // Looks through the fragments attached to the plans screen for one of the given type; an
        // AssertionError follows if none is attached.
        for (Fragment f : plans.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (ListView) f.getView().findViewById(R.id.myprogramactivity_listview);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void requestListPagesFiltersRefreshesAndOpensAskAndMyPlans() throws Exception {
        // 21 study requests and one immigration request go to a test country unique to this run,
        // and one tour request goes to another country, which gives 22 rows under the country
        // filter.
        String[] user = account();
        String country = "测试国" + user[0];
        for (int i = 0; i < 21; i++) request(user, "lx", "country_list", country, "budget", "30万");
        request(user, "ym", "country_list", country, "purpose", "子女教育");
        request(user, "yx", "country_list", "别国" + user[0]);
        ArrayList<Advisor> countries = new ArrayList<>();
        for (String name : new String[]{"不限", country}) {
            // Country entries for the filter popup reuse Advisor, with the name carried in the
            // phone field; index 0 is "不限" and index 1 is the test country.
            Advisor c = new Advisor();
            c.setPhone(name);
            c.setCategories(new ArrayList<>());
            countries.add(c);
        }
        // Writes the cached country list under the app's primary key, so the popup reads these two
        // entries instead of asking the server.
        SerializableFileStore.getInstance().writeFile(countries, "wycgcountry", AppConstants.appKeyPrimary);
        signIn(advisor(), "2");
        // synced up to now: the first page is loaded once, not replaced again
        long synced = new JSONObject(Screens.post(API + "sync/solution")).getJSONObject("object").getLong("sequence");
        SharedPrefsHelper.putLong2(RuntimeEnvironment.getApplication(), "abroadprogramcheckupdate", synced);

        AbroadProgramListActivity list = open(AbroadProgramListActivity.class, null);
        BaseAdapter a = rows((ListView) list.findViewById(R.id.abroadprogram_listview));
        assertTrue(Screens.await(() -> a.getCount() > 0, 20000));
        list.findViewById(R.id.rbtn_yixiangguojia).performClick();
        // Option 1 is the test country.
        pick(popupList(), 1);
        // the unfiltered first page holds the other country's request, the filtered one does not
        assertTrue(Screens.await(() -> {
            // 20 is the page size; all 20 rows must have the test country as their first photo
            // entry.
            if (a.getCount() != 20) return false;
            for (int i = 0; i < 20; i++) {
                List<String> c = ((Scheme) a.getItem(i)).getPhotos();
                if (c == null || c.isEmpty() || !country.equals(c.get(0))) return false;
            }
            return true;
        }, 20000));
        list.onLoadMore();
        // 22 = a first page of 20 plus the remaining 2 rows in the test country.
        assertTrue(Screens.await(() -> a.getCount() == 22, 20000));
        // a filter popup closed without a choice keeps the page that load-more asks for next
        list.findViewById(R.id.rbtn_zhuangtai).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        list.onLoadMore();
        // await returning false means the count stayed at 22 for 3 s: the dismissed popup did not
        // reset paging, and there is nothing more to load.
        assertFalse(Screens.await(() -> a.getCount() != 22, 3000));

        list.findViewById(R.id.rbtn_yewutype).performClick();
        // Option 3 of the business type filter is immigration, which matches only the single
        // immigration request.
        pick(popupList(), 3);
        assertTrue(Screens.await(() -> a.getCount() == 1, 20000));
        assertEquals("移民方案", ((Scheme) a.getItem(0)).getLogo());
        assertEquals("移民", text(list, R.id.rbtn_yewutype));

        list.findViewById(R.id.rbtn_yewutype).performClick();
        // Option 1 returns to study requests: 21 match, so one page of 20 shows.
        pick(popupList(), 1);
        assertTrue(Screens.await(() -> a.getCount() == 20, 20000));
        String id = ((Scheme) a.getItem(0)).getTitle();
        // Three other advisors take the first listed request, using up its three places (the
        // detail screen shows three for a new request).
        for (int i = 0; i < 3; i++) assertTrue(grab(advisor(), id).getBoolean("success"));
        list.findViewById(R.id.rbtn_zhuangtai).performClick();
        pick(popupList(), 1);
        // After status option 1 is chosen, the full request must no longer be the first row.
        assertTrue(Screens.await(() -> a.getCount() == 20 && !id.equals(((Scheme) a.getItem(0)).getTitle()), 20000));

        String newest = request(user, "lx", "country_list", country);
        list.onRefresh();
        // A request sent after the last load shows as the first row after refresh, so the list is
        // newest first.
        assertTrue(Screens.await(() -> a.getCount() == 20 && newest.equals(((Scheme) a.getItem(0)).getTitle()), 20000));

        list.findViewById(R.id.abroadprogram_sendmyask).performClick();
        // The send-my-ask button opens a popup that offers the study request form.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_liuxue));
        list.findViewById(R.id.abroadprogram_myprogram).performClick();
        assertEquals(GuwenProgramActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRequestShowsTheFieldsOfItsKindAndTakingItOpensThePlanEditor() throws Exception {
        String[] user = account();
        // One request of each kind, each carrying that kind's own fields, so each detail layout
        // can be checked.
        String tour = request(user, "yx", "country_list", "美国", "go_out_time", "2026/7", "tour_days", "14",
                "tour_type", "名校参访", "start_city", "重庆", "budget", "3万");
        String immigration = request(user, "ym", "country_list", "加拿大", "purpose", "子女教育",
                "identity_type", "永居", "assets", "500万", "highest_degree", "硕士", "accept_live_time", "每年半年",
                "mate_list", "配偶:35", "budget", "100");
        String study = request(user, "lx", "country_list", "英国::澳大利亚", "degree", "硕士", "major", "金融",
                "current_school", "川大", "gpa", "3.5", "ielts", "7", "budget", "40万");
        signIn(advisor(), "2");
        AbroadProgramListActivity list = listWith(study);

        AbroadDemandDetailActivity detail = openRequest(list, tour);
        assertEquals("重庆", text(detail, R.id.abroaddemand_detail_youxue_userhomecity));
        assertEquals("14", text(detail, R.id.abroaddemand_detail_youxue_usergrade));
        assertEquals("名校参访", text(detail, R.id.abroaddemand_detail_youxue_userschool));

        detail = openRequest(list, immigration);
        // The mate_list entry "配偶:35" in name:age form is shown reformatted with the age in
        // brackets.
        assertEquals("配偶(35岁)", text(detail, R.id.abroaddemand_detail_yimin_userpeople));
        assertEquals("子女教育", text(detail, R.id.abroaddemand_detail_yimin_userreason));
        assertEquals("500万", text(detail, R.id.abroaddemand_detail_yimin_usermoney));
        assertEquals("硕士", text(detail, R.id.abroaddemand_detail_yimin_usergrade));
        assertEquals("每年半年", text(detail, R.id.abroaddemand_detail_yimin_useraccepttime));

        detail = openRequest(list, study);
        // Countries sent joined by "::" are shown joined by "、".
        assertEquals("英国、澳大利亚", text(detail, R.id.abroaddemand_detail_usercountry));
        assertEquals("金融", text(detail, R.id.abroaddemand_detail_major));
        // IELTS "7" shows as "7.0", so the value passes through a number.
        assertEquals("7.0", text(detail, R.id.abroaddemand_detail_userielts));
        // No TOEFL was sent, so that row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.liuxue_toefl).getVisibility());
        // A new request shows 3 places left, 0 advisors who took it and 0 plans written.
        assertEquals("还剩3个名额（已有0个顾问抢到该方案，其中0已提供方案）", text(detail, R.id.abroaddemand_detail_count));
        assertEquals("抢客户", text(detail, R.id.abroaddemand_detail_loot));
        // Tapping take grabs the request and then opens the editor with the Scheme as the
        // "solution" extra.
        detail.findViewById(R.id.abroaddemand_detail_loot).performClick();
        Intent editor = Screens.awaitStarted(detail, 20000);
        assertEquals(CreateProgramActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(study, ((Scheme) editor.getSerializableExtra("solution")).getTitle());
        // The advisor's credentials are read back from the app's preferences; exactly one request
        // is taken and still without a plan.
        assertEquals(1, advisorList(new String[]{SharedPrefsHelper.getString3(detail, "phoneNo"),
                SharedPrefsHelper.getString3(detail, "AUTH")}, "notcomment").length());
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void takingIsRefusedWhenFullAlreadyTakenOrNotAnAdvisor() throws Exception {
        String[] user = account();
        String id = request(user, "lx", "country_list", "英国");
        String[] me = advisor();
        signIn(me, "2");
        AbroadDemandDetailActivity detail = openRequest(listWith(id), id);
        // The grab goes through the API after the detail opened, so the screen still offers take
        // and its tap is refused as a repeat.
        assertTrue(grab(me, id).getBoolean("success"));
        detail.findViewById(R.id.abroaddemand_detail_loot).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("您已经抢过该方案了！"), 20000));

        String full = request(user, "lx", "country_list", "英国");
        detail = openRequest(listWith(full), full);
        // Three other advisors fill the second request after its detail opened, so the tap meets a
        // full request.
        for (int i = 0; i < 3; i++) assertTrue(grab(advisor(), full).getBoolean("success"));
        detail.findViewById(R.id.abroaddemand_detail_loot).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("您下手慢了，已被抢完！下次请早，谢谢！"), 20000));
        assertEquals("CODE_SOLUTION_IS_FULL", grab(me, full).getJSONObject("error").getString("code"));
        // A freshly opened detail labels the button as full.
        assertEquals("名额已满", text(openRequest(listWith(full), full), R.id.abroaddemand_detail_loot));

        String[] plain = account();
        // A plain user (type "1") has no advisor rights; the tap ends in the login-invalid toast
        // and starts nothing.
        signIn(plain, "1");
        String open = request(user, "lx", "country_list", "英国");
        detail = openRequest(listWith(open), open);
        // The toast count before the tap lets the test wait for a new toast rather than an older
        // one.
        int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.abroaddemand_detail_loot).performClick();
        assertTrue(Screens.await(() -> ShadowToast.shownToastCount() > toasts, 20000));
        assertTrue(Accounts.toasted("登录信息已失效，请重新登录！"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("CODE_LOGIN_NO_LOGININFO", grab(plain, open).getJSONObject("error").getString("code"));
        // The advisor holds only the first request; the refused full request was not added.
        assertEquals(1, advisorList(me, "all").length());
    }

    @Test
    public void aPlanNeedsFiveCharactersAndIsStoredThenItsPageOpens() throws Exception {
        String[] user = account();
        String id = request(user, "lx", "country_list", "英国", "degree", "本科");
        String[] me = advisor();
        signIn(me, "2");
        // Taking the request first makes the detail button offer writing a plan instead of taking
        // it.
        grab(me, id);
        AbroadDemandDetailActivity detail = openRequest(listWith(id), id);
        assertEquals("出方案", text(detail, R.id.abroaddemand_detail_loot));
        detail.findViewById(R.id.abroaddemand_detail_loot).performClick();
        CreateProgramActivity create = next(detail, CreateProgramActivity.class);

        ((EditText) create.findViewById(R.id.create_program_content)).setText("去英国");
        create.findViewById(R.id.create_program_helpta).performClick();
        assertTrue(Accounts.toasted("请认真回答！"));
        assertFalse(create.isFinishing());
        assertEquals(0, advisorList(me, "commented").length());

        ((EditText) create.findViewById(R.id.create_program_content)).setText("主申伦敦政经与华威");
        create.findViewById(R.id.create_program_helpta).performClick();
        MyProgramDetailActivity page = next(create, MyProgramDetailActivity.class);
        assertEquals("本科", text(page, R.id.myprogram_detail_userrank));
        assertTrue(Screens.await(() -> advisorList(me, "commented").length() == 1, 20000));
        assertEquals("主申伦敦政经与华威", advisorList(me, "commented").getJSONObject(0)
                .getJSONArray("commentList").getJSONObject(0).getString("body"));
        assertEquals(0, advisorList(me, "notcomment").length());

        // Adding a suggestion from the plan page reopens the editor; this time saving leads to the
        // advisor's plans screen.
        page.findViewById(R.id.abroaddemand_detail_writesuggtion).performClick();
        CreateProgramActivity again = next(page, CreateProgramActivity.class);
        ((EditText) again.findViewById(R.id.create_program_content)).setText("再补充一条建议");
        again.findViewById(R.id.create_program_helpta).performClick();
        next(again, GuwenProgramActivity.class);
        assertTrue(Screens.await(() -> advisorList(me, "commented").getJSONObject(0)
                .getJSONArray("commentList").length() == 2, 20000));
        JSONObject plan = advisorList(me, "commented").getJSONObject(0);
        assertEquals("再补充一条建议", plan.getJSONArray("commentList").getJSONObject(1).getString("body"));
        // After two comments, grabSize and commentSize are both still 1 while commentList holds
        // both entries.
        assertEquals(1, plan.getInt("grabSize"));
        assertEquals(1, plan.getInt("commentSize"));
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void theAdvisorsPlansSplitIntoWaitingAndDoneAndShowTheOwnPlan() throws Exception {
        String[] user = account();
        // One request is taken without a plan and one is taken with a plan sent through the API,
        // one for each tab.
        String waiting = request(user, "yx", "country_list", "美国", "start_city", "成都");
        String done = request(user, "lx", "country_list", "英国", "degree", "硕士");
        String[] me = advisor();
        grab(me, waiting);
        grab(me, done);
        Screens.post(API + "comment/add/solution/" + done, "solution_id", done, "body", "我的方案正文", "user_id", me[0], "token", me[1]);
        signIn(me, "2");

        GuwenProgramActivity plans = open(GuwenProgramActivity.class, null);
        ListView unfinished = listOf(plans, MyUnfinishedProgramFragment.class);
        BaseAdapter waitingRows = rows(unfinished);
        assertTrue(Screens.await(() -> waitingRows.getCount() == 1, 20000));
        assertEquals(waiting, ((Scheme) waitingRows.getItem(0)).getTitle());

        plans.findViewById(R.id.already_giveprogram).performClick();
        // The done tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) plans.findViewById(R.id.guwenprogram_viewpager)).getCurrentItem());
        ListView finished = listOf(plans, MyFinishedProgramFragment.class);
        BaseAdapter doneRows = rows(finished);
        assertTrue(Screens.await(() -> doneRows.getCount() == 1, 20000));
        assertEquals(done, ((Scheme) doneRows.getItem(0)).getTitle());
        View row = doneRows.getView(0, null, finished);
        // substring(7) of the 11-digit phone keeps its last four digits; for example "15678901230"
        // gives "1230".
        String name = "为用户" + user[0].substring(7) + "出了一份留学方案";
        assertEquals(name, ((TextView) row.findViewById(R.id.myfinishedprogram_content)).getText().toString());
        row.performClick();
        MyProgramDetailActivity page = next(plans, MyProgramDetailActivity.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.myprogram_detail_suggectionll).getVisibility());
        assertNotNull(Accounts.withText(page.findViewById(R.id.myprogram_detail_suggectionll), "我的方案正文"));

        SMainActivity main = open(SMainActivity.class, null);
        main.findViewById(R.id.rl_me).performClick();
        // Runs pending main-looper work so the "me" page is shown before its my-plans entry is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.person_myprogram).performClick();
        MyProgramActivity all = next(main, MyProgramActivity.class);
        BaseAdapter allRows = rows((ListView) all.findViewById(R.id.myprogramactivity_listview));
        assertTrue(Screens.await(() -> allRows.getCount() == 2, 20000));
        String third = request(user, "lx", "country_list", "英国");
        grab(me, third);
        // A third plan is written after the list loaded; only refresh brings the count from 2 to
        // 3.
        Screens.post(API + "comment/add/solution/" + third, "solution_id", third, "body", "第三份方案", "user_id", me[0], "token", me[1]);
        all.onRefresh();
        assertTrue(Screens.await(() -> allRows.getCount() == 3, 20000));
        int at = 0;
        while (!done.equals(((Scheme) allRows.getItem(at)).getTitle())) at++;
        View first = allRows.getView(at, null, null);
        assertEquals(name, ((TextView) first.findViewById(R.id.myprogramadapter_content)).getText().toString());
        first.performClick();
        assertEquals(done, ((Scheme) next(all, MyProgramDetailActivity.class).getIntent()
                .getSerializableExtra("solution")).getTitle());
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void theUserSeesTheAdvisorsPlanUnderTheRequest() throws Exception {
        String[] user = account();
        String id = request(user, "lx", "country_list", "英国", "degree", "本科");
        String[] me = advisor();
        grab(me, id);
        Screens.post(API + "comment/add/solution/" + id, "solution_id", id, "body", "建议主申华威", "user_id", me[0], "token", me[1]);
        // Signed in as the requester, type "1", to see the plan from the user's side.
        signIn(user, "1");

        WoShenQingFangAn mine = open(WoShenQingFangAn.class, null);
        ListView lv = (ListView) mine.findViewById(R.id.shenqing_list_rmark);
        BaseAdapter a = rows(lv);
        assertTrue(Screens.await(() -> a.getCount() == 1, 20000));
        a.getView(0, null, lv).findViewById(R.id.relative_fangan).performClick();
        FangAnDetail detail = next(mine, FangAnDetail.class);
        ListView plans = (ListView) detail.findViewById(R.id.falistview);
        assertEquals(1, plans.getAdapter().getCount());
        // The request's detail lists the one plan the advisor sent, with its body text.
        assertNotNull(Accounts.withText(plans.getAdapter().getView(0, null, plans), "建议主申华威"));
    }
}
