/*
 * Checks whether the system already exempts the app from battery optimisation and, when it does
 * not, shows a dialog whose button opens the system's battery-optimisation settings list; nothing
 * is kept between calls, so every call checks afresh.
 */
package com.zennomex.hrms.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/** Asks the user to keep the app out of battery optimisation, so messages keep arriving. */
public class IntentWrapperUtil {

    /** Shows the request (reason first) unless the system already lets the app run. */
    public void whiteListMatters(final Activity activity, String reason) {
        // The exemption check and that settings screen exist only from API 23, so older systems
        // get no dialog at all.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (power == null || power.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("后台运行")
                .setMessage(reason + "请在接下来的设置中允许本应用忽略电池优化。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        // The intent is started only when some activity can handle it, which
                        // avoids an ActivityNotFoundException on builds without that settings
                        // screen.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
