/*
 * Robolectric tests for registration, login and password reset run against an HTTP server stub,
 * and the class also holds the static helpers that ProfileTest imports. A screen is built by open,
 * and next waits through Screens.awaitStarted for the intent a screen started, checks its class
 * and builds it from that intent, so extras carry over. pickHead and takeHead replay the picker,
 * album or camera, and crop round trips by answering the started intents on the activity's shadow.
 * Each test uses its own phone number, since accounts posted to the stub stay there for later
 * tests.
 */
package com.example.tianxiazhilian.myselfactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register (with its information page), log in and reset the password against the server stub. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    // the helpers are shared with the profile and settings tests (ui.activity.ProfileTest)

    public static final String API = "https://service.example/us/api/client/";
    /**
     * These preference keys must hold equal values after registering and after a later fresh
     * login; the register test compares them one by one.
     */
    static final String[] LOGIN_KEYS = {"userId", "phoneNo", "name", "photo", "userSEX", "userDescription",
            "userLocation", "userTpye", "rongToken"};

    /**
     * Application.loadCount is static, so it is zeroed before each test to keep a value left by an
     * earlier test from carrying over.
     */
    @Before
    public void notInAHelpFlow() {
        Application.loadCount = 0;
        // each test has its own folders, but FileProvider keeps the roots it first read for the process
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Tests expect an empty string here for a cleared or never-written key, such as AUTH after a
     * refused login.
     */
    public static String pref(String key) {
        return SharedPrefsHelper.getString3(context(), key);
    }

    /**
     * Reads the custom toast layout's R.id.tv_toast text. It dereferences the latest toast, so
     * login checks getLatestToast for null before calling it.
     */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * setup() drives the activity through create, start and resume to a visible state, so its
     * views can be clicked at once.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits up to 20000 ms for a start, then asserts both that something was started and that it
     * is the expected class before building it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = Screens.awaitStarted(from, 20000);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Fills the login form and waits for its answer; true when the screen closed (logged in). */
    public static boolean login(LoginActivity login, String phone, String password) throws Exception {
        // Example: a wrong password leaves the screen open and shows an error toast, so the wait
        // ends and this returns false. A timeout with neither event also returns false.
        type(login, R.id.edit_logintel, phone);
        type(login, R.id.edit_loginpassw, password);
        // The toast is reset first so that a toast from an earlier attempt cannot end the wait at
        // once. The success toast is excluded because it may appear before the screen finishes.
        ShadowToast.reset();
        login.findViewById(R.id.person_login_btn_login).performClick();
        Screens.await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null
                && !toast().equals("登录成功"), 20000);
        return login.isFinishing();
    }

    public static void loginAs(String phone, String password) throws Exception {
        // A fresh LoginActivity is opened for each call, so the user lands logged in without
        // passing through any other screen.
        assertTrue(login(open(LoginActivity.class, null), phone, password));
    }

    /** A small picture file, as the album would hand back. */
    public static String pictureFile(String name) throws Exception {
        // The picture goes to the app's external files folder. Calling this again with the same
        // name overwrites the file, and the PNG quality argument has no effect for PNG.
        File file = new File(context().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** Taps the head picture, picks the file from the album (request 7) and confirms the crop (request 8). */
    public static void pickHead(Activity screen, int headId, String path) {
        screen.findViewById(headId).performClick();
        // Child 1 of the popup content is the album row in the order the picker adds its rows.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) picker.getContentView()).getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(7, album.requestCode);
        // The album answer carries the single path under "result", the key the album screen uses
        // for picked paths.
        shadow.receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(path))));
        // The screen must start the crop straight away with request code 8. Its result carries no
        // intent, because the crop writes back to the Uri it was given.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(8, crop.requestCode);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Clearing keeps these two requests from being seen by a later getNextStartedActivity in
        // the same test.
        shadow.clearNextStartedActivities();
    }

    /** Taps the head picture and takes a photo (request 6): the camera writes it through the uri it is handed, then the crop is confirmed (request 8). */
    public static void takeHead(Activity screen, int headId) throws Exception {
        screen.findViewById(headId).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) picker.getContentView()).getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(6, camera.requestCode);
        // The picture is written through the content resolver, as a camera app holding the write
        // grant would, which exercises the FileProvider mapping rather than a raw path.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("another app gets a content uri, not a file", "content", output.getScheme());
        try (OutputStream out = context().getContentResolver().openOutputStream(output)) {
            // The bytes are PNG even though the target name ends in .jpg.
            Files.copy(Paths.get(pictureFile("shot.png")), out);
        }
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(8, crop.requestCode);
        // The crop is handed a content Uri as well, so the crop app can be granted access to it.
        assertEquals("content", crop.intent.getData().getScheme());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        shadow.clearNextStartedActivities();
    }

    public static int httpStatus(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request and reads the status, and the finally block
            // releases the connection even when that throws.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void registerFromThePersonTabWritesInformationAndLogsIn() throws Exception {
        String phone = "13600060001";
        SMainActivity main = open(SMainActivity.class, null);
        main.findViewById(R.id.rl_me).performClick();
        // Idling the main looper runs the work that the tab switch posted, so the register button
        // exists and is wired before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.person_register).performClick();
        RegisterActivity register = next(main, RegisterActivity.class);
        type(register, R.id.edit_shouji, phone);
        type(register, R.id.edit_shezhimima, "secret1");
        type(register, R.id.edit_chongfumima, "secret1");
        register.findViewById(R.id.person_login_btn_login).performClick();

        WriteInformationActivity info = next(register, WriteInformationActivity.class);
        assertEquals(phone, pref("phoneNo"));
        type(info, R.id.edit_xingming, "林一");
        // with the server down the upload dialog closes again, so the user can retry
        Screens.post("http://server.example/stub/offline", "on", "true");
        // The finally block sets the stub back online even if the wait fails, or later tests would
        // run against an offline server.
        try {
            info.findViewById(R.id.person_login_btn_login).performClick();
            assertTrue(Screens.await(() -> !info.loadingDialog.isShowing(), 20000));
        } finally {
            Screens.post("http://server.example/stub/offline", "on", "false");
        }
        // The head is picked only after the failed attempt; the second submit must then upload it
        // and move on to the main screen.
        pickHead(info, R.id.ziliaotouxiang, pictureFile("head.png"));
        info.findViewById(R.id.person_login_btn_login).performClick();
        next(info, SMainActivity.class);

        assertEquals("林一", pref("name"));
        assertTrue(pref("photo"), pref("photo").startsWith("http://fileserver.example/ufs/files/"));
        // The stored photo address must actually be served by the file server, not just have the
        // expected prefix.
        assertEquals(200, httpStatus(pref("photo")));
        assertEquals(phone, pref("userId"));
        assertFalse(pref("AUTH").isEmpty());
        Contact self = DatabaseHelper.getInstance(context()).getRuntimeDao().queryForId(phone);
        assertEquals("林一", self.getPhone());

        // logging in again fills every key with the same value the register pages wrote
        String[] written = new String[LOGIN_KEYS.length];
        for (int i = 0; i < LOGIN_KEYS.length; i++) written[i] = pref(LOGIN_KEYS[i]);
        // All preferences are wiped so the login alone must refill every key compared below.
        SharedPrefsHelper.clear(context());
        loginAs(phone, "secret1");
        for (int i = 0; i < LOGIN_KEYS.length; i++) assertEquals(LOGIN_KEYS[i], written[i], pref(LOGIN_KEYS[i]));
    }

    @Test
    public void registerRefusesBadInputAndATakenPhone() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, null);
        String[][] cases = {
                {"1360006", "secret1", "secret1", "手机位数有误"},
                {"13600060002", "abc", "abc", "请输入6-20位密码"},
                {"13600060002", "secret1", "secret2", "两次密码不一致"},
        };
        // Each case must show its toast without starting any screen. After the last case the
        // fields hold "13600060002", "secret1" and "secret2".
        for (String[] c : cases) {
            type(register, R.id.edit_shouji, c[0]);
            type(register, R.id.edit_shezhimima, c[1]);
            type(register, R.id.edit_chongfumima, c[2]);
            register.findViewById(R.id.person_login_btn_login).performClick();
            assertEquals(c[3], toast());
            assertTrue(shadowOf(register).getNextStartedActivity() == null);
        }
        // The number is registered directly with the stub. Retyping only the repeat field to
        // "secret1" makes the input valid, so the click reaches the server and hits a taken
        // number.
        Screens.post(API + "user/register", "phone", "13600060002", "password", "secret1");
        type(register, R.id.edit_chongfumima, "secret1");
        register.findViewById(R.id.person_login_btn_login).performClick();
        assertTrue(Screens.await(() -> toast().equals("手机号码已经注册"), 20000));
    }

    @Test
    public void loginSavesTheAccountEvenWithoutSexAndRefusesAWrongPassword() throws Exception {
        String phone = "13600060003";
        Screens.post(API + "user/register", "phone", phone, "password", "secret1");
        LoginActivity login = open(LoginActivity.class, null);
        // With every field empty, the phone check produces the first toast.
        login.findViewById(R.id.person_login_btn_login).performClick();
        assertEquals("手机号码不能为空", toast());
        // The refused login writes no token, so AUTH still reads as empty.
        assertFalse(login(login, phone, "wrong11"));
        assertEquals("手机号或者密码输入有误", toast());
        assertEquals("", pref("AUTH"));

        // a new user has chosen no sex: the answer leaves it out and the login still completes
        JSONObject answer = new JSONObject(Screens.post(API + "user/login", "phone", phone, "password", "secret1"));
        assertFalse(answer.getJSONObject("object").has("sex"));
        // The values checked below are the ones the stub returns for a newly registered user.
        assertTrue(login(login, phone, "secret1"));
        assertEquals(phone, pref("userId"));
        assertEquals(phone, pref("phoneNo"));
        assertEquals("1", pref("userTpye"));
        assertEquals("1", pref("applystatus"));
        assertEquals("rc-" + phone, pref("rongToken"));
        assertFalse(pref("AUTH").isEmpty());
        assertNotNull(DatabaseHelper.getInstance(context()).getRuntimeDao().queryForId(phone));
        // The login must also broadcast "checkfollow_action.temp" with the extra "user" set to
        // "login".
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "checkfollow_action.temp".equals(i.getAction()) && "login".equals(i.getStringExtra("user"))));
        assertTrue("the login returns where it came from", shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void resetPasswordLogsInWithTheNewOneOnly() throws Exception {
        String phone = "13600060004";
        Screens.post(API + "user/register", "phone", phone, "password", "oldpass1");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.login_forget).performClick();
        FindPassWordActivity find = next(login, FindPassWordActivity.class);
        String[][] cases = {
                {"1360006", "newpass1", "newpass1", "手机位数有误"},
                {phone, "new", "new", "请输入6-20位密码"},
                {phone, "newpass1", "newpass2", "两次密码不一致"},
        };
        // After the loop the fields hold the phone, "newpass1" and "newpass2". Retyping the repeat
        // field and using an unknown number sends a valid reset for an unregistered phone.
        for (String[] c : cases) {
            type(find, R.id.edit_shouji, c[0]);
            type(find, R.id.edit_shezhimima, c[1]);
            type(find, R.id.edit_chongfumima, c[2]);
            find.findViewById(R.id.person_login_btn_login).performClick();
            assertEquals(c[3], toast());
        }
        type(find, R.id.edit_shouji, "13600069999");
        type(find, R.id.edit_chongfumima, "newpass1");
        find.findViewById(R.id.person_login_btn_login).performClick();
        assertTrue(Screens.await(() -> toast().equals("手机号未注册"), 20000));

        // Only the phone is changed back, so the reset goes through with "newpass1" and returns to
        // a new login screen.
        type(find, R.id.edit_shouji, phone);
        find.findViewById(R.id.person_login_btn_login).performClick();
        LoginActivity again = next(find, LoginActivity.class);
        // The old password must now be refused and the new one accepted, after which the login
        // continues to the main screen.
        assertFalse(login(again, phone, "oldpass1"));
        assertTrue(login(again, phone, "newpass1"));
        next(again, SMainActivity.class);
    }
}
