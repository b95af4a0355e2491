// Stand-in for ByteDance AppLog analytics, not the real SDK: keeps what it is given and logs
// what it would report instead of sending it.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class AppLog {
    static boolean enableLog;
    static InitConfig config;
    static HashMap<String, Object> headerInfo;
    static String userUniqueID;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
        Log.i("AppLog", "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i("AppLog", "init " + config.appId + " " + config.channel + " uri=" + config.uriConfig + " play=" + config.enablePlay);
    }

    public static void setHeaderInfo(HashMap<String, Object> info) {
        headerInfo = info;
        Log.i("AppLog", "setHeaderInfo " + info);
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
        Log.i("AppLog", "setUserUniqueID " + id);
    }
}
