/*
 * Builds its screen in code from the intent extras MLMain fills: the offered version and message,
 * a download button and a status line. A tap disables the button and calls download, which on a
 * background thread reads the whole response into memory through MLMain.read and writes it to a
 * file in the app's files folder. It then posts the outcome to the UI thread, which sets the
 * status text and enables the button again.
 */
package com.cq.ssjhs.timeplan.basic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the update that the launch answer offers (version and message) and downloads its file
 * (extra MLMain.EXTRA_URL) into the app's files folder.
 */
public class MUp extends Activity {

    /**
     * Both are created in onCreate before the listener exists, and both are later touched from the
     * UI-thread post at the end of a download.
     */
    protected TextView status;
    protected Button download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra(MLMain.EXTRA_URL);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText("新版本 " + getIntent().getStringExtra(MLMain.EXTRA_VERSION) + "\n"
                + getIntent().getStringExtra(MLMain.EXTRA_MESSAGE));
        status = new TextView(this);
        download = new Button(this);
        download.setText("下载更新");
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the result is posted, so a second tap cannot
                // start a parallel download into the same file.
                download.setEnabled(false);
                status.setText("正在下载…");
                download(url);
            }
        });
        layout.addView(info);
        layout.addView(download);
        layout.addView(status);
        setContentView(layout);
    }

    private void download(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // The file name is the text after the last '/'. For example, ".../app-2.apk"
                    // gives "app-2.apk", and an address ending in '/' gives an empty name, so the
                    // file becomes update.apk. With no '/' at all, lastIndexOf returns -1 and the
                    // whole address becomes the name.
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    File target = new File(getFilesDir(), name.isEmpty() ? "update.apk" : name);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // Any exception from here to the write, or from a null or malformed url
                        // above, lands in the catch and shows the retry text instead of a path.
                        byte[] data = MLMain.read(connection.getInputStream());
                        FileOutputStream out = new FileOutputStream(target);
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    result = "下载完成：" + target.getPath();
                } catch (Exception e) {
                    result = "下载失败，请重试";
                }
                // The result is copied into a final local so the UI-thread Runnable can read it.
                final String text = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        status.setText(text);
                        download.setEnabled(true);
                    }
                });
            }
        }).start();
    }
}
