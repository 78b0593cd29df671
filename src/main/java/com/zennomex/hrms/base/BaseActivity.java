package com.zennomex.hrms.base;

import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zennomex.hrms.utils.SharedPreferenceUtils;

/**
 * Root of the app's screens. It enforces the screenshot ban the server sets
 * (SharedPreferenceUtils.isForbidScreenShoot): while it is on, the window is secure, so it can't be
 * captured or recorded. The ban is read again each time a screen comes to the front.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferenceUtils.isForbidScreenShoot()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
