/*
 * Thin wrappers over android.util.Log. Most methods use the fixed tag "fastaccess"; w and the
 * three-argument e take the caller's tag.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "fastaccess";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * BI traffic.
     */
    public static void bi(String msg) {
        // Gets the separate tag "fastaccess_bi", so these lines can be filtered apart from the
        // rest.
        Log.i(TAG + "_bi", msg);
    }
}
