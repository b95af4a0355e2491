package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

/**
 * Reports caught exceptions; here they go to the log.
 */
public class CrashSightUtils {
    public static void report(Context context, Throwable throwable) {
        LogUtil.e("crash report", throwable);
    }
}
