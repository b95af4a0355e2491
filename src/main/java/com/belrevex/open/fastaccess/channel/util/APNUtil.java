package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * "wifi", "mobile" and so on, or "none" when there is no connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase();
    }

    /**
     * The network's detailed type, e.g. "LTE" for mobile, or the type's name.
     */
    public static String getNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "none";
        }
        return Strings.isNullOrEmpty(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
    }
}
