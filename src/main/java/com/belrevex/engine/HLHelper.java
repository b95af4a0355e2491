package com.belrevex.engine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The engine's Java helpers: its thread, its writable folder and the storage permission.
 */
public class HLHelper {
    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    public interface HLHelperListener {
        void runOnGLThread(Runnable runnable);
    }

    private static HLHelperListener sHLHelperListener;
    private static Context sContext;

    public static void init(Context context, HLHelperListener listener) {
        sContext = context.getApplicationContext();
        sHLHelperListener = listener;
    }

    public static HLHelperListener getsHLHelperListener() {
        return sHLHelperListener;
    }

    /**
     * The package's setting: the application's meta-data "useExternalStorage".
     */
    public static boolean isUsingExternalStorage(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean("useExternalStorage");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The game's files folder, ending in "/": on external storage when the package uses it.
     */
    public static String getWritablePath() {
        if (isUsingExternalStorage(sContext)) {
            return sContext.getExternalFilesDir(null).getAbsolutePath() + "/";
        }
        return sContext.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * True when the storage permission is granted; otherwise asks for it and answers false. The
     * activity's onRequestPermissionsResult receives the answer.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
        return false;
    }
}
