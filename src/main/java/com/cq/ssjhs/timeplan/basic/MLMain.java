package com.cq.ssjhs.timeplan.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The launch screen: asks the launch URL which screen the app opens, then opens the main screen,
 * the web screen or the update screen by class name and closes itself.
 */
public class MLMain extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_VERSION = "version";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
    }

    /**
     * Shows the splash; subclasses call start() from here.
     */
    public void onInit() {
        TextView splash = new TextView(this);
        splash.setGravity(Gravity.CENTER);
        splash.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(splash);
    }

    /**
     * Asks url; its answer's mode picks the screen: "web" opens webClass with the answer's url,
     * "update" opens updateClass with its url, version and message, anything else (and a failed
     * or refused request) opens mainClass. A class name that starts with '.' is taken in packageName.
     */
    public void start(final String url, final String packageName, final String mainClass,
                      final String webClass, final String updateClass) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    answer = new JSONObject(get(url));
                } catch (Exception e) {
                    // no answer: the app goes on to its main screen
                }
                final Intent intent = new Intent();
                String mode = answer != null && answer.optBoolean("success") ? answer.optString("mode") : "main";
                if ("web".equals(mode)) {
                    intent.setClassName(MLMain.this, className(packageName, webClass));
                    intent.putExtra(EXTRA_URL, answer.optString("url"));
                } else if ("update".equals(mode)) {
                    intent.setClassName(MLMain.this, className(packageName, updateClass));
                    intent.putExtra(EXTRA_URL, answer.optString("url"));
                    intent.putExtra(EXTRA_VERSION, answer.optString("version"));
                    intent.putExtra(EXTRA_MESSAGE, answer.optString("message"));
                } else {
                    intent.setClassName(MLMain.this, className(packageName, mainClass));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }).start();
    }

    private static String className(String packageName, String name) {
        return name.startsWith(".") ? packageName + name : name;
    }

    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            return new String(read(connection.getInputStream()), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
