/*
 * Stores a list of strings as one Java-serialized Vector per file under the app's files directory.
 * getCachePath builds the path, saveCacheObj writes the file and readCachObjArgs reads it back.
 * Failures are logged and swallowed, so a failed read returns null.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

/**
 * Small values kept in files of the app's own folder.
 */
public class CacheUtil {
    public static String getCachePath(Context context, String name) {
        // The package name is appended directly to name; for example, name "cfg" in package "a.b"
        // gives files/cfga.b.
        return new File(context.getFilesDir(), name + context.getPackageName()).getAbsolutePath();
    }

    /**
     * Each save replaces the whole file with the given values, kept in order.
     */
    public static void saveCacheObj(String path, String... values) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(new Vector<String>(Arrays.asList(values)));
            out.close();
        } catch (Exception e) {
            LogUtil.e("saveCacheObj " + path, e);
        }
    }

    /**
     * null when nothing was saved there.
     */
    @SuppressWarnings("unchecked")
    public static Vector<String> readCachObjArgs(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
            Vector<String> values = (Vector<String>) in.readObject();
            in.close();
            return values;
        } catch (Exception e) {
            LogUtil.e("readCachObjArgs " + path, e);
            return null;
        }
    }
}
