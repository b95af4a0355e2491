// Stand-in for ByteDance AppLog game events, not the real SDK: keeps the last event and logs
// what it would report instead of sending it.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    static String lastEvent;

    public static void onEventRegister(String method, boolean success) {
        report("onEventRegister " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        report("onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + success + " " + amount);
    }

    private static void report(String event) {
        lastEvent = event;
        Log.i("AppLog", event);
    }
}
