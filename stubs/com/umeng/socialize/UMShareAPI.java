/*
 * Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (not served by any registry).
 * No share platform apps answer back, so results handed on from an activity are dropped.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
