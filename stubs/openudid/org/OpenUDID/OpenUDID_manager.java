// Replacement for OpenUDID: a random device id made once and kept in the app's SharedPreferences.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Until sync runs, getOpenUDID returns null; sync sets the id before returning.
 */
public class OpenUDID_manager {
    private static String openUDID;

    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        String id = prefs.getString("openudid", null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString("openudid", id).apply();
        }
        openUDID = id;
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
