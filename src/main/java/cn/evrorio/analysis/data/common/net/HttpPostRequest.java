/*
 * Posts a JSON string to a URL as a Runnable, so the caller chooses the thread it runs on. run
 * sends the body, gzip-compressed when asked, reads the whole reply and then calls exactly one of
 * onSuccess or onFailure. setGzip only takes effect if it is called before run.
 */
package cn.evrorio.analysis.data.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class HttpPostRequest implements Runnable {

    private String mUrl;
    private String mRequest;
    private Callback mCallback;
    private boolean mGzip;
    // SDK-internal request flag, only recorded
    private boolean mEncrypt;

    public HttpPostRequest(String url, String request, Callback callback) {
        mUrl = url;
        mRequest = request;
        mCallback = callback;
    }

    public void setGzip(boolean gzip) {
        mGzip = gzip;
    }

    public void setEncrypt(boolean encrypt) {
        mEncrypt = encrypt;
    }

    @Override
    public void run() {
        String response = null;
        Exception error = null;
        HttpURLConnection conn = null;
        try {
            byte[] body = mRequest.getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Headers must be set before getOutputStream, so Content-Encoding is added here; bos
            // holds the full compressed bytes only after gzip.close writes the trailer.
            if (mGzip) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(bos);
                gzip.write(body);
                gzip.close();
                body = bos.toByteArray();
                conn.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // For error statuses HttpURLConnection throws from getInputStream, so that exception,
            // not the check below, reaches onFailure.
            response = read(conn.getInputStream());
            // Any other non-2xx code whose body was still read becomes an IOException carrying
            // both the code and that body.
            if (code / 100 != 2) {
                error = new IOException("HTTP " + code + ": " + response);
            }
        } catch (Exception e) {
            error = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The callback runs after disconnect and outside the try, so an exception thrown inside
        // onSuccess is not turned into onFailure.
        if (error == null) {
            mCallback.onSuccess(response);
        } else {
            mCallback.onFailure(error);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        // Decoding only after the whole body is buffered keeps multi-byte characters that were
        // split across 4096-byte reads intact.
        return bos.toString("UTF-8");
    }

}
