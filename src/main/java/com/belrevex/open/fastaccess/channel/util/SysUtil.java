package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Device facts for the access server's headers.
 */
public class SysUtil {
    private static long lastClickTime;

    public static boolean isRootSystem() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Emulators usually have no light sensor.
     */
    public static boolean isEmulatorBYLightSensor(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager == null || manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * Total and available memory in bytes.
     */
    public static String[] getMemoryInfo(Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return new String[]{String.valueOf(info.totalMem), String.valueOf(info.availMem)};
    }

    /**
     * The screen's size in pixels, "width*height".
     */
    public static String getRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getCpuInfo() {
        return Build.HARDWARE;
    }

    /**
     * Bytes of external storage: index 0 the total, 1 the available.
     */
    public static String getSDCardMemory(Context context, int index) {
        File dir = context.getExternalFilesDir(null);
        StatFs stat = new StatFs((dir != null ? dir : Environment.getDataDirectory()).getPath());
        return String.valueOf(index == 0 ? stat.getTotalBytes() : stat.getAvailableBytes());
    }

    /**
     * True for a click within half a second of the one before.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
