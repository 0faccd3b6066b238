/*
 * Writes SDK logs under one fixed tag. Errors and warnings always go out, while info goes out only
 * after setDebug(true).
 */
package com.youzan.sdk;

import android.util.Log;

/**
 * SDK 日志, info 只在调试模式下输出
 */
public final class YouzanLog {

    private static final String TAG = "YzSDK";

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void e(String msg) {
        // String.valueOf turns a null message into the text null before it is passed to Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
