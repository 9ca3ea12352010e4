package com.example.tianxiazhilian.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Shared steps of the plaza tests: a user on the server, the prefs a login leaves, the tab's lists. */
public final class Plaza {

    public static final String API = "https://api.example/us/api/client/";
    private static int next = (int) (System.nanoTime() % 9000);

    private Plaza() {
    }

    /** A fresh phone number for this run. */
    public static String phone() {
        return "135" + String.format("%04d", next++ % 10000) + String.format("%04d", (int) (Math.random() * 10000));
    }

    /** Registers phone on the server and returns its token. */
    public static String register(String phone) throws Exception {
        return new JSONObject(Screens.post(API + "user/register", "phone", phone, "password", "pw"))
                .getJSONObject("object").getString("password");
    }

    /** Registers phone and stores what LoginActivity stores (sp_djh); returns the token. */
    public static String login(String phone) throws Exception {
        String token = register(phone);
        SharedPrefsHelper.putValue(RuntimeEnvironment.getApplication(), "userId", phone);
        SharedPrefsHelper.putValue(RuntimeEnvironment.getApplication(), "phoneNo", phone);
        SharedPrefsHelper.putValue(RuntimeEnvironment.getApplication(), "AUTH", token);
        SharedPrefsHelper.putValue(RuntimeEnvironment.getApplication(), "name", "用户" + phone.substring(7));
        SharedPrefsHelper.putValue(RuntimeEnvironment.getApplication(), "photo", "");
        return token;
    }

    /** Posts to the circle on the server directly; returns the new post's id. */
    public static String post(String phone, String token, String body, String group) throws Exception {
        JSONObject o = new JSONObject(Screens.post(API + "circle/add", "user_id", phone, "token", token, "body", body,
                "category_id", group));
        return o.getJSONObject("object").getString("id");
    }

    /** The circle posts the server holds (first page of 100), newest first. */
    public static JSONArray posts(String... filter) throws Exception {
        String[] f = new String[filter.length + 4];
        f[0] = "page";
        f[1] = "1";
        f[2] = "size";
        f[3] = "100";
        System.arraycopy(filter, 0, f, 4, filter.length);
        return new JSONObject(Screens.post(API + "circle/list", f)).getJSONArray("objects");
    }

    public static JSONObject postById(String id) throws Exception {
        JSONArray all = posts();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
        }
        return null;
    }

    /** The main screen on the plaza tab, its feed list filled. */
    public static SMainActivity openPlaza() throws Exception {
        SMainActivity main = Robolectric.buildActivity(SMainActivity.class).setup().get();
        main.findViewById(R.id.rl_msg).performClick();
        assertTrue(Screens.await(() -> main.findViewById(R.id.chuguoquan_contact_list_rmark) != null, 20000));
        ListView list = (ListView) main.findViewById(R.id.chuguoquan_contact_list_rmark);
        assertTrue(Screens.await(() -> rows(list).getCount() > 0, 20000));
        return main;
    }

    /** The plaza tab's page i (0 the feed, 1 the groups). */
    public static Fragment page(SMainActivity main, int i) {
        Fragment plaza = main.getSupportFragmentManager().findFragmentByTag(SMainActivity.TAB_TAGS[1]);
        for (Fragment f : plaza.getChildFragmentManager().getFragments()) {
            if (i == 0 && f instanceof AbroadCircleFragment) return f;
            if (i == 1 && f instanceof FollowGroupFragment) return f;
        }
        return null;
    }

    /** The text of the latest toast (ToastUtil shows its text in its own view). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The adapter behind a list with headers and footers. */
    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
