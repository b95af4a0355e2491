package com.belrevex.open.fastaccess.channel.application;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;

/**
 * What the app kept from its older process.
 */
public class OldProcessApplicationImpl {
    /**
     * The flag saved by the old process, or null.
     */
    public static String getFlagData(Context context) {
        return PreferencesUtils.getString(context, "flag");
    }
}
