package com.zennomex.hrms.utils;

import android.content.Context;

import java.io.File;

/** Wipes what the app keeps on the device (a device erased by the company). */
public class DataCleanManager {

    /** Cache, files, databases and the app's preferences. */
    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        deleteContents(context.getFilesDir());
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
        SharedPreferenceUtils.clearSharedPreference();
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
