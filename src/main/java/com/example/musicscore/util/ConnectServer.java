/*
 * Each post runs on a new thread. The request code picks the path from PATHS, the body is written
 * as UTF-8, and the whole reply is read as UTF-8 text. The code comes back as msg.what, so one
 * Handler can tell replies apart. Any exception leaves the text empty, and the message is still
 * sent.
 */
package com.example.musicscore.util;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向后台提交表单，结果以 Message(what, 返回文本) 交给 Handler
 */
public class ConnectServer {
    //后台地址，可用系统属性 musicscore.server 指定
    public static String getServer() {
        // The property is read on every call, so setting it later, as the tests do, redirects
        // requests from then on.
        return System.getProperty("musicscore.server", "https://scoreshop.example");
    }

    private static final SparseArray<String> PATHS = new SparseArray<>();
    static {
        PATHS.put(100, "/api/checkmobile");
        PATHS.put(200, "/api/sendcode");
        PATHS.put(300, "/api/checkcode");
        PATHS.put(400, "/api/login");
        PATHS.put(500, "/api/register");
        PATHS.put(900, "/api/userinfo");
        PATHS.put(1100, "/api/goodslist");
        PATHS.put(1200, "/api/goodsdetail");
        PATHS.put(1300, "/api/submitorder");
        PATHS.put(1400, "/api/orderpaid");
    }

    private Handler handler;

    public ConnectServer(Handler handler) {
        this.handler = handler;
    }

    public void post(final String body, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(getServer() + PATHS.get(what)).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Each stage is capped at 10 seconds before an exception ends the request with
                    // empty text.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // HttpURLConnection throws here for error statuses, so those replies also
                    // arrive as empty text.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, len);
                    }
                    in.close();
                    result = bytes.toString("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = result;
                // Delivery happens on the handler's looper, so handleMessage runs there and not on
                // this worker thread.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
