/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package cn.evrorio.analysis.data.common.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "BugOut";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

}
