/*
 * Decides whether a local version string is at least as new as an online one by comparing
 * dot-separated numeric parts from left to right.
 */
package com.zennomex.hrms.utils;

import android.util.Log;

/**
 * 版本比较
 */
public class VersionUtils {

    /**
     * 本地版本低于线上版本返回false，否则返回true
     *
     * @param onlineVersion
     * @param localVersion
     * @return
     */
    public static boolean compare(String onlineVersion, String localVersion) {
        if (StringUtils.isEmpty(onlineVersion))
            return true;
        Log.e("ONLINEVERSION", onlineVersion);
        String[] online = onlineVersion.split("\\.");
        String[] local = localVersion.split("\\.");
        int lenght = Math.min(online.length, local.length);
        for (int i = 0; i < lenght; i++) {
            int onlinePart = Integer.parseInt(online[i]);
            int localPart = Integer.parseInt(local[i]);

            if (onlinePart - localPart > 0)
                return false;
            if (onlinePart - localPart < 0)
                return true;
        }
        // When every shared part matches, a longer online string counts as newer: "1.2.1" against
        // "1.2" gives false.
        return online.length > local.length?false:true;
    }

}
