/*
 * Runs HTTP POST requests, or any Runnable, on one background worker thread per instance, so work
 * runs one task at a time in submission order. The String overloads fill in defaults (gzip on,
 * encryption off) and build an HttpPostRequest for the Runnable overload.
 */
package cn.evrorio.analysis.data.common;

import android.content.Context;

import cn.evrorio.analysis.data.common.net.Callback;
import cn.evrorio.analysis.data.common.net.HttpPostRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseServer {

    protected Context mContext;

    private ExecutorService mExecutor;

    public BaseServer(Context context) {
        mContext = context;
    }

    public void startRequest(Runnable request) {
        // The pool is created lazily on the first request and reused by every later call.
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(1);
        }
        mExecutor.execute(request);
    }


    public void startRequest(String url, String request, Callback callback) {
        startRequest(url, request, callback, true);
    }

    public void startRequest(String url, String request, Callback callback, boolean isSendLog) {
        startRequest(url, request, callback, isSendLog, false);
    }

    public void startRequest(String url, String request, Callback callback, boolean isSendLog, boolean isSdkInternalRequest) {
        HttpPostRequest postRequest = new HttpPostRequest(url, request, callback);
        // isSendLog controls gzip and isSdkInternalRequest controls encryption of the request.
        postRequest.setGzip(isSendLog);
        postRequest.setEncrypt(isSdkInternalRequest);
        startRequest(postRequest);
    }

}
