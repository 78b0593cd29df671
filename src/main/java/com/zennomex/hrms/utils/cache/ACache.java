/*
 * Serialises each value into a file named after its key, preceded by an expiry time in
 * milliseconds; a read checks that time first and deletes expired or unreadable files. One
 * instance is kept per cache folder, and its file operations synchronise on it.
 */
package com.zennomex.hrms.utils.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A small disk cache in the app's cache folder: one file a key holding the value (a String or any
 * Serializable) and, when given, the time it runs out. Gone or run-out entries read as null.
 */
public class ACache {
    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    public void put(String key, String value) {
        put(key, (Serializable) value);
    }

    public void put(String key, Serializable value) {
        write(key, value, Long.MAX_VALUE);
    }

    /** Kept for saveTimeSeconds. */
    public void put(String key, Serializable value, int saveTimeSeconds) {
        // 1000L makes the product long, so 3000000 seconds gives 3000000000 ms instead of
        // overflowing int.
        write(key, value, System.currentTimeMillis() + saveTimeSeconds * 1000L);
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // The expiry is read before the object, in the order write uses; an expired file
                // is deleted on the read.
                if (in.readLong() < System.currentTimeMillis()) {
                    file.delete();
                    return null;
                }
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Corrupt files, or classes that no longer deserialise, are deleted and read as
            // missing.
            file.delete();
            return null;
        }
    }

    /** Drops every entry. */
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private synchronized void write(String key, Serializable value, long until) {
        dir.mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeLong(until);
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A failed write deletes the file, so no half-written entry is read later.
            file(key).delete();
        }
    }

    private File file(String key) {
        try {
            // URL-encoding makes any key a usable file name, and the k prefix keeps the name
            // non-empty: key "a/b" becomes file ka%2Fb.
            return new File(dir, "k" + URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
