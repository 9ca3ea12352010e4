package com.example.tianxiazhilian;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** For the main screen's tests: a new user registered on the stub and saved as LoginActivity saves it, views by text, the last toast. */
public final class Accounts {

    private static int count;

    private Accounts() {
    }

    /** Registers a new phone number and saves its login (sp_djh); userType is saved as "userTpye". */
    public static JSONObject signIn(String userType) throws Exception {
        String phone = "13" + String.format("%09d", (System.currentTimeMillis() * 10 + count++) % 1000000000L);
        JSONObject user = new JSONObject(Screens.post("http://api.example/us/api/client/user/register",
                "phone", phone, "password", "secret1")).getJSONObject("object");
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsHelper.putString2(context, "userId", user.getString("id"));
        SharedPrefsHelper.putString2(context, "phoneNo", user.getString("phone"));
        SharedPrefsHelper.putString2(context, "AUTH", user.getString("password"));
        SharedPrefsHelper.putString2(context, "name", user.getString("name"));
        SharedPrefsHelper.putString2(context, "userTpye", userType);
        return user;
    }

    /** The first view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast (ToastUtil shows its own view). */
    public static boolean toasted(String text) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null && withText(toast.getView(), text) != null;
    }
}
