package com.zennomex.hrms.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUtils {
    private static final String TAG = "hrms";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Logs a JSON text indented (as it came, when it is not JSON). */
    public static void json(String tag, String json) {
        String text = String.valueOf(json);
        try {
            text = text.trim().startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2);
        } catch (Exception e) {
            // not JSON: logged as it is
        }
        Log.d(tag, text);
    }
}
