/*
 * Static helpers read Utils.getContext() and Build: device identity and versions for the bodies
 * sent to the server, screen metrics, vendor detection, and reflection switches for dark
 * status-bar icons on MIUI and Flyme, which log any failure and leave the window as it was.
 */
package com.zennomex.hrms.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/** What the app tells the server about the device, and the vendor status-bar switches. */
public class DeviceUtil {

    /** The IMEI where the app may read it, else the device's Android id ("" when neither). */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getDeviceImei() {
        Context context = Utils.getContext();
        String id = null;
        // The IMEI is read only below API 29 and with READ_PHONE_STATE granted; from API 29
        // ordinary apps cannot read it, so only the Android id is used there.
        if (Build.VERSION.SDK_INT < 29 && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = telephony == null ? null : telephony.getDeviceId();
        }
        // A null or empty IMEI falls back to the Android id.
        if (StringUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null, so callers can put the value straight into the request body.
        return id == null ? "" : id;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The app's version name, e.g. "1.0.9". */
    public static String getAppVersion() {
        Context context = Utils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found; "" is returned if it is not.
            return "";
        }
    }

    /** The screen's density (pixels per dp), e.g. "3.0". */
    public static String getDeviceDpi() {
        // On a screen at three pixels per dp this gives "3.0".
        return String.valueOf(metrics().density);
    }

    public static int getWindowHeight() {
        // Read from the current resources' metrics, so height and width swap with the orientation.
        return metrics().heightPixels;
    }

    public static int getDeviceWidth() {
        return metrics().widthPixels;
    }

    private static DisplayMetrics metrics() {
        return Utils.getContext().getResources().getDisplayMetrics();
    }

    public static boolean isMiui() {
        // MIUI is recognised by this system property being set and non-empty.
        return !StringUtils.isEmpty(Utils.getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        // Flyme is recognised by its name in the build display string, in any case.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static int gettatusBarHeight(Context context) {
        // The platform's status_bar_height dimension is looked up by name; 0 when the system does
        // not define it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** MIUI's own switch for dark status-bar icons (older MIUI). */
    public static void setMiUiStatusBarDark(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        try {
            // This class exists only on MIUI; elsewhere the lookup throws and is logged.
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // A static field, so the object passed to getInt is not used.
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
            // setExtraFlags(value, mask) changes only the bits in mask: passing the flag sets dark
            // icons, passing 0 clears it.
            window.getClass().getMethod("setExtraFlags", int.class, int.class).invoke(window, dark ? flag : 0, flag);
        } catch (Exception e) {
            LogUtils.error("setMiUiStatusBarDark: " + e);
        }
    }

    /** Flyme's own switch for dark status-bar icons. */
    public static void setMeizuStatusBarDark(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // These fields exist only in Flyme's LayoutParams; elsewhere the lookup throws and is
            // logged.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only the dark bit changes: flags 0101 with bit 1000 become 1101 for dark and 0101
            // for light.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // The changed params take effect only once set back on the window.
            window.setAttributes(lp);
        } catch (Exception e) {
            LogUtils.error("setMeizuStatusBarDark: " + e);
        }
    }
}
