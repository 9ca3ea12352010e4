/*
 * Shows the user's conversations, or a login prompt with register and password-recovery buttons
 * when no AUTH value is stored. onResume switches between the two layouts and rebuilds the
 * conversation list from the local contact table on every resume. Tapping a row opens a Rong IM
 * private chat with that contact. onClick routes the prompt buttons and the advisor entries, and
 * sends the consult entry to login first when not signed in. loadUserInfo fetches one chat user's
 * name and image from the server and stores them as a new Contact; readStreamToString joins a
 * stream's lines into one string.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.myselfactivity.FindPassWordActivity;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.myselfactivity.RegisterActivity;
import com.example.tianxiazhilian.ui.BaseFragmentActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import io.rong.imkit.RongIM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseFragmentActivity implements
View.OnClickListener {
    /**
     * Rong token stored in preferences; it is read in initViews and read again on each resume, so
     * a token saved while away is picked up.
     */
    private String rongToken = "";
    private Button registerButton;
    private Button forgetButton;
    private RelativeLayout notLoggedInLayout;
    private LinearLayout chatLayout;
    private String rongUserId;
    private String rongUserName;
    private String rongUserImage;
    /**
     * Obtained in onCreate without a catch, unlike the profile screens, so a database failure ends
     * onCreate; reloadData and loadUserInfo both use it.
     */
    RuntimeExceptionDao<Contact, String> dao;
    Uri avatarUri;
    private RelativeLayout consultAdvisorLayout;
    private RelativeLayout searchAdvisorLayout;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must be set here, because onResume, which follows onCreate, calls reloadData on this
        // DAO.
        dao = DatabaseHelper.getInstance(MessageActivity.this).getRuntimeDao();
        initViews();
    }

    private void initViews() {
        forgetButton = (Button) findViewById(R.id.login_forget);
        forgetButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.login_register);
        registerButton.setOnClickListener(this);
        notLoggedInLayout = (RelativeLayout) findViewById(R.id.weidenglu);
        chatLayout = (LinearLayout) findViewById(R.id.duihua);
        consultAdvisorLayout = (RelativeLayout) findViewById(R.id.zixunguwen);
        consultAdvisorLayout.setOnClickListener(this);
        searchAdvisorLayout = (RelativeLayout) findViewById(R.id.chazhaoguwen);
        searchAdvisorLayout.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.message_back);
        backButton.setOnClickListener(this);
        rongToken = SharedPrefsHelper.getString3(MessageActivity.this, "rongToken");
    }

    @Override
    public void onResume() {
        super.onResume();
        rongToken = SharedPrefsHelper.getString3(MessageActivity.this, "rongToken");
        // An empty AUTH means signed out: the prompt is shown and the chat area is GONE. Any other
        // value shows the chat area instead.
        if (SharedPrefsHelper.getString3(MessageActivity.this, "AUTH").equals("")) {
            notLoggedInLayout.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.GONE);
        } else {
            notLoggedInLayout.setVisibility(View.GONE);
            chatLayout.setVisibility(View.VISIBLE);
            // sessionCount and errorCount are static fields on Application; here errorCount is set
            // to 1 only when signed in and sessionCount is 0.
            if (Application.sessionCount == 0) {
                Application.errorCount = 1;
            }
            // When restartCount is 1 the list is rebuilt here and the flag reset to 0, so the
            // rebuild below then runs a second time. Later resumes see 0 and rebuild once.
            if (Application.getInstance().restartCount == 1) {
                reloadData();

                Application.getInstance().restartCount = 0;
            }
        }
        // Runs on every resume, signed in or not, so the list shows contacts added since the last
        // visit.
        reloadData();
    }

    private void reloadData() {
        // The conversations are the contacts held in the local table, the user's own entry left out.
        final List<Contact> conversations = new ArrayList<Contact>();
        // names and conversations are filled in the same order, so a row's position in the list
        // indexes the matching Contact.
        List<String> names = new ArrayList<String>();
        for (Contact contact : dao.queryForAll()) {
            // The own entry is the contact whose email equals the stored userId. For example, with
            // userId "me" and contacts A (email "u1") and B (email "me"), only A is kept and the
            // list shows A's phone value.
            if (!contact.getEmail().equals(SharedPrefsHelper.getString3(MessageActivity.this, "userId"))) {
                conversations.add(contact);
                names.add(contact.getPhone());
            }
        }
        // A fresh adapter and listener replace the previous ones on each call, so the list is
        // rebuilt rather than appended to.
        ListView conversationList = (ListView) findViewById(R.id.message_conversation_list);
        conversationList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The contact's email value is the chat target id and its phone value the title.
                // This matches loadUserInfo, which stores the Rong id as email and the display
                // name as phone.
                RongIM.getInstance().startPrivateChat(MessageActivity.this,
                        conversations.get(position).getEmail(), conversations.get(position).getPhone());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Shared by the branches that open a screen; the back branch never uses it.
        Intent intent = new Intent();

        switch (v.getId()) {
        case R.id.message_back:
            MessageActivity.this.finish();
            break;
        case R.id.zixunguwen:
            // Consulting an advisor needs a login, so an empty AUTH sends the user to the login
            // screen instead. The search entry below opens without this check.
            if (SharedPrefsHelper.getString3(MessageActivity.this, "AUTH")
                    .equals("")) {
                intent.setClass(MessageActivity.this, LoginActivity.class);

            } else {
                intent.setClass(MessageActivity.this, ZiXunGuWenActivity.class);
                intent.putExtra("rukou", "msg");
            }
            startActivity(intent);
            break;
        case R.id.chazhaoguwen:
            intent.setClass(MessageActivity.this, ChaZhaoGuWenActivity.class);
            startActivity(intent);
            break;
        case R.id.login_forget: {
            intent.setClass(MessageActivity.this, FindPassWordActivity.class);
            startActivity(intent);
        }
            break;
        case R.id.login_register: {
            intent.setClass(MessageActivity.this, RegisterActivity.class);
            startActivity(intent);
        }
            break;
        }
    }

    /**
     * Posts the stored userId and AUTH token to the info endpoint for rongId. The reply is handled
     * asynchronously: the callback, not this method, sets rongUserId, rongUserName, rongUserImage
     * and avatarUri and inserts a Contact. Those fields therefore change only after a successful
     * reply arrives.
     */
    private void loadUserInfo(final String rongId) {
        Log.d("smss", "jinmeijin");
        com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
        RequestParams httpParams = new RequestParams();

        httpParams.put(
                "user_id",
                SharedPrefsHelper.getString3(MessageActivity.this, "userId"));
        httpParams
        .put("token",
                SharedPrefsHelper.getString3(MessageActivity.this, "AUTH"));
        httpClient.post("https://api.backend.example/us/api/client/user/rongcloud/info/" + rongId, httpParams,
                new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.d("smss", "获取用户信息response=" + response);
                JSONObject jsStr;
                try {
                    jsStr = new JSONObject(response);

                    // Only a reply whose "success" is true is used, and false is only logged. A
                    // missing key makes getBoolean throw JSONException, which lands in the catch
                    // below.
                    Boolean success = jsStr.getBoolean("success");
                    if (success == true) {
                        // getJSONObject throws JSONException rather than returning null when
                        // "object" is missing or not an object, so that case also ends in the
                        // catch.
                        if (jsStr.getJSONObject("object") != null) {
                            rongUserId = jsStr
                                    .getJSONObject("object")
                                    .getString("id");
                            // A null or absent name falls back to the id, so
                            // {"id":"r1","name":null} gives rongUserName "r1".
                            if (!jsStr.getJSONObject("object").isNull(
                                    "name")) {
                                rongUserName = jsStr.getJSONObject(
                                        "object").getString("name");
                            } else {
                                rongUserName = rongUserId;
                            }
                            rongUserImage = jsStr.getJSONObject(
                                    "object").getString("image");
                            avatarUri = Uri.parse(rongUserImage);
                            // The Contact keeps the image in name, the requested rongId in email
                            // and the display name in phone, the fields reloadData reads for the
                            // chat target and the row text.
                            Contact contact = new Contact();
                            contact.setName(rongUserImage);
                            contact.setEmail(rongId);
                            contact.setPhone(rongUserName);
                            Log.v("macro", "create User");
                            dao.create(contact);// 添加到数据库中
                        }
                    } else {
                        Log.d("smss", "无响应！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                Log.d("smss", "获取用户信息失败！");
            }

        });

    }

    /**
     * readLine drops line terminators, so the lines are joined with nothing between them and
     * "a\nb" becomes "ab". An IOException while reading propagates to the caller, and an empty
     * stream gives "".
     */
    public String readStreamToString(InputStream in) throws IOException {
        StringBuffer out = new StringBuffer();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

}
