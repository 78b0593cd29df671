package com.zennomex.hrms.utils.okta;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The smart smartlock helper for checking user setup smart lock
 */
public class SmartLockHelper {


    /**
     * True when a PIN, pattern or password is set, or the SIM is locked.
     */
    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

}
