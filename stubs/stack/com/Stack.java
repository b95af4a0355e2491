// Replacement for com.Stack: plain wrappers over the Android calls for device ids.
package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Stack {
    public static String secureGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }

    public static String getDeviceId(TelephonyManager tm) {
        return tm.getDeviceId(); // may throw without permission; callers catch
    }
}
