/*
 * Robolectric tests for the profile, the advisor application and the settings pages, each logging
 * in a fresh phone number through AccountTest's helpers. A child screen is started by a row tap
 * and checked by pick for its request code and class, then built from that intent. answer waits
 * for it to finish and passes its result code and result intent back to the parent's
 * onActivityResult, as the framework would on a device. Server state is read or changed by posting
 * to the stub directly, independently of the screens, and several tests end by checking that
 * Screens.tokensSentInClear reports an empty list.
 */
package com.example.tianxiazhilian.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.cq.ssjhs.timeplan.Screens;
import com.cq.ssjhs.timeplan.settings.SettingActivity;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.choicepicture.ImageChildrenActivity;
import com.example.tianxiazhilian.helper.MediaFileHelper;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static com.example.tianxiazhilian.myselfactivity.AccountTest.API;
import static com.example.tianxiazhilian.myselfactivity.AccountTest.loginAs;
import static com.example.tianxiazhilian.myselfactivity.AccountTest.next;
import static com.example.tianxiazhilian.myselfactivity.AccountTest.open;
import static com.example.tianxiazhilian.myselfactivity.AccountTest.pickHead;
import static com.example.tianxiazhilian.myselfactivity.AccountTest.takeHead;
import static com.example.tianxiazhilian.myselfactivity.AccountTest.pictureFile;
import static com.example.tianxiazhilian.myselfactivity.AccountTest.pref;
import static com.example.tianxiazhilian.myselfactivity.AccountTest.toast;
import static com.example.tianxiazhilian.myselfactivity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, the advisor application and the settings, reached from the person tab of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void notInAHelpFlow() {
        Application.loadCount = 0;
        // each test has its own folders, but FileProvider keeps the roots it first read for the process
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * The account is created directly on the stub, and only the login goes through LoginActivity,
     * which fills the preferences.
     */
    static void registerAndLogin(String phone) throws Exception {
        Screens.post(API + "user/register", "phone", phone, "password", "secret1");
        loginAs(phone, "secret1");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Posts straight to the login API without touching preferences or screens, and returns its
     * "success" flag. Tests use it to check which password the server accepts.
     */
    static boolean login(String phone, String password) throws Exception {
        return new JSONObject(Screens.post(API + "user/login", "phone", phone, "password", password)).getBoolean("success");
    }

    /** Taps row id on screen, runs the picker it opens (with the request code it expects) and hands its result back. */
    static <T extends Activity> T pick(Activity screen, int id, int requestCode, Class<T> type) {
        screen.findViewById(id).performClick();
        // Clearing after the check means the next pick on this screen sees only its own start
        // request.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        shadowOf(screen).clearNextStartedActivities();
        return open(type, started.intent);
    }

    static void answer(Activity screen, Activity picker) throws Exception {
        // The picker screen is given up to 20000 ms to finish. Its own intent is the one pick took
        // from the start request, so the parent receives the result under the original request
        // code.
        assertTrue(Screens.await(picker::isFinishing, 20000));
        ShadowActivity done = shadowOf(picker);
        shadowOf(screen).receiveResult(picker.getIntent(), done.getResultCode(), done.getResultIntent());
    }

    static MyselfDetailActivity profileFromThePersonTab() throws Exception {
        SMainActivity main = open(SMainActivity.class, null);
        main.findViewById(R.id.rl_me).performClick();
        // The looper is idled so the person tab's views are ready before the profile row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.person_user).performClick();
        return next(main, MyselfDetailActivity.class);
    }

    @Test
    public void profileChangesAreSentSavedAndSurviveANewLogin() throws Exception {
        String phone = "13600061001";
        registerAndLogin(phone);
        MyselfDetailActivity detail = profileFromThePersonTab();

        // Each profile row has its own request code: 0 for the name, 18 for the city and 1 for the
        // self-introduction.
        ChangeNameActivity name = pick(detail, R.id.myself_xingming, 0, ChangeNameActivity.class);
        type(name, R.id.edit_name, "王二");
        name.findViewById(R.id.btn_top_right).performClick();
        answer(detail, name);
        assertEquals("王二", text(detail, R.id.edit_xingming));

        SelectCityActivity city = pick(detail, R.id.myself_location, 18, SelectCityActivity.class);
        type(city, R.id.sh, "重庆");
        // Typing into the search field fills the result list, and the test picks the first match.
        ListView found = (ListView) city.findViewById(R.id.search_result);
        assertTrue(found.getCount() > 0);
        found.performItemClick(null, 0, 0);
        answer(detail, city);
        // The city reaches the preferences only after a server round trip, so the test polls for
        // it.
        assertTrue(Screens.await(() -> pref("userLocation").equals("重庆"), 20000));
        assertEquals("重庆", text(detail, R.id.edit_suozaidi));

        detail.findViewById(R.id.myself_sex).performClick();
        // The sex choice is a popup rather than a screen; tapping btn_man must store "male" and
        // show its label.
        PopupWindow sexes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sexes.getContentView().findViewById(R.id.btn_man).performClick();
        assertTrue(Screens.await(() -> pref("userSEX").equals("male"), 20000));
        assertEquals("男", text(detail, R.id.edit_xingbie));

        IntroduceSelf intro = pick(detail, R.id.relative_ziwo, 1, IntroduceSelf.class);
        type(intro, R.id.edit_name, "学过三年法语");
        intro.findViewById(R.id.btn_top_right).performClick();
        answer(detail, intro);
        assertEquals("学过三年法语", text(detail, R.id.edit_ziwo));

        pickHead(detail, R.id.ziliaotouxiang, pictureFile("face.png"));
        assertTrue(Screens.await(() -> pref("photo").startsWith("http://fileserver.example/ufs/files/"), 20000));
        // The picked photo's address is kept so the camera photo that follows must replace it with
        // a different one.
        String picked = pref("photo");
        takeHead(detail, R.id.ziliaotouxiang);
        assertTrue(Screens.await(() -> !pref("photo").equals(picked), 20000));
        String photo = pref("photo");

        // After the preferences are wiped, a new login must restore every edited field from the
        // server copy.
        SharedPrefsHelper.clear(RuntimeEnvironment.getApplication());
        loginAs(phone, "secret1");
        assertEquals("王二", pref("name"));
        assertEquals("重庆", pref("userLocation"));
        assertEquals("学过三年法语", pref("userDescription"));
        assertEquals(photo, pref("photo"));
        // A newly built profile screen must show the restored name and sex.
        MyselfDetailActivity again = open(MyselfDetailActivity.class, null);
        assertEquals("男", text(again, R.id.edit_xingbie));
        assertEquals("王二", text(again, R.id.edit_xingming));
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void profileRefreshesWhenTheServerCopyMoved() throws Exception {
        String phone = "13600061002";
        registerAndLogin(phone);
        MyselfDetailActivity first = open(MyselfDetailActivity.class, null);
        // The first open stamps "checkupdate" with a positive value, which is awaited before the
        // server copy is changed directly.
        assertTrue(Screens.await(() -> SharedPrefsHelper.getLong2(first, "checkupdate") > 0, 20000));
        Screens.post(API + "user/update/" + phone, "city", "成都", "sex", "female");
        // A second open must pull the new city and sex into the preferences.
        MyselfDetailActivity second = open(MyselfDetailActivity.class, null);
        assertTrue(Screens.await(() -> pref("userLocation").equals("成都"), 20000));
        assertEquals("female", pref("userSEX"));
    }

    @Test
    public void logoutClearsTheLoginAndRevokesTheToken() throws Exception {
        String phone = "13600061003";
        registerAndLogin(phone);
        String token = pref("AUTH");
        // The controller is kept so the main screen can be paused and resumed after logout.
        ActivityController<SMainActivity> main = Robolectric.buildActivity(SMainActivity.class).setup();
        main.get().findViewById(R.id.rl_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.person_login_panel).getVisibility());
        main.get().findViewById(R.id.person_user).performClick();
        MyselfDetailActivity detail = next(main.get(), MyselfDetailActivity.class);

        // One receiver per action is registered on the application, and each appends its own
        // action name when called.
        final java.util.List<String> received = new java.util.ArrayList<>();
        String[] actions = {"action.showredpoint", "action.homeredpoint", "checkfollow_action.temp"};
        for (final String action : actions) {
            RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    received.add(action);
                }
            }, new IntentFilter(action));
        }
        detail.findViewById(R.id.btn_tuichu).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View yes = findText(confirm.getWindow().getDecorView(), "确定");
        yes.performClick();
        next(detail, LoginActivity.class);
        assertEquals("", pref("AUTH"));
        assertEquals("", pref("photo"));
        // Idling delivers the queued broadcasts, and the list must equal the action array exactly.
        // That means each broadcast is sent once, in this order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(actions), received);
        // The stub must refuse the token held before logout, which shows the logout revoked it on
        // the server.
        assertFalse(new JSONObject(Screens.post(API + "user/refresh", "token", token)).getBoolean("success"));

        // Pausing and resuming makes the main screen re-read the login state and switch panels.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.person_logout_panel).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.person_login_panel).getVisibility());
        assertEquals("[]", Screens.tokensSentInClear());
    }

    /**
     * Searches depth-first for the first TextView with exactly this text that has a click
     * listener, and returns null when none matches. This finds the dialog's confirm button without
     * knowing its id.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void changePasswordFromSettingsChecksItsInputAndTheOldPassword() throws Exception {
        String phone = "13600061004";
        registerAndLogin(phone);
        SheZhi settings = open(SheZhi.class, null);
        settings.findViewById(R.id.myself_xiumima).performClick();
        ExchangePassword change = next(settings, ExchangePassword.class);
        String[][] cases = {
                {"", "newpass1", "newpass1", "原密码不能为空"},
                {"secret1", "new", "new", "密码是6-20位"},
                {"secret1", "newpass1", "newpass2", "新密码不一致"},
        };
        // After the loop the fields hold "secret1", "newpass1" and "newpass2". The next step
        // changes the old password to "wrongold" and the repeat field to "newpass1", so only the
        // old password is wrong.
        for (String[] c : cases) {
            type(change, R.id.edit_shouji, c[0]);
            type(change, R.id.edit_shezhimima, c[1]);
            type(change, R.id.edit_cfmm, c[2]);
            change.findViewById(R.id.person_login_btn_login).performClick();
            assertEquals(c[3], toast());
        }
        type(change, R.id.edit_shouji, "wrongold");
        type(change, R.id.edit_cfmm, "newpass1");
        change.findViewById(R.id.person_login_btn_login).performClick();
        assertTrue(Screens.await(() -> toast().equals("修改失败"), 20000));

        // The token is saved so the test can check that a successful change issues a new one.
        String token = pref("AUTH");
        type(change, R.id.edit_shouji, "secret1");
        change.findViewById(R.id.person_login_btn_login).performClick();
        assertTrue(Screens.await(change::isFinishing, 20000));
        assertFalse(token.equals(pref("AUTH")));
        // The new token must be accepted by the stub's refresh endpoint, and afterwards the server
        // must accept only the new password.
        assertTrue(new JSONObject(Screens.post(API + "user/refresh", "token", pref("AUTH"))).getBoolean("success"));
        assertTrue(login(phone, "newpass1"));
        assertFalse(login(phone, "secret1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void advisorApplicationIsSentAndReopensLockedUntilRejected() throws Exception {
        String phone = "13600061005";
        registerAndLogin(phone);
        MyselfDetailActivity detail = open(MyselfDetailActivity.class, null);
        // The application page has its own request codes: 1005 for the page itself, then 1000 to
        // 1004 for its editors.
        GuWenRenZhengActivity apply = pick(detail, R.id.myself_shenqing, 1005, GuWenRenZhengActivity.class);

        JiGouActivity org = pick(apply, R.id.myself_jigou, 1001, JiGouActivity.class);
        AdapterView<?> orgs = (AdapterView<?>) org.findViewById(R.id.addjigou_gridview);
        // The organisation grid is filled from the server, so the test waits for items before
        // tapping the first one.
        assertTrue(Screens.await(() -> orgs.getAdapter().getCount() > 0, 20000));
        orgs.performItemClick(null, 0, 0);
        String organization = text(org, R.id.jigou_jigou);
        assertFalse(organization.isEmpty());
        org.findViewById(R.id.btn_top_right).performClick();
        answer(apply, org);
        assertEquals(organization, text(apply, R.id.edit_jigou));

        ServiceCountry countries = pick(apply, R.id.myself_guobie, 1000, ServiceCountry.class);
        ListView list = (ListView) countries.findViewById(R.id.list_jigou);
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 20000));
        // Rows 0 and 1 are both ticked, so two countries are sent; this matches the count of 2
        // checked on the server below.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        String first = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.match_text)).getText().toString();
        countries.findViewById(R.id.btn_top_right).performClick();
        answer(apply, countries);
        assertTrue(text(apply, R.id.edit_guobie).contains(first));

        ChuGuoJingyan years = pick(apply, R.id.myself_jingyan, 1002, ChuGuoJingyan.class);
        type(years, R.id.edit_nian, "6");
        years.findViewById(R.id.btn_top_right).performClick();
        answer(apply, years);
        assertEquals("6年", text(apply, R.id.edit_jingyan));

        LVLIActivity resume = pick(apply, R.id.myself_lvli, 1004, LVLIActivity.class);
        type(resume, R.id.lvli_edit, "十年签证工作");
        resume.findViewById(R.id.btn_top_right).performClick();
        answer(apply, resume);
        assertEquals("十年签证工作", text(apply, R.id.edit_lvli));

        MySelfAnLi cases = pick(apply, R.id.myself_anli, 1003, MySelfAnLi.class);
        type(cases, R.id.anli_edit, "送出百名学生");
        cases.findViewById(R.id.btn_top_right).performClick();
        answer(apply, cases);
        assertEquals("送出百名学生", text(apply, R.id.edit_anli));

        apply.findViewById(R.id.myself_worktype).performClick();
        // Cancelling the work-type popup first checks that it closes without choosing; btn_women
        // must then set the label asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
        apply.findViewById(R.id.myself_worktype).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_women).performClick();
        assertEquals("移民顾问", text(apply, R.id.edit_worktype));

        // Submitting without proof pictures is refused with a toast.
        apply.findViewById(R.id.tijiaoshenhe).performClick();
        assertEquals("请上传真实材料图片", toast());
        apply.findViewById(R.id.jiahao).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        ShadowActivity.IntentForResult album = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(7, album.requestCode);
        java.util.ArrayList<String> pictures = new java.util.ArrayList<>();
        pictures.add(pictureFile("proof1.png"));
        pictures.add(pictureFile("proof2.png"));
        // Two proof files come back under "result", which matches the fileList length of 2 stored
        // on the server.
        shadowOf(apply).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", pictures));
        shadowOf(apply).clearNextStartedActivities();
        apply.findViewById(R.id.tijiaoshenhe).performClick();
        // The submit finishes the application page, and its result updates the profile status and
        // sets applystatus to "2".
        answer(detail, apply);
        assertEquals("审核中", text(detail, R.id.person_status));
        assertEquals("2", pref("applystatus"));

        JSONObject stored = new JSONObject(Screens.post(API + "user/apply/advisor/check/" + phone)).getJSONObject("object");
        JSONObject advisor = stored.getJSONObject("user").getJSONObject("advisor");
        assertEquals("2", stored.getString("status"));
        assertEquals(organization, advisor.getString("company"));
        assertEquals("移民顾问", advisor.getString("businessType"));
        assertEquals(6, advisor.getInt("seaYears"));
        assertEquals(2, advisor.getJSONArray("countryList").length());
        assertEquals(2, advisor.getJSONArray("fileList").length());

        // While the application is pending, reopening shows the saved fields, locks the rows and
        // hides the submit panel.
        GuWenRenZhengActivity pending = open(GuWenRenZhengActivity.class, null);
        assertTrue(Screens.await(() -> text(pending, R.id.edit_lvli).equals("十年签证工作"), 20000));
        assertEquals(organization, text(pending, R.id.edit_jigou));
        assertFalse(pending.findViewById(R.id.myself_jigou).isClickable());
        assertEquals(View.GONE, pending.findViewById(R.id.tijiaocailiao).getVisibility());

        // Once the stub rejects the application, the rows become clickable again and keep the
        // saved answers.
        Screens.post("http://app.example/stub/advisor/review", "phone", phone, "approve", "false");
        GuWenRenZhengActivity rejected = open(GuWenRenZhengActivity.class, null);
        assertTrue(Screens.await(() -> rejected.findViewById(R.id.myself_jigou).isClickable()
                && text(rejected, R.id.edit_anli).equals("送出百名学生"), 20000));
        assertEquals("[]", Screens.tokensSentInClear());
    }

    /** Ticks each picture on the album's folder page that album (an album intent) leads to, confirms, and returns what it gives back. */
    static Intent tickAll(Intent album, String... paths) {
        // The maximum is copied from the album intent's "count" extra, or is 9 when the extra is
        // absent.
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), ImageChildrenActivity.class).putExtra("title", "Camera/1")
                .putStringArrayListExtra("images", new java.util.ArrayList<>(java.util.Arrays.asList(paths)))
                .putExtra("count", album.getIntExtra("count", 9));
        ActivityController<ImageChildrenActivity> page = Robolectric.buildActivity(ImageChildrenActivity.class, folder).setup();
        ImageChildrenActivity children = page.get();
        GridView grid = (GridView) children.findViewById(R.id.gv_children);
        // Idling lays out the grid so its children exist. getChildAt only reaches laid-out cells,
        // so every path must fit on one screen.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < paths.length; i++) {
            ((CheckBox) grid.getChildAt(i).findViewById(R.id.cb_select)).setChecked(true);
        }
        children.findViewById(R.id.btn_top_right).performClick();
        // The page is taken through pause, stop and destroy after confirming, as it would be once
        // it finishes.
        page.pause().stop().destroy();
        return shadowOf(children).getResultIntent();
    }

    @Test
    public void afterAHeadPhotoTheApplicationStillTakesNineProofPictures() throws Exception {
        registerAndLogin("13600061007");
        MyselfDetailActivity detail = open(MyselfDetailActivity.class, null);
        detail.findViewById(R.id.ziliaotouxiang).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        ShadowActivity.IntentForResult album = shadowOf(detail).getNextStartedActivityForResult();
        // The head picture is picked first, so any selection limit the head picker used is already
        // in place when the application's album opens.
        shadowOf(detail).receiveResult(album.intent, 7, tickAll(album.intent, pictureFile("head.png")));
        shadowOf(detail).clearNextStartedActivities();
        GuWenRenZhengActivity apply = open(GuWenRenZhengActivity.class, null);
        apply.findViewById(R.id.jiahao).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        album = shadowOf(apply).getNextStartedActivityForResult();
        String[] proofs = new String[9];
        for (int i = 0; i < proofs.length; i++) {
            proofs[i] = pictureFile("proof" + i + ".png");
        }
        // Nine ticked proofs must all come back, which holds only if the application's album
        // intent allows nine.
        assertEquals(9, tickAll(album.intent, proofs).getStringArrayListExtra("result").size());
    }

    @Test
    public void anAdvisorsResumeRowOpensTheExperiencePageWhichTakesTheOrganisation() throws Exception {
        String phone = "13600061006";
        registerAndLogin(phone);
        // saved as an advisor's login (no new advisor on the server: other tests count them), no refresh due
        SharedPrefsHelper.putValue(RuntimeEnvironment.getApplication(), "userTpye", "2");
        SharedPrefsHelper.putPrefLong(RuntimeEnvironment.getApplication(), "checkupdate", Long.MAX_VALUE);
        MyselfDetailActivity detail = open(MyselfDetailActivity.class, null);
        // With userTpye "2" the profile shows the advisor section, which includes the resume row.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.guwencaiyou).getVisibility());
        detail.findViewById(R.id.myself_lvli).performClick();
        SelfExperience experience = next(detail, SelfExperience.class);
        // From the experience page the organisation editor uses request code 101, and its typed
        // name must come back into edit_jigou2.
        JiGouActivity org = pick(experience, R.id.myself_jigou2, 101, JiGouActivity.class);
        type(org, R.id.jigou_jigou, "启德");
        org.findViewById(R.id.btn_top_right).performClick();
        answer(experience, org);
        assertEquals("启德", text(experience, R.id.edit_jigou2));

        // the company, country, experience and cases rows open their editors and show what comes back
        JiGouActivity company = pick(detail, R.id.myself_jigou, 1001, JiGouActivity.class);
        type(company, R.id.jigou_jigou, "新东方");
        company.findViewById(R.id.btn_top_right).performClick();
        answer(detail, company);
        assertEquals("新东方", text(detail, R.id.edit_jigou));
        ServiceCountry countries = pick(detail, R.id.myself_guobie, 1000, ServiceCountry.class);
        ListView list = (ListView) countries.findViewById(R.id.list_jigou);
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        // Only row 0 is ticked here, so the profile shows exactly that country's text.
        list.performItemClick(null, 0, 0);
        String first = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.match_text)).getText().toString();
        countries.findViewById(R.id.btn_top_right).performClick();
        answer(detail, countries);
        assertEquals(first, text(detail, R.id.edit_guobie));
        ChuGuoJingyan years = pick(detail, R.id.myself_jingyan, 1002, ChuGuoJingyan.class);
        type(years, R.id.edit_nian, "6");
        years.findViewById(R.id.btn_top_right).performClick();
        answer(detail, years);
        assertEquals("6年", text(detail, R.id.edit_jingyan));
        MySelfAnLi cases = pick(detail, R.id.myself_anli, 1003, MySelfAnLi.class);
        type(cases, R.id.anli_edit, "送出百名学生");
        cases.findViewById(R.id.btn_top_right).performClick();
        answer(detail, cases);
        assertEquals("送出百名学生", text(detail, R.id.edit_anli));
    }

    @Test
    public void settingsClearTheCacheTakeFeedbackShareAndOpenAbout() throws Exception {
        SheZhi settings = open(SheZhi.class, null);
        // Logged out, the change-password row leads to the login screen instead of the change
        // page.
        settings.findViewById(R.id.myself_xiumima).performClick();
        next(settings, LoginActivity.class);

        // A cache file is written first so that the clear-cache row has something to remove.
        MediaFileHelper.writeNonetworkFile("{}", "zixun.sys");
        assertTrue(MediaFileHelper.exists2("zixun.sys"));
        settings.findViewById(R.id.myself_delsdcache).performClick();
        assertFalse(MediaFileHelper.exists2("zixun.sys"));
        assertEquals("清除本地缓存成功", toast());

        settings.findViewById(R.id.myself_fenxiang).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND intent with non-empty text.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).isEmpty());

        settings.findViewById(R.id.myself_women).performClick();
        next(settings, SettingActivity.class);

        // signed in, the feedback carries the token
        registerAndLogin("13600061008");
        // After logging in, empty feedback is refused with a toast, while filled-in feedback is
        // sent and closes the page with a thank-you toast.
        settings.findViewById(R.id.myself_fankui).performClick();
        YiJianFanKui feedback = next(settings, YiJianFanKui.class);
        feedback.findViewById(R.id.btn_top_right).performClick();
        assertEquals("反馈内容不能为空", toast());
        type(feedback, R.id.fankui_edit, "希望多些澳洲学校");
        feedback.findViewById(R.id.btn_top_right).performClick();
        assertTrue(Screens.await(feedback::isFinishing, 20000));
        assertEquals("提交成功，感谢您的反馈", toast());
        assertEquals("[]", Screens.tokensSentInClear());
    }
}
