/*
 * Reads the device's connection state from ConnectivityManager's active network. getNetworkType
 * reduces it to a coarse label, and getNetwork prefers the network's subtype name and falls back
 * to that label.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is handled the same way as having no active network, so
        // callers get null and not an exception.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * "wifi" or "mobile", or "none" when there is no connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The mobile network's kind, e.g. "LTE", else the network type.
     */
    public static String getNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // With no active network, or with an empty or null subtype name, this falls back to
        // getNetworkType, which gives "none" when disconnected.
        return info == null || Strings.isNullOrEmpty(info.getSubtypeName()) ? getNetworkType(context) : info.getSubtypeName();
    }
}
